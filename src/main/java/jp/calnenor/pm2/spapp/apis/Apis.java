/*
 * Runs one signed HTTP request per instance and turns the JSON reply into listener callbacks or
 * app-wide UI actions. onPreExecute decides whether the call may start and shows a progress
 * dialog. doInBackground makes sure an access token exists and calls sendApi, which builds the
 * request from ApisParam entries and passes the response to checkResponse. checkResponse reads the
 * envelope's code, message, user and data fields, saves the user block into the app's
 * SharedPreferences and fills receiveData, orderlyData and arrayData. onPostExecute then applies
 * penalty, usage-restriction, withdrawal and manual-flag rules before choosing a callback or a
 * dialog. Instances share a static flag that blocks new calls while a network error dialog is
 * open, and later checks read the preferences that checkResponse saved.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.zennorex.http.client.BetterClientBuilder;
import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.core.Response;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.SpAppRestartActivity;
import jp.calnenor.pm2.spapp.SpAppWithdrawalUser;
import jp.calnenor.pm2.spapp.Splash;
import jp.calnenor.pm2.spapp.accesscontrol.AccessControlActivity;
import jp.calnenor.pm2.spapp.common.ConfirmInfoWebviewModalActivity;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.common.WebViewForManualFlagActivity;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.customview.CustomDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.network.NetworkErrorDialog;
import jp.calnenor.pm2.spapp.messageroom.NewMailBalloonManager;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.ordelyjson.key.OrderlyKeysJsonData;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.profile.PictureProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.setup.MyProfileSettingsActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for every API call. It runs one HTTP request off the UI thread, copies the common "user"
 * header into SharedPreferences, and hands the result to whichever listener is set. Listener
 * priority is always send, then array, then orderly. When neither of the first two is set, the
 * orderly listener is called, with a null check only in onPreExecute.
 */
