/*
 * Hosts the BlockUserEdit fragment in the window's content view with default list arguments,
 * blocks screenshots of the window, and adds it only once. On each resume it shows a pending push
 * dialog if one is needed and records a tracking event for the block-list screen.
 */
package jp.calnenor.pm2.spapp.setup;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;

public class BlockUserEditActivity extends FragmentActivity {
    private static final String TAG = "BlockUserEditActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    // Applied to the window before the fragment is added.
    CommonProcessUtility.setupScreenshotProhibited(getWindow());
    
              // After recreation the fragment manager restores the tagged fragment, so adding
              // another would stack a second copy.
              if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
                  FragmentManager fm = getSupportFragmentManager();
                  FragmentTransaction ft = fm.beginTransaction();
                  BlockUserEdit fragment = new BlockUserEdit();
                  // Arguments come from the base fragment's helper, filled into an empty Bundle.
                  fragment.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(new Bundle()));
                  ft.add(android.R.id.content, fragment ,TAG) ;
                  ft.commit();
              }
        }
    
    @Override
    public void onResume() {
        super.onResume();
        CommonUtility.showPushDialogIfNeed(this);
        ReproHelper.track("【画面】拒否リスト");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
}
