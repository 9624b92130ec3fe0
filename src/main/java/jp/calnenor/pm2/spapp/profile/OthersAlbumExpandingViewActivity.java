/*
 * Shows an enlarged image from another user's album inside the shared base layout, passing the
 * launch intent's extras to OthersAlbumExpandingViewFragment, and marks each visible period with
 * analytics calls.
 */
package jp.calnenor.pm2.spapp.profile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.profile.fragment.OthersAlbumExpandingViewFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class OthersAlbumExpandingViewActivity extends Pm2BaseAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_base_app_compat);

		// Only when needRestoration is false is a fragment built from the launch extras; replace
		// puts it into root_base_app_compat under the tag "root".
		if (!needRestoration) {
			Fragment fragment = OthersAlbumExpandingViewFragment.newInstance(getIntent().getExtras());
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.root_base_app_compat, fragment, "root").commit();
		}
	}

	@Override
	protected void onResumeInnerProcess() {
		// 特に動きなし
	}

	@Override
	protected void onPauseInnerProcess() {
		// 特に動きなし
	}

	@Override
	protected void onResume() {
		super.onResume();

		// beginView here and endView in onPause use the same label string, so keep the two strings
		// identical if either one changes.
		G2MHelper.beginView("アルバム画像拡大 お相手");
        ReproHelper.track("【画面】アルバム写真詳細");
	}

	@Override
	protected void onPause() {
		super.onPause();

		G2MHelper.endView("アルバム画像拡大 お相手");
	}
}
