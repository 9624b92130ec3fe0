/*
 * Hosts one diary list for a given partner: on a fresh start it builds
 * DiaryUserSpecificationFragment from the launching intent's extras and puts it in the base
 * layout's root container. While visible, the screen is bracketed by G2MHelper begin and end calls
 * that use the same label.
 */
package jp.calnenor.pm2.spapp.diary;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.diary.fragment.DiaryUserSpecificationFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

/**
 * <PRE>
 * ひとりごと お相手の日記一覧
 * </PRE>
 *
 */
public class DiaryUserSpecificationActivity extends Pm2BaseAppCompatActivity {

    // region LifeCycle 処理

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);

        // On recreation the fragment manager restores the "root" fragment itself, so building a
        // new one here would replace it and lose its restored state.
        if (!needRestoration) {
            Fragment fragment =
                    DiaryUserSpecificationFragment.newInstance(getIntent().getExtras());

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.root_base_app_compat, fragment, "root");
            ft.commit();
        }
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        G2MHelper.beginView("ひとりごと お相手");
    }

    @Override
    protected void onPause() {
        super.onPause();

        G2MHelper.endView("ひとりごと お相手");
    }

    // endregion
}
