/*
 * Shows one web page, whose URL and header title come from the launching intent, in a screen with
 * a back button and the footer hidden. Every page load goes through loadUrlAddHeader, which does
 * the real load only inside the Runnable it hands to a CommonUtility status check. That callback
 * records the URL, shows a progress dialog, configures the WebView and loads the page, sending a
 * UUID header only when the host matches the first URL's host. ViewClient dismisses the dialog
 * when a page finishes or fails and intercepts every navigation, sending app-scheme, mail, phone,
 * age-auth and carrier links elsewhere and feeding all other URLs back into loadUrlAddHeader.
 * transmissionUrl is static, so every instance of this activity shares it.
 */
package jp.calnenor.pm2.spapp.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2GaActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.favorite.FavoriteActivity;
import jp.calnenor.pm2.spapp.good.GoodActivity;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.LogUtil;

/**
 * WEBVIEWアクティビティ
 * 
 */
public class ConfirmInfoWebviewModalActivity extends Pm2GaActivity {
    private static final String TAG = "ConfirmInfoWebviewModalActivity";
  
	/**
	 * Replaced on every load and dismissed when the page finishes or fails; it stays null until
	 * the first load callback runs.
	 */
	public LemonProgressDialog progressDialog;
	private WebView mWebView;
	 
	// プリファレンス
	private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
	private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";
	
	// ダイアログ関連
	private static final int DIALOG_CONFIRM = 90000;
	// 引数
	private static final String BUNDLE_CONFIRM_MESSAGE = "confirm_message";
	private JsResult jsResult;
	
	private String mTabSet = null;
	/**
	 * Holds the last URL passed to loadUrl, with the version parameter added; the age-auth branch
	 * checks it to see whether the current page is an error page.
	 */
	public static String transmissionUrl = ""; // 最後に読み込んだURL
	/**
	 * Set once in onCreate from the intent extra; isFirstUrlHost uses its host to decide whether
	 * the UUID header is sent.
	 */
	private String firstUrl = ""; // 最初に表示されたURLをそのまま保持しておく(年齢認証の分岐判定用)
	
	/** キー用 */
	private static final String TAB_NO = "tabNo";
  /**
   * Read in onCreate and falls back to an empty string when the preference has no value.
   */
  String secretId;
	
	
	/**
	 * アクティビティ呼び出し用共通メソッド
	 * 
	 * @param cls
	 */
	private void commonStartActivity(Class<?> cls,String tabNo){
    
	    // Passes the tab number under TAB_NO and starts the activity without a transition
	    // animation; the favorite, buypoint and like links use it.
	    Intent intent = new Intent(getApplicationContext(), cls);
	    intent.putExtra(TAB_NO, tabNo);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    startActivity(intent);
	    
	}

