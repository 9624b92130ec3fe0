/*
 * Hosts the footprints screen. On a fresh start it puts a FootprintsMainFragment, built from the
 * launch intent's extras, into the common base layout. It reports the screen as viewed between
 * resume and pause, and closes without a transition animation.
 */
package jp.calnenor.pm2.spapp.footprints;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.footprints.fragment.FootprintsMainFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class FootprintsActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onPauseInnerProcess() {

    }

    @Override
    protected void onResumeInnerProcess() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_base_app_compat);

        // When needRestoration is set, no new fragment is added, which leaves the one the fragment
        // manager restores.
        if (!needRestoration) {
            final FootprintsMainFragment fragment = FootprintsMainFragment.newInstance(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_base_app_compat, fragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        G2MHelper.beginView("足あと");
    }

    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView("足あと");
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both resources turns off the exit animation.
        overridePendingTransition(0, 0);
    }
}
