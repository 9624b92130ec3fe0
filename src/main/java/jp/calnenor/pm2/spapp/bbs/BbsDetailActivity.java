/*
 * Activity that hosts the board post detail. On a fresh start it builds BbsDetailFragment from the
 * launching Intent's extras and places it under the tag "root". After restoration it looks that
 * same fragment up by the tag instead. createIntentFromProfile builds the launching Intent with
 * the user id, post data, gender and view-count flag. onResume and onPause report the screen name
 * to the analytics helpers, and a camera permission result is passed back to the fragment's
 * goCamera.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bbs.fragment.BbsDetailFragment;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.PermissionSupport;

public class BbsDetailActivity extends Pm2BaseAppCompatActivity {

	/**
	 * Result codes this screen can hand back to whoever started it.
	 */
	public static final int ACTIVITY_RESULT_REJECT = 10;
	public static final int ACTIVITY_RESULT_REJECT_REGISTER = 11;

	/**
	 * Kept so onRequestPermissionsResult can reach the fragment; both branches of onCreate assign
	 * it.
	 */
	private BbsDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, which is why the order
		// here matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_base_app_compat);
		// needRestoration comes from the base class. When it is true the fragment manager has
		// already recreated the fragment, and adding a new one would put two on screen.
		if (!needRestoration) {
			fragment = BbsDetailFragment.newInstance(getIntent().getExtras());
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.root_base_app_compat, fragment, "root");
			transaction.commit();
		} else {
			// Uses the same "root" tag given in the commit above.
			fragment = (BbsDetailFragment) getSupportFragmentManager().findFragmentByTag("root");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReproHelper.track("【画面】アポ待ち詳細");
		// beginView and endView receive the same name, so each visit is opened in onResume and
		// closed in onPause.
		G2MHelper.beginView("アポ待ち詳細");
	}

	@Override
	protected void onPause() {
		super.onPause();
		G2MHelper.endView("アポ待ち詳細");
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 and 0 turns off the exit animation that would otherwise play after finish.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResumeInnerProcess() {

	}

	@Override
	protected void onPauseInnerProcess() {

	}

	@NonNull
	public static Intent createIntentFromProfile(@NonNull
			Context context,
			@NonNull
			String userId,
			@NonNull
			BbsData bbsData,
			String gender,
			boolean viewCountFlag) {
		Intent intent = new Intent(context, BbsDetailActivity.class);
		intent.putExtra(BbsConst.BUNDLE_KEY_USER_ID, userId);
		// putExtra compiles with a BbsData argument only because BbsData is Parcelable or
		// Serializable, so the post travels inside the Intent.
		intent.putExtra(BbsConst.BUNDLE_KEY_BBS_DATA, bbsData);
		intent.putExtra(BbsConst.BUNDLE_KEY_GENDER, gender);
		intent.putExtra(BbsConst.BUNDLE_KEY_VIEW_COUNT_FLAG, viewCountFlag);
		return intent;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Each denied entry shows the allow-settings dialog; each granted entry opens the camera.
			case PermissionSupport.CAMERA_REQUEST_CODE: {
				// If the permission request is interrupted, grantResults is empty and neither
				// branch runs.
				for (int grantV : grantResults) {
					if (grantV != PackageManager.PERMISSION_GRANTED) {
						PermissionSupport.showAllowedDialog(this);
					} else {
						// カメラを許可したので、カメラを起動
						fragment.goCamera();
					}
				}
				break;
			}
			default:
				break;
		}
	}

}
