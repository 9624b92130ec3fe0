/*
 * Shows the screen that confirms profile photos were registered during sign-up. On a fresh start,
 * onCreate builds a fragment from the launch intent's extras and puts it in the common root
 * container under the tag "root". Each resume opens a tag-manager view and records a
 * register-funnel step, and each pause closes that same view, so the begin and end calls stay
 * paired.
 */
package jp.calnenor.pm2.spapp.entry;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.entry.fragment.EntryImagesSettingsCompleteFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

/**
 * 新規登録時のプロフィール写真登録完了画面
 * （フラグメントは起動インテントの "entryPhotoPath" を読む）
 */
public class EntryImagesSettingsCompleteActivity extends Pm2BaseAppCompatActivity
		implements OnResumeDialogCheckSkipMarker {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_base_app_compat);

		if(!needRestoration) {
			// All launch extras go unchanged to the fragment factory, so whatever the fragment
			// reads must be put on the starting intent.
			EntryImagesSettingsCompleteFragment f = EntryImagesSettingsCompleteFragment.Companion.newInstance(getIntent().getExtras());
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// replace leaves this fragment as the only one in the root container.
			ft.replace(R.id.root_base_app_compat, f, "root");
			ft.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// GoogleTagManager用イベントトラッキング
		G2MHelper.beginView(G2MHelper.ViewId_Entry_Setting_Image_Complete);
		// This runs on every resume, so the funnel step is recorded again each time the screen
		// returns to the front.
		G2MHelper.trackRegisterFunnel(this, G2MHelper.CE_ID_COMPLETE_REGISTER_PICTURE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// GoogleTagManager用イベントトラッキング
		G2MHelper.endView(G2MHelper.ViewId_Entry_Setting_Image_Complete);
	}
}
