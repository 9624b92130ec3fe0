/*
 * Shows the page named by the "webviewurl" extra in a WebView under the "webviewtitle" header,
 * with a back button and a footer menu that the "fromEntry" extra hides. onCreate attaches
 * ViewClient and MyWebChromeClient to the WebView, then passes the first URL to loadUrlAddHeader.
 * ViewClient.shouldOverrideUrlLoading handles every later navigation: it either starts a native
 * screen or an intent, or sends the URL back through loadUrlAddHeader. loadUrlAddHeader stores the
 * versioned URL in the static transmissionUrl, which the back button and dispatchKeyEvent compare
 * against the inquiry-completion page. progressDialog is created on the first checked load while
 * it is null, and ViewClient dismisses it when a page finishes or fails.
 */
package jp.calnenor.pm2.spapp.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2GaActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.favorite.FavoriteActivity;
import jp.calnenor.pm2.spapp.good.GoodActivity;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;

/**
 * Modal WebView screen. Page links with the app's own scheme, mail, tel and store URLs open native
 * screens; any other URL is reloaded through loadUrlAddHeader so it carries the version parameter,
 * and the UUID header when it is an https URL on the app's own host.
 */
public class SimpleWebviewModalActivity extends Pm2GaActivity {

	/**
	 * Preferences file and key of the flag checked in onResume; when the flag is true the splash
	 * flow restarts and the flag is reset.
	 */
	private final static String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
	private static final String TAB_NO = "tabNo";
	private final static String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";
	private final static String TAG = "SimpleWebviewModalActivity";

	// 汎用 確認ダイアログ表示用
	private static final String BUNDLE_CONFIRM_MESSAGE = "confirm_message";
	// 汎用 確認ダイアログのID
	private static final int DIALOG_CONFIRM = 90000;

	/**
	 * Static, so every instance shares it: the last URL loaded through the checked path of
	 * loadUrlAddHeader, and an empty string before any such load.
	 */
	public static String transmissionUrl = "";
	private WebView webView;
	private JsResult jsResult;

	// progress
	public LemonProgressDialog progressDialog;

	/**
	 * 選択されたタブ番号
	 */
	private String mTabSet = null;
	/**
	 * Cleared once a tel_regist_comp.php page is navigated to; from then on onBackPressed does
	 * nothing for this instance.
	 */
	private boolean isBackButtonEnabled = true;
	private String secretId;

