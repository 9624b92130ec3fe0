/*
 * Shows the profile settings screen by hosting one MyProfileSettingsFragment under the tag "root"
 * in the shared base layout. The fragment reference kept in onCreate is what the permission
 * callback later uses to open the camera once camera permission is granted. Resume and pause
 * bracket an analytics view of the screen. When the activity is finishing for good, temporary
 * images taken with the camera are deleted.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.fragment.MyProfileSettingsFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

/**
 * マイプロフィールを表示し、変更するアクティビティ。
 */
public class MyProfileSettingsActivity extends Pm2BaseAppCompatActivity {

    /**
     * Set when the fragment is created here; after a restoration it is looked up by its tag.
     */
    private MyProfileSettingsFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_base_app_compat);

        // 画面再作成の指示がない場合はFrameLayoutにFragmentを配置する
        if (!needRestoration) {
            mainFragment = MyProfileSettingsFragment.newInstance(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_base_app_compat, mainFragment, "root");
            transaction.commit();
        } else {
            // After restoration the fragment manager has already recreated the fragment, so only
            // the reference is refreshed here; otherwise mainFragment would stay null and the
            // camera branch below would have no fragment to call.
            mainFragment = (MyProfileSettingsFragment) getSupportFragmentManager().findFragmentByTag("root");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same label opens the view here and closes it in onPause, so the two strings must
        // stay identical for the view to pair up.
        G2MHelper.beginView("プロフィール設定");
        ReproHelper.track("【画面】プロフィール編集");
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        G2MHelper.endView("プロフィール設定");
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 画面終了の場合はカメラ時に一時保存用に作った画像を削除する
        if (isFinishing()) {
            TakeImageHelper.clearFiles(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The camera permission request; each denied result shows the settings dialog, and
            // each granted result opens the camera.
            case PermissionSupport.CAMERA_REQUEST_CODE:
                for (int permissionResult : grantResults) {
                    // カメラのみ
                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                        PermissionSupport.showAllowedDialog(this);
                    }else{
                        mainFragment.goCamera(mainFragment.takeImageListener);

                    }
                }
                break;
            default:
                break;
        }
    }

}
