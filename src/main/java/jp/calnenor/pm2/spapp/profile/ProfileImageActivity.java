/*
 * Shows a profile photo screen by placing a ProfileImageFragment, built from the launching
 * intent's extras, into a common container layout. It also reports the screen to G2MHelper:
 * beginView on each resume and endView on each pause, both with the same label string.
 */
package jp.calnenor.pm2.spapp.profile;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.profile.fragment.ProfileImageFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class ProfileImageActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);

        // needRestoration comes from the base activity. A new fragment is built and placed only
        // when it is false.
        if (!needRestoration) {
            ProfileImageFragment frag = ProfileImageFragment.newInstance(getIntent().getExtras());

            // Fragmentをセット
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace, rather than add, swaps out whatever fragment the container already holds.
            // The fragment is tagged "root".
            ft.replace(R.id.root_base_app_compat, frag, "root");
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
        // The label must match the one passed to endView in onPause so the two calls pair up.
        String log = "写真表示" + " " + "お相手プロフ";
        G2MHelper.beginView(log);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String log = "写真表示" + " " + "お相手プロフ";
        G2MHelper.endView(log);
    }
}
