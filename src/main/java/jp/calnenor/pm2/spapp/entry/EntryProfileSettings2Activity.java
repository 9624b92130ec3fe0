/*
 * Hosts the second detailed-profile registration step. On a fresh start it places an
 * EntryProfileSettings2Fragment, built from the launching intent's extras, into the base layout's
 * root container. It reports screen begin and end events on resume and pause.
 */
package jp.calnenor.pm2.spapp.entry;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.entry.fragment.EntryProfileSettings2Fragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

public class EntryProfileSettings2Activity extends Pm2BaseAppCompatActivity
		implements OnResumeDialogCheckSkipMarker {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_base_app_compat);

	    // Skipped when the inherited needRestoration flag is set, so the fragment is added only on
	    // a fresh start.
	    if(!needRestoration) {
			EntryProfileSettings2Fragment f = EntryProfileSettings2Fragment.newInstance(getIntent().getExtras());
			FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
			// replace removes any fragment already in the container and tags the new one "root".
			ft.replace(R.id.root_base_app_compat, f, "root");
			ft.commit();
	    }
	}

	/** メインスレッド内でのonResume処理 */

	@Override
	protected void onResumeInnerProcess() {

	}

	/** メインスレッド内での onPeause 処理 */

	@Override
	protected void onPauseInnerProcess()
	{

	}

	@Override
	protected void onResume() {
		super.onResume();
		// These events fire on every resume, and the beginView name must match the endView name in
		// onPause.
		ReproHelper.track("【画面】開始⑥_詳しいプロフィール登録_2");

		// GoogleTagManager用イベントトラッキング
		G2MHelper.beginView("詳しいプロフィール登録");
		G2MHelper.trackRegisterFunnel(this, "【新規登録】詳しいプロフィール登録(2/2)");
	}

	@Override
	protected void onPause() {
		super.onPause();

		// GoogleTagManager用イベントトラッキング
		G2MHelper.endView("詳しいプロフィール登録");
	}

	@Override
	public void finish() {
		super.finish();
		// The fade pair is applied right after finish, in place of the default exit transition.
		overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
	}
}
