/*
 * Hosts the good list screen in a title-less activity and reports the view span to G2MHelper on
 * resume and pause. On a fresh start it puts GoodMainFragment, built from the intent extras, into
 * the root container. When needRestoration is set, it skips this so the fragment restored by the
 * framework is kept.
 */
package jp.calnenor.pm2.spapp.good;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.good.fragment.GoodMainFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class GoodActivity extends Pm2BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_common_base_app_compat);

		if (!needRestoration) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			Fragment fragment = GoodMainFragment.newInstance(getIntent().getExtras());
			fragmentTransaction.replace(R.id.root_base_app_compat, fragment, "root");
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onResumeInnerProcess() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// beginView here and endView in onPause use the same label, so each visible span is
		// paired.
		G2MHelper.beginView("いいね！されたリスト");
	}

	@Override
	protected void onPause() {
		super.onPause();

		G2MHelper.endView("いいね！されたリスト");
	}
}