public abstract class Apis extends AsyncTask<ArrayList<ApisParam>, Void, Void>
        implements ApisAssistant {
    /**
     * Values for restrictionFlg, which only checkStatus reads when user_status is "1". PASS makes
     * checkStatus return true, any other value shows the limit dialog, and FINISH (2) also
     * finishes the activity when the dialog's button is pressed.
     */
    public static final int RESTRICTION_PASS = 0;
    public static final int RESTRICTION_STOP = 1;
    public static final int RESTRICTION_FINISH = 2;
    /**
     * sendApi sends these as an extra request parameter, but only when a parameter list is
     * supplied, so execute() with no arguments sends no version.
     */
    private static final String API_VERSION_KEY = "version";
    private static final String API_VERSION = "14.0";
    /**
     * Extra key for the tab number given to the MenuTab, WebviewModalActivity and BuyPoint
     * intents.
     */
    private static final String TAB_NO = "tabNo";
    /**
     * Shared by every instance. onPostExecute sets it before it shows a timeout dialog, and it is
     * cleared when any button of that dialog is pressed or when showing the dialog fails. While it
     * is true, onPreExecute cancels each new call whose showTimeoutDialog is still true, so only
     * one network error dialog is open at a time.
     */
    private static AtomicBoolean isShowingTimeoutDialog = new AtomicBoolean();
    /**
     * Static switch read by showTimeoutOrErrorDialog. While it is true, the error dialog leaves
     * out button 1, which leads to CommonUtility.goTop.
     */
    public static boolean isInEntryProcess = false;
    /**
     * sendApi compares ApisParam.type with these values. PARAM entries become request parameters
     * and PATH entries go to attatch, and entries of any other type are not sent.
     */
    public final String PARAM = "param";
    public final String PATH = "path";
    public String TAG;
    /**
     * onPreExecute creates and shows it only when showProgressDialog is true, and onPostExecute
     * dismisses it under the same test.
     */
    public LemonProgressDialog progressDialog;
    /**
     * Results of one call. checkResponse and getDataObject fill them, and they are set back to
     * null after an unreadable body or any exception in sendApi. receiveUserStatus holds the
     * envelope's "user" object and is the second argument of every success callback.
     */
    public JSONObject receiveData;
    public JSONObject receiveUserStatus;
    public OrderlyJSONObject orderlyData;
    public JSONArray arrayData;
    /**
     * Subclasses set the target and the method before execute, and a retry copies both into its
     * new instance.
     */
    public String url;
    public RequestParam.HttpMethod method;
    public volatile int retryPointCount = 0;
    /**
     * -1 means no envelope was read: the starting value, a failed token refresh, a timeout or any
     * exception in sendApi. -2 means the body could not be handled before a 200 code was read. Any
     * other value is the server's "code" field, and onPostExecute branches on all of these.
     */
    int responseCode = -1;
    String responseMessage = "";
    /**
     * Package-private so subclasses and retries can set it before execute, because onPreExecute
     * cancels the call while it is still null. checkResponse assigns the activity it receives,
     * which sendApi passes from this field.
     */
    Activity activity;
    /**
     * When showErrorDialog is false, every failure except a timeout and code 999 goes straight to
     * the listener's error callback with no dialog.
     */
    protected boolean showProgressDialog = true;
    protected boolean showErrorDialog = true;
    /**
     * pointFinishFlg and withdrawalFinishFlg are read only by checkStatus. They decide whether the
     * activity finishes after the point-shortage dialog and after the withdrawal screen is
     * started.
     */
    protected boolean pointFinishFlg = false;
    protected int restrictionFlg = 0;
    protected boolean withdrawalFinishFlg = false;
    /**
     * onPreExecute sets this to false for every call it lets through. Only a
     * SocketTimeoutException in sendApi sets it back to true, so in onPostExecute it means "this
     * call timed out".
     */
    protected boolean showTimeoutDialog = true;
    /**
     * The varargs array that doInBackground received. It is kept so a retry can run a new instance
     * with the same parameters.
     */
    private ArrayList<ApisParam>[] holdParams;
    /**
     * Set only when checkResponse leaves its try block through an exception; both normal returns
     * skip it. It stays -1 for handled 200 and non-200 envelopes and is read only for the -2
     * toast.
     */
    private int httpStatusCode = -1;
    /**
     * Every checkResponse call on this instance appends to it, and this class never clears it.
     */
    private List<String> orderlyResponseDataKeys = new ArrayList<>();
    /**
     * onPostExecute uses at most one listener per outcome. When all three are null it only
     * refreshes the mail badge and skips every status check.
     */
    private ApiSendListener apiSendListener = null;
    private ApiOrderlyJSONListener apiOrderlyJSONListener = null;
    private ApiArrayJSONListener apiArrayJSONListener = null;
    /**
     * The full parsed root object, stored only after a 200 envelope has been processed.
     */
    private JSONObject orgResponseData;

    /**
     * Parses the body twice, once as JSONObject and once as OrderlyJSONObject, so later steps can
     * read a field from either parse. Example:
     * {"code":200,"message":"ok","user":{...},"data":{...}} saves the user block, fills the data
     * fields and returns. {"code":401,...} keeps the optional user block for checkPenalty, calls
     * errorProcess and returns. A body that is not JSON leaves responseCode at -1, so the catch
     * turns it into -2 and clears all results.
     */
    public void checkResponse(Activity activity, Response response) {
        // Reset on entry. The catch block depends on this: it can only tell a failure before a 200
        // code was read from a failure after it because responseCode starts at -1.
        responseCode = -1;
        responseMessage = "";
        this.activity = activity;
        // Key order taken from the raw body before any parsing; getOrderlyResponseDataKeys returns
        // it.
        orderlyResponseDataKeys.addAll(OrderlyKeysJsonData.takeOrderlyKeysFrom(response.getBody()));
        try {
            JSONObject receiveObject = new JSONObject(response.getBody());
            OrderlyJSONObject orderlyReceiveObject = new OrderlyJSONObject(response.getBody());
            responseCode = receiveObject.getInt("code");
            responseMessage = receiveObject.getString("message");
            // Non-200 envelopes skip all preference writes and data extraction, so receiveData,
            // orderlyData and arrayData keep their previous values, which are null on a new
            // instance.
            if (responseCode != 200) {
                // optJSONObject gives null instead of throwing when "user" is absent. A non-200
                // reply without it therefore leaves receiveUserStatus null, and checkPenalty then
                // does nothing.
                receiveUserStatus = receiveObject.optJSONObject("user");
                errorProcess();
                return;
            }
            // A required field read with getString below may be missing: user_id, user_status,
            // gender, secret_id, visit_flg, good_flg, like_flg, new_version, manual_flg or
            // info_flg. The JSONException then reaches the empty catch, so nothing is saved, yet
            // getDataObject still runs and the call still counts as a 200 success.
            try {
                // getJSONObject throws when "user" is absent, which takes the same silent path and
                // saves nothing.
                receiveUserStatus = receiveObject.getJSONObject("user");

                // Every value below goes through this one editor, which is committed only at the
                // end of the nested try. Readers such as checkManualFlag see the values only after
                // that commit.
                SharedPreferences sp = activity.getSharedPreferences(
                        activity.getString(R.string.pref_key), Activity.MODE_PRIVATE);

                // The preference keys come from string resources. Renaming one of those resources
                // changes where the value is stored and what every reader of that key finds.
                String keyUserId = activity.getString(R.string.user_id_key);
                String keyUserStatus = activity.getString(R.string.user_status_key);
                String keyAgeAuth = activity.getString(R.string.age_auth_key);
                String keyAgeAuthCheckFlag = activity.getString(R.string.age_auth_check_key);
                String keyAgeAuthError = activity.getString(R.string.age_auth_error_key);
                String keyUnRead = activity.getString(R.string.un_read_key);
                String keyGender = activity.getString(R.string.gender_key);
                String keySecretId = activity.getString(R.string.secret_id_key);
                String keyVisit = activity.getString(R.string.visit_key);
                String keyGood = activity.getString(R.string.good_key);
                String keyFavouriteMyPage = activity.getString(R.string.favourite_mypage_key);
                String keyMail = activity.getString(R.string.mail_key);
                String keyVersion = activity.getString(R.string.version_key);
                String keyManualFlag = activity.getString(R.string.manual_flg_key);
                String keyInfoFlag = activity.getString(R.string.info_flg_key);
                String keyInfoFlag2 = activity.getString(R.string.info_flg2_key);
                String keyInfoFlag3 = activity.getString(R.string.info_flg3_key);
                String keyInfoFlag4 = activity.getString(R.string.info_flg4_key);
                String keyInfoFlag5 = activity.getString(R.string.info_flg5_key);
                String keyInfoFlag6 = activity.getString(R.string.info_flg6_key);
                String keyInfoFlag7 = activity.getString(R.string.info_flg7_key);
                String keyBirthday = activity.getString(R.string.birthday_key);
                String keyMyName = activity.getString(R.string.my_name_key);
                String keyDiaryWriteFlag = activity.getString(R.string.diary_write_flg_key);
                String keyDiaryReadFlag = activity.getString(R.string.diary_read_flg_key);
                String keyDiaryCommentFlag = activity.getString(R.string.diary_comment_flg_key);
                String keyBbsWriteFlag = activity.getString(R.string.bbs_write_flg_key);
                String keyBbsReadFlag = activity.getString(R.string.bbs_read_flg_key);
                String keyTweetFlag = activity.getString(R.string.tweet_flg_key);
                String keyMessageFlag = activity.getString(R.string.message_flg_key);
                String keyTelNoFlag = activity.getString(R.string.tel_no_flg_key);
                String keyTelResettingFlag = activity.getString(R.string.tel_resetting_flg_key);
                String keyMailNoFlag = activity.getString(R.string.mail_no_flg_key);
                String keySelfPrFlag = activity.getString(R.string.self_pr_flg_key);
                String keyAlbumFlag = activity.getString(R.string.album_flg_key);
                String keyPinNoFlag = activity.getString(R.string.pin_no_flg_key);
                String keyAdjustNoticeFlag = activity.getString(R.string.adjust_notice_flg_key);
                String keyMailUnreadCheckSec = activity.getString(R.string.dialog_confirm_mail_interval_pref_key);
                String keyBannerDisplayInterval = activity.getString(R.string.dialog_point_campaign_interval_pref_key);
                String keyDialogLeadToBbsIntervalSecPrefKey = activity.getString(R.string.dialog_lead_to_bbs_interval_sec_pref_key);
                String keyRegistTime = activity.getString(R.string.regist_time_key);
                String keyPoint = activity.getString(R.string.point_key);
                String keyNicknameNoFlg = activity.getString(R.string.nickname_no_flg);
                String keySexNoFlg = activity.getString(R.string.sex_no_flg);
                String keyLastReceiveMailTotal = activity.getString(R.string.last_receive_mail_total_key);
                String keyMailFirstNgFlg = activity.getString(R.string.mail_first_ng_flg_key);
                String keyMailRegistFlg = activity.getString(R.string.mail_regist_flg_key);
                String keyGoodTypeNewFlg = activity.getString(R.string.good_type_new_flg_key);
                String keyMassTicketFlg = activity.getString(R.string.mass_ticket_flg);
                String keySupportOsLevel = activity.getString(R.string.support_os_level_key);
                String keyProfileVisitUnreadNum = activity.getString(R.string.profile_visit_unread_num_key);
                String keyWithdrawFlg = activity.getString(R.string.withdraw_register_flg_key);
                String keyWelcomeBackFlg = activity.getString(R.string.welcome_back_flg_key);
                String keyProfPhotoFirstFlg = activity.getString(R.string.prof_photo_first_flg_key);

                SharedPreferences.Editor editor = sp.edit();

                //「共通ヘッダー」として保存しておく.
                String userId = receiveUserStatus.getString("user_id");                     //ユーザID
                String userStatus = receiveUserStatus.getString("user_status");             //ユーザ状態
                // The chained assignment also stores the value in the static
                // SpAppCommonApplication.age_auth at once. The static field is updated even when
                // the preference commit never happens.
                String ageAuth = SpAppCommonApplication.age_auth = receiveUserStatus.optString("age_auth");               //年齢認証状態
                String ageAuthCheckFlag = receiveUserStatus.optString("auth_check_flg");              //年齢認証チェックフラグ
                String ageAuthError = receiveUserStatus.optString("age_auth_error");             //年齢確認エラーフラグ
                String gender = receiveUserStatus.getString("gender");                      //性別
                String secretId = receiveUserStatus.getString("secret_id");                 //secret_id
                String visitFlag = receiveUserStatus.getString("visit_flg");                //足あとフラグ
                String goodFlag = receiveUserStatus.getString("good_flg");                  //イイねフラグ
                String favouriteMypage = receiveUserStatus.getString("like_flg");           //お気に入りマイページフラグ
                String newVersion = receiveUserStatus.getString("new_version");             //新バージョンがあるか？
                String manualFlag = receiveUserStatus.getString("manual_flg");              //マニュアルフラグ
                String infoFlag = receiveUserStatus.getString("info_flg");                  //インフォ（お知らせ）フラグ
                // Missing info_flg2 to info_flg7 default to "1", while the restriction and penalty
                // flags below default to "0". Readers see "1" for these when the server leaves the
                // field out.
                String infoFlag2 = receiveUserStatus.optString("info_flg2", "1");            //マイページ未入力項目表示フラグ
                String infoFlag3 = receiveUserStatus.optString("info_flg3", "1");            //年齢認証未完了項目表示フラグ
                String infoFlag4 = receiveUserStatus.optString("info_flg4", "1");            //端末OSバージョンサポート切れ項目表示フラグ
                String infoFlag5 = receiveUserStatus.optString("info_flg5", "1");
                String infoFlag6 = receiveUserStatus.optString("info_flg6", "1");            //初回ポイント購入割引０円券未使用項目
                String infoFlag7 = receiveUserStatus.optString("info_flg7", "1");            //初回チャット割引０円券未使用項目
                String birthday = receiveUserStatus.optString("birthday", "0");                      //生年月日
                String name = receiveUserStatus.optString("name", "");                           //名前
                String diaryWriteFlag = receiveUserStatus.optString("diary_write_flg", "0");     //日記の書き込み禁止フラグ
                String diaryReadFlag = receiveUserStatus.optString("diary_read_flg", "0");       //日記の読み込み禁止フラグ
                String diaryCommentFlag = receiveUserStatus.optString("diary_comment_flg", "0"); //日記のコメント書き込み禁止フラグ
                String bbsWriteFlag = receiveUserStatus.optString("bbs_write_flg", "0");         //掲示板の書き込み禁止フラグ
                String bbsReadFlag = receiveUserStatus.optString("bbs_read_flg", "0");           //掲示板の読み込み禁止フラグ
                String tweetFlag = receiveUserStatus.optString("tweet_flg", "0");                  //つぶやき禁止フラグ
                String messageFlag = receiveUserStatus.optString("message_flg", "0");              //チャットメセージ禁止フラグ
                String telNoFlag = receiveUserStatus.optString("tel_no_flg", "0");                 //電話番号未登録ペナルティフラグ
                String telResettingFlag = receiveUserStatus.optString("tel_resetting_flg", "0");   //電話番号再認証ペナルティフラグ
                String mailNoFlag = receiveUserStatus.optString("mail_no_flg", "0");               //メールアドレス未登録ペナルティフラグ
                String selfPrFlag = receiveUserStatus.optString("self_pr_flg", "0");               //自己PR文書ペナルティフラグ
                String albumFlag = receiveUserStatus.optString("album_flg", "0");                  //アルバム未登録ペナルティフラグ
                String pinNoFlag = receiveUserStatus.optString("pin_no_flg", "0");                 //4桁PIN未登録ペナルティフラグ
                String adjustNoticeFlag = receiveUserStatus.optString("adjust_notice_flag", "0");

                // Optional fields use defaults, so a missing field overwrites the stored value
                // with the default and does not keep the old one. Example: a reply without "point"
                // stores "0".
                String mailUnreadCheckSec = receiveUserStatus.optString("mail_unread_check_sec", "");  //郵便物未読確認～（二回目以降）実行した経過時間
                String registTime = receiveUserStatus.optString("regist_time", "");                    //登録した日付と時間
                String point = receiveUserStatus.optString("point", "0");                            //ポイント数
                // These two intervals are stored as longs with putLong, unlike every other value
                // here. optLong gives 0 when the field is missing or cannot be read as a number.
                long bannerInterval = receiveUserStatus.optLong("banner_display_sec", 0);
                long dialogIntervalSecPrefKey = receiveUserStatus.optLong("bbs_dialog_sec", 0);
                String nicknameNoFlg = receiveUserStatus.optString("nickname_no_flg", "0");             //ニックネーム未設定フラグ
                String sexNoFlg = receiveUserStatus.optString("sex_no_flg", "0");                      //性別未設定フラグ
                String mailFirstNgFlg = receiveUserStatus.optString("mail_first_ng_flg", "");
                String mailRegistFlg = receiveUserStatus.optString("mail_regist_flg", "0");
                String goodTypeNewFlg = receiveUserStatus.optString("good_type_new_flg", "0");
                String massTicketFlg = receiveUserStatus.optString("mass_ticket_flg", "");
                String supportOsLevel = receiveUserStatus.optString("support_os_level", "0");
                String profileVisitunreadNum = receiveUserStatus.optString("profile_visit_unread_num", "0");
                String withdrawFlg = receiveUserStatus.optString("withdrawal_regist_flg", "");
                String welcomebackFlg = receiveUserStatus.optString("welcomeback_flg", "");
                String profPhotoFirstFlg = receiveUserStatus.optString("prof_photo_first_flg", "");

                editor.putString(keyUserId, userId);
                editor.putString(keyUserStatus, userStatus);
                editor.putString(keyAgeAuth, ageAuth);
                editor.putString(keyAgeAuthCheckFlag, ageAuthCheckFlag);
                editor.putString(keyAgeAuthError, ageAuthError);
                editor.putString(keyGender, gender);
                editor.putString(keySecretId, secretId);
                editor.putString(keyVisit, visitFlag);
                editor.putString(keyGood, goodFlag);
                editor.putString(keyFavouriteMyPage, favouriteMypage);
                editor.putString(keyVersion, newVersion);
                editor.putString(keyManualFlag, manualFlag);
                editor.putString(keyInfoFlag, infoFlag);
                editor.putString(keyInfoFlag2, infoFlag2);
                editor.putString(keyInfoFlag3, infoFlag3);
                editor.putString(keyInfoFlag4, infoFlag4);
                editor.putString(keyInfoFlag5, infoFlag5);
                editor.putString(keyInfoFlag6, infoFlag6);
                editor.putString(keyInfoFlag7, infoFlag7);
                editor.putString(keyBirthday, birthday);
                editor.putString(keyMyName, name);
                editor.putString(keyDiaryWriteFlag, diaryWriteFlag);
                editor.putString(keyDiaryReadFlag, diaryReadFlag);
                editor.putString(keyDiaryCommentFlag, diaryCommentFlag);
                editor.putString(keyBbsWriteFlag, bbsWriteFlag);
                editor.putString(keyBbsReadFlag, bbsReadFlag);
                editor.putString(keyTweetFlag, tweetFlag);
                editor.putString(keyMessageFlag, messageFlag);
                editor.putString(keyTelNoFlag, telNoFlag);
                editor.putString(keyTelResettingFlag, telResettingFlag);
                editor.putString(keyMailNoFlag, mailNoFlag);
                editor.putString(keySelfPrFlag, selfPrFlag);
                editor.putString(keyAlbumFlag, albumFlag);
                editor.putString(keyPinNoFlag, pinNoFlag);
                editor.putString(keyAdjustNoticeFlag, adjustNoticeFlag);
                editor.putString(keyMailUnreadCheckSec, mailUnreadCheckSec);
                editor.putString(keyRegistTime, registTime);
                editor.putString(keyPoint, point);
                editor.putLong(keyBannerDisplayInterval, bannerInterval);
                editor.putLong(keyDialogLeadToBbsIntervalSecPrefKey, dialogIntervalSecPrefKey);
                editor.putString(keyNicknameNoFlg, nicknameNoFlg);
                editor.putString(keySexNoFlg, sexNoFlg);
                editor.putString(keyMailFirstNgFlg, mailFirstNgFlg);
                editor.putString(keyMailRegistFlg, mailRegistFlg);
                editor.putString(keyGoodTypeNewFlg, goodTypeNewFlg);
                editor.putString(keyMassTicketFlg, massTicketFlg);
                editor.putString(keySupportOsLevel, supportOsLevel);
                editor.putString(keyProfileVisitUnreadNum, profileVisitunreadNum);
                editor.putString(keyWithdrawFlg, withdrawFlg);
                editor.putString(keyWelcomeBackFlg, welcomebackFlg);
                editor.putString(keyProfPhotoFirstFlg, profPhotoFirstFlg);


                // Any exception in this block skips editor.commit(). That drops all the pending
                // writes above, not only the unread and mail values.
                try {
                    // data > receive_mail_unread_total が存在する場合の処理
                    if (receiveObject.has("data")) {
                        // The unread count inside "data" is written first. A top-level
                        // receive_mail_unread_total below overwrites the same key, because the
                        // later put on the same editor wins.
                        JSONObject data = receiveObject.getJSONObject("data");
                        if (data.has("receive_mail_unread_total")) {
                            String unRead = data.optString("receive_mail_unread_total", "0");
                            LogUtil.d("Apis", "unRead = " + unRead);
                            editor.putString(keyUnRead, unRead);
                            try {
                                // Integer.valueOf throws on text that is not a number, such as "".
                                // The local catch keeps that from skipping the commit. Example:
                                // "3" starts the new-mail balloon timer, "0" does not, and calls
                                // of the two excluded types never start it.
                                if (Integer.valueOf(unRead) > 0) {
                                    if (!(this instanceof ApiMessageReceiveBox) && !(this instanceof ApiReceiveMailUnreadTotal)) {
                                        NewMailBalloonManager.startTimerIfNotStarted(activity);
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }

                    // receiveObjectにreceive_mail_unread_totalが含まれる場合の処理
                    if (receiveObject.has("receive_mail_unread_total")) {
                        String unRead = receiveObject.optString("receive_mail_unread_total", "0");
                        LogUtil.d("Apis", "unRead = " + unRead);
                        editor.putString(keyUnRead, unRead);
                    } else if (orderlyReceiveObject.has("receive_mail_unread_total")) {
                        String unRead = orderlyReceiveObject.optString("receive_mail_unread_total", "0");
                        LogUtil.d("Apis", "unRead = " + unRead);
                        editor.putString(keyUnRead, unRead);
                    }
                    if (receiveObject.has("mail_flg")) {
                        String mailFlg = receiveObject.optString("mail_flg", "0");
                        LogUtil.d("Apis", "mailFlag = " + mailFlg);
                        editor.putString(keyMail, mailFlg);
                    } else if (orderlyReceiveObject.has("mail_flg")) {
                        String mailFlg = orderlyReceiveObject.optString("mail_flg", "0");
                        LogUtil.d("Apis", "mailFlag = " + mailFlg);
                        editor.putString(keyMail, mailFlg);
                    }

                    if (receiveObject.has("last_receive_mail_total")) {
                        String lastReceiveMailTotalString = receiveObject.optString("last_receive_mail_total", "0");
                        LogUtil.d("Apis", "unRead = " + lastReceiveMailTotalString);
                        editor.putString(keyLastReceiveMailTotal, lastReceiveMailTotalString);
                    } else if (orderlyReceiveObject.has("last_receive_mail_total")) {
                        String lastReceiveMailTotalString = orderlyReceiveObject.optString("last_receive_mail_total", "0");
                        LogUtil.d("Apis", "unReplied = " + lastReceiveMailTotalString);
                        editor.putString(keyLastReceiveMailTotal, lastReceiveMailTotalString);
                    }
                    // commit() writes synchronously on the calling thread, which is the background
                    // thread here, so the values are stored before onPostExecute reads them.
                    editor.commit();
                } catch (Exception ignored) {

                }
            } catch (Exception ignored) {

            }

            // Runs for every 200 envelope, even when saving the user block failed above.
            getDataObject(receiveObject, orderlyReceiveObject);
            orgResponseData = receiveObject;

            //Reproのユーザープロフィール動的設定
            ReproHelper.setDynamicUserProfile(activity);
            return;
        } catch (Exception e) {
            // Any failure while the code is not 200 becomes -2 and clears the results. That
            // includes a non-JSON body and a non-200 code whose "message" is missing. An exception
            // after a 200 code was read keeps 200 and whatever was already filled, for example one
            // thrown by ReproHelper.
            if (responseCode != 200) {
                jsonError(e);
                responseCode = -2;
                receiveData = null;
                receiveUserStatus = null;
                orderlyData = null;
                arrayData = null;
            }
        }

        //httpステータスコードの取得
        httpStatusCode = response.getStatusCode();
    }

    /**
     * "data" can be an object or an array, so each of the three views is tried on its own, and any
     * lookup that throws leaves its field null. Example: {"data":[1,2]} fills arrayData and leaves
     * receiveData null, and {"data":{...}} leaves arrayData null. A reply without "data" nulls all
     * three.
     */
    public void getDataObject(JSONObject receiveObject, OrderlyJSONObject orderlyReceiveObject) {
        try {
            receiveData = receiveObject.getJSONObject("data");
        } catch (Exception ignored) {
            receiveData = null;
        }

        try {
            orderlyData = orderlyReceiveObject.getJSONObject("data");
        } catch (Exception ignored) {
            orderlyData = null;
        }

        try {
            arrayData = receiveObject.getJSONArray("data");
        } catch (Exception ignored) {
            arrayData = null;
        }
    }

    /**
     * Hook that checkResponse calls on the background thread for every non-200 envelope, after
     * responseCode, responseMessage and receiveUserStatus are set.
     */
    public void errorProcess() {
        String errorString = "Code : " + responseCode + "\n" +
                "Message : " + responseMessage;
    }

    /**
     * Hook that the catch block of checkResponse calls before it sets responseCode to -2 and
     * clears the results.
     */
    public void jsonError(Exception e) {
        String errorString = e.getMessage();
    }

    /**
     * Hook that sendApi calls for any exception other than a socket timeout, before it sets
     * responseCode to -1 and clears the results.
     */
    public void apiFailed(Exception e) {
        String errorString = e.getMessage();
    }

    /**
     * AsyncTask calls this instead of onPostExecute for the calls that onPreExecute cancels.
     * Neither the progress dialog nor the mail badge refresh happens for them.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Runs on the UI thread before the request. A cancelled AsyncTask never reaches onPostExecute,
     * so the error callbacks in the two early exits are the caller's only notice. They pass
     * responseCode and responseMessage as they stand, normally -1 and an empty string.
     */
    @Override
    protected void onPreExecute() {
        // Without an activity nothing later can show dialogs or read preferences, so the call
        // stops here. cancel(true) also allows the worker thread to be interrupted.
        if (activity == null) {
            cancel(true);
            if (apiSendListener != null) {
                apiSendListener.error(responseCode, responseMessage);
            } else if (apiArrayJSONListener != null) {
                apiArrayJSONListener.error(responseCode, responseMessage);
            } else if (apiOrderlyJSONListener != null) {
                apiOrderlyJSONListener.error(responseCode, responseMessage);
            }
            return;
        }

        // Example: while one call's network error dialog is open, a second call with default
        // settings is cancelled here. A call whose showTimeoutDialog was set to false beforehand
        // goes ahead.
        if (showTimeoutDialog && isShowingTimeoutDialog.get()) {
            LogUtil.d(TAG, "cancel api. because showing timeout dialog.");
            cancel(false);
            if (apiSendListener != null) {
                apiSendListener.error(responseCode, responseMessage);
            } else if (apiArrayJSONListener != null) {
                apiArrayJSONListener.error(responseCode, responseMessage);
            } else if (apiOrderlyJSONListener != null) {
                apiOrderlyJSONListener.error(responseCode, responseMessage);
            }
            return;
        } else {
            // Cleared for every call that proceeds, so onPostExecute can treat a true value as a
            // timeout that sendApi recorded.
            setShowTimeoutDialog(false);
        }

        if (showProgressDialog) {
            progressDialog = new LemonProgressDialog(activity);
            progressDialog.show();
        }
        // Reset after the gate, so a call whose token refresh fails in doInBackground reaches
        // onPostExecute with -1 and is handled as a network error.
        responseCode = -1;
    }

    /**
     * Runs on a worker thread. When either token part is empty it calls repossessionAccessToken
     * first, and if that returns false no request is made and responseCode stays -1. Only the
     * first parameter list is used, and execute() with no arguments sends with null.
     */
    @Override
    protected Void doInBackground(ArrayList<ApisParam>... params) {
        holdParams = params;

        if (ApiAccessToken.accessToken.equals("") || ApiAccessToken.accessTokenSecret.equals("")) {
            if (!ApiAccessToken.repossessionAccessToken(activity))
                return null;
        }

        if (params.length == 0)
            sendApi(null);
        else
            sendApi(params[0]);

        return null;
    }

    /**
     * Runs on the UI thread. Penalties are checked first, then the response code picks one branch.
     * Example: a token failure arrives with -1 and showTimeoutDialog false, so with
     * showErrorDialog true the network error dialog opens. A timeout arrives with
     * showTimeoutDialog true, sets the static flag and opens the same dialog.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        LogUtil.d("onPostExecute= " + getClass().getSimpleName());
        try {
            // progressDialog is never null here when showProgressDialog is true: onPreExecute
            // created it under the same test, and cancelled calls never get here. The catch covers
            // a dismiss after the dialog's window is gone.
            if (showProgressDialog && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Calls started with no listener skip every check below, including penalty and status
        // handling.
        if (apiSendListener == null && apiOrderlyJSONListener == null && apiArrayJSONListener == null) {
            new MenuBtn(activity).setMailBadge();  //通信が終わったことでタブのバッジ処理
            return;
        }

        // Checked before the response code, so a non-200 reply that carries a user block with
        // penalty flags can be taken over by a penalty screen. When that happens, no listener and
        // no badge refresh run.
        if (checkPenalty()) {
            return;
        }

        // On 200 the two status checks can still stop delivery: user_status "5" or "4" can open a
        // blocking screen and return with no callback at all.
        if (responseCode == 200) {
            if (!checkRestrictingUsageStatus()) {
                return;
            }
            if (!checkWithdrawalStatus()) {
                return;
            }
            if (apiSendListener != null) {
                apiSendListener.success(receiveData, receiveUserStatus);
            } else if (apiArrayJSONListener != null) {
                apiArrayJSONListener.success(arrayData, receiveUserStatus);
            } else {
                apiOrderlyJSONListener.success(orderlyData, receiveUserStatus);
            }
            // Runs after the success callback, so the manual-flag dialog or redirect shows on top
            // of what the callback displayed.
            checkManualFlag();
        } else if (showTimeoutDialog) {
            // Only a call that hit a socket timeout gets here (see onPreExecute). The static flag
            // is set before the dialog so other calls are held back until a dialog button is
            // pressed.
            isShowingTimeoutDialog.set(true);
            showTimeoutOrErrorDialog(activity);
        } else if (responseCode == 999) {
            // Code 999: the task is moved to the background and the error callback waits until the
            // user presses OK. The dialog cannot be dismissed by back.
            new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme)
                    .setMessage(responseMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.moveTaskToBack(true);
                            if (apiSendListener != null) {
                                apiSendListener.error(responseCode, responseMessage);
                            } else if (apiArrayJSONListener != null) {
                                apiArrayJSONListener.error(responseCode, responseMessage);
                            } else {
                                apiOrderlyJSONListener.error(responseCode, responseMessage);
                            }
                        }
                    })
                    .show();
        } else if (showErrorDialog) {
            // Every failure branch below applies only while showErrorDialog is true. For -1
            // (failed token refresh, or an exception in sendApi other than a timeout), no error
            // callback is made here; only button 8 of the dialog makes one.
            if (responseCode == -1) {
                showTimeoutOrErrorDialog(activity);
            } else if (responseCode == -2) {
                // -2 is set only in the catch of checkResponse, so httpStatusCode has been
                // recorded on this path. Example: a 502 gives a long toast of the data_error text
                // followed by "[502]", and a 200 gives the short plain toast. The network error
                // dialog opens in both cases.
                if (httpStatusCode != 200) {
                    Toast.makeText(activity, activity.getString(R.string.data_error) + "[" + httpStatusCode + "]", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.data_error, Toast.LENGTH_SHORT).show();
                }
                showTimeoutOrErrorDialog(activity);
            } else if (responseCode == 360) {
                // Code 360: on PictureProfileActivity or ProfileActivity with the listed calls
                // only the error callback runs. Message and like calls show the point-purchase
                // guide and then report the error. Any other call shows the guide with first
                // argument true and makes no callback.
                if (activity != null) {
                    if (activity instanceof PictureProfileActivity && this instanceof ApiConsumePointPhoto) {
                        if (apiSendListener != null) {
                            apiSendListener.error(responseCode, responseMessage);
                        } else if (apiArrayJSONListener != null) {
                            apiArrayJSONListener.error(responseCode, responseMessage);
                        } else {
                            apiOrderlyJSONListener.error(responseCode, responseMessage);
                        }
                    } else if (activity instanceof PictureProfileActivity && this instanceof ApiDetailRead) {
                        if (apiSendListener != null) {
                            apiSendListener.error(responseCode, responseMessage);
                        } else if (apiArrayJSONListener != null) {
                            apiArrayJSONListener.error(responseCode, responseMessage);
                        } else {
                            apiOrderlyJSONListener.error(responseCode, responseMessage);
                        }
                    } else if (activity instanceof ProfileActivity && this instanceof ApiDetailRead) {
                        if (apiSendListener != null) {
                            apiSendListener.error(responseCode, responseMessage);
                        } else if (apiArrayJSONListener != null) {
                            apiArrayJSONListener.error(responseCode, responseMessage);
                        } else {
                            apiOrderlyJSONListener.error(responseCode, responseMessage);
                        }
                    } else if (this instanceof ApiMessageCreate) {
                        CommonUtility.showGuideBuyPointDialog(activity, false, true);
                        if (apiSendListener != null) {
                            apiSendListener.error(responseCode, responseMessage);
                        } else if (apiArrayJSONListener != null) {
                            apiArrayJSONListener.error(responseCode, responseMessage);
                        } else {
                            apiOrderlyJSONListener.error(responseCode, responseMessage);
                        }
                    } else if (this instanceof ApiSendLike) {
                        CommonUtility.showGuideBuyPointDialog(activity, false);
                        if (apiSendListener != null) {
                            apiSendListener.error(responseCode, responseMessage);
                        } else if (apiArrayJSONListener != null) {
                            apiArrayJSONListener.error(responseCode, responseMessage);
                        } else {
                            apiOrderlyJSONListener.error(responseCode, responseMessage);
                        }
                    } else {
                        CommonUtility.showGuideBuyPointDialog(activity, true);
                    }
                }
            } else if (responseCode == 501) {
                // A 501 here means checkPenalty did not take the response over. The dialog always
                // ends by finishing the activity, and no callback is made.
                showOtherPenaltyDialog();
            } else if (responseCode == 322) {
                // 322 for any call, and 323 only for ApiSendLike, go to the error callback with no
                // UI, so the caller handles them.
                if (apiSendListener != null) {
                    apiSendListener.error(responseCode, responseMessage);
                } else if (apiArrayJSONListener != null) {
                    apiArrayJSONListener.error(responseCode, responseMessage);
                } else {
                    apiOrderlyJSONListener.error(responseCode, responseMessage);
                }
            } else if (responseCode == 356 && this instanceof ApiMessageCreate) {
                // 356 from ApiMessageCreate: the error callback runs only after the user confirms
                // the review dialog, and then the dialog is dismissed.
                SimpleOkDialog dialog = new SimpleOkDialog(activity);
                dialog.setTitle(activity.getString(R.string.message_chat_send_during_review_dialog_title));
                dialog.setMessage(activity.getString(R.string.message_chat_send_during_review_dialog_message), false);
                dialog.setSimpleOkDialogListener(new SimpleOkDialog.SimpleOkDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface) {
                        if (apiSendListener != null) {
                            apiSendListener.error(responseCode, responseMessage);
                        } else if (apiArrayJSONListener != null) {
                            apiArrayJSONListener.error(responseCode, responseMessage);
                        } else {
                            apiOrderlyJSONListener.error(responseCode, responseMessage);
                        }
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            } else if (responseCode == 323 && this instanceof ApiSendLike) {
                if (apiSendListener != null) {
                    apiSendListener.error(responseCode, responseMessage);
                } else if (apiArrayJSONListener != null) {
                    apiArrayJSONListener.error(responseCode, responseMessage);
                } else {
                    apiOrderlyJSONListener.error(responseCode, responseMessage);
                }
            } else {
                // Every other code shows the server message. Pressing OK and cancelling with back
                // both report the error, each through its own listener.
                AlertDialog dialog =
                        new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme)
                                .setTitle("エラー")
                                .setMessage(responseMessage)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (apiSendListener != null) {
                                                    apiSendListener.error(responseCode, responseMessage);
                                                } else if (apiArrayJSONListener != null) {
                                                    apiArrayJSONListener.error(responseCode, responseMessage);
                                                } else {
                                                    apiOrderlyJSONListener.error(responseCode, responseMessage);
                                                }
                                            }
                                        })
                                .create();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (apiSendListener != null) {
                            apiSendListener.error(responseCode, responseMessage);
                        } else if (apiArrayJSONListener != null) {
                            apiArrayJSONListener.error(responseCode, responseMessage);
                        } else {
                            apiOrderlyJSONListener.error(responseCode, responseMessage);
                        }
                    }
                });
                dialog.show();
            }
        } else {
            // With showErrorDialog false, every code except 200, a timeout and 999 ends here with
            // a direct error callback.
            if (apiSendListener != null) {
                apiSendListener.error(responseCode, responseMessage);
            } else if (apiArrayJSONListener != null) {
                apiArrayJSONListener.error(responseCode, responseMessage);
            } else {
                apiOrderlyJSONListener.error(responseCode, responseMessage);
            }
        }

        // The badge refresh runs after every branch that does not return early, even while one of
        // their dialogs is still open.
        new MenuBtn(activity).setMailBadge();  //通信が終わったことでタブのバッジ処理
    }

    /**
     * Returns true when it has taken over the UI with a redirect, a finish or a dialog, and
     * onPostExecute then stops. The flags come from the reply's user block, not from preferences,
     * and a flag counts as set when its integer value is above 0. Only the branch that matches the
     * call's class is checked; for example, bbs_write_flg on a message call is ignored here.
     */
    private boolean checkPenalty() {
        if (receiveUserStatus == null) {
            return false;
        }

        String telNoFlg = receiveUserStatus.optString("tel_no_flg", "0"); //電話番号未登録ペナルティフラグ
        boolean isTelNoFlgValid = checkPenaltyValue(telNoFlg);

        String telResettingFlag = receiveUserStatus.optString("tel_resetting_flg", "0");   //電話番号再認証ペナルティフラグ
        boolean isTelResettingFlgValid = checkPenaltyValue(telResettingFlag);

        String mailNoFlag = receiveUserStatus.optString("mail_no_flg", "0");               //メールアドレス未登録ペナルティフラグ
        boolean isMailNoFlagValid = checkPenaltyValue(mailNoFlag);

        String messageFlag = receiveUserStatus.optString("message_flg", "0");              //チャットメセージ禁止フラグ
        boolean isMessageFlagValid = checkPenaltyValue(messageFlag);
        String bbsWriteFlag = receiveUserStatus.optString("bbs_write_flg", "0");         //掲示板の書き込み禁止フラグ
        boolean isBbsWriteFlagValid = checkPenaltyValue(bbsWriteFlag);

        String diaryWriteFlag = receiveUserStatus.optString("diary_write_flg", "0");     //日記の書き込み禁止フラグ
        boolean isDiaryWriteFlagValid = checkPenaltyValue(diaryWriteFlag);
        String diaryReadFlag = receiveUserStatus.optString("diary_read_flg", "0");       //日記の読み込み禁止フラグ
        boolean isDiaryReadFlagValid = checkPenaltyValue(diaryReadFlag);
        String diaryCommentFlag = receiveUserStatus.optString("diary_comment_flg", "0"); //日記のコメント書き込み禁止フラグ
        boolean isDiaryCommentFlagValid = checkPenaltyValue(diaryCommentFlag);

        String selfPrFlag = receiveUserStatus.optString("self_pr_flg", "0");       //自己PR禁止フラグ
        boolean isSelfPrFlagValid = checkPenaltyValue(selfPrFlag);

        String nicknameNoFlg = receiveUserStatus.optString("nickname_no_flg", "0");    // ニックネーム未設定フラグ
        boolean isNicknameNoFlg = checkPenaltyValue(nicknameNoFlg);

        // Message calls react only to 501. Phone flags come before the mail flag, and the mail
        // flag before the message ban. Example: tel_no_flg "0", tel_resetting_flg "1" and
        // mail_no_flg "1" open the info page, not mail registration.
        if (this instanceof ApiMessageShow || this instanceof ApiMessageCreate || this instanceof ApiMailMultiSend) {
            if (responseCode == 501) {
                if (isTelNoFlgValid || isTelResettingFlgValid) {
                    goPenaltyInfoPage();
                    return true;
                }
                if (isMailNoFlagValid) {
                    goPenaltyMailAddressRegistPage();
                    return true;
                }
                if (isMessageFlagValid) {
                    showPenaltyDialogInMessageChatPage();
                    return true;
                }
            }
        } else if (this instanceof ApiBbsWrite) {
            // For board writes the flag alone decides, whatever the code, so even a 200 reply is
            // taken over.
            if (isBbsWriteFlagValid) {
                CommonPenaltyFlagUtility.showBbsWritePenaltyDialog(activity);
                return true;
            }
        } else if (this instanceof ApiDiaryWrite || this instanceof ApiDiaryEdit || this instanceof ApiDiaryCommentWrite) {
            // Any one of the three diary flags blocks all three diary write calls with the same
            // dialog.
            if (isDiaryWriteFlagValid || isDiaryReadFlagValid || isDiaryCommentFlagValid) {
                CommonPenaltyFlagUtility.showDiaryPenaltyDialog(activity);
                return true;
            }
        } else if (activity instanceof MyProfileSettingsActivity && isSelfPrFlagValid) {
            // setting プロフィール変更
            if (this instanceof ApiMyProfile) {
                // Reached only in MyProfileSettingsActivity with self_pr_flg set. ApiMyProfile is
                // taken over on any code, ApiProfileChange only on 501, and other calls fall
                // through to false.
                CommonPenaltyFlagUtility.showSelfPrPenaltyDialog(activity);
                return true;
            } else if (this instanceof ApiProfileChange && responseCode == 501) {
                CommonPenaltyFlagUtility.showSelfPrPenaltyDialog(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons, and both end
     * by finishing the activity.
     */
    private void showOtherPenaltyDialog() {
        new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme)
                .setMessage(R.string.message_chat_restrict_notice)
                .setCancelable(false)
                .setNegativeButton(R.string.message_chat_restrict_mail_no, (dialogInterface, i) -> {
                    activity.setResult(0);
                    activity.finish();
                })
                .setPositiveButton(R.string.message_chat_restrict_mail_send, (dialogInterface, i) -> {
                    // userId stays empty when the user block or its user_id is missing, which
                    // leaves only ":" as the subject suffix.
                    String userId = "";
                    if (receiveUserStatus != null) {
                        try {
                            userId = receiveUserStatus.getString("user_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // ACTION_SENDTO with a mailto URI offers only apps that handle mailto in the
                    // chooser. The address is read from the static
                    // SpAppCommonApplication.sharedSupportMail.
                    Uri uri = Uri.parse("mailto:" + SpAppCommonApplication.sharedSupportMail);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            activity.getString(R.string.message_chat_restrict_mail_subject, ":" + userId));

                    if (receiveUserStatus != null) {
                        try {
                            receiveUserStatus.getString("user_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.message_chat_restrict_mail_text));
                    activity.startActivity(Intent.createChooser(intent, "select"));
                    activity.finish();
                })
                .show();
    }

    /**
     * Null or empty counts as "0". Any other value must be a decimal integer, because
     * Integer.parseInt throws NumberFormatException to the caller otherwise. Examples: "2" gives
     * true, and "0", "" and "-1" give false.
     */
    private boolean checkPenaltyValue(String penaltyValue) {
        penaltyValue = TextUtils.isEmpty(penaltyValue) ? "0" : penaltyValue;
        int penaltyValueInt = Integer.parseInt(penaltyValue);
        return penaltyValueInt > 0;
    }

    /**
     * key_notice is saved first. MenuTab then opens on tab "5" as the root of a new task, and the
     * current activity is finished.
     */
    private void goPenaltyInfoPage() {
        activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_notice", true)
                .apply();
        Intent intent = new Intent(activity, MenuTab.class);
        intent.putExtra(TAB_NO, "5");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The URL is Const.MAIL_ADDRESS_REGIST_URL followed by the saved secret id, which is empty
     * when checkResponse never committed one. The title and URL travel in the webviewtitle and
     * webviewurl extras, and the current activity is finished.
     */
    private void goPenaltyMailAddressRegistPage() {
        Intent intent = new Intent(activity, WebviewModalActivity.class);
        intent.putExtra(TAB_NO, "4");
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String address_regist_title = activity.getString(R.string.penalty_flag_webview_title_address);
        String secretId = sharedPreferences.getString(activity.getString(R.string.secret_id_key), "");
        String urlMailAddress = Const.MAIL_ADDRESS_REGIST_URL + secretId;
        intent.putExtra("webviewtitle", address_regist_title);
        intent.putExtra("webviewurl", urlMailAddress);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Same layout as the mail registration page but with the message inquiry URL and title. Only
     * the positive button of showPenaltyDialogInMessageChatPage opens it.
     */
    private void goPenaltyMessageInquiryPage() {
        Intent intent = new Intent(activity, WebviewModalActivity.class);
        intent.putExtra(TAB_NO, "4");
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String common_pf_webview_title = activity.getString(R.string.penalty_flag_webview_title_common_pf);
        String secretId = sharedPreferences.getString(activity.getString(R.string.secret_id_key), "");
        String urlMessageInquiry = Const.MESSAGE_PF_INQUIRY_URL + secretId;
        intent.putExtra("webviewtitle", common_pf_webview_title);
        intent.putExtra("webviewurl", urlMessageInquiry);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the PIN resetting URL plus the saved secret id on tab "1". The extras ask the web view
     * to hide the header and menu tab and to disable back, and the current activity is finished.
     */
    private void goPassResettingPage() {
        Intent intent = new Intent(activity, WebViewForManualFlagActivity.class);
        intent.putExtra("tabNo", "1");
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secretId = sharedPreferences.getString(activity.getString(R.string.secret_id_key), "");
        String url = Const.PASS_RESETTING_URL + secretId;
        intent.putExtra("webviewurl", url);
        intent.putExtra("hide_header", true);
        intent.putExtra("hide_menu_tab", true);
        intent.putExtra("disable_back_button", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The URL is AgaloveUrls.manualFlagURL.getWEB() plus the secret id, passed through
     * addSwitchUrlSchemeReqParam. Unlike goPassResettingPage, this page keeps the header and also
     * passes a title and webviewSkipUserStatusCheck.
     */
    private void goManualFlagResettingPage() {
        SharedPreferences sp = activity.getSharedPreferences(
                activity.getString(R.string.pref_key), Activity.MODE_PRIVATE);
        String key_secretid = activity.getString(R.string.secret_id_key);
        String secretId = sp.getString(key_secretid, "");
        String url = CommonUtility.addSwitchUrlSchemeReqParam(AgaloveUrls.manualFlagURL.getWEB() + secretId);
        String title = "お知らせ";

        Intent intent = new Intent(activity, WebViewForManualFlagActivity.class);
        intent.putExtra("tabNo", "1");
        intent.putExtra("webviewtitle", title);
        intent.putExtra("webviewurl", url);
        intent.putExtra("hide_menu_tab", true);
        intent.putExtra("disable_back_button", true);
        intent.putExtra("webviewSkipUserStatusCheck", true);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The dialog cannot be cancelled. The negative button finishes the activity with result 0, and
     * the positive one opens the inquiry page, which also finishes it.
     */
    private void showPenaltyDialogInMessageChatPage() {
        new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme)
                .setMessage(R.string.message_chat_restrict_webview_notice)
                .setCancelable(false)
                .setNegativeButton(R.string.message_chat_restrict_webview_no, (dialogInterface, i) -> {
                    activity.setResult(0);
                    activity.finish();
                })
                .setPositiveButton(R.string.message_chat_restrict_webview_yes, (dialogInterface, i) -> {
                    goPenaltyMessageInquiryPage();
                })
                .show();
    }

    /**
     * Returns false to hold back the success callback. For status "5" the restriction screen opens
     * only while the app-level flag is unset and the preference is_via_access_control_activity_key
     * is false. Delivery continues only inside AccessControlActivity, or on Splash after the user
     * came through that screen. Example: "5" on a profile screen opens the screen and returns
     * false; a missing user block gives true.
     */
    private boolean checkRestrictingUsageStatus() {
        if (receiveUserStatus == null) {
            return true;
        }
        String userStatus = receiveUserStatus.optString("user_status", "");
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        if (userStatus.equals("5")) {
            SpAppCommonApplication app = (SpAppCommonApplication) activity.getApplication();
            boolean isVisitFromAccessControlActivityKey = sharedPreferences.getBoolean("is_via_access_control_activity_key", false);

            if (!app.isShowingRestrictingUsageActivity() && !isVisitFromAccessControlActivityKey) {
                app.setShowingRestrictingUsageActivity(true);

                Intent intent = new Intent(activity, AccessControlActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("back_disabled", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
            }
            // 制限画面なら処理を続行する
            if (activity instanceof AccessControlActivity) {
                return true;
            }
            return isVisitFromAccessControlActivityKey && activity instanceof Splash;
        } else {
            // Clearing the marker for any status other than "5" means a later "5" can open the
            // restriction screen again, still subject to the app flag.
            sharedPreferences.edit().putBoolean("is_via_access_control_activity_key", false).apply();
        }
        return true;
    }

    /**
     * For status "4" it always returns false, so no success callback is made. Only the first call
     * that finds the app flag unset opens the restart screen and finishes the current activity;
     * later calls just return false. Calls that implement SkipCheckWithdrawalStatusApis, or
     * replies without a user block, always pass.
     */
    private boolean checkWithdrawalStatus() {
        if (receiveUserStatus == null) {
            return true;
        }
        if (this instanceof SkipCheckWithdrawalStatusApis) {
            return true;
        }
        String userStatus = receiveUserStatus.optString("user_status", "");
        if (userStatus.equals("4")) {
            SpAppCommonApplication app = (SpAppCommonApplication) activity.getApplication();
            if (!app.isShowingWithdrawalActivity()) {
                app.setShowingWithdrawalActivity(true);

                Intent intent = new Intent(activity, SpAppRestartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                // back disableにする
                intent.putExtra("back_disabled", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);

                // この画面を殺す
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true only for a user_status outside "1" to "3", or for "1" with restrictionFlg PASS.
     * A null user block gives status "" and true, while a user block without user_status throws
     * JSONException and gives false. For "1" with any other flag the limit dialog is shown and the
     * method returns false from its last line.
     */
    protected boolean checkStatus() {
        JSONObject status;

        try {
            String userStatus = "";
            if (receiveUserStatus != null) {
                status = receiveUserStatus;
                userStatus = status.getString("user_status");
            }

            if (userStatus.equals("1")) {
                if (restrictionFlg == RESTRICTION_PASS)
                    return true;
                else {
                    // The dialog shows the server's limit_at text, or this fixed message when
                    // limit_at is missing.
                    String message = "利用制限エラー";
                    try {
                        message = receiveUserStatus.getString("limit_at");
                    } catch (JSONException e) {
                    }

                    if (activity != null) {
                        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme)
                                .setMessage(message)
                                .setPositiveButton(R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Only RESTRICTION_FINISH (2) finishes the activity;
                                                // with RESTRICTION_STOP the button just closes the
                                                // dialog.
                                                if (restrictionFlg == 2) {
                                                    activity.setResult(0);
                                                    activity.finish();
                                                }
                                            }
                                        }).setCancelable(false)
                                .show();
                    } else {
                        return false;
                    }
                }
            } else if (userStatus.equals("2")) {
                if (activity == null)
                    return false;
                Intent intent = new Intent(activity, SpAppWithdrawalUser.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
                // The withdrawal screen always opens; the current activity also finishes only
                // after setWithdrawalFinishFlg(true).
                if (withdrawalFinishFlg)
                    activity.finish();
                return false;
            } else if (userStatus.equals("3")) {
                // Status "3": the purchase button opens BuyPoint on tab "5" and keeps the
                // activity. The cancel button finishes it with result 0 only when pointFinishFlg
                // is set. The dialog cannot be dismissed by back.
                if (activity != null) {
                    new AlertDialog.Builder(activity)
                            .setMessage("ポイントが不足しています。")
                            .setPositiveButton("購入",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Intent intent = new Intent(
                                                    activity,
                                                    BuyPoint.class);
                                            intent.putExtra(TAB_NO, "5");
                                            activity.startActivity(intent);
                                        }
                                    })
                            .setNegativeButton("キャンセル",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            if (pointFinishFlg) {
                                                activity.setResult(0);
                                                activity.finish();
                                            }
                                        }
                                    }).setCancelable(false).show();
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    @Override
    public void setApiSendListener(ApiSendListener apiSendListener) {
        this.apiSendListener = apiSendListener;
    }

    public void setApiOrderlyJSONListener(ApiOrderlyJSONListener listener) {
        apiOrderlyJSONListener = listener;
    }

    /**
     * Old spelling of setApiArrayJSONListener. Both assign the same field, and the retry in
     * showTimeoutOrErrorDialog calls this one.
     */
    @Deprecated
    public void setApiArryayJSONListener(ApiArrayJSONListener listener) {
        apiArrayJSONListener = listener;
    }

    @Override
    public void setApiArrayJSONListener(ApiArrayJSONListener listener) {
        apiArrayJSONListener = listener;
    }

    /**
     * Builds a request signed with the current token pair, adds the ApisParam entries, runs it
     * synchronously on the worker thread and passes the response to checkResponse. A
     * SocketTimeoutException is handled apart from other failures because it sets
     * showTimeoutDialog, which sends onPostExecute to the timeout dialog. Every other exception
     * goes through apiFailed and leaves showTimeoutDialog false.
     */
    protected void sendApi(ArrayList<ApisParam> params) {
        try {
            BetterClientBuilder builder = BetterClientBuilder.getInstanceWithAccessToken("YOUR_CONSUMER_KEY",
                    "YOUR_CONSUMER_SECRET", ApiAccessToken.accessToken, ApiAccessToken.accessTokenSecret)
                    .method(method).to(url);

            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    if (params.get(i).type.equals(PARAM)) {
                        // An ASCII "~" in any value is sent as the full-width "～". Example: "a~b"
                        // goes out as "a～b".
                        builder.param(params.get(i).key, params.get(i).param.replace("~", "～"));
                    } else if (params.get(i).type.equals(PATH)) {
                        builder.attatch(params.get(i).key, params.get(i).param.replace("~", "～"));
                    }
                }

                builder.param(API_VERSION_KEY, API_VERSION);
            }

            Response response;
            try {
                response = builder.setUpAuth().get();
            } catch (SocketTimeoutException e) {
                LogUtil.d(TAG, "api timeout.", e);
                setShowTimeoutDialog(true);
                // Clears the results the same way as the generic failure path below; the two paths
                // differ only in the showTimeoutDialog flag.
                responseCode = -1;
                receiveData = null;
                orderlyData = null;
                arrayData = null;
                receiveUserStatus = null;
                return;
            }
            checkResponse(activity, response);
        } catch (Exception e) {
            apiFailed(e);
            responseCode = -1;
            receiveData = null;
            orderlyData = null;
            arrayData = null;
            receiveUserStatus = null;
        }
    }

    public void setShowErrorDialog(boolean isShow) {
        showErrorDialog = isShow;
    }

    @Override
    public void setShowProgressDialog(boolean isShow) {
        showProgressDialog = isShow;
    }

    /**
     * Setting it to false before execute lets a call skip the timeout gate in onPreExecute.
     * onPreExecute then sets it to false for every call that proceeds, so the value set here only
     * affects that gate.
     */
    public void setShowTimeoutDialog(boolean isShow) {
        showTimeoutDialog = isShow;
    }

    public void setPointFinishFlg(boolean isPointFinish) {
        this.pointFinishFlg = isPointFinish;
    }

    /**
     * Expects RESTRICTION_PASS, RESTRICTION_STOP or RESTRICTION_FINISH; only checkStatus reads it.
     */
    public void setRestrictionFlg(int flg) {
        this.restrictionFlg = flg;
    }

    public void setWithdrawalFinishFlg(boolean flg) {
        this.withdrawalFinishFlg = flg;
    }

    /**
     * Reads the values that checkResponse saved, apart from user_status, which comes from the live
     * reply. It therefore depends on that commit having succeeded. There are two one-time steps,
     * each guarded by its own preference: a manual-flag redirect or notice dialog, and a PIN
     * resetting redirect.
     */
    private void checkManualFlag() {
        // スプラッシュではダイアログを出さない
        if (activity instanceof Splash)
            return;
        if (this instanceof ApiWebView) {
            if (((ApiWebView) this).skipManualFlag())
                return;
        }
        String keyManualFlag = activity.getString(R.string.manual_flg_key);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String manualFlag = sharedPreferences.getString(keyManualFlag, "0");
        final String dialogControl = activity.getString(R.string.manual_flag_dialog_control_pref_key);

        String sex_no_flag = sharedPreferences.getString(activity.getString(R.string.sex_no_flg), "0");
        boolean sex_no_flag_valid = checkPenaltyValue(sex_no_flag);
        // 一回だけ
        boolean showed = sharedPreferences.getBoolean(activity.getString(R.string.sex_no_flg_showed_key), false);

        // With manual_flg "1" and sex_no_flg set, it redirects once (marked by
        // sex_no_flg_showed_key) and returns, skipping the PIN check. Without sex_no_flg it shows
        // the notice dialog while dialogControl is false. Once the redirect has happened and
        // sex_no_flg is still set, neither step runs.
        if (TextUtils.equals(manualFlag, "1")) {
            if (sex_no_flag_valid) {
                if (!showed) {
                    sharedPreferences.edit()
                            .putBoolean(activity.getString(R.string.sex_no_flg_showed_key), true)
                            .apply();
                    goManualFlagResettingPage();
                    return;
                }
            } else if (!sharedPreferences.getBoolean(dialogControl, false)) {
                CustomDialog dialog = new CustomDialog(activity,
                        "運営からお知らせ",
                        "確認",
                        "");
                dialog.setICustomDialog(new CustomDialog.ICustomDialog() {
                    @Override
                    public void onClickNoAuthenAge() {
                    }

                    @Override
                    public void onClickAuthenAge() {
                        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                                activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
                        // Clearing the control when the confirm button is pressed lets the dialog
                        // come back on a later successful call while manual_flg is still "1".
                        sharedPreferences.edit().putBoolean(dialogControl, false).apply();

                        SharedPreferences sp = activity.getSharedPreferences(
                                activity.getString(R.string.pref_key), Activity.MODE_PRIVATE);
                        String key_secretid = activity.getString(R.string.secret_id_key);
                        String secretId = sp.getString(key_secretid, "");
                        String url = CommonUtility.addSwitchUrlSchemeReqParam(AgaloveUrls.manualFlagURL.getWEB() + secretId);
                        String title = "お知らせ";

                        Intent intent = new Intent(activity, ConfirmInfoWebviewModalActivity.class);
                        intent.putExtra("tabNo", "1");
                        intent.putExtra("webviewtitle", title);
                        intent.putExtra("webviewurl", url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivity(intent);
                    }
                });
                // Set to true before show(), so successful calls made while the dialog is open do
                // not stack more dialogs.
                sharedPreferences.edit().putBoolean(dialogControl, true).apply();
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        // ユーザー状態が4,5の場合はPIN未登録の確認をしない
        String userStatus = receiveUserStatus != null ? receiveUserStatus.optString("user_status", "") : "";
        if (userStatus.equals("4") || userStatus.equals("5")) {
            return;
        }

        // pin_no_flgがONの時の挙動
        boolean passResettingShowed = sharedPreferences.getBoolean(activity.getString(R.string.pass_resetting_showed_key), false);
        String pin_no_flag = sharedPreferences.getString(activity.getString(R.string.pin_no_flg_key), "0");
        boolean pin_no_flag_valid = checkPenaltyValue(pin_no_flag);
        // 一回だけ遷移する
        if (!passResettingShowed && pin_no_flag_valid) {
            // The marker is saved before leaving, so this redirect happens only once for as long
            // as the preference is kept.
            sharedPreferences.edit()
                    .putBoolean(activity.getString(R.string.pass_resetting_showed_key), true)
                    .apply();
            goPassResettingPage();
        }
    }

    /**
     * Button 2 is always added, and button 1 only while isInEntryProcess is false. Each button
     * first clears the static flag, so new calls, including the retry, can start again.
     */
    private void showTimeoutOrErrorDialog(final Activity activity) {
        try {
            NetworkErrorDialog errorDialog = new NetworkErrorDialog(activity);
            errorDialog.addBtnFlag(2);

            if (!isInEntryProcess)
                errorDialog.addBtnFlag(1);

            errorDialog.setDialogListener((dialog, btn) -> {
                isShowingTimeoutDialog.set(false);
                dialog.dismiss();

                switch (btn) {
                    case 2:
                        try {
                            Class<? extends Apis> api = getClass();
                            LogUtil.d(TAG, "class = " + api.getCanonicalName());
                            // A new instance is needed because an AsyncTask can execute only once.
                            // newInstance needs an accessible no-argument constructor in the
                            // subclass; without one the exception is logged and no retry happens.
                            Apis retryApis = api.newInstance();
                            retryApis.setApiArryayJSONListener(apiArrayJSONListener);
                            retryApis.setApiOrderlyJSONListener(apiOrderlyJSONListener);
                            retryApis.setApiSendListener(apiSendListener);
                            retryApis.setPointFinishFlg(pointFinishFlg);
                            retryApis.setRestrictionFlg(restrictionFlg);
                            retryApis.setShowErrorDialog(showErrorDialog);
                            retryApis.setShowProgressDialog(showProgressDialog);
                            retryApis.setShowTimeoutDialog(showTimeoutDialog);
                            retryApis.setWithdrawalFinishFlg(withdrawalFinishFlg);
                            retryApis.activity = this.activity;
                            retryApis.method = method;
                            retryApis.url = url;
                            // Only receiveData is carried over from the results. A 200 retry
                            // overwrites it in getDataObject, while a non-200 retry leaves the
                            // copied value in place.
                            retryApis.receiveData = receiveData;

                            // holdParams is the array this call received, so the retry sends the
                            // same parameters. It runs its own checkResponse and listener
                            // dispatch.
                            retryApis.execute(holdParams);
                        } catch (InstantiationException e) {
                            LogUtil.d(TAG, "failed retry.", e);
                        } catch (IllegalAccessException e) {
                            LogUtil.d(TAG, "failed retry.", e);
                        } catch (IllegalArgumentException e) {
                            LogUtil.d(TAG, "failed retry.", e);
                        }
                        break;
                    case 1:
                        CommonUtility.goTop(activity);
                        break;
                    case 8:
                        // Button 8 is the only one that reports the error to a listener, before it
                        // opens the official site. Buttons 2, 1 and 4 make no error callback.
                        if (apiSendListener != null) {
                            apiSendListener.error(responseCode, responseMessage);
                        } else if (apiArrayJSONListener != null) {
                            apiArrayJSONListener.error(responseCode, responseMessage);
                        } else {
                            apiOrderlyJSONListener.error(responseCode, responseMessage);
                        }
                        CommonUtility.goOfficialSite(activity);
                        break;
                    case 4:
                        CommonUtility.closeAppAndGoHome(activity);
                        break;
                    default:
                }
            });
            errorDialog.show();
        } catch (Exception e) {
            // If building or showing the dialog fails, the static flag is released so that later
            // calls are not cancelled.
            if (showTimeoutDialog) {
                isShowingTimeoutDialog.set(false);
            }
        }
    }

    /**
     * Root JSON object of the last 200 reply that checkResponse processed, or null before one.
     */
    public JSONObject getOrgResponseData() {
        return orgResponseData;
    }

    /**
     * Keys collected from every body this instance checked, in the order takeOrderlyKeysFrom
     * returned them.
     */
    @Override
    public List<String> getOrderlyResponseDataKeys() {
        return orderlyResponseDataKeys;
    }
}
