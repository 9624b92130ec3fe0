/*
 * Runs one HTTP API request per instance as an AsyncTask. The configured url and method are sent
 * on a background thread through HttpClientCore, the JSON reply is parsed, its common "user" block
 * is saved to SharedPreferences, and the outcome is reduced to an ApiResultState. On the main
 * thread, onPostExecute passes that state to a success or error handler. The handler may show
 * dialogs, toasts or new activities and then notifies the registered EnhancedApiListener. Two bit
 * masks decide which failures are handled here and reported through handledError, and which are
 * passed to the listener through error. While the task observes an AppCompatActivity, results that
 * arrive during a pause are queued until resume.
 */
package jp.calnenor.pm2.spapp.apis.enhanced;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.Queue;

import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.core.Response;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.SpAppRestartActivity;
import jp.calnenor.pm2.spapp.Splash;
import jp.calnenor.pm2.spapp.accesscontrol.AccessControlActivity;
import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.apis.ApiAccessToken;
import jp.calnenor.pm2.spapp.apis.ApisParam;
import jp.calnenor.pm2.spapp.apis.enhanced.http.HttpClientCore;
import jp.calnenor.pm2.spapp.apis.enhanced.listener.EnhancedApiListener;
import jp.calnenor.pm2.spapp.apis.enhanced.listener.ExApiArrayJSONListener;
import jp.calnenor.pm2.spapp.apis.enhanced.listener.ExApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.enhanced.listener.ExApiSendListener;
import jp.calnenor.pm2.spapp.common.ConfirmInfoWebviewModalActivity;
import jp.calnenor.pm2.spapp.customview.CustomDialog;
import jp.calnenor.pm2.spapp.customview.dialog.network.NetworkErrorDialog;
import jp.calnenor.pm2.spapp.messageroom.NewMailBalloonManager;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API送信・ハンドリングを集約
 */
public class EnhancedApis extends AsyncTask<ApisParam, Void, Void> implements Cloneable, LifecycleObserver{

    /**
     * Outcome of one request, written in doInBackground and read in onPostExecute. None is the
     * starting value and stays set when no send happens because the access token could not be
     * restored; the default branch of the dispatch then routes it to onUnexpectedError.
     */
    public enum ApiResultState{
        Ok,
        Timeout,
        NetworkError,
        ApiError,
        UnexpectedError,
        None;
    }

    public interface TestApiMarker{
    }

    /**
     * Connection-error bits for flagHandleConnectionError, using bits 0 to 2. A set bit makes this
     * class show its own connection dialog and report handledError; a clear bit sends error to the
     * listener instead.
     */
    public static final int FLAG_HANDLE_CONNECTION_ERROR_TIMEOUT = 1;
    public static final int FLAG_HANDLE_CONNECTION_ERROR_NETWORK_TROUBLE = 1 << 1;
    public static final int FLAG_HANDLE_CONNECTION_ERROR_UNEXPECTED = 1 << 2;
    public static final int FLAG_HANDLE_ERROR_ALL_CLEAR = 0;
    /**
     * With the low 16 bits set, this value covers both the connection bits 0 to 2 and the API bits
     * 8 to 10, so one constant serves as the default for both masks; 0 clears every bit.
     */
    public static final int FLAG_HANDLE_ERROR_ALL = 65535;

    /**
     * API-error bits for flagHandleApiError, kept at 8 to 10, clear of the connection bits. POINT
     * governs response code 360, PENALTY governs 501, and OTHER governs every code except 360, 501
     * and 322.
     */
    public static final int FLAG_HANDLE_API_ERROR_OTHER = 1 << 8;
    public static final int FLAG_HANDLE_API_ERROR_POINT = 1 << 9;
    public static final int FLAG_HANDLE_API_ERROR_PENALTY = 1 << 10;

    /**
     * Static and read by showConnectionTrouble: while true, button flag 1 is not added to the
     * connection dialog.
     */
    public static boolean isInEntryProcess = false;
    /**
     * Static, so at most one connection dialog is open across all instances. It is cleared only in
     * the dialog listener when a button is chosen.
     */
    private static boolean isShowingConnectionTroubleDialog = false;

    /**
     * Both masks start fully set, so by default every failure kind is handled by this class before
     * the listener hears of it.
     */
    protected int flagHandleConnectionError = FLAG_HANDLE_ERROR_ALL;
    protected int flagHandleApiError = FLAG_HANDLE_ERROR_ALL;
    private boolean skipManualFlag = false;
    /**
     * Set only through setCompletelyBackground. It stops lifecycle observation and makes the
     * status checks return without starting any activity.
     */
    private boolean completelyBackground = false;
    private EnhancedApiListener apiListener;

    protected RequestParam.HttpMethod method;
    protected String url;

