/*
 * Runs the launch sequence. Once permissions are in place, it fetches a remote JSON config for the
 * API host and support mail, then obtains an access token. It may show the passcode screen, then
 * registers the Firebase instance token with an init API. Bonus alerts, a review prompt and the
 * notice check follow before the menu tab screen opens. The steps are chained through callbacks:
 * ApiCallSupporter runs the config and token steps in the order added, onActivityResult resumes
 * the flow after the passcode and review screens, and fields such as mTabSet, reviewURL,
 * noticeFlag and bonusCount carry state between callbacks.
 */
package jp.calnenor.pm2.spapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;

import jp.calnenor.pm2.spapp.apis.ApiAccessToken;
import jp.calnenor.pm2.spapp.apis.ApiInitializesInit;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApixOuthListener;
import jp.calnenor.pm2.spapp.apis.enhanced.http.SimpleHttpClient;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.dialog.network.NetworkErrorDialog;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;
import jp.calnenor.pm2.spapp.util.PermissionSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpAppFirstCheck extends AppCompatActivity implements OnResumeDialogCheckSkipMarker {

	/**
	 * Request codes matched in onActivityResult; PASS_CODE and REVIEW are passed when starting the
	 * passcode screen and the review viewer.
	 */
	private static final int PASS_CODE = 5555;
	private static final int REVIEW = 7777;
	private static final int NOTICE = 8888;
	private SharedPreferences pref;

	/**
	 * True when the init response's notice_flag is "1"; while true, noticeCheck does not open the
	 * menu.
	 */
	private boolean noticeFlag;

	/**
	 * Count of bonus alerts still open; each OK tap lowers it, and the next step runs only when it
	 * reaches 0.
	 */
	private int bonusCount;

	/**
	 * Tab number from the launching intent's tabNo extra, possibly null; forwarded to the passcode
	 * screen, the init API and the menu.
	 */
	private String mTabSet;

	/**
	 * The init response's review_flag; "0" skips the review prompt, otherwise it is parsed as the
	 * URI the review button opens.
	 */
	private String reviewURL;

	private String userId;

	private static final String TAB_NO = "tabNo";
	private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
	private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";
	private static final String USER_ID = "userId";

	/**
	 * Set in onDestroy; checked so the bonus loop stops and reviewCheck skips its dialog once this
	 * activity is gone.
	 */
	private boolean destoryed = false;

	private static final int PERMISSION_REQUEST_CODE = 1999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		mTabSet = i.getStringExtra(TAB_NO);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_check);

		pref = getSharedPreferences(
				getString(R.string.pref_key),
				Context.MODE_PRIVATE);
		// Resets first_key to false with commit, so the write is done synchronously before the
		// launch flow starts.
		SharedPreferences.Editor errorEditor = pref.edit();
		errorEditor.putBoolean(
				getString(R.string.first_key), false);
		errorEditor.commit();
		CommonProcessUtility.clearAppResumeFromBackground(this);

		// execFirstProcess is the callback to run when permissions are in place; a permission
		// request answers through onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
		PermissionSupport.checkPermissionsAndRequestPermissionsIfNotPermitted(SpAppFirstCheck.this,
				PERMISSION_REQUEST_CODE, this::execFirstProcess);
	}

	/**
	 * Queues the config fetch and the token step under their tags; each step calls next() to go on
	 * or cancel() to stop, and onCancel branches on the tag it receives.
	 */
	private void execFirstProcess() {
		ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
		apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
			@Override
			public void onCancel(@Nullable String cancelTag) {
				if (TextUtils.equals(cancelTag, "takeSharedDomain")) {
					showNetworkErrorDialog(SpAppFirstCheck.this);
				} else if (TextUtils.equals(cancelTag, "callApiAccessToken")) {
					// The token step stores its code and message with addData before cancelling;
					// code -1 (no code stored) or an empty message falls back to the generic
					// network dialog, otherwise the server's message is shown and OK finishes this
					// screen.
					Bundle bundle = apiCallSupporter.getData(cancelTag);
					int errorCode = bundle.getInt("code", -1);
					String errorMessage = bundle.getString("message", "");
					if (errorCode == -1) {
						showNetworkErrorDialog(SpAppFirstCheck.this);
					} else if (TextUtils.isEmpty(errorMessage)) {
						showNetworkErrorDialog(SpAppFirstCheck.this);
					} else {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(SpAppFirstCheck.this);

						alertDialog.setCancelable(false).setMessage(errorMessage)
								.setPositiveButton(R.string.yes, (dialog, which) -> finish()).show();
					}
				}
			}

			@Override
			public void onFinish() {
			}
		});

		apiCallSupporter.add(this::takeSharedDomain, "takeSharedDomain");
		apiCallSupporter.add(this::callApiAccessToken, "callApiAccessToken");
		apiCallSupporter.start();
	}

	private void installProviderIfNeeded(ApiCallSupporter apiCallSupporter) {
		ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
			@Override
			public void onProviderInstalled() {
				apiCallSupporter.next();
			}

			@Override
			public void onProviderInstallFailed(int i, Intent intent) {
				apiCallSupporter.next();
			}
		});
	}

	private void takeSharedDomain(@NonNull final ApiCallSupporter apiCallSupporter) {
		// An empty body, or JSON lacking api.entry_point.host or emails.support, cancels the
		// chain, which ends in the network error dialog.
		new SimpleHttpClient("https://service-config.example/config.json").connect(stream -> {
			if (TextUtils.isEmpty(stream)) {
				apiCallSupporter.cancel();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(stream);
					String sharedDomain = jsonObject.getJSONObject("api").getJSONObject("entry_point").getString("host");
					String sharedSupportMail = jsonObject.getJSONObject("emails").getString("support");
					saveSharedDomainAndSupportMail(sharedDomain, sharedSupportMail);
					apiCallSupporter.next();
				} catch (JSONException e) {
					apiCallSupporter.cancel();
				}
			}
		});
	}

	/**
	 * Keeps the values in static fields on SpAppCommonApplication for the running process and also
	 * persists them to preferences with apply().
	 */
	private void saveSharedDomainAndSupportMail(String domain, String supportMail) {
		SpAppCommonApplication.sharedDomain = domain;
		SpAppCommonApplication.sharedSupportMail = supportMail;
		SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
		pref.edit().putString(getString(R.string.shared_domain_key), domain).putString(getString(R.string.shared_support_mail_key), supportMail).apply();
	}

	/**
	 * On success the chain advances, the progress dialog setting is restored and the passcode
	 * check begins; on error the code and message are attached for onCancel before cancelling.
	 */
	private void callApiAccessToken(@NonNull final ApiCallSupporter apiCallSupporter) {
		ApiAccessToken.setApixOuthListener(new ApixOuthListener() {
			@Override
			public void success() {
				apiCallSupporter.next();
				ApiAccessToken.setShowProgressDialog(true);
				passCodeCheck();
			}

			@Override
			public void error(int errorCode, String errorMessage) {
				Bundle bundle = new Bundle();
				bundle.putInt("code", errorCode);
				bundle.putString("message", errorMessage);
				apiCallSupporter.addData(bundle);
				apiCallSupporter.cancel();
			}
		});
		// Turned off before createAccessToken so this call shows no progress dialog; success turns
		// it back on for later calls.
		ApiAccessToken.setShowProgressDialog(false);
		ApiAccessToken.createAccessToken(this);
	}

	private void showNetworkErrorDialog(Activity activity) {
		NetworkErrorDialog networkErrorDialog = new NetworkErrorDialog(activity);
		networkErrorDialog.setDialogListener((dialog, which) -> {
			dialog.dismiss();
			// A listener value of 8 opens the official site and finishes this activity; any other
			// value closes the app and goes home.
			if (which == 8) {
				CommonUtility.goOfficialSite(activity);
				activity.finish();
			} else {
				CommonUtility.closeAppAndGoHome(activity);
			}
		});
		networkErrorDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Granted results rerun execFirstProcess; otherwise a guide dialog is shown whose
			// action opens the app settings and finishes this screen.
			PermissionSupport.onRequestPermissionsResult(this, permissions, grantResults,
					this::execFirstProcess,
					() -> PermissionSupport.showSettingPermissionPhoneGuideDialog(SpAppFirstCheck.this, () -> {
						PermissionSupport.openSettings(SpAppFirstCheck.this);
						SpAppFirstCheck.this.finish();
					}));
		}
	}

	/*
	 * パスコード、レビュー後の処理
	 */
	@Override
	protected void onActivityResult(int rCode,int rResultCode,Intent rIntent) {

		// PASS_CODE with RESULT_OK clears the background-resume marker and goes on to Firebase
		// registration; any other result moves the task back and finishes. REVIEW resumes at
		// noticeCheck once the viewer opened for reviewURL returns.
		switch(rCode) {
		case PASS_CODE:
			if(rResultCode == RESULT_OK) {
				CommonProcessUtility.clearAppResumeFromBackground(this);
				registerGMS(IGoogleCloudMessage);
			} else {
				//backキーでアプリ終了
				moveTaskToBack(true);

				finish();
			}
			break;
		case REVIEW:
			noticeCheck();
			break;
		case NOTICE:
			startMenu();
			break;
		}
	}

	/*
	 * パスコードの確認
	 */
	private void passCodeCheck() {

			
		// Clears backGroundFlg in the BackGroundFile preferences if it was set, using commit so it
		// is written before the next screen starts.
		SharedPreferences sharedPreferences = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);
		boolean checkBackGround = sharedPreferences.getBoolean(PREFERRENCES_BACKGROUND_COL1, false);
		if(checkBackGround) {
			SharedPreferences.Editor ed;
			ed = sharedPreferences.edit();
			ed.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
			ed.commit();
		}
		boolean mOnOff = pref.getBoolean(getString(R.string.pass_onoff_key), false);
		// With the passcode switch on, registration waits until the passcode screen returns
		// RESULT_OK in onActivityResult; otherwise it starts right away.
		if (mOnOff) {
			Intent mIntent = new Intent(getApplicationContext(),
					SpAppPassCodeLock.class);
			mIntent.putExtra(TAB_NO,mTabSet);
			startActivityForResult(mIntent, PASS_CODE);
			overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
		} else {
			registerGMS(IGoogleCloudMessage);
		}
	}
	
    
    /**
     * Callback handed to registerGMS; it forwards the Firebase token into initializes.
     */
    IGoogleCloudMessage IGoogleCloudMessage = new IGoogleCloudMessage() {

		@Override
		public void getData(String token) {
			initializes(token);			
		}
	};
	/**
	 * Asks Firebase for the instance ID and passes its token string to the given callback when the
	 * request succeeds.
	 */
	public static void registerGMS(final IGoogleCloudMessage IGoogleCloudMessage) {
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(instanceIdResult -> IGoogleCloudMessage.getData(instanceIdResult.getToken()));
	}
     
    /*
     * PM2初期化・FCMトークン登録
     */
	public void initializes(final String token){
        
    	ApiInitializesInit llApiInstMsg = new ApiInitializesInit();
    	if (mTabSet != null) {
        	llApiInstMsg.setTab(mTabSet);
    	}
    	//会員退会利用確認
    	llApiInstMsg.setWithdrawalFinishFlg(true);
		llApiInstMsg.setShowProgressDialog(false);
        llApiInstMsg.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject rSuccessJsonObj,JSONObject rSessionParams) {
				// A null body skips all storing and goes straight to firstUser.
				if (rSuccessJsonObj != null) {
					try {
						JSONObject llAppliclassify = rSuccessJsonObj.getJSONObject("appliclassify");
						JSONObject llUser = rSuccessJsonObj.getJSONObject("user");
						final String status = llUser.getString("status");
						reviewURL = rSuccessJsonObj.getString("review_flag");
				        
						//データの保存
						SharedPreferences.Editor editor = pref.edit();
						// 全ユーザーの表示制限
						editor.putString(getString(R.string.display_same_gender_key), llAppliclassify.getString("display_same_gender"));
						editor.putString(getString(R.string.man_min_age_key), llAppliclassify.getString("male_from_age"));
						editor.putString(getString(R.string.man_max_age_key), llAppliclassify.getString("male_to_age"));
						editor.putString(getString(R.string.woman_min_age_key), llAppliclassify.getString("female_from_age"));
						editor.putString(getString(R.string.woman_max_age_key), llAppliclassify.getString("female_to_age"));

						editor.putString(getString(R.string.notice_flag_key), rSuccessJsonObj.getString("notice_flag"));
						editor.putString(getString(R.string.gender_key), llUser.getString("gender"));
						editor.putString(getString(R.string.user_id_key), llUser.getString("id"));
						editor.putString(getString(R.string.my_name_key), llUser.getString("name"));
						editor.putString(getString(R.string.purchase_price_key), llUser.getString("purchase_price"));
						
						// commit writes synchronously, so later reads of pref in this flow see the
						// stored values.
						editor.commit();
						//お知らせ
						if(rSuccessJsonObj.getString("notice_flag").equals("1")){
							noticeFlag = true;
						} else {
							noticeFlag = false;
						}
						userId = rSessionParams.getString("user_id");
						
						// Status "1" with first_check_key still false goes to firstUser; every
						// other combination goes to reviewCheck.
						final boolean check = pref.getBoolean(getString(R.string.first_check_key), false);
						//bonusがある場合はアラートを出す
						JSONArray bonusArray = rSuccessJsonObj.getJSONArray("bonus");
						if (bonusArray.length() == 0) {
							if (status.equals("1")) {
								if (!check) {
									firstUser();
								} else {
									reviewCheck();
								}
							} else {
								reviewCheck();
							}
						} else {
							// All bonus alerts are shown at once and cannot be cancelled; the
							// status/check decision runs only on the last OK tap. For example,
							// with 3 bonuses the count goes 3, 2, 1, 0, and the third tap
							// proceeds.
							bonusCount = bonusArray.length();
							for (int j = 0; j < bonusArray.length() && !destoryed; j++) {
								new AlertDialog.Builder(SpAppFirstCheck.this)
								.setMessage(bonusArray.getString(j))
								.setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										bonusCount--;
										if (bonusCount == 0) {
											if (status.equals("1")) {
												if (!check) {
													firstUser();
												} else {
													reviewCheck();
												}
											} else {
												reviewCheck();
											}
										}
									}
								})
								.setCancelable(false).show();
							}
						}
					} catch (JSONException e) {
						// Any missing or mistyped field in the response ends this screen.
						SpAppFirstCheck.this.finish();
					}
					
				}
				else{
					firstUser();
				}
			}

			@Override
			public void error(int rErrorCode, String rMessage) {
				// An API error with a numeric code closes this screen without opening the menu.
				SpAppFirstCheck.this.finish();
			}

			public void error(String rErrorCode, String rMessage) {
			}
			
		});
		// Sends the token, the device model with spaces turned into underscores ("A B 1" becomes
		// "A_B_1") and the launchMain extra, which defaults to true.
		llApiInstMsg.send(this, token, android.os.Build.MODEL.replaceAll(" ", "_"),
				getIntent().getBooleanExtra("launchMain", true));
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Marks in the default preferences that a token has been sent; the flag is set right after
		// send() is called, not when the response arrives.
		if (!sharedPreferences.getBoolean("did_send_token_first", false)) {
			sharedPreferences.edit().putBoolean("did_send_token_first", true).apply();
		}
	}
	
	/*
	 * 初回起動の処理
	 */
	private void firstUser() {
	

		// Closes this screen without starting the menu.
		finish();
	}
	
	/*
	 * レビューの処理
	 */
	private void reviewCheck() {

		
		// Skips the prompt if the user already chose OK or decline, if review_flag is "0", or
		// after onDestroy.
		if (pref.getBoolean(getString(R.string.review_key), false) || reviewURL.equals("0") || destoryed) {
			noticeCheck();
		} else {
		// OK and decline both store review_key true so the prompt is not shown again; the later
		// button only moves on, so the prompt returns on a later launch. OK also opens reviewURL
		// under REVIEW, and the flow resumes in onActivityResult.
		new AlertDialog.Builder(this).setTitle("").setCancelable(false).setMessage(getString(R.string.review_message, getString(R.string.app_name)))
		.setPositiveButton(R.string.review_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean(getString(R.string.review_key), true);
				editor.commit();
		        Intent intent = new Intent(Intent.ACTION_VIEW,
		                Uri.parse(reviewURL));
		        startActivityForResult(intent, REVIEW);
				overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
			}
		})
		.setNeutralButton(R.string.review_ng, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean(getString(R.string.review_key), true);
				editor.commit();
				noticeCheck();
			}
		})
		.setNegativeButton(R.string.review_after, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				noticeCheck();
			}
		}).show();
		}
	}
	
	/*
	 * お知らせの処理
	 */
	private void noticeCheck() {
		
		// Opens the menu only when noticeFlag is false.
		if (!noticeFlag) {
			startMenu();
		}
	}
	
	/*
	 * メニューに移動
	 */
	private void startMenu() {
		
	    Intent intent = new Intent(getApplication(), MenuTab.class);
		if (mTabSet != null) {
		    intent.putExtra(TAB_NO,mTabSet);
		}
	    // Finishes after starting the menu so this screen leaves the back stack.
	    startActivity(intent);
	    overridePendingTransition(R.anim.activity_alpha_enter,
	            R.anim.activity_alpha_exit);
	    finish();
	}

	@Override
	protected void onDestroy() {
		// Set before super so callbacks arriving later see the screen as gone.
		destoryed = true;
		super.onDestroy();
	}

}
