/*
 * Hosts the first detailed-profile registration step. On a fresh start it places an
 * EntryProfileSettingsFragment, built with null arguments, into the base layout's root container.
 * It sends screen begin and end events on resume and pause.
 */
package jp.calnenor.pm2.spapp.entry;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.entry.fragment.EntryProfileSettingsFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

public class EntryProfileSettingsActivity extends Pm2BaseAppCompatActivity
		implements OnResumeDialogCheckSkipMarker {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_base_app_compat);

		if(!needRestoration) {
			// No intent extras are forwarded here; the fragment receives null.
			EntryProfileSettingsFragment f = EntryProfileSettingsFragment.newInstance(null);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.root_base_app_compat, f, "root");
			ft.commit();
		}
	}

	/** メインスレッド内での onPeause 処理 */

	@Override
	protected void onPauseInnerProcess()
	{

	}

	/** メインスレッド内でのonResume処理 */

	@Override
	protected void onResumeInnerProcess() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		ReproHelper.track("【画面】開始⑤_詳しいプロフィール登録_1");

		// GoogleTagManager用イベントトラッキング
		G2MHelper.beginView("詳しいプロフィール登録");
		// The funnel label marks step 1 of 2, while the view name is the same one the second step
		// uses.
		G2MHelper.trackRegisterFunnel(this, "【新規登録】詳しいプロフィール登録(1/2)");
	}

	@Override
	protected void onPause() {
		super.onPause();

		// GoogleTagManager用イベントトラッキング
		G2MHelper.endView("詳しいプロフィール登録");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
