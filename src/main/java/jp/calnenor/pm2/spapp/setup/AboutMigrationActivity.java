/*
 * Shows the data-migration explanation screen by placing AboutMigrationFragment, built from the
 * launching intent's extras, into the common base layout. On resume and pause it reports the start
 * and end of a view of this screen to G2MHelper under the same screen name, and finish()
 * suppresses the closing animation.
 */
package jp.calnenor.pm2.spapp.setup;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.setup.fragment.AboutMigrationFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

/**
 * 引き継き機能に関する説明画面。
 * 
 */
public class AboutMigrationActivity extends Pm2BaseAppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_common_base_app_compat);
		
		// 復元時はFragmentを再作成しない
		if (!needRestoration) {
			Fragment fragment = AboutMigrationFragment.newInstance(this.getIntent().getExtras());
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.root_base_app_compat, fragment, "root");
			ft.commit();
		}
	}
	
	@Override
	protected void onPauseInnerProcess() {
	}
	
	@Override
	protected void onResumeInnerProcess() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Must match the name passed to endView in onPause so the two calls pair up.
		String screenName = "データ引き継ぎ";
		G2MHelper.beginView(screenName);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		String screenName = "データ引き継ぎ";
		G2MHelper.endView(screenName);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called right after finish() so that no exit animation plays.
		overridePendingTransition(0, 0);
	}
}