	/**
	 * 画面の作成
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Must come before setContentView, because Android rejects window feature requests once
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.webview_modal);
	    
      SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
      secretId = pref.getString(getString(R.string.secret_id_key), "");
	    
	    final Intent intent = this.getIntent();

    	// タブ引き継ぎ
    	mTabSet = intent.getStringExtra("tabNo");
	    

	    // フッターを非表示に設定
	    LinearLayout footer = findViewById(R.id.menu_footer_layout);
	    footer.setVisibility(View.GONE);
	    
	    // ヘッダーを設定
	    final TextView textHeader = findViewById(R.id.textHeader);
	    textHeader.setText(intent.getStringExtra("webviewtitle"));
	    
	    // If the extra is missing, both the local and firstUrl are null, so isFirstUrlHost returns
	    // false and no UUID header is sent.
	    final String url = firstUrl = intent.getStringExtra("webviewurl");
	    
	    // フッタータブ設定
	    MenuBtn menu = new MenuBtn(this);
	    menu.menuBtn(mTabSet);
	    
	    // 戻るボタン
      ImageButton btnReturn = this.findViewById(R.id.rtnBtn);
      btnReturn.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              finish();
              overridePendingTransition( 0 , 0 );/* 画面切替アニメーションなし */ 
          }
      });
	    
	    // WebView
	    mWebView = findViewById(R.id.webview);
	    
	    // The first page uses the same status-checked path as every later in-page navigation.
	    loadUrlAddHeader(url);
	}

	/**
	 * Webview ソースコード取得メソッド
	 * 
	 */
	public static String getHTMLContent(String urlStr) {
	    StringBuilder strBuff = new StringBuilder();
        
	    // Relaxes StrictMode for the calling thread so the blocking network read below is not
	    // flagged.
	    StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).permitAll().build());	
        try {
            URL url = new URL(urlStr);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url
                    .openStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so "a\nb" becomes "ab"; after any exception
                // it returns whatever was read so far, which may be empty.
                strBuff.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strBuff.toString();
	}

	public void onResume() {
	    super.onResume();
	    
	    // 戻る専用の管理フラグがTRUEの場合はFALSEに戻す
	      SharedPreferences sharedPreferences = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME,
	              MODE_PRIVATE);
	      // Clears the back-management flag on every resume so a flag left set does not carry
	      // over.
	      if (sharedPreferences.getBoolean(PREFERRENCES_BACKGROUND_COL1, false)) {
	          SharedPreferences.Editor editor = sharedPreferences.edit();
	          editor.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
	          editor.commit();
	      }
	      
	      // フラグしてなかったら作成
	      if (ActivityBackGroundFlag.sBackGroundReceive == null) {
	          // デフォルトはフラグOFF
	          new ActivityBackGroundFlag(this, false)
	                  .setBackGroundFlag();
	      }
	      
	      // Paired with endView in onPause under the same label; if one label changes, the other
	      // must change with it.
	      G2MHelper.beginView("お知らせ");
	}

	protected void onPause() {
	    super.onPause();
	    G2MHelper.endView("お知らせ");
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

	
	/**
	 * Static, so it holds no reference to the activity; returning false from onJsConfirm leaves
	 * the confirm dialog to the WebView's default handling after logging.
	 */
	private static class MyWebChromeClient extends WebChromeClient {
        public MyWebChromeClient() {
            super();
        }

        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            LogUtil.d(TAG, "onJsConfirm. url = "
                    + url + ", message = " + message);
          return false;
        }
    }

	public final class ViewClient extends WebViewClient {
		/**
		 * ウェブページがロードされ終わった時に呼び出されるメソッド
		 */
		public void onPageFinished(WebView view, String urlStr) {
			// The null check covers pages that finish before any load callback has created a
			// dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		/**
		 * ネットワークエラー時に呼び出されるメソッド
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		
        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String urlStr) {
        		// Branches are checked in order and the first match wins; every path returns true,
        		// so the WebView never navigates by itself.
        		LogUtil.d("debug", "urlStr:" + urlStr);
        		
        		Intent intent;
        	
        		// SENDTO hands the address to a mail app; if none exists the exception is ignored,
        		// and the page reloads either way.
        		if(urlStr.startsWith("mailto:")){
        			intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(urlStr));
            	try {
            		startActivity(intent);
            	} catch (ActivityNotFoundException e) {
            		// No app can handle the mail intent.
            	}
            	wv.reload();
            	return true;
        		}

         
          	//電話発信
          	if (urlStr.startsWith("tel:")) {
          		intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(urlStr));
          		startActivity(intent);
          		return true;
          	}
          	
            String TOP_SCHEME = getString(R.string.scheme_app_common) + "://";
        	 	//TOP移動
          	if (urlStr.startsWith(TOP_SCHEME + "top")) {
              intent = new Intent(getApplication(), MenuTab.class);
              intent.putExtra("tabNo", "1");
              startActivity(intent);
          		return true;
          	}
          	
          //お気に入り移動
          	if (urlStr.startsWith(TOP_SCHEME + "favorite")) {
          	    commonStartActivity(FavoriteActivity.class,"5");
          		return true;
          	}
          	
          //メッセージルーム移動
          	if (urlStr.startsWith(TOP_SCHEME + "messageroom")) {
          		intent = new Intent(getApplication(), MenuTab.class);
          		intent.putExtra("tabNo", "4");
          		startActivity(intent);
          		return true;
          	}
          	
          	//マイページに移動
          	if (urlStr.startsWith(TOP_SCHEME + "mypage")) {
          		// Unlike the top and messageroom branches, this one and footprint add CLEAR_TOP
          		// when they open MenuTab.
          		intent = new Intent(getApplication(), MenuTab.class);
          		intent.putExtra("tabNo", "5");
          		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          		startActivity(intent);
          		return true;
          	}
          	
          //ポイント購入に移動
          	if (urlStr.startsWith(TOP_SCHEME + "buypoint")) {
          		commonStartActivity(BuyPoint.class,"5");
                return true;
            }
          	
          //足あと残すに移動
          	if (urlStr.startsWith(TOP_SCHEME + "footprint")) {
          		intent = new Intent(getApplication(), MenuTab.class);
          		intent.putExtra("tabNo", "3");
          		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          		startActivity(intent);
                return true;
            }
          	
          	// いいね！を送るに移動
            if (urlStr.startsWith(TOP_SCHEME + "like")) {
              commonStartActivity(GoodActivity.class,"5");
              return true;
            }
            // 共通処理
            if (CommonUtility.consumeAppUrlSchemeInWebView(ConfirmInfoWebviewModalActivity.this, urlStr)) {
                return true;
            }
            
          //ポイント不足時はポイント購入へ移動
          if (urlStr.startsWith(TOP_SCHEME + "pointshortage")) {
            intent = new Intent(ConfirmInfoWebviewModalActivity.this, BuyPoint.class);
            intent.putExtra("tabNo", "5");
            // Opens point purchase for a result with request code 0, unlike the buypoint branch,
            // which starts it plainly.
            startActivityForResult(intent, 0);
            return true;
          }
        	 	
        	//審査中・開始
          if (CommonUtility.isAgeAuthLink(urlStr)) {
	            // If the last loaded page or the first page is an age-auth error page, or the
	            // first page is an in-progress page, identification starts without a status check;
	            // otherwise the result of checkAgeAuthStatus picks in-progress, restart or start.
	            if (CommonUtility.isAgeAuthErrorPage(transmissionUrl) || CommonUtility.isAgeAuthErrorPage(firstUrl) || CommonUtility.isAgeAuthOnProgressPage(firstUrl)) {
	                // エラーページ・審査中ページで開いた場合はステータス状態にかかわらず画面遷移だけさせる
	                CommonUtility.startIdentification(ConfirmInfoWebviewModalActivity.this);
	            } else {
      	        final CommonProcessUtility.AgeAuthStatus status = CommonProcessUtility.checkAgeAuthStatus(ConfirmInfoWebviewModalActivity.this);
      	        if(status == CommonProcessUtility.AgeAuthStatus.InAuth) {
      	            // 審査中の場合
      	            CommonUtility.startIdentificationInAuth(ConfirmInfoWebviewModalActivity.this);
      	        } else if(status == CommonProcessUtility.AgeAuthStatus.NG) {
      	            // NG
      	            CommonUtility.restartIdentification(ConfirmInfoWebviewModalActivity.this);
      	        } else {
      	            CommonUtility.startIdentification(ConfirmInfoWebviewModalActivity.this);
      	        }
	            }
        		
            	return true;
        	}

        	// キャリアのリンクは外部アプリで開く
        	if (CommonUtility.isCarrierLink(urlStr)) {
        	  // Carrier links open in an outside app through ACTION_VIEW instead of in this
        	  // WebView.
        	  Intent extApp = new  Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        	  startActivity(extApp);
        	  return true;
        	}
          
          // An exact match closes the activity; control then still falls through to the load
          // below.
          if(urlStr.equals("pcmi01://")){
            finish();
          }
        	
        	// Any other URL goes back through the status-checked load, so the UUID header rule
        	// also applies to in-page links.
        	loadUrlAddHeader(urlStr);
 			LogUtil.d("ConfirmInfoWebviewModalActivity", "add header");
        	return true;
		}

	}

	
	private void loadUrlAddHeader(final String urlStr) {
	    // Nothing below runs unless the status check calls this Runnable.
	    CommonUtility.checkUserStatusForWebViewAccessWithWebViewVersionCheck(this, true, new Runnable() {
          public void run() {
            // 読み込むURLを保持しておく
            transmissionUrl = CommonUtility.addVersionParam(urlStr);
            
            // Closes the earlier dialog first so only one is shown when loads overlap.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new LemonProgressDialog(ConfirmInfoWebviewModalActivity.this);
            progressDialog.show();
            
            // UUIDをヘッダーに付与
            final String uuid = CommonUtility.getUuid(getApplicationContext());
            final Map<String, String> mapViewHeaders = new HashMap<String, String>();
            if (isFirstUrlHost(transmissionUrl)) {
                mapViewHeaders.put("X-ANDROID-NATIVE-UUID",uuid);
            }
            
            // Settings and client objects are applied again on each load: JavaScript is on, and
            // both the cache mode and clearCache(true) keep pages from being served from cache.
            mWebView = findViewById(R.id.webview);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearCache(true);
            mWebView.setWebViewClient(new ViewClient());
            mWebView.setWebChromeClient(new MyWebChromeClient());
            
            mWebView.loadUrl(transmissionUrl, mapViewHeaders);
          }
	    });
	}

	private boolean isFirstUrlHost(String urlStr) {
	    // A null first URL or target means no header; if either URL has no host, Uri returns a
	    // null host and the comparison below gives false.
	    if (firstUrl == null || urlStr == null) {
	        return false;
	    }
	    String firstHost = Uri.parse(firstUrl).getHost();
	    String host = Uri.parse(urlStr).getHost();
	    return firstHost != null && firstHost.equalsIgnoreCase(host);
	}
}