    /**
     * Weak references, so a pending request does not keep the activity or context reachable. If
     * either was never set, onPreExecute swaps in an empty reference, so later get() calls return
     * null rather than throwing.
     */
    private WeakReference<Activity> refActivity;
    private WeakReference<Context> refAppContext;
    private ApiResultState apiResultState = ApiResultState.None;
    /**
     * receiveUserStatus is filled from the "user" block on both success and API error.
     * orgResponseData holds the whole parsed body, and only after a code-200 reply.
     */
    private JSONObject receiveUserStatus, receiveData, orgResponseData;
    private JSONArray arrayData;
    private OrderlyJSONObject orderlyData;
    /**
     * -1 means no "code" was read. checkResponse's catch uses this to tell a non-200 code read
     * before a later parse failure apart from a body that never yielded a code.
     */
    private int responseCode = -1;
    private String responseMessage = "";
    /**
     * Stays -1 until a response is received, and is shown in the unexpected-error toast, so "[-1]"
     * there means no HTTP response was read.
     */
    private int httpStatusCode = -1;
    /**
     * Kept so the retry button of the connection dialog can re-execute a clone with the same
     * parameters.
     */
    private ApisParam[] holdParams;
    private boolean isPause = false;
    /**
     * Holds result-dispatch runnables queued while isPause is true. onResume drains them in
     * insertion order on the main thread.
     */
    private Queue<Runnable> runOnResume = new LinkedList<>();

