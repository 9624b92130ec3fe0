/*
 * Hosts a full-screen WebView that shows a starting page passed in the launching Intent, with the
 * header title, footer menu and back button controlled by Intent extras. Every page load goes
 * through loadUrlAddHeader, which may first run a user status check and then calls loadUrl.
 * loadUrl adds a version parameter, attaches the UUID header for URLs that
 * CommonUtility.isOwnHttpsUrl accepts, shows a progress dialog and starts loading; ViewClient
 * closes that dialog when loading ends or fails. ViewClient intercepts every navigation and either
 * turns it into an Android Intent or app action, or reloads it through loadUrlAddHeader. The
 * age-verification upload runs in this order: setUploadUrl stores the presigned URL, callMyMenuApi
 * checks the user's state, checkPrivacyPolicy collects consent, doCamera asks for the camera, and
 * goAgeAuthVerification hands uploadUrl to the next screen.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.ageauthverification.AgeAuthVerificationActivity;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;
import jp.calnenor.pm2.spapp.customview.CommonPictureSelectorDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper;
import jp.calnenor.pm2.spapp.favorite.FavoriteActivity;
import jp.calnenor.pm2.spapp.good.GoodActivity;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

import org.json.JSONObject;


/**
 * Back handling is split: the header button calls handleBackPressed, while the system back key
 * goes through onBackPressed and is ignored once isBackButtonEnabled is cleared.
 */
public class WebviewModalActivity extends Pm2BaseAppCompatActivity {


	private WebView webView;
	/**
	 * Shared by loadUrl and ViewClient: loadUrl creates and shows a new dialog only when none
	 * exists or the previous one is no longer showing, and ViewClient dismisses it when a page
	 * finishes or fails.
	 */
	public LemonProgressDialog progressDialog;
	/**
	 * Tab number from the TAB_NO extra; it is handed to MenuBtn for the footer and passed on to
	 * any nested modal opened from this screen.
	 */
	private String mTabSet = null;
	/**
	 * Cleared once the phone registration completion page is reached, after which onBackPressed
	 * ignores the system back key.
	 */
	private boolean isBackButtonEnabled = true;
	/**
	 * Starting URL from the webviewurl extra; unlike transmissionUrl it never changes, so
	 * shouldOverrideUrlLoading uses it to decide how the whole session behaves (transfer pages,
	 * age-verification mail links and error pages).
	 */
	private String firstUrl = "";
    private boolean isDestroyed = false; //アクティビティが破棄されたかどうかのフラグ


    private static final String TAG = "WebviewModalActivity";
	private static final String TAB_NO = "tabNo";


    /**
     * Static, so it holds the last URL passed to loadUrl by any instance of this activity, with
     * the version parameter already added; handleBackPressed and the age-verification check read
     * it.
     */
    public static String transmissionUrl = "";

	String secretId;

	private boolean disableBackButton = false; //戻るボタン無効化フラグ
	private String uploadUrl = null;

