/*
 * Shows a mileage web page in a WebView for the user id passed in the intent, with a return button
 * and the shared tab menu. The page is loaded fresh each time: JavaScript is on, caching is off
 * and the cache is cleared before loading. onResume runs the same background-return handling as
 * InputPasscode, using the tab number taken in onCreate.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import jp.calnenor.pm2.spapp.Pm2GaActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.common.ActivityBackGroundFlag;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.StartUpFlow;
import jp.calnenor.pm2.spapp.util.WebViewUtil;

/**
 * <p>
 * マイレージについてのWEBを表示
 * </p>
 */
public class Mileage extends Pm2GaActivity {

    /**
     * Intentのキー
     */
    private static final String USER_ID = "userId";
    private static final String TAB_NO = "tabNo";

    /**
     * Tab number from the launching intent, used by MenuBtn and by StartUpFlow in onResume.
     */
    private String mTabSet = null;

    /**
     * バックグラウンド復帰フラグのpreference名
     */
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mileage);

        final Intent sendData = getIntent();
        mTabSet = sendData.getStringExtra(TAB_NO);
        // Passed to the URL builder below as it stands, including null when the extra is absent.
        final String userId = sendData.getStringExtra(USER_ID);

        //メニューボタン
        final MenuBtn menuBtn = new MenuBtn(this);
        menuBtn.menuBtn(mTabSet);

        // 戻るボタン
        ImageButton rtnBtn = findViewById(R.id.rtnBtn);
        rtnBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                // Zero animation resources remove the closing transition.
                overridePendingTransition(0, 0);
            }
        });

        WebView webView = findViewById(R.id.webview);

        WebViewUtil.setOriginalTag(this, webView, "");

        webView.getSettings().setJavaScriptEnabled(true);

        // LOAD_NO_CACHE together with clearCache(true), which also removes cached files on disk,
        // makes every visit fetch the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.loadUrl(AgaloveUrls.mileageURL.addParamURL(userId));
        Log.d("TTTTT", AgaloveUrls.mileageURL.addParamURL(userId));
    }

    @Override
    public void onResume() {
        super.onResume();

        // レジューム処理で画面がバックグラウンドから復帰した場合に
        // onCreateで各フラグを初期化するため
        final SharedPreferences sharedPreferences = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);
        final boolean backGroundFlg = sharedPreferences.getBoolean(PREFERRENCES_BACKGROUND_COL1, false);

        // The stored flag is cleared right after StartUpFlow runs, so the reset happens only once
        // per return from background.
        if (backGroundFlg) {
            // 各ファイルに保存されたフラグをリセット
            new StartUpFlow(this, mTabSet);

            final Editor resetFile = sharedPreferences.edit();
            resetFile.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
            resetFile.commit();
        }

        // 静的フラグが初期値の場合、画面がバックグランドから復帰しているため
        // 各フラグをtrueにして、復帰時用のメソッドを呼び出す
        if (ActivityBackGroundFlag.sBackGroundReceive == null) {
            new ActivityBackGroundFlag(this, false).setBackGroundFlag();
        }
    }

}