	/**
	 * The URL from the intent, kept so the age-auth branch of shouldOverrideUrlLoading can tell
	 * whether this screen opened on an age-auth error or in-progress page.
	 */
	private String firstUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_modal);
		SharedPreferences sp = this.getSharedPreferences(this.getString(R.string.pref_key), Context.MODE_PRIVATE);
		// Empty when no secret ID is stored; it is added as the login parameter to enquete URLs on
		// the app's own host.
		secretId = sp.getString(this.getString(R.string.secret_id_key), "");

		Intent intent = getIntent();
		mTabSet = intent.getStringExtra(TAB_NO);
		isBackButtonEnabled = true;

		boolean isFromEntry = intent.getBooleanExtra("fromEntry", false);
		LinearLayout menuFooterLayout = findViewById(R.id.menu_footer_layout);
		if (isFromEntry) {
			menuFooterLayout.setVisibility(View.GONE);
		}

		// 画面タイトルセット
		String header = intent.getStringExtra("webviewtitle");
		TextView textHeaderWebView = findViewById(R.id.textHeader);
		textHeaderWebView.setText(header);

		String url = intent.getStringExtra("webviewurl");
		firstUrl = url;

		new MenuBtn(this).menuBtn(mTabSet);

        ImageButton rtnBtn = findViewById(R.id.rtnBtn);
        rtnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        		// On the exact inquiry-completion URL the screen closes instead of going back
        		// through WebView history; otherwise it goes back a page, or closes with no exit
        		// animation when there is no history.
        		if(transmissionUrl.equals("https://" + SpAppCommonApplication.sharedDomain + "/mobile/filem.php?f=inquiry_comp_f")){
        			finish();
        		}
        		else if (webView.canGoBack()) {
        			webView.goBack();
        		} else {
        			finish();
        			overridePendingTransition(0, 0);
        		}
        	}
		});


		webView = findViewById(R.id.webview);
		// JavaScript を有効化
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// The cache is disabled and cleared so each load fetches the page again rather than
		// reusing stored content.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);

		ViewClient viewClient = new ViewClient();
		webView.setWebViewClient(viewClient);

		WebChromeClient webChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(webChromeClient);

		loadUrlAddHeader(url);
	}

	@Override
	public void onResume() {
		super.onResume();

	    // SharedPreferencesオブジェクトを取得
		SharedPreferences preferences = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);

		// バックグラウンドでデータを受信しているかチェック
		if(preferences.getBoolean(PREFERRENCES_BACKGROUND_COL1, false)) {

			// StartUpFlow starts the Splash screen when constructed. The flag is then written back
			// with commit so it triggers only once.
			new StartUpFlow(this, mTabSet);

		    // フラグを戻す
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
		    editor.commit();
		}

		// The background flag object is created only if the static receiver has not been set yet,
		// so repeated resumes do not recreate it.
		if(ActivityBackGroundFlag.sBackGroundReceive == null){
			new ActivityBackGroundFlag(this, false).setBackGroundFlag();
		}

		VersionCheck.checkVersion(this);

		// Tracks the URL from the intent, not the page the WebView is showing now.
		ReproHelper.trackByWebview(getIntent().getStringExtra("webviewurl"));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Uses contains, so any key event (not only Back) closes the screen while transmissionUrl
		// includes the inquiry-completion URL; the event is still passed to super afterwards.
		if(transmissionUrl.contains("https://" + SpAppCommonApplication.sharedDomain + "/mobile/filem.php?f=inquiry_comp_f")){
			finish();
		}
		else if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

			// Back key-down with history is consumed here; without history it reaches super, which
			// leads to onBackPressed and its isBackButtonEnabled gate.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;

			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (isBackButtonEnabled) {
			super.onBackPressed();
		}
	}

	// HTTPヘッダーの付与
	private void loadUrlAddHeader(String url){
		Intent intent = getIntent();

		// With the skip extra the URL loads unchanged: no version parameter, no UUID header, no
		// progress dialog, and transmissionUrl is not updated.
		if(intent.getBooleanExtra("webviewSkipUserStatusCheck", false)){
			webView.loadUrl(url);
		}else{
			CommonUtility.checkUserStatusForWebViewAccessWithWebViewVersionCheck(this, new Runnable() {
				@Override
				public void run() {
					// progressdialog added
					if (progressDialog == null) {
						progressDialog = new LemonProgressDialog(SimpleWebviewModalActivity.this);
						progressDialog.show();
					}
					// The runnable passed to the status check loads the URL with the version
					// parameter; the UUID header is added only when CommonUtility.isOwnHttpsUrl
					// accepts the versioned URL, so other hosts get an empty header map.
					String versionUrl = CommonUtility.addVersionParam(url);
					transmissionUrl = versionUrl;
					String uuid = CommonUtility.getUuid(getApplicationContext());
					Map<String, String> extraHeaders = new HashMap<String, String>();
					if (CommonUtility.isOwnHttpsUrl(versionUrl)) {
						extraHeaders.put("X-ANDROID-NATIVE-UUID", uuid);
					}
					webView.loadUrl(versionUrl, extraHeaders);
				}
			});
		}
	}

	/**
	 * 共通の画面遷移。intentに="tabNo"をもたせる
	 * @param intentActivityName 遷移先のアクティビティ名
	 * @param tabNo 遷移先のタブ番号
	 */
	private void commonStartActivity(Class<?> intentActivityName, String tabNo) {
		// Uses the application context. NO_ANIMATION suppresses the transition, and the tab number
		// travels under the same "tabNo" key that onCreate reads.
		Intent intent = new Intent(getApplicationContext(),intentActivityName);
		intent.putExtra(TAB_NO, tabNo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	private static class MyWebChromeClient extends WebChromeClient {
		public MyWebChromeClient() {
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Returning false lets the WebView show its default confirm dialog; the page's
			// JsResult is not kept.
			LogUtil.d(TAG, "onJsConfirm. url = " + url + ", message = " + message);
			return false;
		}

	}

	public final class ViewClient extends WebViewClient {

		public void onPageFinished(WebView view, String url) {
			if(progressDialog != null) {
				// Skips dismiss once the activity is destroyed. progressDialog stays non-null
				// after this, so later checked loads do not show it again.
				if (!isDestroyed()) {
					progressDialog.dismiss();
				}
			}
		}

		public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
			if(progressDialog != null) {
				if (!isDestroyed()) {
					progressDialog.dismiss();
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("shouldOverrideUrlLoading " + url);
			ReproHelper.trackByWebview(url);

			// Hides the container of the back button and disables Back, then continues routing the
			// same URL below.
			if(url.contains("tel_regist_comp.php")){
				((View) findViewById(R.id.rtnBtn).getParent()).setVisibility(View.INVISIBLE);
				isBackButtonEnabled = false;
			}

			// Hands mailto: links to a mail app, ignores the case where no app can take them, and
			// reloads the current page.
			if (!(url.substring(0, 7).equals("mailto:") !=false)) {
			}else{
		    	Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
		    	try {
		    		startActivity(i);
		    	} catch (ActivityNotFoundException e) {
		    		// No app can handle the mail intent.
		    	}
	            view.reload();
		    	return true;
			}

	        if (url.startsWith("tel:")) {
	        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	        startActivity(i);
	        return true;
	        }

			// The scheme is read from resources. Matching uses startsWith, so
			// "<scheme>://mypage?x=1" still routes to My Page.
			String schemePrefix = SimpleWebviewModalActivity.this.getString(R.string.scheme_app_common) + "://";

			// top, messageroom, mypage and footprint open MenuTab on tabs "1", "4", "5" and "3";
			// only mypage and footprint add CLEAR_TOP.
			if (url.startsWith(schemePrefix + "top")) {
				Intent intent = new Intent( getApplication(), MenuTab.class );
				intent.putExtra("tabNo", "1");
				startActivity(intent);
				return true;
			}

			if (url.startsWith(schemePrefix + "favorite")) {
				commonStartActivity(FavoriteActivity.class, "5");
				return true;
			}

			if (url.startsWith(schemePrefix + "messageroom")) {
				Intent intent = new Intent( getApplication(), MenuTab.class);

				intent.putExtra("tabNo", "4");
				startActivity(intent); // メッセージメニューに戻る
				return true;
			}

			if (url.startsWith(schemePrefix + "mypage")) {
				Intent intent = new Intent( getApplication(), MenuTab.class );
				intent.putExtra("tabNo", "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent); // マイページに戻る
				return true;
			}

			if (url.startsWith(schemePrefix + "buypoint")) {
				commonStartActivity(BuyPoint.class, "5");
				return true;
			}

			if (url.startsWith(schemePrefix + "footprint")) {
				Intent intent = new Intent( getApplication(), MenuTab.class );
				intent.putExtra("tabNo", "3");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent); // 足跡に戻る
				return true;
			}

			if (url.startsWith(schemePrefix + "like")) {
				commonStartActivity(GoodActivity.class, "5");
				return true;
			}

			// Runs after the named scheme routes and before pointshortage, so a pointshortage URL
			// reaches the next branch only if this helper does not consume it.
			if (CommonUtility.consumeAppUrlSchemeInWebView(SimpleWebviewModalActivity.this, url)) {
				return true;
			}

			if (url.startsWith(schemePrefix + "pointshortage")) {
					Intent intent = new Intent(SimpleWebviewModalActivity.this, BuyPoint.class);
					intent.putExtra("tabNo", "5");
					startActivityForResult(intent, 0);
				return true;
			}

			if (url.equals("pcmi01://")) {
				finish();
			}

			// Any URL containing "enquete" opens outside the WebView. Own-host https URLs get
			// "&login=" plus secretId appended, e.g. ".../enquete?id=3" becomes
			// ".../enquete?id=3&login=" followed by the stored ID.
			if (url.contains("enquete")) {	// アンケートページだった場合
				Uri enqueteUri = Uri.parse(url);
				boolean isOwnHost = CommonUtility.isOwnHttpsUrl(url);
	    		Intent i = new Intent(Intent.ACTION_VIEW, isOwnHost ? Uri.parse(url + "&login=" + secretId) : enqueteUri);
	    		startActivity(i);

				return true;
			}

			// First tries the converted Play Store link; if no activity handles it, opens the
			// original https URL instead.
			if (url.startsWith("https://play.google.com/store/")) {
			    try {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtility.makePlayStoreLink(url))));
			    } catch(ActivityNotFoundException e) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			    }
				return true;
			}

			if (url.startsWith("market://")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}catch(ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtility.conversionPlayStoreLink(url))));
				}
				return true;
			}

			if (CommonUtility.isAgeAuthLink(url)) {
				// When the current or first page is an age-auth error page, or the screen opened
				// on the in-progress page, identification starts directly; otherwise the stored
				// auth status decides between in-auth, restart or a normal start.
				if (CommonUtility.isAgeAuthErrorPage(transmissionUrl)
						|| CommonUtility.isAgeAuthErrorPage(firstUrl)
						|| CommonUtility.isAgeAuthOnProgressPage(firstUrl)) {
					CommonUtility.startIdentification(SimpleWebviewModalActivity.this);
					return true;
				}
				CommonProcessUtility.AgeAuthStatus authStatus = CommonProcessUtility.checkAgeAuthStatus(SimpleWebviewModalActivity.this);
				switch (authStatus) {
					case InAuth:
						CommonUtility.startIdentificationInAuth(SimpleWebviewModalActivity.this);
						break;
					case NG:
						CommonUtility.restartIdentification(SimpleWebviewModalActivity.this);
						break;
					default:
						CommonUtility.startIdentification(SimpleWebviewModalActivity.this);
						break;
				}
				return true;
			}

			if (url.startsWith("action://browser")) {
				CommonUtility.startBrowserInWebView(SimpleWebviewModalActivity.this, url);
				return true;
			}

			if (CommonUtility.isCarrierLink(url)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}

			// Returning true after loading keeps the WebView from also loading the bare URL, so
			// the version parameter and header always apply.
			loadUrlAddHeader(url);
			LogUtil.d(TAG, "add header");
			return true;
		}

	}
}
