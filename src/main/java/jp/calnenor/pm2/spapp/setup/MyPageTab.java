/*
 * Hosts the my-page screen as one fragment in the shared base layout. onCreate adds a
 * MyPageMainFragment built from the launching intent's extras, but only when no fragment tagged
 * "root" exists yet. onResume reports a screen-view event each time the screen returns to the
 * front.
 */
package jp.calnenor.pm2.spapp.setup;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.fragment.MyPageMainFragment;

/**
 * マイページタブ
 */
public class MyPageTab extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //タイトルバー非表示
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_common_base_app_compat);

        FragmentManager fm = getSupportFragmentManager();
        String tag = "root";

        // ベースとなるFragmentが未登録なら新規登録
        if (fm.findFragmentByTag(tag) == null) {
            MyPageMainFragment page = MyPageMainFragment.newInstance(getIntent().getExtras());
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.root_base_app_compat, page, tag);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ReproHelper.track("【画面】マイページ");
    }
}
