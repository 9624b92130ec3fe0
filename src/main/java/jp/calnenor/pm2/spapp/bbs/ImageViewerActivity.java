/*
 * Shows an image full-screen by hosting ImageViewerFragment in the common base layout, and records
 * a tracking view for as long as the screen is in the foreground. createIntent puts the image URL
 * and type into the extras, and onCreate passes those extras unchanged as the fragment's
 * arguments.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bbs.fragment.ImageViewerFragment;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class ImageViewerActivity extends Pm2BaseAppCompatActivity {

    /** 画像タイプ プロフ画像 */
    public static final int IMG_TYPE_BBS_PROF_IMAGE = 0;
    /** 画像タイプ 掲示板添付画像_相手 */
    public static final int IMG_TYPE_BBS_OTHERS_ATTACHED_IMAGE = 1;
    /** 画像タイプ 掲示板添付画像_自分 */
    public static final int IMG_TYPE_BBS_MY_ATTACHED_IMAGE = 2;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_base_app_compat);

        // The fragment is built from the extras only when needRestoration is false, and replace
        // swaps out whatever already sits in root_base_app_compat under tag "root".
        if (!needRestoration) {
            final ImageViewerFragment fragment = ImageViewerFragment.newInstance(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.root_base_app_compat, fragment, "root");
            ft.commit();
        }
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //G2M計測ビュー_写真表示(アポ待ち)
        G2MHelper.beginView("写真表示 アポ待ち");
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        //G2M計測ビュー_写真表示(アポ待ち)
        G2MHelper.endView("写真表示 アポ待ち");
    }

    @Override
    public void finish() {
        super.finish();
        // 画面遷移アニメーション無効化
        overridePendingTransition(0, 0);
    }

    /**
     * 生成用Intent生成処理
     * @param context コンテキスト
     * @param imgUrl 画像URL
     * @param imgType 画像タイプ（IMG_TYPE_BBS_PROF_IMAGE or IMG_TYPE_BBS_OTHERS_ATTACHED_IMAGE or IMG_TYPE_BBS_MY_ATTACHED_IMAGE）
     * @return 生成したIntent
     */
    public static Intent createIntent(Context context, final String imgUrl, final int imgType) {
        final Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("imgType", imgType);
        // Together with overridePendingTransition(0, 0) in finish, this flag makes the viewer open
        // and close without animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

}
