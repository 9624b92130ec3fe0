/*
 * Runs the start-up initialization request and routes the user from its result. The one-argument
 * send hands a parameter list to the inherited execute. The four-argument send runs its own
 * background task instead: it posts uuid, version, device token, sp_type and pass_lock, copies the
 * returned user fields into the static fields and the app preferences, and then picks the next
 * screen on the main thread from user_id and user_status. The static fields and xouthresult are
 * shared by every instance; the background step writes them, and onPostExecute and decideFirst
 * read them. mTabSet, set through setTab, travels on as the tabNo extra unless decideFirst
 * replaces it.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import jp.zennorex.http.client.BetterClientBuilder;
import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.core.Response;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.SpAppRestartActivity;
import jp.calnenor.pm2.spapp.accesscontrol.AccessControlActivity;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.network.NetworkErrorDialog;
import jp.calnenor.pm2.spapp.entry.EntryNonMemberTopActivity;
import jp.calnenor.pm2.spapp.intropickup.IntroPickUpFrontActivity;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;

import org.json.JSONObject;

public class ApiInitializesInit extends Apis {
	private SharedPreferences pref;
	/**
	 * These are public and static, so all instances share one set of values. They are assigned one
	 * by one from the user object, so a parse failure partway through leaves the earlier ones
	 * already updated.
	 */
	public static String user_id = "";
	public static String user_name = "";
	public static String user_status = "";
	public static String good_flag = "";
	public static String favourite_flg = "";
	public static String version_flg = "";
	/**
	 * Starts as "0" and is replaced only when the response data holds mail_flg, so when that key
	 * is absent the previous value is kept.
	 */
	public static String mail_flag = "0";
	public static String visit_flag = "";
	public static String gender = "";
	public static String deviceToken = "";
	public static String settlement_time = "";
	private static final String TAB_NO = "tabNo";
	/**
	 * Tab number sent as the tabNo extra; decideFirst overwrites it with its own choice before
	 * building its intent.
	 */
	private String mTabSet;
	/**
	 * Result of the last background parse: true once the strict user reads have passed, false
	 * after any exception. onPostExecute branches on it.
	 */
	private static boolean xouthresult;

	/**
	 * Fills the inherited request fields and parameter list, then hands them to execute. pass_lock
	 * is "1" when the passcode-lock preference is on and "0" when it is off or unset.
	 */
	public void send(Activity activity) {
		this.activity = activity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.initializesInit.toString();
		pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		boolean hasPassLock = pref.getBoolean(activity.getString(R.string.pass_onoff_key), false);
		String uuid = CommonUtility.getUuid(activity);
		ArrayList<ApisParam> param = new ArrayList<>();
		param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
		param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.uuid.name(), uuid));
		param.add(new ApisParam("param", "sp_type", "5"));
		if (hasPassLock) {
			param.add(new ApisParam("param", "pass_lock", "1"));
		} else {
			param.add(new ApisParam("param", "pass_lock", "0"));
		}
		execute(param);
	}
	
	/**
	 * Must be called before the task finishes to take effect, because onPostExecute reads mTabSet
	 * when it builds the next intent.
	 */
	public void setTab(String tab) {
		mTabSet = tab;
	}
	
	/**
	 * 初回アクセス処理(PUSH用のregistrationIDを送信する場合はこの形)
	 * @param activity
	 * @param registrationID
	 * @param Devicetoken
	 */
	public void send(Activity activity, final String registrationID, final String Devicetoken,
			final boolean isLaunchMain) {
		// The task keeps its own copies of the counts, the points and the first page, so
		// doInBackground can hand them to onPostExecute.
		final AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
			int curPoint;
			int pointShortage;
			int unreadMailCount;
			String firstPage;
			LemonProgressDialog progressDialog;
			Activity activity;

			@Override
			protected void onPreExecute() {
				if (showProgressDialog) {
					progressDialog = new LemonProgressDialog(activity);
					progressDialog.show();
				}
				pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
				// -1 marks that no code has been parsed yet. It stays -1 if the request or the
				// code lookup throws, and onPostExecute then shows the network error dialog.
				responseCode = -1;
				LogUtil.d("XOUTH", "START:" + AgaloveUrls.initializesInit.toString());
			}

			@Override
			protected Void doInBackground(String... params) {
				responseCode = -1;
				responseMessage = "";
				boolean hasPassLock = pref.getBoolean(activity.getString(R.string.pass_onoff_key), false);
				String passLock = hasPassLock ? "1" : "0";
				try {
					Response res = BetterClientBuilder.getInstanceWithAccessToken("YOUR_CONSUMER_KEY",
							"YOUR_CONSUMER_SECRET", ApiAccessToken.accessToken, ApiAccessToken.accessTokenSecret)
							.method(RequestParam.HttpMethod.POST)
							.param(AgaloveHttpParameters.FirstProcess.uuid.name(), params[0])
							.param(AgaloveHttpParameters.FirstProcess.version.name(), "14.0")
							.param(AgaloveHttpParameters.FirstProcess.device_token.name(), params[1])
							.param("sp_type", "5")
							.param("pass_lock", passLock)
							.to(AgaloveUrls.initializesInit.toString()).setUpAuth().get();
					LogUtil.d("XOUTH", "SUCCESS");
					LogUtil.d("XOUTH", res.getBody().toString());
					/* 本体処理 */
					responseCode = new JSONObject(res.getBody()).getInt("code");

					// Code and message are read before the user object. If a later step throws,
					// they are already set, so onPostExecute can show the server's message instead
					// of the network error.
					responseMessage = new JSONObject(res.getBody()).getString("message");
					// data is optional. Without it the counts stay 0 and firstPage stays null, and
					// decideFirstPage later maps that null to tab "1".
					JSONObject data = new JSONObject(res.getBody()).optJSONObject("data");
					if (null != data) {
						unreadMailCount = data.optInt("receive_mail_unread_total", 0);
						curPoint = data.optInt("possession_point", 0);
						pointShortage = data.optInt("missing_judgment", 0);
						firstPage = data.optString("android_startup", "top");
						String storeUrl = data.optString("android_store_url", "");
						// The store URL is committed on its own, so it is saved even when the user
						// object below is missing.
						final SharedPreferences.Editor editor = pref.edit();
						editor.putString(activity.getString(R.string.store_url_key), storeUrl);
						editor.commit();
						if (data.has("mail_flg")) {
							mail_flag = data.optString("mail_flg", "0");
						}
					}
					LogUtil.d("APIFIRSTPROCESS", "Get ResponseCode : " + responseCode);
					// getJSONObject and getString throw when user or any of these keys is absent,
					// which lands in the catch with xouthresult false. The optString reads after
					// them fall back to their defaults instead of throwing.
					JSONObject userJson = new JSONObject(res.getBody()).getJSONObject("user");
					user_id = userJson.getString("user_id");
					user_name = userJson.getString("name");
					user_status = userJson.getString("user_status");
					gender = userJson.getString("gender");
					visit_flag = userJson.getString("visit_flg");
					good_flag = userJson.getString("good_flg");
					favourite_flg = userJson.getString("like_flg");
					version_flg = userJson.getString("new_version");
					// The saved gender preference comes from this lenient read with default "0",
					// while the static gender above comes from the strict read.
					String genderValue = userJson.optString("gender", "0");
					String ageAuth = userJson.optString("age_auth", "0");
					String authCheckFlg = userJson.optString("auth_check_flg", "");
					String ageAuthError = userJson.optString("age_auth_error", "");
					String birthday = userJson.optString("birthday", "0");
					String diaryWriteFlg = userJson.optString("diary_write_flg", "0");
					String diaryReadFlg = userJson.optString("diary_read_flg", "0");
					String diaryCommentFlg = userJson.optString("diary_comment_flg", "0");
					String bbsWriteFlg = userJson.optString("bbs_write_flg", "0");
					String bbsReadFlg = userJson.optString("bbs_read_flg", "0");
					String tweetFlg = userJson.optString("tweet_flg", "0");
					String messageFlg = userJson.optString("message_flg", "0");
					String telNoFlg = userJson.optString("tel_no_flg", "0");
					String telResettingFlg = userJson.optString("tel_resetting_flg", "0");
					String mailNoFlg = userJson.optString("mail_no_flg", "0");
					String selfPrFlg = userJson.optString("self_pr_flg", "0");
					String albumFlg = userJson.optString("album_flg", "0");
					String pinNoFlg = userJson.optString("pin_no_flg", "0");
					String nicknameNoFlg = userJson.optString("nickname_no_flg", "0");
					String sexNoFlg = userJson.optString("sex_no_flg", "0");
					String adjustNoticeFlag = userJson.optString("adjust_notice_flag","0");
					String secretId = userJson.optString("secret_id", "");
					String registTime = userJson.optString("regist_time", "");
					String point = userJson.optString("point", "0");
					String mailRegistFlg = userJson.optString("mail_regist_flg", "0");
					String goodTypeNewFlg = userJson.optString("good_type_new_flg", "0");
					String massTicketFlg = userJson.optString("mass_ticket_flg","");
					String supportOsLevel = userJson.optString("support_os_level","0");
					String profileVisitUnreadNum = userJson.optString("profile_visit_unread_num","0");
					String withdrawalRegistFlg = userJson.optString("withdrawal_regist_flg","");
					String welcomebackFlg = userJson.optString("welcomeback_flg","");
					String profPhotoFirstFlg = userJson.optString("prof_photo_first_flg", "");
					xouthresult = true;
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(activity.getString(R.string.visit_key), visit_flag);
					editor.putString(activity.getString(R.string.good_key), good_flag);
					editor.putString(activity.getString(R.string.favourite_mypage_key), favourite_flg);
					editor.putString(activity.getString(R.string.user_id_key), user_id);
					editor.putString(activity.getString(R.string.mail_key), mail_flag);
					editor.putString(activity.getString(R.string.version_key), version_flg);
					editor.putString(activity.getString(R.string.gender_key), genderValue);
					editor.putString(activity.getString(R.string.age_auth_key), ageAuth);
					editor.putString(activity.getString(R.string.age_auth_check_key), authCheckFlg);
					editor.putString(activity.getString(R.string.age_auth_error_key), ageAuthError);
					editor.putString(activity.getString(R.string.birthday_key), birthday);
					editor.putString(activity.getString(R.string.my_name_key), user_name);
					editor.putString(activity.getString(R.string.diary_write_flg_key), diaryWriteFlg);
					editor.putString(activity.getString(R.string.diary_read_flg_key), diaryReadFlg);
					editor.putString(activity.getString(R.string.diary_comment_flg_key), diaryCommentFlg);
					editor.putString(activity.getString(R.string.bbs_write_flg_key), bbsWriteFlg);
					editor.putString(activity.getString(R.string.bbs_read_flg_key), bbsReadFlg);
					editor.putString(activity.getString(R.string.tweet_flg_key), tweetFlg);
					editor.putString(activity.getString(R.string.message_flg_key), messageFlg);
					editor.putString(activity.getString(R.string.tel_no_flg_key), telNoFlg);
					editor.putString(activity.getString(R.string.tel_resetting_flg_key), telResettingFlg);
					editor.putString(activity.getString(R.string.mail_no_flg_key), mailNoFlg);
					editor.putString(activity.getString(R.string.self_pr_flg_key), selfPrFlg);
					editor.putString(activity.getString(R.string.album_flg_key), albumFlg);
					editor.putString(activity.getString(R.string.pin_no_flg_key), pinNoFlg);
					editor.putString(activity.getString(R.string.adjust_notice_flg_key), adjustNoticeFlag);
					editor.putString(activity.getString(R.string.secret_id_key), secretId);
					editor.putString(activity.getString(R.string.regist_time_key), registTime);
					editor.putString(activity.getString(R.string.point_key), point);
					editor.putString(activity.getString(R.string.nickname_no_flg), nicknameNoFlg);
					editor.putString(activity.getString(R.string.sex_no_flg), sexNoFlg);
					editor.putString(activity.getString(R.string.mail_regist_flg_key), mailRegistFlg);
					editor.putString(activity.getString(R.string.good_type_new_flg_key), goodTypeNewFlg);
					editor.putString(activity.getString(R.string.mass_ticket_flg), massTicketFlg);
					editor.putString(activity.getString(R.string.support_os_level_key),supportOsLevel);
					editor.putString(activity.getString(R.string.profile_visit_unread_num_key),profileVisitUnreadNum);
					editor.putString(activity.getString(R.string.withdraw_register_flg_key),withdrawalRegistFlg);
					editor.putString(activity.getString(R.string.welcome_back_flg_key),welcomebackFlg);
					editor.putString(activity.getString(R.string.prof_photo_first_flg_key),profPhotoFirstFlg);
					// commit writes synchronously on this background thread, so the values are
					// stored before onPostExecute starts the next screen.
					editor.commit();
				} catch (Exception e) {
					Log.e("APIFIRSTPROCESS", "[Exception Error] " + e.getMessage());
					xouthresult = false;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogUtil.d("XOUTH", "END");
				if (showProgressDialog) {
					progressDialog.dismiss();
				}
				if (xouthresult) {
					// A user_id of 0 routes to the non-member entry screen and finishes this one;
					// any other number goes on to the status checks.
					if (Integer.parseInt(user_id) == 0) {
						Intent intent = new Intent(activity.getApplication(), EntryNonMemberTopActivity.class);
						activity.startActivity(intent);
						activity.finish();
						ReproHelper.setStringUserProfile("会員登録状況", "未登録");
					} else {
						SharedPreferences pref = activity.getSharedPreferences(
								activity.getString(R.string.another_pref_key), Context.MODE_PRIVATE);
						// key_account_del_date in the second preference file is cleared for every
						// nonzero user_id, before the status check.
						pref.edit().remove("key_account_del_date").apply();

						// Status 4 and status 5 each log in and open their own screen with the tab
						// number, fading in and out. Any other status continues to the normal
						// routing below.
						if (4 == Integer.parseInt(user_status)) {
							ReproHelper.userLogin(activity);
							Intent intent = new Intent(activity.getApplication(), SpAppRestartActivity.class);
							intent.putExtra(TAB_NO, mTabSet);
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.activity_alpha_enter,
									R.anim.activity_alpha_exit);
							activity.finish();
						} else if (5 == Integer.parseInt(user_status)) {
							ReproHelper.userLogin(activity);
							Intent intent = new Intent(activity.getApplication(), AccessControlActivity.class);
							intent.putExtra(TAB_NO, mTabSet);
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.activity_alpha_enter,
									R.anim.activity_alpha_exit);
							activity.finish();
						} else {
							// needSendUserAgentをtrueにする
							SpAppCommonApplication.needSendUserAgent = true;
							// Loginのログ送信
							ReproHelper.userLogin(activity);
							// isLaunchMain chooses between the full start-up routing and a direct
							// jump to the tab in mTabSet.
							if (isLaunchMain) {
								// On the first entry the server's startup page is ignored and
								// "top" is used. This happens once, because the flag is cleared
								// here.
								if (SpAppCommonApplication.isFirstEntry) {
									// 初回起動直後はTopのみ
									firstPage = "top";
									SpAppCommonApplication.isFirstEntry = false;
								}

								// A first registration goes to the intro screen in a fresh task
								// instead of the tab routing. The flag is cleared, so this happens
								// only once.
								if (SpAppCommonApplication.isFirstRegistration) {
									SpAppCommonApplication.isFirstRegistration = false;
									// 初回起動後の新規登録の場合
									Intent intent = new Intent(activity, IntroPickUpFrontActivity.class);
									intent.putExtra(TAB_NO, mTabSet);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									activity.startActivity(intent);
									activity.finish();
									activity.overridePendingTransition(R.anim.activity_alpha_enter,
											R.anim.activity_alpha_exit);
								} else {
									decideFirst(activity, unreadMailCount, curPoint, pointShortage, firstPage);
								}
							} else {
								// ポイントイベントの場合
								if (TextUtils.equals(mTabSet, "90")) {
									CommonUtility.goPointEventWebView(activity);
									return;
								}
								Intent intent = new Intent(activity.getApplication(), MenuTab.class);
								intent.putExtra(TAB_NO, mTabSet);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.activity_alpha_enter,
										R.anim.activity_alpha_exit);
								activity.finish();
							}
						}
					}
				} else {
					// With no parsed code, or with a code but an empty message, the network error
					// dialog is shown. Otherwise the server message appears in a dialog that can't
					// be cancelled and whose yes button finishes the activity.
					if (responseCode == -1) {
						showNetworkErrorDialog(this.activity);
					} else {
						if (TextUtils.isEmpty(responseMessage)) {
							showNetworkErrorDialog(activity);
						} else {
							new AlertDialog.Builder(activity)
									.setCancelable(false)
									.setMessage(responseMessage)
									.setPositiveButton(R.string.yes, (dialogInterface, i) -> activity.finish())
									.show();
						}
					}
				}
			}

			// Called right after construction and before execute, because onPreExecute already
			// needs this task's activity field.
			public AsyncTask<String, Void, Void> setValue(Activity activity) {
				this.activity = activity;
				return this;
			}

			// The dialog is dismissed first. Button 8 then opens the official site and finishes
			// the activity; any other button closes the app and goes home.
			private void showNetworkErrorDialog(final Activity activity) {
				NetworkErrorDialog reconnectDialog = new NetworkErrorDialog(activity);
				reconnectDialog.setDialogListener((dialog, which) -> {
					dialog.dismiss();
					switch (which) {
						case 8:
							CommonUtility.goOfficialSite(activity);
							activity.finish();
							break;
						default:
							CommonUtility.closeAppAndGoHome(activity);
							break;
					}
				});
				reconnectDialog.show();
			}

		}.setValue(activity);
		// The uuid becomes params[0] and registrationID becomes params[1], which doInBackground
		// posts as uuid and device_token.
		final String uuid = CommonUtility.getUuid(activity.getApplicationContext());
		LogUtil.d("APIFIRSTPROCESS", "[IMEI]" + uuid);
		LogUtil.d("APIFIRSTPROCESS", "[registrationID]" + registrationID);
		task.execute(uuid, registrationID);
	}

	/**
	 * Picks the tab, then opens MenuTab in a new cleared task with autoLoginFlag true. Unread mail
	 * picks "1" first. Next, a static gender of "1" with points at or below missing_judgment also
	 * picks "1": curPoint 30 and pointShortage 50 give "1", and so do 0 and 0, since the check is
	 * <=. Otherwise decideFirstPage maps firstPage.
	 */
	private void decideFirst(Activity activity, int unreadMailCount, int curPoint, int pointShortage,
		String firstPage) {
		if (unreadMailCount > 0) {
			// メールが来ている場合
			mTabSet = "1";
		} else if (TextUtils.equals(gender, "1") && curPoint <= pointShortage) {
			mTabSet = "1";
		} else {
			// どれにも該当しない場合
			mTabSet = decideFirstPage(activity, firstPage);
		}
		Intent intent = new Intent(activity.getApplication(), MenuTab.class);
		intent.putExtra(TAB_NO, mTabSet);
		intent.putExtra("autoLoginFlag", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.activity_alpha_enter,
				R.anim.activity_alpha_exit);
	}

	/**
	 * Maps the startup page name to a tab. "top" gives "1", and "community", "mypage" and "notice"
	 * give "5". "community" and "notice" also set key_community or key_notice to true in the main
	 * preferences. Any other name, null included, keeps the default "1".
	 */
	private String decideFirstPage(Activity activity, String firstPage) {
		String result = "1";
		if (TextUtils.equals(firstPage, "top")) {
			// Top
			result = "1";
		} else if (TextUtils.equals(firstPage, "community")) {
			// コミュニティ
			result = "5";
			SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_community", true);
			editor.apply();
		} else if (TextUtils.equals(firstPage, "mypage")) {
			// マイページ
			result = "5";
		} else if (TextUtils.equals(firstPage, "notice")){
			// お知らせ
			result = "5";
			SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("key_notice", true);
			editor.apply();
		}
		return result;
	}

}
