/*
 * Hosts the daily recommendation screen. On a fresh start it places a LoginRecommendMainFragment,
 * built from the launching intent's extras, into the base layout's root container under the tag
 * "root". When the inherited needRestoration flag is set, no new fragment is added. Every resume
 * tracks a screen-view event.
 */
package jp.calnenor.pm2.spapp.loginrecommend;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.loginrecommend.fragment.LoginRecommendMainFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;

public class LoginRecommendActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView adds content, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_common_base_app_compat);

        if (!needRestoration) {
            LoginRecommendMainFragment fragment
                    = LoginRecommendMainFragment.newInstance(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace, rather than add, keeps the container holding a single root fragment.
            transaction.replace(R.id.root_base_app_compat, fragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReproHelper.track("【画面】今日のオススメ");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
