/*
 * Hosts DiaryMainFragment in the shared base layout and passes the launching extras through
 * newInstance. The fragment is created only when the inherited needRestoration flag is false, so
 * no new fragment replaces the container when that flag is set. Each onResumeInnerProcess
 * refreshes the menu tab badge.
 */
package jp.calnenor.pm2.spapp.diary;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.diary.fragment.DiaryMainFragment;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;

public class DiaryTab extends Pm2BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);
        if (!needRestoration) {
            DiaryMainFragment fragment = DiaryMainFragment.newInstance(getIntent().getExtras());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment fills R.id.root_base_app_compat and is tagged "root" so it can be
            // looked up later.
            ft.replace(R.id.root_base_app_compat, fragment, "root");
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeInnerProcess() {
        CommonProcessUtility.updateMenuTabBadge(this);
    }

    public boolean onBackEvent() {
        return false;
    }

}
