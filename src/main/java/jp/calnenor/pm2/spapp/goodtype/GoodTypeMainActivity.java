/*
 * Hosts the type list fragment in the common root container. The fragment is built from the launch
 * extras and added only on a fresh start. Resume and pause open and close a tag-manager view under
 * the same literal screen name, so the two strings must stay identical.
 */
package jp.calnenor.pm2.spapp.goodtype;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.goodtype.fragment.GoodTypeMainFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

/**
 * タイプリスト画面
 */
public class GoodTypeMainActivity extends Pm2BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, because the platform rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_common_base_app_compat);

		// 復元時はフラグメントマネージャが元のフラグメントを戻すため、新規起動時のみ追加する
		if (!needRestoration) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			Fragment fragment = GoodTypeMainFragment.newInstance(getIntent().getExtras());
			fragmentTransaction.replace(R.id.root_base_app_compat, fragment, "root");
			fragmentTransaction.commit();
		}
	}

	/**
	 * The empty override means the base class's resume-time inner step does nothing on this
	 * screen.
	 */
	@Override
	protected void onResumeInnerProcess() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This must match the name passed to endView in onPause.
		G2MHelper.beginView("タイプリスト");
	}

	@Override
	protected void onPause() {
		super.onPause();

		G2MHelper.endView("タイプリスト");
	}
}
