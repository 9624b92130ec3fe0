/*
 * Hosts the profile detail fragment for a recommended user, passes all launch extras to it, and
 * adds it to the common root container only on a fresh start. Both of the base class's inner
 * lifecycle hooks are overridden with empty bodies, so this screen runs no pause- or resume-time
 * step of its own there.
 */
package jp.calnenor.pm2.spapp.loginrecommend;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.loginrecommend.fragment.LoginRecommendProfileDetailFragment;

/**
 * 今日のオススメからのプロフィール詳細画面。Intentのuser_idをフラグメントへ渡し、
 * 閉じる(10)・スキップ(11)・お気に入り(12)の結果はフラグメントが設定する。
 */
public class LoginRecommendProfileDetailActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_common_base_app_compat);

        // 復元時はフラグメントマネージャーが既存のフラグメントを戻すため追加しない
        if (!needRestoration) {
            LoginRecommendProfileDetailFragment fragment
                    = LoginRecommendProfileDetailFragment.newInstance(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace leaves only this fragment in the container and tags it "root", as the other
            // screens using this layout do.
            transaction.replace(R.id.root_base_app_compat, fragment, "root");
            transaction.commit();
        }
    }
}
