/*
 * Shows another user's album photo list: onCreate puts an OthersAlbumListFragment built from the
 * launch intent's extras into the shared base layout, and every resume sends a screen-tracking
 * event through ReproHelper.
 */
package jp.calnenor.pm2.spapp.profile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.profile.fragment.OthersAlbumListFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;

public class OthersAlbumListActivity extends Pm2BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_base_app_compat);

		// The fragment is added only when needRestoration is false, by replacing the container's
		// contents under the tag "root".
		if (!needRestoration) {
			Fragment fragment = OthersAlbumListFragment.newInstance(getIntent().getExtras());
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.root_base_app_compat, fragment, "root").commit();
		}
	}

	@Override
	protected void onResumeInnerProcess() {
		// 特になし
	}

	@Override
	protected void onPauseInnerProcess() {
		// 特になし
	}

	@Override
	protected void onResume() {
		super.onResume();

        // This runs on every resume, not only after creation, so coming back from another screen
        // records the screen again.
        ReproHelper.track("【画面】アルバム写真一覧");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