	private TakeImageHelper takeImageHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.webview_modal);
		secretId = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE).getString(getString(R.string.secret_id_key), "");

		Intent intent = getIntent();
		mTabSet = intent.getStringExtra(TAB_NO);
		isBackButtonEnabled = true;
        isDestroyed = false;

		/**
		 * fromEntry指定時はフッターを表示させない
		 */
		boolean fromEntry=intent.getBooleanExtra("fromEntry",false);
		// Both fromEntry and hide_menu_tab hide the same footer, so either extra being true is
		// enough.
		LinearLayout footer=findViewById(R.id.menu_footer_layout);
		if(fromEntry){
			footer.setVisibility(View.GONE);
		}

		if (intent.getBooleanExtra("hide_menu_tab", false)) {
			footer.setVisibility(View.GONE); //フッタVIEWを非表示
		}

		if (intent.getBooleanExtra("hide_header", false)) {
			findViewById(R.id.header_contents).setVisibility(View.GONE); //ヘッダVIEWを非表示
		}

		// The assignment stores the extra in disableBackButton and tests it in one step;
		// handleBackPressed later reads the stored flag to swallow every back press.
		if (disableBackButton = intent.getBooleanExtra("disable_back_button", false)) {
			((View) findViewById(R.id.rtnBtn).getParent()).setVisibility(View.GONE); //戻るボタン非表示
		}

        // ヘッダに設定する文字列を取得
		TextView textView = findViewById(R.id.textHeader);
		textView.setText(intent.getStringExtra("webviewtitle"));

        // URLを取得
		firstUrl = intent.getStringExtra("webviewurl");

		//フッター初期化
		MenuBtn menuBtn = new MenuBtn(this);		
		menuBtn.menuBtn(mTabSet);

		webView = findViewById(R.id.webview);
        // Starts the first load; the page may not begin loading until the user status check in
        // loadUrlAddHeader has run its callback.
        loadUrlAddHeader(firstUrl);

		// View のイベントハンドラを設定
		ImageButton returnBtn = findViewById(R.id.rtnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handleBackPressed decides and performs the back action itself, including closing
				// the screen when there is nowhere left to go.
				if ( ! handleBackPressed() ) {
					finish();
					overridePendingTransition(0, 0);                    	
				}
			}
		});

		takeImageHelper = new TakeImageHelper(this);
		takeImageHelper.setTakeImageHelperListener(new TakeImageHelper.TakeImageHelperListener() {
			@Override
			public void onSuccess(final File imageFile, Bundle bundle) {
				// Results that arrive after onDestroy are dropped rather than starting the editor.
				if (isDestroyed) {
					return;
				}

				// Defaults to 0 when the helper supplies no bundle; otherwise the imageType value
				// is forwarded as the edit type.
				int editType = 0;
				if (bundle != null) {
					editType = bundle.getInt("imageType");
				}

				Intent intent = new Intent(WebviewModalActivity.this, EditAgeAuthImageActivity.class);
				intent.putExtra("dpm2_age_auth_image_path", imageFile.getAbsolutePath());
				intent.putExtra("dpm2_age_auth_image_edit_type", editType);
				startActivity(intent);
			}

			@Override
			public void onError(Bundle bundle) {
			}
		});
		// Hands the saved state to the helper, paired with onSaveInstanceStateInCalledActivity in
		// onSaveInstanceState.
		takeImageHelper.onCreateInCalledActivity(savedInstanceState);
		
		
	}

    /**
     * ユーザー状態をチェックした上でURLを読み込む
     * （チェック省略が指定されている場合はそのまま読み込む）
     * @param baseUrl
     */
    private void loadUrlAddHeader(String baseUrl) {

        Intent intent = getIntent();

        // The skip flag is read from the launching Intent, so it applies to every later navigation
        // in this screen, not just the first page.
        if(intent.getBooleanExtra("webviewSkipUserStatusCheck", false)) {
            loadUrl(baseUrl);
        } else {
            // loadUrl runs only from the Runnable, so if the check never invokes it the page stays
            // unloaded.
            CommonUtility.checkUserStatusForWebViewAccessWithWebViewVersionCheck(this, new Runnable() {
				
				@Override
				public void run() {
					loadUrl(baseUrl);
				}
			});
        }
    }
    /**
     * URLを読み込む（X-ANDROID-NATIVE-UUIDをHeaderとして渡す）
     * @param url
     */
    protected void loadUrl(String url) {

    	// The version parameter is added before the URL is stored in transmissionUrl, so later
    	// checks on transmissionUrl see the decorated form.
    	url = CommonUtility.addVersionParam(url);
    	
        // 読み込むURLを保持
        transmissionUrl = url;

        // A dialog that is still showing is reused, so successive loads do not stack dialogs; a
        // dismissed one is replaced by a new instance.
        if(progressDialog == null) {
        	progressDialog = new LemonProgressDialog(this);
        	progressDialog.show();
        }else {
            if(progressDialog.isShowing()) {
            }else{
            	progressDialog = new LemonProgressDialog(this);
            	progressDialog.show();
            }
        }

		// X-ANDROID-NATIVE-UUIDの取得と連結
        String uuid = CommonUtility.getUuid(this.getApplicationContext());
        Map<String, String> headers = new HashMap<>();
        // The UUID header is attached only when CommonUtility.isOwnHttpsUrl accepts the URL; other
        // URLs load with an empty header map.
        if (CommonUtility.isOwnHttpsUrl(url)) {
            headers.put("X-ANDROID-NATIVE-UUID", uuid);
        }

        webView = findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // キャッシュを使わない
        webView.getSettings().setCacheMode(2);
        // Together with the no-cache mode, clearing the cache makes each load fetch fresh content.
        webView.clearCache(true);

        // Clients are reinstalled on every load; ViewClient then decides what happens to each
        // navigation from the loaded page.
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        webView.loadUrl(url, headers);
    }



	@Override
	public void onResume() {
		super.onResume();
		// Tracks the starting URL from the Intent on every resume, not the page currently shown.
		ReproHelper.trackByWebview(getIntent().getStringExtra("webviewurl"));
	}


	@Override
	protected void onResumeInnerProcess() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Read by the TakeImageHelper callback; ViewClient and the API callback use the
        // framework's isDestroyed() method instead.
        isDestroyed = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Passes the outgoing state to the helper; onCreate hands the same bundle back to it
		// through onCreateInCalledActivity.
		takeImageHelper.onSaveInstanceStateInCalledActivity(outState);
	}
	
	
	//JSのconfirmをログ出力するWebChromeClient
	private static class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogUtil.d(TAG, "onJsConfirm. url = " + url + ", message = " + message);
            // Returning false leaves the confirm dialog to the WebView's default handling; the
            // override only logs it.
            return false;
        }
	}
	
	

	//URL遷移をアプリ側で処理するWebViewClient
	public final class ViewClient extends WebViewClient {

		/**
		 * Closes the progress dialog opened by loadUrl, unless the activity is already destroyed.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// 読み込み完了時にプログレスダイアログを閉じる
			if(progressDialog != null && !isDestroyed()) {
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Failed loads close the dialog the same way, so an error does not leave the progress
			// dialog up.
			if(progressDialog != null && !isDestroyed()) {
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
        }

		/**
		 * Every path returns true, so the WebView never navigates on its own: each URL becomes an
		 * Intent or app action, is reloaded through loadUrlAddHeader with headers, or opens a new
		 * modal. Checks run top to bottom and the first matching branch wins.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

            getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
            /**
             * 携帯認証完了画面の場合戻るボタンを非表示
             */
            if(url.contains("tel_regist_comp.php")) {
            	((View) findViewById(R.id.rtnBtn).getParent()).setVisibility(View.INVISIBLE);
				// From here onBackPressed ignores the system back key for the rest of this
				// screen's life.
				isBackButtonEnabled = false;
			}

            // WebViewでURLが遷移する度にReproへ送る
			ReproHelper.trackByWebview(url);

			boolean addHeaderFlag = true;	//ヘッダ付加フラグ

			// When the session started on a transfer page, any navigation closes this screen, and
			// addHeaderFlag=false makes a plain https link open a new modal instead of loading
			// here.
			if(firstUrl.contains("app/transfer")){
				finish();
				addHeaderFlag = false;
			}

			LogUtil.d("debug", "urlStr:" + url);

			if(url.startsWith("mailto:")) {
				// Age-verification mail links go through privacy policy consent first; other mail
				// links open the mail app directly and reload the page.
				if(CommonUtility.isAgeAuthLink(firstUrl)){
					// 年齢認証の場合の処理
					checkPrivacyPolicy(false, url);
					return true;
				}else {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							LogUtil.d(TAG, "no activity for mail link: " + e);
						}

						// Reloads the current page after handing the link off; this also runs when
						// no mail app was found.
						view.reload();
				}

				return true;

			}else {

				//電話発信
	 			if(url.startsWith("tel:")){
	 				Uri uri = Uri.parse(url);
	 				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
	 				startActivity(intent);
					return true;
	 			}

	 			// appschemeのときの処理
	 			String scheme = getString(R.string.scheme_app_common) + "://"; 
				// トップページ
	 			if(url.startsWith(scheme + "top")) {
					// Closes this modal and opens the search screen built by
					// CommonUtility.makeSearchCommonIntent.
					Intent intent = CommonUtility.makeSearchCommonIntent(getApplication());
					finish();
					startActivity(intent);
					return true;
	 			}
				
				// お気に入り
	 			if (url.startsWith(scheme + "favorite")) {
	 				commonStartActivity(FavoriteActivity.class, "5");
					return true;
	 			}
				
				// メッセージボックス
	 			if (url.startsWith(scheme + "messageroom")) {
	 				Application application = getApplication();	 				
		 			Intent intent = new Intent(application, MenuTab.class);
		 			intent.putExtra(TAB_NO, "4");
		 			startActivity(intent);
					return true;
	 			}
				
	 			// マイページ
                if(url.startsWith(scheme + "mypage")) {
					Application application = getApplication();	 				
					Intent intent = new Intent(application, MenuTab.class);
					intent.putExtra(TAB_NO, "5");
					// FLAG_ACTIVITY_CLEAR_TOP reuses a MenuTab already in the task and closes the
					// screens above it, including this one; the messageroom branch omits the flag
					// and stacks a new MenuTab.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					 		
		 			startActivity(intent);	
		 			return true;
	 			}
				
	 			// ポイント購入
	 			if(url.startsWith(scheme + "buypoint")) {
	 				commonStartActivity(BuyPoint.class, "5");
					return true;
	 			}
				
				// 最近見た人
				if (url.startsWith(scheme + "footprint")) {
	 				Application application = getApplication();	 				
		 			Intent intent = new Intent(application, MenuTab.class);
		 			intent.putExtra(TAB_NO, "3");
		 			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);						 		
		 			startActivity(intent);
										
					return true;
				}
				
				// いいね
				if (url.startsWith(scheme + "like")) {
	 				commonStartActivity(GoodActivity.class, "5");	 				
					return true;
				}

	 			// 当該URLがアプリで処理できるものかどうかを判定
	 			if (CommonUtility.consumeAppUrlSchemeInWebView(WebviewModalActivity.this, url)) {
					return true;
	 			}

				// ポイント不足
				if (url.startsWith(scheme + "pointshortage")) {
					Intent intent = new Intent(WebviewModalActivity.this, BuyPoint.class);
					intent.putExtra("tabNo", "5");
					// Started for a result with request code 0; onActivityResult forwards every
					// result to takeImageHelper.
					startActivityForResult(intent, 0);
					
					return true;
				}
	 			//Googleplayのリンク処理
				if (url.startsWith("https://play.google.com/store/")) {
					try {
						// Converts the web store URL with makePlayStoreLink and opens it; if no
						// app can handle that, the original https link is opened instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtility.makePlayStoreLink(url))));
					} catch (ActivityNotFoundException e) {
						// Googleplayストアがデバイスにない場合
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;
				}

				if (url.startsWith("market://")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtility.conversionPlayStoreLink(url))));
					}
					return true;
				}

                //年齢認証アップロード
                if (url.startsWith("action://authenticate_age")) {
                    Log.d(TAG, "urlStr:" + url);
                    //アップロード用のurlを取り出して保持
                    setUploadUrl(url);

                    //未設定の場合Error
                    if (TextUtils.isEmpty(uploadUrl)) {
                        Log.e(TAG, "Upload URL empty;");
                    } else {
						callMyMenuApi(url);
                    }
                    return true;
                }

				//年齢認証リンク
				if (CommonUtility.isAgeAuthLink(url)) {
					// 年齢認証エラー画面・認証中画面からの遷移の場合は認証を最初から開始
                    if (CommonUtility.isAgeAuthErrorPage(transmissionUrl) || CommonUtility.isAgeAuthErrorPage(firstUrl)
							|| CommonUtility.isAgeAuthOnProgressPage(firstUrl)) {
						CommonUtility.startIdentification(WebviewModalActivity.this);
					} else {
                        CommonProcessUtility.AgeAuthStatus status = CommonProcessUtility.checkAgeAuthStatus(WebviewModalActivity.this);
						//年齢認証中状態
                        if (status == CommonProcessUtility.AgeAuthStatus.InAuth) {
                            CommonUtility.startIdentificationInAuth(WebviewModalActivity.this);
                        } else if(status == CommonProcessUtility.AgeAuthStatus.NG) {
							CommonUtility.restartIdentification(WebviewModalActivity.this);
						} else {
                            CommonUtility.startIdentification(WebviewModalActivity.this);
                        }
					}

					return true;
                } else if (CommonUtility.isCarrierLink(url)) {
                	//外部キャリアリンク
                	Uri uri = Uri.parse(url);
                	startActivity(new Intent(Intent.ACTION_VIEW, uri));
                	return true;
                }
	 			
	 			// Closes the screen but does not return, so the URL still goes on to the checks
	 			// below.
	 			if (url.equals("pcmi01://")) {
	                finish();
				}
				
				if(url.startsWith("action://browser")) {
		            CommonUtility.startBrowserInWebView(WebviewModalActivity.this, url);					
					return true;
				}
				
 				//ヘッダを付加して読み込む
 				if(addHeaderFlag){
                    loadUrlAddHeader(url);
                    LogUtil.d(TAG, "add header");
				} else{
					//モーダルwebview表示
					if(url.startsWith("https://")) {
						Intent intent = new Intent(WebviewModalActivity.this, WebviewModalActivity.class);
						intent.putExtra("tabNo", mTabSet);
						intent.putExtra("webviewurl", url);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						return true;
					}
				}

			}
			return true;
		}
	}

	/**
	 * Starts next with the given footer tab number and no transition animation; unlike the MenuTab
	 * branches it does not clear the task.
	 */
	private void commonStartActivity(Class<?> next, String tabNo) {
		
		Intent i = new Intent(getApplicationContext(), next);

		// 遷移先アクティビティにタブ番号を渡す
		i.putExtra(TAB_NO, tabNo);

		// 遷移アニメーションなし
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		startActivity(i);
	}


	@Override
	public void onBackPressed() {
		// System back key; once isBackButtonEnabled is false it is swallowed entirely.
		if( isBackButtonEnabled) {
			super.onBackPressed();
		}
	}

	// 戻るボタンでWebView内の履歴を戻れるようにするための処理
	@Override
	protected boolean handleBackPressed() {
		// Order matters: a disabled button swallows the press, an applink=return page closes the
		// modal, WebView history goes back one page, direct_return_top jumps to MenuTab tab 1, and
		// only then the base class handles it.
		if (disableBackButton) {
			return true;
		}

		String strUrl = transmissionUrl;

		// Checked against the last URL passed to loadUrl, which is shared across instances.
		if (strUrl.contains("applink=return")) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}

		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		if (getIntent().getBooleanExtra("direct_return_top", false)) {
			Intent newIntent = new Intent(this, MenuTab.class);
			newIntent.putExtra(TAB_NO, "1");
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newIntent);

			finish();
			overridePendingTransition(0, 0);
			return true;
		}

		// Whatever the base class returns, this method reports the press as handled; if the base
		// class did not handle it, the screen is closed without animation.
		if ( ! super.handleBackPressed() ) {
			finish();
			overridePendingTransition(0, 0);
		}
		return true;
	}

	/**
	 * isAgeAuthInApp true leads to the camera upload path, false to sending the age-verification
	 * mail; on agreement each path writes its own consent flag, which is checked first on later
	 * calls. Disagree does nothing and leaves the user on the page.
	 */
	private void checkPrivacyPolicy(boolean isAgeAuthInApp, final String url) {

		if (isAgeAuthInApp) {

			if (CheckPrivacyPolicyHandler.isAgeAuthInAppChecked(this)) {
				doCamera();
			} else {
				CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(this, R.string.check_privacy_policy_dialog_age_auth_pic_text);
				dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
					@Override
					public void onClickAgree(DialogInterface dialog) {
						CheckPrivacyPolicyHandler.writeAgeAuthInAppChecked(WebviewModalActivity.this);
						doCamera();
					}

					@Override
					public void onClickDisagree(DialogInterface dialog) {
					}
				});
				dialog.show();
			}


		} else {

			if (CheckPrivacyPolicyHandler.isAgeAuthInMailChecked(this)) {
				try {
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					LogUtil.d(TAG, "no activity for mail link: " + e);
				}
			} else {
				// The mail path shows the same dialog text resource as the camera path.
				CheckPrivacyPolicyDialog dialog = new CheckPrivacyPolicyDialog(this, R.string.check_privacy_policy_dialog_age_auth_pic_text);
				dialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
					@Override
					public void onClickAgree(DialogInterface dialog) {
						CheckPrivacyPolicyHandler.writeAgeAuthInMailChecked(WebviewModalActivity.this);

						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							LogUtil.d(TAG, "no activity for mail link: " + e);
						}
					}

					@Override
					public void onClickDisagree(DialogInterface dialog) {
					}
				});
				dialog.show();
			}

		}


	}

	private void doCamera() {
		// Only the CAMERA choice is acted on; other selection statuses are ignored.
		CommonPictureSelectorDialog dialog = new CommonPictureSelectorDialog(this, CommonPictureSelectorDialog.Mode.CAMERA_ONLY);
		dialog.setCommonPictureSelectorListener(new CommonPictureSelectorDialog.CommonPictureSelectorListener() {
			@Override
			public void onSelect(CommonPictureSelectorDialog.SelectStatus selectStatus) {
				switch (selectStatus) {
					case CAMERA:
						// goAgeAuthVerification is passed as the callback of the permission check.
						PermissionSupport.checkCameraPermission(WebviewModalActivity.this, () -> goAgeAuthVerification());
						break;
				}
			}
		});
		dialog.show();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode){
			// Each permission is handled separately, so several grants start the verification screen
			// several times.
			case PermissionSupport.CAMERA_REQUEST_CODE:{
				for (int i = 0; i < grantResults.length; i++) {
					// A denied entry shows the permission guidance dialog; the loop runs once per
					// entry of grantResults, so an empty array does nothing.
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
						PermissionSupport.showAllowedDialog(this);
					}else {
						goAgeAuthVerification();
					}
				}
			}
		}
	}

	private void goAgeAuthVerification(){
		Intent intent = new Intent(this, AgeAuthVerificationActivity.class);
		intent.putExtra("upload_image_key", uploadUrl);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result, including request code 0 from the point purchase screen, to the
		// helper.
		takeImageHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void callMyMenuApi(String url) {
		ApiMyMenu api = new ApiMyMenu();
		// Error and timeout dialogs are off and error() is empty, so a failed request leaves the
		// user on the page with no feedback.
		api.setShowErrorDialog(false);
		api.setShowTimeoutDialog(false);
		api.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject data, JSONObject user) {
				if (isDestroyed()) {
					return;
				}
				
				// age_auth equal to "1" means the user is already verified, and both OK and cancel
				// close this modal and open the search screen; any other value, including a
				// missing field read as empty by optString, continues to consent and the camera.
				if (TextUtils.equals(user.optString("age_auth"), "1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(WebviewModalActivity.this);
					builder.setTitle(getString(R.string.verified_age_auth_dialog_title_text));
					builder.setMessage(getString(R.string.verified_age_auth_dialog_message_text));
					builder.setOnCancelListener(dialog -> {
						Intent intent = CommonUtility.makeSearchCommonIntent(getApplication());
						finish();
						startActivity(intent);
					});
					builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						Intent intent = CommonUtility.makeSearchCommonIntent(getApplication());
						finish();
						startActivity(intent);
					});
					SimpleDialogLifecycleWrapper.show(WebviewModalActivity.this, builder.create());
				} else {
					checkPrivacyPolicy(true, url);
				}
			}

			@Override
			public void error(int errorCode, String message) {
			}
		});
		api.send(this);
	}

    private void setUploadUrl(String url) {
        try {
            // getQueryParameter returns null when the parameter is absent and throws for
            // non-hierarchical URIs, in which case uploadUrl keeps its previous value.
            uploadUrl = Uri.parse(url).getQueryParameter("presigned_url");
        } catch (Exception e) {
            Log.v(TAG, "getQueryParameter Error:" + e);
        }
    }
}
