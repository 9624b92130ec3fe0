/*
 * Hosts CommunityMainFragment in the root container of a shared base layout and passes it the
 * launching intent's extras. While in the foreground, the screen is reported to G2MHelper as a
 * view labelled "コミュニティ".
 */
package jp.calnenor.pm2.spapp.community;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.community.fragment.CommunityMainFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

/**
 * コミュニティタブを持って中身のフラグメントを管理するアクティビティ
 */
public class CommunityTab extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_base_app_compat);

        // A new fragment is created and put in place, tagged "root", only when the inherited
        // needRestoration flag is false.
        if (!needRestoration) {
            CommunityMainFragment communityMainFragment = CommunityMainFragment.newInstance(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_base_app_compat, communityMainFragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onResumeInnerProcess() {

    }

    @Override
    protected void onPauseInnerProcess() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        G2MHelper.beginView("コミュニティ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with beginView in onResume, so both calls must keep the same label.
        G2MHelper.endView("コミュニティ");
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the closing animation.
        overridePendingTransition(0, 0);
    }
}
