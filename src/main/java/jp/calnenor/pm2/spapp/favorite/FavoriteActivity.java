/*
 * Hosts the favorites list screen. On creation without restoration, it places a
 * FavoriteMainFragment built from the launching intent's extras into the base layout's root
 * container. Each visible period is bracketed by begin and end view calls to G2MHelper using the
 * same screen name.
 */
package jp.calnenor.pm2.spapp.favorite;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.favorite.fragment.FavoriteMainFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

/**
 * お気に入りリストの画面アクティビティクラス。
 * メインとなるfragmentを決めるのみ。
 */
public class FavoriteActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);

        // When needRestoration is true, no fragment is added here.
        if (!needRestoration) {

            // 1度目のonCreate処理
            Fragment firstFragment = FavoriteMainFragment.newInstance(getIntent().getExtras());
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The fragment is registered under the tag "root", which lets it be looked up later.
            transaction.replace(R.id.root_base_app_compat, firstFragment,"root");
            transaction.commit();
        }
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        G2MHelper.beginView("お気に入りリスト");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The name must match the one used in onResume so the begin and end calls pair up.
        G2MHelper.endView("お気に入りリスト");
    }
}
