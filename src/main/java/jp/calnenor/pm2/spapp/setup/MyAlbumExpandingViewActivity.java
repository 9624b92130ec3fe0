/*
 * Hosts the album image zoom screen as a single fragment in the shared app-compat layout, handing
 * the launching intent's extras to the fragment. onCreate adds the fragment under the tag root on
 * a first start, and finds it by that tag when the base class reports restoration, so both paths
 * set mainFragment. onResume and onPause report the screen's start and end to G2MHelper, and
 * onDestroy removes TakeImageHelper's files when the activity is finishing. A camera permission
 * result either shows a dialog or calls the fragment's goCamera.
 */
package jp.calnenor.pm2.spapp.setup;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.setup.fragment.MyAlbumExpandingViewFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

/**
 * @Module Activity
 * @Screen マイアルバム画像拡大表示
 */
public class MyAlbumExpandingViewActivity extends Pm2BaseAppCompatActivity {

    private MyAlbumExpandingViewFragment mainFragment;

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //View設定
        setContentView(R.layout.activity_common_base_app_compat);

        // When the base class restores state, the framework recreates the fragment itself, so
        // mainFragment is looked up by its tag on that path.
        if (!needRestoration) {
            // Bundleを取得
            Bundle bundle = getIntent().getExtras();

            mainFragment = MyAlbumExpandingViewFragment.newInstance(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            // The tag root must match the findFragmentByTag lookup in the restoration branch.
            fragmentTransaction.replace(R.id.root_base_app_compat, mainFragment, "root");
            fragmentTransaction.commit();
        } else {
            mainFragment = (MyAlbumExpandingViewFragment) getSupportFragmentManager().findFragmentByTag("root");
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
        // Uses the same label as endView in onPause, so each visible period is reported as a begin
        // and end pair.
        G2MHelper.beginView("アルバム画像拡大");
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView("アルバム画像拡大");
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false on a recreation such as rotation, so the files are removed only
        // when the screen is really closing.
        if (isFinishing()) {
            TakeImageHelper.clearFiles(this);
        }
    }

    /**
     * The base class hooks are left empty; this screen does no extra work here beyond onPause and
     * onResume above.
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
                // Each result is handled on its own, so a denied entry shows the dialog and a
                // granted one opens the camera; an empty array, as when the request is cancelled,
                // does neither.
                if (grantResult != PERMISSION_GRANTED) {
                    PermissionSupport.showAllowedDialog(this);
                } else {
                    // mainFragment is taken from the recreated fragment after restoration.
                    mainFragment.goCamera();
                }
            }
        }
    }
}
