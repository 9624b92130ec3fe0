/*
 * Hosts the album list screen as one fragment in the shared app-compat layout, built from the
 * launching intent's extras. On a first start onCreate adds it under the tag root; on restoration
 * it is found again by that tag, so mainFragment is set either way. The lifecycle methods report
 * view start and end to G2MHelper and clear TakeImageHelper's files when the activity finishes.
 * The camera permission callback shows a dialog on denial or calls goCamera on the fragment.
 */
package jp.calnenor.pm2.spapp.setup;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.setup.fragment.MyAlbumListFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

/**
 * @Module Activity
 * @Screen マイアルバム一覧
 */
public class MyAlbumListActivity extends Pm2BaseAppCompatActivity {

    private MyAlbumListFragment mainFragment;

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

        // Skips adding the fragment on restoration, because the framework puts the saved one back;
        // mainFragment is then looked up by its tag.
        if (!needRestoration) {
            // Bundleを取得
            Bundle bundle = getIntent().getExtras();

            mainFragment = MyAlbumListFragment.newInstance(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            // root is the tag the restoration branch searches for, so both must stay the same.
            fragmentTransaction.replace(R.id.root_base_app_compat, mainFragment, "root");
            fragmentTransaction.commit();
        } else {
            mainFragment = (MyAlbumListFragment) getSupportFragmentManager().findFragmentByTag("root");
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

        // Paired with endView in onPause under the same label.
        G2MHelper.beginView("アルバム一覧");
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onPause() {
        super.onPause();

        G2MHelper.endView("アルバム一覧");
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the activity is only being recreated, for example after a rotation, because
        // isFinishing is then false.
        if (isFinishing()) {
            TakeImageHelper.clearFiles(this);
        }
    }

    /**
     * Empty base class hooks; this screen adds nothing on pause or resume here.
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
                // Each denied entry shows the dialog on its own, and an empty result array, as on
                // a cancelled request, triggers nothing.
                if (grantResult != PERMISSION_GRANTED) {
                    PermissionSupport.showAllowedDialog(this);
                } else {
                    // Called once per granted entry.
                    mainFragment.goCamera();
                }
            }
        }
    }
}
