/*
 * Activity that hosts the search screen: it inflates a shared base layout, places a
 * SearchMainFragment built from the launching Intent's extras into the root container under the
 * tag "root", and clears cached profile files each time it is created.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.CacheProfImageTask;
import jp.calnenor.pm2.spapp.search_flat.fragment.SearchMainFragment;

public class SearchFlatTab extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_base_app_compat);
        // Skipped when the base class sets needRestoration, so a fresh root fragment is not placed
        // over state that is being restored.
        if (!this.needRestoration) {
            SearchMainFragment searchMainFragment = SearchMainFragment.newInstance(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_base_app_compat, searchMainFragment, "root");
            transaction.commit();
        }

        // Runs on every creation, whether the activity is restored or not.
        CacheProfImageTask.clearCacheProfFiles(this);
    }

    @Override
    protected void onResumeInnerProcess() {
        // 何もしない
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

}