    /**
     * Runs on the main thread before doInBackground. It guarantees both references exist and
     * registers this task as a lifecycle observer only for foreground tasks bound to an
     * AppCompatActivity.
     */
    @Override
    protected void onPreExecute() {
        if (refAppContext == null) {
            refAppContext = new WeakReference<>(null);
        }

        if (refActivity == null) {
            refActivity = new WeakReference<>(null);
        }

        if (!completelyBackground) {
            Activity activity = refActivity.get();
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).getLifecycle().addObserver(this);
            }
        }
    }

    /**
     * Runs off the main thread. If either token part is empty, it first tries to restore the token
     * with the app context. When that fails or the context is gone, sendApi is never called and
     * apiResultState stays None.
     */
    @Override
    protected Void doInBackground(ApisParam... params) {
        // Stored before any sending, so a retry has the parameters even when this attempt fails.
        holdParams = params;
        if (TextUtils.isEmpty(ApiAccessToken.accessToken) || TextUtils.isEmpty(ApiAccessToken.accessTokenSecret)) {
            Context context = refAppContext.get();
            if (context != null && ApiAccessToken.repossessionAccessToken(context)) {
                apiResultState = sendApi(params.length == 0 ? new ApisParam[0] : params);
            }
        } else {
            apiResultState = sendApi(params.length == 0 ? new ApisParam[0] : params);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dispatch is wrapped in a runnable so it can run now or be deferred to onResume. None
        // and UnexpectedError both reach the default branch.
        Runnable runnable = () -> {
            switch (apiResultState) {
                case Ok:
                    onSuccess();
                    break;
                case ApiError:
                    onApiError();
                    break;
                case Timeout:
                    onTimeout();
                    break;
                case NetworkError:
                    onNetworkError();
                    break;
                default:
                    onUnexpectedError();
                    break;
            }
        };

        // While the observed activity is paused, the handler, which may show dialogs, is queued
        // instead of run. It stays queued until an ON_RESUME event arrives.
        if(isPause){
            runOnResume.add(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Maps transport failures to states without touching the body. The narrower
     * SocketTimeoutException catch comes first, so timeouts become Timeout and any other failure
     * of the call becomes NetworkError. Only a received response goes on to checkResponse.
     */
    protected ApiResultState sendApi(ApisParam... params) {
        LogUtil.logd("start sendApi");
        LogUtil.logd("[URL]\"" + url + "\"");
        LogUtil.logd("[METHOD]\"" + method + "\"");

        Response response;
        try {
            response = HttpClientCore.getResponse(this, url, method, params);
        } catch (SocketTimeoutException e) {
            LogUtil.logd("SocketTimeout " + e.getMessage());
            return ApiResultState.Timeout;
        } catch (Exception e) {
            LogUtil.logd("NetworkError " + e.getLocalizedMessage());
            return ApiResultState.NetworkError;
        }
        LogUtil.logd("-----[API SEND SUCCESS]-----");

        // If the app context has been cleared, the result is UnexpectedError and the status code
        // is not recorded.
        Context context = refAppContext.get();
        if (context == null) {
            return ApiResultState.UnexpectedError;
        }

        httpStatusCode = response.getStatusCode();

        return checkResponse(context, response);
    }

    /**
     * Parses the body twice, as JSONObject and as OrderlyJSONObject, and requires an int "code"
     * and a string "message". Example: {"code":360,"message":"m","user":{}} sets responseCode 360,
     * stores the user block and returns ApiError. A body with code 500 but no "message" sets
     * responseCode 500, then getString throws, and the catch still returns ApiError. A non-JSON
     * body leaves responseCode at -1 and yields UnexpectedError.
     */
    protected ApiResultState checkResponse(Context context, Response response) {
        try {
            String resJson = response.getBody();
            LogUtil.logd("ApiResponseBody " + resJson);

            JSONObject resultJson = new JSONObject(resJson);
            OrderlyJSONObject orderlyJSONObject = new OrderlyJSONObject(resJson);

            responseCode = resultJson.getInt("code");
            responseMessage = resultJson.getString("message");

            if (responseCode != 200) {
                // optJSONObject returns null when "user" is absent, so receiveUserStatus can be
                // null on an API error.
                receiveUserStatus = resultJson.optJSONObject("user");
                return ApiResultState.ApiError;
            } else {

                // The user block is saved before the data is extracted. Both helpers catch their
                // own exceptions, so after a code of 200 the result is Ok.
                storeCommonResponse(context, resultJson, orderlyJSONObject);
                getDataObject(resultJson, orderlyJSONObject);
            }

        } catch (Exception e) {
            LogUtil.logd("check response ng " + e.getMessage());
            if(responseCode != -1 && responseCode != 200){
                return ApiResultState.ApiError;
            }
            return ApiResultState.UnexpectedError;
        }

        return ApiResultState.Ok;
    }

    /**
     * Tries "data" as a plain object, an orderly object and an array. Each attempt that fails
     * leaves its field null. For example, an array under "data" gives receiveData null and
     * arrayData set, and a missing "data" leaves all three null. orgResponseData always receives
     * the whole body.
     */
    public void getDataObject(JSONObject responseBody, OrderlyJSONObject orderlyJSONObject){
        try {
            receiveData = responseBody.getJSONObject("data");
        } catch (Exception e) {
            receiveData = null;
        }

        try {
            orderlyData = orderlyJSONObject.getJSONObject("data");
        } catch (Exception e) {
            orderlyData = null;
        }

        try {
            arrayData = responseBody.getJSONArray("data");
        } catch (Exception e) {
            arrayData = null;
        }

        orgResponseData = responseBody;

    }

    /**
     * Copies the "user" block into SharedPreferences under resource-named keys. Keys read with
     * getString are required; a missing one throws into the final catch before commit, so nothing
     * from the edit is written. Keys read with optString fall back to the given defaults.
     */
    protected void storeCommonResponse(Context context, JSONObject resultJson, OrderlyJSONObject orderlyJSONObject) {
        try {
            // Assigned before any other read, so receiveUserStatus stays set even when a later
            // required key is missing and nothing is committed.
            receiveUserStatus = resultJson.getJSONObject("user");
            String prefKey = context.getString(R.string.pref_key);
            String userIdKey = context.getString(R.string.user_id_key);
            String userStatusKey = context.getString(R.string.user_status_key);
            String ageAuthKey = context.getString(R.string.age_auth_key);
            String ageAuthErrorKey = context.getString(R.string.age_auth_error_key);
            String unReadKey = context.getString(R.string.un_read_key);
            String genderKey = context.getString(R.string.gender_key);
            String secretIdKey = context.getString(R.string.secret_id_key);
            String visitKey = context.getString(R.string.visit_key);
            String goodKey = context.getString(R.string.good_key);
            String favouriteMypageKey = context.getString(R.string.favourite_mypage_key);
            String mailKey = context.getString(R.string.mail_key);
            String versionKey = context.getString(R.string.version_key);
            String manualFlgKey = context.getString(R.string.manual_flg_key);
            String infoFlgKey = context.getString(R.string.info_flg_key);
            String infoFlg2Key = context.getString(R.string.info_flg2_key);
            String infoFlg3Key = context.getString(R.string.info_flg3_key);
            String infoFlg4Key = context.getString(R.string.info_flg4_key);
            String infoFlg5Key = context.getString(R.string.info_flg5_key);
            String infoFlg6Key = context.getString(R.string.info_flg6_key);
            String infoFlg7Key = context.getString(R.string.info_flg7_key);
            String birthdayKey = context.getString(R.string.birthday_key);
            String myNameKey = context.getString(R.string.my_name_key);
            String diaryWriteFlgKey = context.getString(R.string.diary_write_flg_key);
            String diaryReadFlgKey = context.getString(R.string.diary_read_flg_key);
            String diaryCommentFlgKey = context.getString(R.string.diary_comment_flg_key);
            String bbsWriteFlgKey = context.getString(R.string.bbs_write_flg_key);
            String bbsReadFlgKey = context.getString(R.string.bbs_read_flg_key);
            String tweetFlgKey = context.getString(R.string.tweet_flg_key);
            String messageFlgKey = context.getString(R.string.message_flg_key);
            String telNoFlgKey = context.getString(R.string.tel_no_flg_key);
            String telResettingFlgKey = context.getString(R.string.tel_resetting_flg_key);
            String mailNoFlgKey = context.getString(R.string.mail_no_flg_key);
            String adjustNoticeFlgKey = context.getString(R.string.adjust_notice_flg_key);
            String dialogConfirmMailIntervalPrefKey = context.getString(R.string.dialog_confirm_mail_interval_pref_key);
            String registTimeKey = context.getString(R.string.regist_time_key);
            String mailFirstNgFlgKey = context.getString(R.string.mail_first_ng_flg_key);
            String mailRegistFlgKey = context.getString(R.string.mail_regist_flg_key);

            SharedPreferences sharedPreferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();


            String userId = receiveUserStatus.getString("user_id");
            String userStatus = receiveUserStatus.getString("user_status");
            String ageAuth = receiveUserStatus.optString("age_auth");
            // This static is updated at once, before commit, so it changes even if a later read
            // throws and the commit is skipped.
            SpAppCommonApplication.age_auth = ageAuth;
            String ageAuthError = receiveUserStatus.optString("age_auth_error");

            String gender = receiveUserStatus.getString("gender");
            String secretId = receiveUserStatus.getString("secret_id");

            String visitFlg = receiveUserStatus.getString("visit_flg");
            String goodFlg = receiveUserStatus.getString("good_flg");
            String likeFlg = receiveUserStatus.getString("like_flg");
            String newVersion = receiveUserStatus.getString("new_version");
            String manualFlg = receiveUserStatus.getString("manual_flg");
            String infoFlg = receiveUserStatus.getString(("info_flg"));
            // These optional info flags default to "1", unlike the flags below, which default to
            // "0" or "".
            String infoFlg2 = receiveUserStatus.optString("info_flg2", "1");
            String infoFlg3 = receiveUserStatus.optString("info_flg3", "1");
            String infoFlg4 = receiveUserStatus.optString("info_flg4", "1");
            String infoFlg5 = receiveUserStatus.optString("info_flg5", "1");
            String infoFlg6 = receiveUserStatus.optString("info_flg6", "1");
            String infoFlg7 = receiveUserStatus.optString("info_flg7", "1");
            String birthday = receiveUserStatus.optString("birthday", "0");//生年月日
            String name = receiveUserStatus.optString("name", "");//ニックネーム
            String diaryWriteFlg = receiveUserStatus.optString("diary_write_flg", "0");//日記書く
            String diaryReadFlg = receiveUserStatus.optString("diary_read_flg", "0");//日記読む
            String diaryCommentFlg = receiveUserStatus.optString("diary_comment_flg", "0");//コメント書く
            String bbsWriteFlg = receiveUserStatus.optString("bbs_write_flg", "0");//掲示板書く
            String bbsReadFlg = receiveUserStatus.optString("bbs_read_flg", "0");//掲示板見る
            String tweetFlg = receiveUserStatus.optString("tweet_flg", "0");//つぶやき書く
            String messageFlg = receiveUserStatus.optString("message_flg", "0");//いいかんじ、メッセージ
            String telNoFlg = receiveUserStatus.optString("tel_no_flg", "0");//電話番号ステータス
            String telResettingFlg = receiveUserStatus.optString("tel_resetting_flg", "0");//電話番号再設定フラグ
            String mailNoFlg = receiveUserStatus.optString("mail_no_flg", "0");// パソコンからのメール着信フラグステータス
            String adjustNoticeFlag = receiveUserStatus.optString("adjust_notice_flag", "0");//調整・お知らせステータス
            String mailUnreadCheckSec = receiveUserStatus.optString("mail_unread_check_sec", "");//メール未読チェック秒数
            String registTime = receiveUserStatus.optString("regist_time", "");// 会員登録期間
            String mailFirstNgFlg = receiveUserStatus.optString("mail_first_ng_flg", ""); // 会話補助設定フラグ
            String mailRegistFlg = receiveUserStatus.optString("mail_regist_flg", "0"); // 登録メール送信フラグ

            // Puts are only buffered in the editor. Nothing reaches storage until the single
            // commit at the end.
            editor.putString(userIdKey, userId);
            editor.putString(userStatusKey, userStatus);
            editor.putString(ageAuthKey, ageAuth);
            editor.putString(ageAuthErrorKey, ageAuthError);
            editor.putString(genderKey, gender);
            editor.putString(secretIdKey, secretId);
            editor.putString(visitKey, visitFlg);
            editor.putString(goodKey, goodFlg);
            editor.putString(favouriteMypageKey, likeFlg);
            editor.putString(versionKey, newVersion);
            editor.putString(manualFlgKey, manualFlg);
            editor.putString(infoFlgKey, infoFlg);
            editor.putString(infoFlg2Key, infoFlg2);
            editor.putString(infoFlg3Key, infoFlg3);
            editor.putString(infoFlg4Key, infoFlg4);
            editor.putString(infoFlg5Key, infoFlg5);
            editor.putString(infoFlg6Key, infoFlg6);
            editor.putString(infoFlg7Key, infoFlg7);
            editor.putString(birthdayKey,birthday);
            editor.putString(myNameKey, name);
            editor.putString(diaryWriteFlgKey, diaryWriteFlg);//日記書く
            editor.putString(diaryReadFlgKey, diaryReadFlg);//日記読む
            editor.putString(bbsWriteFlgKey, bbsWriteFlg);//掲示板書く
            editor.putString(bbsReadFlgKey, bbsReadFlg);//掲示板見る
            editor.putString(tweetFlgKey, tweetFlg);//つぶやき書く
            editor.putString(messageFlgKey, messageFlg);//いいかんじ、メッセージ
            editor.putString(telNoFlgKey, telNoFlg); //電話番号ステータス
            editor.putString(telResettingFlgKey, telResettingFlg); // 電話番号再設定フラグ
            editor.putString(mailNoFlgKey, mailNoFlg); // パソコンからのメール着信フラグステータス
            editor.putString(diaryCommentFlgKey, diaryCommentFlg);
            editor.putString(adjustNoticeFlgKey, adjustNoticeFlag);//調整・お知らせステータス
            editor.putString(dialogConfirmMailIntervalPrefKey, mailUnreadCheckSec);

            editor.putString(registTimeKey, registTime);// 会員登録期間
            editor.putString(mailFirstNgFlgKey, mailFirstNgFlg); // 会話補助設定フラグ
            editor.putString(mailRegistFlgKey, mailRegistFlg); // 登録メール送信フラグ

            //未読数
            if (resultJson.has("data")) {
                JSONObject dataJson = resultJson.getJSONObject("data");
                if (dataJson.has("receive_mail_unread_total")) {
                    String unReadCount = dataJson.optString("receive_mail_unread_total", "0");
                    editor.putString(unReadKey, unReadCount);

                    /* メッセージバルーン表示開始のタイマー起動 */
                    try {
                        int unReadCountInt = Integer.valueOf(unReadCount);
                        // 受信箱画面ではバルーンを見せない
                        if (unReadCountInt > 0
                                && !url.equalsIgnoreCase(AgaloveUrls.messageReceiveBox.toString())
                                && !url.equalsIgnoreCase(AgaloveUrls.receiveMailUnreadTotal.toString())) {
                            /* タイマー起動 */
                            NewMailBalloonManager.startTimerIfNotStarted(context);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            // Checked after the data block, so a top-level count overwrites one taken from "data".
            // The orderly object is consulted only when the plain object lacks the key.
            if (resultJson.has("receive_mail_unread_total")) {
                editor.putString(unReadKey, resultJson.optString("receive_mail_unread_total", "0"));
            } else if (orderlyJSONObject.has("receive_mail_unread_total")) {
                editor.putString(unReadKey, orderlyJSONObject.optString("receive_mail_unread_total", "0"));
            }

            if (resultJson.has("mail_flg")) {
                editor.putString(mailKey, resultJson.optString("mail_flg", "0"));
            } else if (orderlyJSONObject.has("mail_flg")) {
                editor.putString(mailKey, orderlyJSONObject.optString("mail_flg", "0"));
            }

            // commit writes synchronously, which here happens on the background thread before
            // onPostExecute runs.
            editor.commit();

        } catch (Exception e) {
            LogUtil.logd("Json Parse Error " + e.getMessage());
        }
    }

    /**
     * Returns true to let onSuccess continue. A user_status of "5" stops the success path, with no
     * listener call and no manual-flag check. AccessControlActivity is started in a cleared task
     * at most once while the application flag is set; background tasks or a missing activity just
     * return false.
     */
    private boolean checkRestrictingUsageStatus() {
        if (receiveUserStatus == null) {
            return true;
        } else {
            if (receiveUserStatus.optString("user_status", "").equals("5")) {
                if (completelyBackground) {
                    return false;
                }
                Activity activity = refActivity.get();
                if (activity == null) {
                    return false;
                }
                SpAppCommonApplication commonApplication = ((SpAppCommonApplication) activity.getApplication());
                if (!commonApplication.isShowingRestrictingUsageActivity()) {
                   commonApplication.setShowingRestrictingUsageActivity(true);

                    Intent intent = new Intent(activity, AccessControlActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("back_disabled", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern as checkRestrictingUsageStatus, for a user_status of "4": it starts
     * SpAppRestartActivity in a cleared task and finishes the current activity. A request to the
     * userDelete url passes regardless of status and reaches the listener.
     */
    private boolean checkWithdrawalStatus() {
        if (receiveUserStatus == null) {
            return true;
        } else {
            if (url.equalsIgnoreCase(AgaloveUrls.userDelete.toString())) {
                return true;
            }
            if (receiveUserStatus.optString("user_status", "").equals("4")) {
                if (completelyBackground) {
                    return false;
                }
                Activity activity = refActivity.get();
                if (activity == null) {
                    return false;
                }
                SpAppCommonApplication commonApplication = ((SpAppCommonApplication) activity.getApplication());
                if (!commonApplication.isShowingWithdrawalActivity()) {
                    commonApplication.setShowingWithdrawalActivity(true);
                    Intent intent = new Intent(activity, SpAppRestartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("back_disabled", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
                    activity.finish();
                }
                return false;
            }
        }
        return true;
    }


    /**
     * Reads manual_flg from the preferences committed in doInBackground. With flag "1" and the
     * control key false, it shows a non-cancelable dialog and sets the key true before showing, so
     * later successes skip it. Pressing the callback onClickAuthenAge resets the key to false, so
     * a later success with flag "1" shows the dialog again. Splash screens and background tasks
     * never show it.
     */
    private void checkManualFlag() {
        if (completelyBackground) {
            return;
        }
        if (skipManualFlag) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity == null) {
            return;
        }
        if (activity instanceof Splash) {
            return;
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String manualFlg = sharedPreferences.getString(activity.getString(R.string.manual_flg_key), "0");
        String key = activity.getString(R.string.manual_flag_dialog_control_pref_key);
        if (!sharedPreferences.getBoolean(key, false)) {
            if (TextUtils.equals(manualFlg, "1")) {
                CustomDialog customDialog =
                        new CustomDialog(activity, "運営からお知らせ", "確認", "");
                CustomDialog.ICustomDialog iCustomDialog = new CustomDialog.ICustomDialog() {
                    @Override
                    public void onClickAuthenAge() {
                        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
                        sharedPreferences.edit().putBoolean(key, false).apply();
                        String secretId = sharedPreferences.getString(activity.getString(R.string.secret_id_key), "");
                        // The page address is the web base of manualFlagURL with the stored secret
                        // id appended, then passed through addSwitchUrlSchemeReqParam.
                        String url = AgaloveUrls.manualFlagURL.getWEB() + secretId;
                        url = CommonUtility.addSwitchUrlSchemeReqParam(url);
                        Intent intent = new Intent(activity, ConfirmInfoWebviewModalActivity.class);
                        intent.putExtra("tabNo", "5");
                        intent.putExtra("webviewtitle", "お知らせ");
                        intent.putExtra("webviewurl", url);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onClickNoAuthenAge() {

                    }
                };

                customDialog.setICustomDialog(iCustomDialog);
                sharedPreferences.edit().putBoolean(key, true).apply();
                customDialog.setCancelable(false);
                customDialog.show();

            }
        }
    }

    /**
     * manualFlagをスキップするか
     * @param skipManualFlag manualFlagを確認しない場合はtrueを指定する。デフォルト(false)
     */
    public void setSkipManualFlag(boolean skipManualFlag) {
        this.skipManualFlag = skipManualFlag;
    }


    /**
     * Order matters. Both status checks run first and either can stop the path before the listener
     * or the manual-flag dialog is reached.
     */
    protected void onSuccess() {

        if (!checkRestrictingUsageStatus()) {
            return;
        }
        if (!checkWithdrawalStatus()) {
            return;
        }

        //記録しておいたListenerのメソッドを実行する
        NullCheckUtils.runIfNotNull(apiListener, e -> {
            // Only the first matching subtype is called, with the data shape it expects. A
            // listener of none of the three subtypes gets no success call.
            if(e instanceof ExApiSendListener) {
                ((ExApiSendListener)e).success(receiveData, receiveUserStatus);
            } else if (e instanceof ExApiArrayJSONListener){
                ((ExApiArrayJSONListener)e).success(arrayData, receiveUserStatus);
            } else if (e instanceof ExApiOrderlyJSONListener){
                ((ExApiOrderlyJSONListener)e).success(orderlyData, receiveUserStatus);
            }
        });
        //manualFlagのチェック
        checkManualFlag();
    }

    /**
     * Nothing was parsed on a timeout, so the listener receives responseCode -1 and an empty
     * message.
     */
    protected void onTimeout() {
        if (((flagHandleConnectionError & FLAG_HANDLE_CONNECTION_ERROR_TIMEOUT) != 0)) {
            //接続エラーのダイアログを表示する
            showConnectionTrouble();
            //処理済みエラーとして通知する
            NullCheckUtils.runIfNotNull(apiListener, e -> e.handledError(ApiResultState.Timeout, responseCode, responseMessage));
        } else {
            NullCheckUtils.runIfNotNull(apiListener, e -> e.error(ApiResultState.Timeout, responseCode, responseMessage));
        }
    }

    protected void onNetworkError() {
        if (((flagHandleConnectionError & FLAG_HANDLE_CONNECTION_ERROR_NETWORK_TROUBLE) != 0)) {
            //接続エラーのダイアログを表示する
            showConnectionTrouble();
            //処理済みエラーとして通知する
            NullCheckUtils.runIfNotNull(apiListener, e -> e.handledError(ApiResultState.NetworkError, responseCode, responseMessage));
        } else {
            NullCheckUtils.runIfNotNull(apiListener, e -> e.error(ApiResultState.NetworkError, responseCode, responseMessage));
        }
    }

    /**
     * Decides per response code whether this class handles the error. Example: code 360 with the
     * POINT bit set shows the buy-point dialog and reports handledError; with POINT cleared, only
     * error is reported. Code 322 always reports error. Any other code with OTHER set first asks
     * interruptHandledApiError; if the listener returns true, no alert is shown, but handledError
     * is still reported.
     */
    protected void onApiError() {
        Activity activity = refActivity.get();
        //判断処理
        boolean dialog = false;
        if (responseCode == 360) {
            if ((flagHandleApiError & FLAG_HANDLE_API_ERROR_POINT) != 0) {
                //ポイント購入ダイアログを表示する
                if (activity != null) {
                    CommonUtility.showGuideBuyPointDialog(activity, true);
                }
                // Set even when the activity is gone, so the listener hears handledError whether
                // or not a dialog appeared.
                dialog = true;
            }
        } else if (responseCode == 501) {
            if ((flagHandleApiError & FLAG_HANDLE_API_ERROR_PENALTY) != 0) {
                dialog = true;
                //サポートにメールをするかの確認ダイアログを表示する
                doPenalty();
            }
        } else if (responseCode == 322) {
            // 322はハンドリングしない
        } else if ((flagHandleApiError & FLAG_HANDLE_API_ERROR_OTHER) != 0) {
            //統一エラーメッセージダイアログを表示する
            //interruptHandledApiError
            Boolean interrupted = NullCheckUtils.runIfNotNull(apiListener, false, e -> e.interruptHandledApiError(responseCode, responseMessage));
            // runIfNotNull yields the false default when no listener is set, so the alert is shown
            // unless a listener returned true.
            if (!interrupted && activity != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle("エラー")
                        .setMessage(responseMessage)
                        .setPositiveButton(R.string.ok, null)
                        .create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
            dialog = true;
        }

        //ハンドリング済みの場合はhandledErrorを通知する
        if (dialog) {
            NullCheckUtils.runIfNotNull(apiListener, e -> e.handledError(ApiResultState.ApiError, responseCode, responseMessage));
        } else {
            NullCheckUtils.runIfNotNull(apiListener, e -> e.error(ApiResultState.ApiError, responseCode, responseMessage));
        }
    }

    /**
     * The toast appends httpStatusCode. For example, a 500 reply with a non-JSON body shows
     * "[500]", while a lost context shows "[-1]".
     */
    protected void onUnexpectedError() {
        if (((flagHandleConnectionError & FLAG_HANDLE_CONNECTION_ERROR_UNEXPECTED) != 0)) {
            Activity activity = refActivity.get();
            //データエラーのトーストを表示する
            if (activity != null) {
                Toast.makeText(activity, activity.getString(R.string.data_error) + "[" + httpStatusCode + "]", Toast.LENGTH_LONG).show();
            }

            //接続エラーのダイアログを表示する
            showConnectionTrouble();

            //処理済みエラーとして通知する
            NullCheckUtils.runIfNotNull(apiListener, e -> e.handledError(ApiResultState.UnexpectedError, responseCode, responseMessage));
        } else {
            NullCheckUtils.runIfNotNull(apiListener, e -> e.error(ApiResultState.UnexpectedError, responseCode, responseMessage));
        }
    }

    /**
     * Shows at most one connection dialog at a time through the static guard. With no activity it
     * returns without setting the guard. Choosing a button clears the guard and dismisses the
     * dialog before acting.
     */
    private void showConnectionTrouble() {
        if (isShowingConnectionTroubleDialog) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity == null) {
            return;
        }
        isShowingConnectionTroubleDialog = true;
        NetworkErrorDialog dialog = new NetworkErrorDialog(activity);
        dialog.addBtnFlag(2);
        if (!isInEntryProcess) {
            dialog.addBtnFlag(1);
        }

        dialog.setDialogListener((d, i) -> {
            isShowingConnectionTroubleDialog = false;
            d.dismiss();
            switch (i) {
                case 1:
                    CommonUtility.goTop(activity);
                    break;
                case 4:
                    CommonUtility.closeAppAndGoHome(activity);
                    break;
                case 2:
                    // 同じ条件で再送信する
                    NullCheckUtils.runIfNotNull(clone(), e -> e.execute(e.holdParams));
                    break;
                case 8:
                    CommonUtility.goOfficialSite(activity);
                    break;
            }
        });

        dialog.show();
    }


    /**
     * Both variants are non-cancelable. The negative button sets RESULT_CANCELED and finishes the
     * activity, and the positive button opens a mail chooser addressed to sharedSupportMail. Here
     * the user id goes into the subject as a formatted resource argument.
     */
    private void doPenalty() {
        //サポートにメールをするかの確認ダイアログを表示する
        if (url.equalsIgnoreCase(AgaloveUrls.messageShow.toString())) {
            showPenaltyDialogInMessageChatPage();
        } else {
            Activity activity = refActivity.get();
            if (activity == null) {
                return;
            }

            new AlertDialog.Builder(activity)
                    .setMessage(R.string.message_chat_restrict_notice)
                    .setCancelable(false)
                    .setNegativeButton(R.string.message_chat_restrict_mail_no, (di, what) -> {
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finish();
                    })
                    .setPositiveButton(R.string.message_chat_restrict_mail_send, (di, what) -> {
                        String userId = "";

                        if (receiveUserStatus != null) {
                            userId = receiveUserStatus.optString("user_id", "");
                        }

                        Uri uri = Uri.parse("mailto:" + SpAppCommonApplication.sharedSupportMail);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.message_chat_restrict_mail_subject, ":" + userId));
                        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.message_chat_restrict_mail_text));

                        activity.startActivity(Intent.createChooser(intent, "select"));
                    })
                    .show();
        }
    }

    /**
     * Variant for the messageShow url: the user id is appended to the mail body instead of the
     * subject.
     */
    private void showPenaltyDialogInMessageChatPage() {
        Activity activity = refActivity.get();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setMessage(R.string.message_chat_restrict_webview_notice)
                .setCancelable(false)
                .setNegativeButton(R.string.message_chat_restrict_webview_no, (di, what) -> {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                })
                .setPositiveButton(R.string.message_chat_restrict_webview_yes, (di, what) -> {
                    String userId = "";

                    if (receiveUserStatus != null) {
                        userId = receiveUserStatus.optString("user_id", "");
                    }

                    Uri uri = Uri.parse("mailto:" + SpAppCommonApplication.sharedSupportMail);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.message_chat_mail_penalty_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.message_chat_mail_penalty_text) + userId);

                    activity.startActivity(Intent.createChooser(intent, "select"));
                })
                .show();
    }

    /**
     * 通信結果のListenerを登録する
     *
     * @param apiListener 登録するリスナー
     */
    public void setApiListener(EnhancedApiListener apiListener) {
        // Read only on the main thread during result dispatch, so it must be set before the task
        // finishes.
        this.apiListener = apiListener;
    }

    /**
     * APIの接続エラーハンドリングフラグを一括で設定。<br/>
     * デフォルトは全てハンドリングする設定にしてある。
     *
     * @param flagHandleConnectionError ハンドリングするエラーのフラグを組み合わせる
     * @see EnhancedApis#FLAG_HANDLE_CONNECTION_ERROR_TIMEOUT
     * @see EnhancedApis#FLAG_HANDLE_CONNECTION_ERROR_NETWORK_TROUBLE
     * @see EnhancedApis#FLAG_HANDLE_CONNECTION_ERROR_UNEXPECTED
     * @see EnhancedApis#FLAG_HANDLE_ERROR_ALL_CLEAR
     * @see EnhancedApis#FLAG_HANDLE_ERROR_ALL
     */
    public void setFlagHandleConnectionError(int flagHandleConnectionError) {
        this.flagHandleConnectionError = flagHandleConnectionError;
    }

    /**
     * APIの統一エラーハンドリングフラグを設定。<br/>
     * デフォルトは全てハンドリングする設定にしてある。
     *
     * @param flagHandleApiError ハンドリングするエラーのフラグを組み合わせる
     * @see EnhancedApis#FLAG_HANDLE_API_ERROR_OTHER
     * @see EnhancedApis#FLAG_HANDLE_API_ERROR_POINT
     * @see EnhancedApis#FLAG_HANDLE_API_ERROR_PENALTY
     * @see EnhancedApis#FLAG_HANDLE_ERROR_ALL_CLEAR
     * @see EnhancedApis#FLAG_HANDLE_ERROR_ALL
     */
    public void setFlagHandleApiError(int flagHandleApiError) {
        this.flagHandleApiError = flagHandleApiError;
    }

    /**
     * APIコネクションエラーハンドリングフラグのセットから<br/>
     * 引数のフラグを除外する。
     *
     * @param excludeFlags 除外するエラーハンドリングフラグを指定
     * @see EnhancedApis#FLAG_HANDLE_CONNECTION_ERROR_TIMEOUT
     * @see EnhancedApis#FLAG_HANDLE_CONNECTION_ERROR_NETWORK_TROUBLE
     * @see EnhancedApis#FLAG_HANDLE_CONNECTION_ERROR_UNEXPECTED
     * @see EnhancedApis#FLAG_HANDLE_ERROR_ALL_CLEAR
     * @see EnhancedApis#FLAG_HANDLE_ERROR_ALL
     */
    public void excludeFlagHandleConnectionError(int excludeFlags) {
        // Clears the given bits from the mask. Example: ALL with TIMEOUT excluded leaves 65534, so
        // timeouts go to listener.error while other failures stay handled here.
        this.flagHandleConnectionError &= ~excludeFlags;
    }

    /**
     * APIの統一エラー設定フラグのセットから<br/>
     * 引数のフラグを除外する。
     *
     * @param excludeFlags 除外するエラーハンドリングフラグを指定
     * @see EnhancedApis#FLAG_HANDLE_API_ERROR_OTHER
     * @see EnhancedApis#FLAG_HANDLE_API_ERROR_POINT
     * @see EnhancedApis#FLAG_HANDLE_API_ERROR_PENALTY
     * @see EnhancedApis#FLAG_HANDLE_ERROR_ALL_CLEAR
     * @see EnhancedApis#FLAG_HANDLE_ERROR_ALL
     */
    public void excludeFlagHandleApiError(int excludeFlags) {
        this.flagHandleApiError &= ~excludeFlags;
    }

    /**
     * Clears both masks, so every failure goes to listener.error without UI. It must be called
     * before execute because onPreExecute reads completelyBackground to decide whether to observe
     * the lifecycle.
     */
    public void setCompletelyBackground() {
        completelyBackground = true;
        skipManualFlag = true;
        flagHandleConnectionError = FLAG_HANDLE_ERROR_ALL_CLEAR;
        flagHandleApiError = FLAG_HANDLE_ERROR_ALL_CLEAR;
    }

    /**
     * Null until a code-200 reply has been processed.
     */
    public JSONObject getOrgResponseData(){
        return orgResponseData;
    }

    /**
     * Also stores the activity's application context, which is what doInBackground and sendApi
     * use. The activity must not be null.
     */
    public void setActivity(Activity activity) {
        refActivity = new WeakReference<>(activity);
        refAppContext = new WeakReference<>(activity.getApplicationContext());
    }

    /**
     * Used alone, it leaves refActivity unset. onPreExecute then gives it an empty reference, so
     * every UI step is skipped.
     */
    public void setAppContext(Context context) {
        refAppContext = new WeakReference<>(context);
    }

    /**
     * The configuration fields are copied explicitly so the new instance, which starts
     * from defaults, still matches this request. Returns null when the instance cannot be
     * created, and the retry is then silently skipped.
     */
    @Override
    public EnhancedApis clone() {
        // The copy needs a no-argument constructor reachable by newInstance. Result fields, the
        // pause state and the resume queue are not copied and start fresh.
        EnhancedApis clone;
        try {
            clone = this.getClass().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        clone.apiListener = apiListener;
        clone.method = method;
        clone.url = url;
        clone.flagHandleConnectionError = flagHandleConnectionError;
        clone.flagHandleApiError = flagHandleApiError;
        clone.refActivity = refActivity;
        clone.refAppContext = refAppContext;
        clone.skipManualFlag = skipManualFlag;
        clone.completelyBackground = completelyBackground;
        clone.holdParams = holdParams;
        return clone;
    }

    /**
     * Clears the pause and runs every queued dispatch in order on the main thread.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume(){
        isPause = false;
        Runnable runnable;
        while((runnable = runOnResume.poll()) != null){
            runnable.run();
        }
    }

    /**
     * From here until the next resume, onPostExecute queues its dispatch instead of running it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause(){
        isPause = true;
    }

    /**
     * Unregisters the observer so the activity's lifecycle no longer holds this task.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(){
        Activity activity = refActivity.get();
        if(activity instanceof AppCompatActivity){
            ((AppCompatActivity)activity).getLifecycle().removeObserver(this);
        }
    }

}
