/*
 * Serves as the entry screen for a device with no membership. On a fresh start it begins the
 * new-registration funnel and puts a fragment, built from the launch extras, into the common root
 * container. Resume and pause open and close the same tag-manager view, and each resume also
 * records the entry-top funnel step.
 */
package jp.calnenor.pm2.spapp.entry;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.entry.fragment.EntryNonMemberTopFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

/**
 * 非会員TOP画面（未登録の端末で起動した場合の入口）
 */
public class EntryNonMemberTopActivity extends Pm2BaseAppCompatActivity
		implements OnResumeDialogCheckSkipMarker {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_base_app_compat);

		if(!needRestoration) {
			// 新規登録ファネルの計測開始
			G2MHelper.startNewEntryFunnel(this);

			EntryNonMemberTopFragment f = EntryNonMemberTopFragment.Companion.newInstance(getIntent().getExtras());
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.root_base_app_compat, f, "root");
			ft.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// GoogleTagManager用イベントトラッキング
		G2MHelper.beginView(G2MHelper.ViewId_Entry);
		// This runs on every resume, not just the first one, so returning to this screen records
		// the step again.
		G2MHelper.trackRegisterFunnel(this, G2MHelper.CE_ID_ENTRY_TOP);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// GoogleTagManager用イベントトラッキング
		G2MHelper.endView(G2MHelper.ViewId_Entry);
	}
}
