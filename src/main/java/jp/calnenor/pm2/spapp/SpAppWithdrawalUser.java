/*
 * Blocking screen that shows the ban page in a WebView and re-checks the account when the user
 * comes back to it. The back key moves the task to the background and sets backGroundFlg in the
 * BackGroundFile preferences. The next onResume resets that flag and calls checkStatus, which
 * leaves this screen only when the init API reports a user_status other than "2".
 */
package jp.calnenor.pm2.spapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.apis.ApiInitializesInit;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.ActivityBackGroundFlag;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;
import jp.calnenor.pm2.spapp.util.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SpAppWithdrawalUser extends Pm2GaActivity implements OnResumeDialogCheckSkipMarker {

    private WebView webView;

    /**
     * Shared by dispatchKeyEvent and onResume: the back key writes true, and onResume reads and
     * resets it.
     */
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

    private static final String TAB_NO = "tabNo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // title bar None
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.withdrawal_user);

        webView = findViewById(R.id.ban_web);

        WebViewUtil.setOriginalTag(this, webView, "");

        // The cache is disabled and cleared before loading, so the page is fetched again instead
        // of shown from an earlier copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.loadUrl(AgaloveUrls.banURL.getBanURL());
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preference = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);
        boolean backGroundFlg = preference.getBoolean(PREFERRENCES_BACKGROUND_COL1, false);

        // The flag is reset before the check, so later resumes skip it until back is pressed
        // again.
        if ( backGroundFlg == true ) {
            Editor editor = preference.edit();
            editor.putBoolean( PREFERRENCES_BACKGROUND_COL1, false );
            editor.commit();

            // Returned from background: re-check the account status
            checkStatus();
        }
        // An ActivityBackGroundFlag is created only while the static sBackGroundReceive is still
        // null.
        if (ActivityBackGroundFlag.sBackGroundReceive == null){
            new ActivityBackGroundFlag(this, false).setBackGroundFlag();
        }
    }

    private void checkStatus() {
        ApiInitializesInit init = new ApiInitializesInit();
        init.setApiSendListener(new ApiSendListener() {

            @Override
            public void success(JSONObject response, JSONObject header) {
                try {
                    // User_status "2" keeps this screen. Any other value opens MenuTab on tab 1,
                    // starts Splash above it and finishes this screen. A missing user_status
                    // throws, the exception is ignored, and the screen stays.
                    if (!header.getString("user_status").equals("2")) {
                        Intent initEvent = new Intent(SpAppWithdrawalUser.this.getApplicationContext(), MenuTab.class);
                        // CLEAR_TOP removes activities above an existing MenuTab in the task
                        // instead of stacking a second one.
                        initEvent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        initEvent.putExtra(TAB_NO, "1");
                        startActivity(initEvent);
                        overridePendingTransition(R.anim.activity_alpha_enter,R.anim.activity_alpha_exit);
                        Intent intent1 = new Intent(getApplicationContext(), Splash.class);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.activity_alpha_enter,R.anim.activity_alpha_exit);
                        finish();
                    }
                } catch (JSONException ignore) {
                }
            }

            // Errors are ignored; the screen stays until the next check after back is pressed.
            @Override
            public void error(int statusCode, String responseBody) {
            }

        });
        init.send(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down is consumed by returning true, not only back; key-up and other actions go
        // to super.
        if (event.getAction( ) == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back key sends the app to the background instead of closing this screen
                moveTaskToBack(true);

                Context context = getApplicationContext();
                SharedPreferences preference = context.getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, MODE_PRIVATE);
                Editor editor = preference.edit();
                editor.putBoolean( PREFERRENCES_BACKGROUND_COL1, true );
                // commit writes synchronously, so onResume finds the flag set when the user
                // returns.
                editor.commit();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
