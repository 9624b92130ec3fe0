/*
 * Hosts the photo registration fragment and relays the camera permission result to it. onCreate
 * either creates the fragment from the intent extras or recovers the restored one by its tag.
 * onResume and onPause bracket the view for analytics, and the permission callback either shows a
 * dialog or asks the fragment to open the camera.
 */
package jp.calnenor.pm2.spapp.entry;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.entry.fragment.EntryImagesSettingsFragment;
import jp.calnenor.pm2.spapp.repro.ReproConst;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;
import jp.calnenor.pm2.spapp.util.PermissionSupport;

/**
 * 新規登録時のプロフィール写真登録画面
 */
public class EntryImagesSettingsActivity extends Pm2BaseAppCompatActivity
		implements OnResumeDialogCheckSkipMarker {

	private EntryImagesSettingsFragment mainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_base_app_compat);

		// On restoration the FragmentManager has already recreated the fragment, so it is found by
		// the same "root" tag instead of being added twice. Either way, mainFragment is set for
		// the permission callback.
		if(!needRestoration) {
			mainFragment = EntryImagesSettingsFragment.Companion.newInstance(getIntent().getExtras());
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.root_base_app_compat, mainFragment, "root");
			ft.commit();
		} else {
			mainFragment = (EntryImagesSettingsFragment) getSupportFragmentManager().findFragmentByTag("root");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReproHelper.track(ReproConst.EventId_View_Entry_PhotoRegister);

		// GoogleTagManager用イベントトラッキング
		G2MHelper.beginView(G2MHelper.ViewId_Entry_Setting_Image);
		G2MHelper.trackRegisterFunnel(this, G2MHelper.CE_ID_REGISTER_PICTURE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// GoogleTagManager用イベントトラッキング
		G2MHelper.endView(G2MHelper.ViewId_Entry_Setting_Image);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PermissionSupport.CAMERA_REQUEST_CODE) {
			// Each result is handled on its own: a denied entry shows the dialog and a granted one
			// opens the camera. An empty array does nothing.
			for (int grantResult : grantResults) {
				if (grantResult != PERMISSION_GRANTED) {
					PermissionSupport.showAllowedDialog(this);
				} else {
					mainFragment.goCamera();
				}
			}
		}
	}
}
