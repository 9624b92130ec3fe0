/*
 * Activity for writing a board post. It hosts BbsWriteFragment, which is created from the Intent
 * extras on a fresh start and found again by the tag "root" after restoration. It keeps that
 * fragment so a camera permission grant can call goCamera. createIntent opens an empty form, while
 * createIntentCopyOf fills it from an existing post and sets the copy flag.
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
import jp.calnenor.pm2.spapp.bbs.fragment.BbsWriteFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.PermissionSupport;

public class BbsWriteActivity extends Pm2BaseAppCompatActivity {

    /**
     * Assigned in both branches of onCreate; onRequestPermissionsResult depends on it to start the
     * camera.
     */
    private BbsWriteFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_base_app_compat);
		// Adding a new fragment on restoration would stack a second one on top of the one the
		// fragment manager recreated.
		if (!needRestoration) {
		    fragment = BbsWriteFragment.newInstance(getIntent().getExtras());
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.root_base_app_compat, fragment, "root");
			transaction.commit();
		} else {
			fragment = (BbsWriteFragment) getSupportFragmentManager().findFragmentByTag("root");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReproHelper.track("【画面】アポ待ち投稿");
		G2MHelper.beginView("アポ待ちを書く");
	}

	@Override
	protected void onPause() {
		super.onPause();
		G2MHelper.endView("アポ待ちを書く");
	}

	@Override
	public void finish() {
		super.finish();
		// Turns off the exit animation that would otherwise play after finish.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResumeInnerProcess() {

	}

	@Override
	protected void onPauseInnerProcess() {

	}

	/**
	 * Carries no extras at all, so the fragment receives no prefill values and no copy flag.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, BbsWriteActivity.class);
	}

	public static Intent createIntentCopyOf(Context context,
			String bbsCategory,
			String region,
			String city,
			String messageReception,
			String title,
			String body,
			String photoURL) {
		// Every value is put in as given, null included; the fragment reads them under the
		// BbsConst write keys.
		final Intent intent = new Intent(context, BbsWriteActivity.class);
		intent.putExtra(BbsConst.BUNDLE_KEY_WRITE_BBS_CATEGORY, bbsCategory);
		intent.putExtra(BbsConst.BUNDLE_KEY_WRITE_REGION, region);
		intent.putExtra(BbsConst.BUNDLE_KEY_WRITE_CITY, city);
		intent.putExtra(BbsConst.BUNDLE_KEY_WRITE_MESSAGE_RECEPTION, messageReception);
		intent.putExtra(BbsConst.BUNDLE_KEY_WRITE_TITLE, title);
		intent.putExtra(BbsConst.BUNDLE_KEY_WRITE_BODY, body);
		intent.putExtra(BbsConst.BUNDLE_KEY_WRITE_PHOTO_URL, photoURL);
		// This key is always true here and absent from Intents made by createIntent, which is how
		// the two launch paths differ.
		intent.putExtra(BbsConst.BUNDLE_KEY_WRITE_COPY, true);
		return intent;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A denial shows the allow-settings dialog, and a grant starts the camera.
            case PermissionSupport.CAMERA_REQUEST_CODE: {
                // When the request is interrupted, grantResults is empty and the loop does
                // nothing.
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
