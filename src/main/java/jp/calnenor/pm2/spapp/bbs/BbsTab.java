/*
 * Activity that hosts BbsMainFragment, built from the Intent extras on a fresh start and added
 * under the tag "root". Its onResumeInnerProcess refreshes the menu tab badges unless the global
 * shared bundle has the direct-link-to-write flag set.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bbs.fragment.BbsMainFragment;
import jp.calnenor.pm2.spapp.common.GlobalSharedBundle;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;

public class BbsTab extends Pm2BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);
        if (!needRestoration) {
            final BbsMainFragment fragment = BbsMainFragment.newInstance(getIntent().getExtras());
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_base_app_compat, fragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class; the screen-specific work is in onResumeInnerProcess.
        super.onResume();
    }

    @Override
    protected void onResumeInnerProcess() {
        // The flag is read but not cleared here, so the badge refresh is skipped for as long as
        // some other code leaves it true.
        if (GlobalSharedBundle.bundle.getBoolean(BbsConst.SHARED_BUNDLE_KEY_DIRECT_LINK_BBS_WRITE, false)) {
            return;
        }
        CommonProcessUtility.updateMenuTabBadge(this);
    }
}
