/*
 * Hosts the photo settings screen as one fragment in the shared app-compat layout, built from the
 * launching intent's extras. onCreate adds the fragment under the tag root on a first start and
 * looks it up by that tag on restoration, so mainFragment is set on both paths. onResume reports
 * the screen to G2MHelper and ReproHelper, and onPause ends the G2MHelper view. Image files from
 * TakeImageHelper are cleared when the activity finishes. A granted camera permission calls the
 * fragment's goCamera with its takeImageListener; a denied one shows a dialog.
 */
package jp.calnenor.pm2.spapp.setup;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.fragment.MyImagesSettingsFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

/**
 * @Module Activity
 * @Screen 写真設定
 * <p>
 * 写真設定画面を表示します。
 * </p>
 */
public class MyImagesSettingsActivity extends Pm2BaseAppCompatActivity {

    private MyImagesSettingsFragment mainFragment;

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //View設定
        setContentView(R.layout.activity_common_base_app_compat);

        // On restoration the fragment comes back from saved state and mainFragment is looked up
        // by its tag.
        if (!needRestoration) {
            // Bundleを取得
            Bundle bundle = getIntent().getExtras();

            mainFragment = MyImagesSettingsFragment.newInstance(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            // The tag must match the findFragmentByTag call in the restoration branch.
            fragmentTransaction.replace(R.id.root_base_app_compat, mainFragment, "root");
            fragmentTransaction.commit();
        } else {
            mainFragment = (MyImagesSettingsFragment) getSupportFragmentManager().findFragmentByTag("root");
        }
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Same label as endView in onPause; ReproHelper receives its own screen event on every
        // resume.
        G2MHelper.beginView("写真設定");
        // REPRO: 【画面】写真設定
        ReproHelper.track("【画面】写真設定");
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onPause() {
        super.onPause();

        G2MHelper.endView("写真設定");
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false during a recreation such as rotation, so the files are cleared only
        // when the screen is really closed.
        if (isFinishing()) {
            TakeImageHelper.clearFiles(this);
        }
    }

    /**
     * Base class hooks left empty; no extra pause or resume work is needed beyond the overrides
     * above.
     */
    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    /*
    Permission Callback
    */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionSupport.CAMERA_REQUEST_CODE) {
            //アプリのパーミッション設定が許可＆アプリ起動時に再度許可を促す＆拒否の場合の挙動制御

            for (int grantResult : grantResults) {
                // Each entry is checked separately, so several results can produce both a dialog
                // and a camera start; an empty array, as on a cancelled request, does neither.
                if (grantResult != PERMISSION_GRANTED) {
                    PermissionSupport.showAllowedDialog(this);
                } else {
                    // Passes the fragment's own listener, which receives the captured image.
                    mainFragment.goCamera(mainFragment.takeImageListener);
                }
            }
        }
    }
}
