/*
 * Groups static helpers shared by many screens. Two flags drive the startup flow. One is a boolean
 * in a private preferences file that performBackgroundFlagReceiverOn sets and
 * clearAppResumeFromBackground resets; the other is the Application's resume-from-background flag.
 * checkStartupFlow reports either flag, and execStartupFlow runs the flow and then clears both.
 * updateMenuBtnBadge reads unread counts and flags from the main preferences file and passes them
 * to the show*Badge methods, which toggle badge views inside the menu button. The remaining
 * helpers build styled text, open the age verification screen or call its API, and send the
 * WebView user agent when the Application asks for it.
 */
package jp.calnenor.pm2.spapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUaUpdate;
import jp.calnenor.pm2.spapp.apis.ApiWebView;
import jp.calnenor.pm2.spapp.common.ActivityBackGroundFlag;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.common.StartUpFlow;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;

import org.json.JSONObject;

public class CommonProcessUtility {

    private CommonProcessUtility() {
    }

    /**
     * スタートアップフローを実行するかチェック<br>
     * スタートアップフロー実行フラグがONの場合、またはバックグランドからアプリが復帰した場合true<br>
     *
     * @param activity Activity
     * @return true：スタートアップフロー実行、false：スタートアップフロー実行しない
     */
    public static boolean checkStartupFlow(Context activity) {
        //スタートアップ起動フラグ
        boolean isBackGroundFlag = activity.getSharedPreferences(
                PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(PREFERRENCES_BACKGROUND_COL1, false);

        // バックグランドからの復帰フラグを取得
        // 呼び出し元Activityとの関係性がない
        //（MainActivityが呼び出し元とは限らない）ので
        // isAppResumeFromBackground()を使う
        boolean needStartup = ((SpAppCommonApplication) activity.getApplicationContext()).isAppResumeFromBackground();

        // Either flag alone starts the flow, so both must be cleared through
        // clearAppResumeFromBackground or the flow runs on every check.
        return isBackGroundFlag || needStartup;
    }

    /**
     * スタートアップ実行<br>
     * フラグ初期化にも使用
     *
     * @param activity Activity
     */
    public static void execStartupFlow(Activity activity) {
        // The flags are cleared right after the StartUpFlow constructor returns, so
        // checkStartupFlow reports false from then until either flag is set again.
        new StartUpFlow(activity, "");
        //バックグランドからのActivity起動フラグを初期化する
        clearAppResumeFromBackground(activity);
    }

    /**
     * バックグランドからアプリ起動フラグ初期化
     *
     * @param activity Activity
     */
    public static void clearAppResumeFromBackground(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
        // apply updates the in-memory preferences at once and writes to disk later, so a
        // checkStartupFlow in the same process already sees false.
        editor.apply();

        //Activity起動フラグもクリア(Applicationで保持)
        ((SpAppCommonApplication) activity.getApplicationContext()).consumeAppResumeFromBackground();
    }

    /**
     * アプリがバックグランドに行ったことを示すフラグをON
     *
     * @param con Activity
     */
    public static void performBackgroundFlagReceiverOn(Context con) {
        SharedPreferences prefs = con.getSharedPreferences(
                PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // Stays true until clearAppResumeFromBackground runs; setting it again while true changes
        // nothing.
        editor.putBoolean(PREFERRENCES_BACKGROUND_COL1, true);
        editor.apply();
    }

    /**
     * バックグランドフラグの受信設定がまだなければ設定する
     *
     * @param activity
     */
    public static void applyBackGroundFlag(Activity activity) {
        // Skipped while the static sBackGroundReceive is non-null, so calling this from each
        // screen does not create another ActivityBackGroundFlag then.
        if (ActivityBackGroundFlag.sBackGroundReceive == null) {
            new ActivityBackGroundFlag(activity, false).setBackGroundFlag();
        }
    }

    /**
     * メニューTabのBadgeを更新
     *
     * @param activity
     */
    public static void updateMenuTabBadge(Activity activity) {
        if (activity == null) {
            return;
        }

        // getParent is non-null only for an activity embedded in another, here the MenuTab host;
        // the instanceof test also rules out null.
        Activity parent = activity.getParent();
        if (parent != null && parent instanceof MenuTab) {
            ((MenuTab) parent).setBadgeText();
        }
    }

    /**
     * メニューボタンのBadgeを更新
     *
     * @param activity
     */
    public static void updateMenuBtnBadge(Activity activity) {
        if (activity == null) {
            return;
        }
        // メニューボタンビューにバッジを適用
        View menuBtn = activity.findViewById(R.id.menuBtn);
        // Screens whose layout has no menuBtn view get no badge update.
        if (menuBtn == null) {
            return;
        }

        // All badge inputs come from the main preferences file named by R.string.pref_key; missing
        // keys fall back to "0", "" or 0.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);

        // メールの未読数の取得
        String unReadNum = prefs.getString(activity.getString(R.string.un_read_key), "0");

        // 足あと未読数の取得
        String strUnreadNum = prefs.getString(activity.getString(R.string.profile_visit_unread_num_key), "0");
        int unreadNum = 0;

        // 足あと未読数の数値変換
        if (!TextUtils.isEmpty(strUnreadNum)) {
            // An empty stored count keeps unreadNum at 0, and "12" gives 12. The string form goes
            // to showFootPrintsBadge and the int form to showMyPageBadge.
            unreadNum = Integer.parseInt(strUnreadNum);
        }

        String favouriteMypage; // お気に入りマイページ利用
        String good; // グッド自分以外利用フラグ
        String goodTypeNewFlg; // グッドタイプ新着フラグ
        int mail_system; // 自動返信システムメール有無フラグ

        // お気に入りマイページフラグ
        favouriteMypage = prefs.getString(activity.getString(R.string.favourite_mypage_key), "");

        // グッド自分以外利用フラグ
        good = prefs.getString(activity.getString(R.string.good_key), "");

        // グッドタイプ新着フラグ
        goodTypeNewFlg = prefs.getString(activity.getString(R.string.good_type_new_flg_key), "");

        // 自動返信システムメール有無フラグ
        mail_system = prefs.getInt(activity.getString(R.string.mail_system_key), 0);

        // 最新情報のNew Badgeフラグ取得
        boolean isLatestInfoNewBadge = CommonUtility.isLatestInfoBadgeVisible(activity);

        //フットプリントの未読バッヂ表示
        showFootPrintsBadge(menuBtn, strUnreadNum);

        //メール一覧の未読バッチ表示
        showMailBadge(menuBtn, unReadNum, prefs.getString(activity.getString(R.string.mail_first_ng_flg_key), ""));

        //マイページのバッチ表示
        showMyPageBadge(menuBtn, unreadNum, good, favouriteMypage, goodTypeNewFlg, mail_system, isLatestInfoNewBadge);

        //コミュニティのバッヂ表示
        showCommunityBadge(menuBtn);
    }

    /**
     * フットプリントの未読バッヂ表示
     *
     * @param menuBtn
     * @param strUnreadNum
     */
    public static void showFootPrintsBadge(View menuBtn, String strUnreadNum) {
        // 足あとButtonのtext表示用
        TextView footprintsBadge = menuBtn.findViewById(R.id.footprints_unread_badge);


        // 足あと未読数の表示
        try {
            //数値変換できれば、NumberFormatExceptionがでないので正常に処理される
            int count = Integer.parseInt(strUnreadNum);
            // Any nonzero parsed count shows the badge. For example, "5" shows "5", "120" exceeds
            // 99 and shows the badge_num_max text, and "0" hides the badge. A non-numeric value
            // such as "" is caught below and also hides it.
            if (count != 0) {
                // 未読有の場合、未読数を表記する
                footprintsBadge.setVisibility(View.VISIBLE);

                if (count <= UNREAD_MESSAGE_NUM_MAX) {
                    // Shows the stored string rather than the parsed number, so "07" appears as
                    // "07".
                    footprintsBadge.setText(strUnreadNum);
                } else {
                    footprintsBadge.setText(R.string.badge_num_max);
                }

            } else {
                // 未読がない場合、非表示
                footprintsBadge.setVisibility(View.GONE);
            }

        } catch (NumberFormatException e) {
            // 未読数の数値変換失敗の場合、非表示
            footprintsBadge.setVisibility(View.GONE);

        }
    }

    /**
     * メール一覧の未読バッチ表示
     *
     * @param menuBtn
     * @param unReadNum
     */
    public static void showMailBadge(View menuBtn, String unReadNum, String mail_first_ng_flg) {
        //Mail未読テキスト表示用
        final TextView msgBadge = menuBtn.findViewById(R.id.msg_unread_badge);
        //Mail未読イメージ
        final ImageView msgImgBadge = menuBtn.findViewById(R.id.msg_imgBadge);

        // Any non-empty flag shows the image badge and hides the count, whatever the unread number
        // is.
        if(!TextUtils.isEmpty(mail_first_ng_flg)){
            //過去にファーストメールNGを送信した場合

            //TextViewを消し、ImageViewを表示
            msgBadge.setVisibility(View.GONE);
            msgImgBadge.setVisibility(View.VISIBLE);
        }else {
            //ファーストメールNG未送信時
            // ImageViewは消す
            msgImgBadge.setVisibility(View.GONE);

            try {
                //既読未読の数値変換をテスト
                int count = Integer.parseInt(unReadNum);
                // Same rules as the footprint badge: nonzero shows it, above 99 shows the max
                // text, and zero or a non-number hides it.
                if (count != 0) {
                    // 未読有の場合
                    msgBadge.setVisibility(View.VISIBLE);

                    if (count <= UNREAD_MESSAGE_NUM_MAX) {
                        msgBadge.setText(unReadNum);
                    } else {
                        msgBadge.setText(R.string.badge_num_max);
                    }

                } else {
                    //バッヂ表示を消す
                    msgBadge.setVisibility(View.GONE);
                }

            } catch (NumberFormatException e) {
                // 未読数の数値変換失敗の場合
                //バッチ表示を消す
                msgBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * マイページのバッヂ表示
     * アクティビティのメニューボタンにマイページのバッチ表示
     *
     * @param menuBtn
     * @param unreadNum　    足あと未読数
     * @param good           グッド自分以外利用フラグ
     * @param favouriteMypage お気に入りマイページ利用フラグ
     * @param goodTypeNewFlg グッドタイプ新着フラグ
     * @param mail_system    自動返信システムメール有無フラグ
     * @param isLatestInfoNewBadge 最新情報の未読有無フラグ
     */
    public static void showMyPageBadge(View menuBtn, int unreadNum, String good, String favouriteMypage, String goodTypeNewFlg, int mail_system, boolean isLatestInfoNewBadge) {

        //アクティビティのメニューボタンのバッチ表示
        final ImageView ashiatoBadge = menuBtn.findViewById(R.id.imgBadgeAshiato);

        // The badge shows when any one condition holds, so the order of the chain does not change
        // the result; the three string flags count as set when non-empty.
        boolean showBadge = false;
        if (unreadNum > 0) {              // 足あとに未読あり
            showBadge = true;
        } else if (!good.equalsIgnoreCase("")) {    // グッド自分以外あり
            showBadge = true;
        } else if (!favouriteMypage.equalsIgnoreCase("")) {    // お気に入り自分以外あり
            showBadge = true;
        } else if (!goodTypeNewFlg.equalsIgnoreCase("")) { // グッドタイプ新着
            showBadge = true;
        } else if (mail_system == 1) {     // 自動返信システムメールあり
            showBadge = true;
        } else if (isLatestInfoNewBadge) { // 最新情報NewBadgeあり
            showBadge = true;
        }

        if (showBadge) {
            // バッジ表示する
            ashiatoBadge.setVisibility(View.VISIBLE);
        } else {
            // バッジ非表示にする
            ashiatoBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 情報 Badge表示
     *
     * @param menuBtn
     * @param isVisible
     */
    @SuppressWarnings("unused")
    private static void showLatestInfoBadge(View menuBtn, boolean isVisible) {
        final ImageView latestInfoBadge = menuBtn.findViewById(R.id.imgBadgeLatestInfo);
        if (isVisible) {
            latestInfoBadge.setVisibility(View.VISIBLE);
        } else {
            latestInfoBadge.setVisibility(View.GONE);
        }
    }

    /**
     * コミュニティ Badge表示
     *
     * @param menuBtn
     */
    private static void showCommunityBadge(View menuBtn) {
    }

    /**
     * 文字列ごとに別々のスタイルを指定し、SpannableStringBuilderに設定する。
     * @param context コンテキスト
     * @param textSpan 設定対象のSpannableStringBuilder
     * @param texts 設定する文字列の配列
     * @param resStyles 設定するスタイルリソースの配列
     * @return SpannableStringBuilder 設定済みのSpannableStringBuilder
     */
    public static SpannableStringBuilder makeSpannableText(Context context, SpannableStringBuilder textSpan,
                                                           String[] texts, int[] resStyles) {
        // A null builder is replaced by a new one. Otherwise the texts are appended after the
        // builder's existing content, which keeps its own styling.
        if (textSpan == null) {
            textSpan = new SpannableStringBuilder();
        }

        // Starting at the current length keeps the spans on the appended text only.
        int start = textSpan.length();
        int end = 0;

        // texts and resStyles are paired by index, so resStyles needs at least as many entries as
        // texts. For example, texts {"ab", "cde"} on an empty builder gives spans over 0 to 2 and
        // 2 to 5.
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            int resStyle = resStyles[i];

            textSpan.append(text);
            end = textSpan.length();
            // EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of a piece does not
            // take that piece's style.
            textSpan.setSpan(new TextAppearanceSpan(context,
                            resStyle), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }

        return textSpan;
    }

    /**
     * 年齢認証エラーコードを取得し、成功時に処理を実行
     *
     * @param activity            Activity
     * @param nextProcessRunnable 処理
     */
    public static void takeAgeAuthErrorCode(final Activity activity, final Runnable nextProcessRunnable) {
        // Only a success response runs nextProcessRunnable; errors are ignored, so on failure
        // nothing further happens.
        ApiWebView apiHeavyFlag = new ApiWebView();
        apiHeavyFlag.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject json2) {
                nextProcessRunnable.run();
            }

            @Override
            public void error(int errorcode, String etext) {
            }
        });
        apiHeavyFlag.send(activity);
    }

    /**
     * UAの更新
     *
     * @param mActivity Activity
     */
    public static void sendUA(Activity mActivity) {
        if (SpAppCommonApplication.needSendUserAgent) {
            // Cleared before sending, so the user agent is sent at most once each time the flag is
            // set, whether or not the request succeeds.
            SpAppCommonApplication.needSendUserAgent = false;
            // The WebView exists only to read its default user agent string, and creating it needs
            // the UI thread.
            WebView mWebView = new WebView(mActivity);
            String userAgent = mWebView.getSettings().getUserAgentString();
            // UA更新
            final ApiUaUpdate mUaUpdate = new ApiUaUpdate();
            mUaUpdate.setShowErrorDialog(false);// エラーメッセージ非表示
            mUaUpdate.setShowProgressDialog(false);// プログレス非表示
            mUaUpdate.setShowTimeoutDialog(false);// タイムアウトメッセージ非表示
            mUaUpdate.send(mActivity, userAgent);
        }
    }

    /**
     * 年齢認証画面へ遷移
     *
     * @param mActivity アクティビティ
     * @param menuNo     メニュー番号
     */
    public static void goAgeAuth(Activity mActivity, String menuNo) {

        AgeAuthStatus status;

        //WebViewActivityを起動するためのIntent
        Intent intent = new Intent(mActivity, WebviewModalActivity.class);
        //タブ指定
        intent.putExtra("tabNo", menuNo);

        SharedPreferences pref =  mActivity.getSharedPreferences(
                mActivity.getString(R.string.pref_key), Context.MODE_PRIVATE);

        // 年齢認証
        String title = mActivity.getString(R.string.title_authen_age);
        String secretId = pref.getString(mActivity.getString(R.string.secret_id_key), "");
        // This first-application URL is the default and stays when the status is NONE or OK.
        String url = AgaloveUrls.identificationURL.getWEB()
                + "?before=1&app=on&cam=1&login=" + secretId;
        // A stored status of 100 gives InAuth and the in-review URL, 30 gives NG and the
        // reapplication URL, and an empty value keeps the default.
        status = checkAgeAuthStatus(mActivity);
        if (status == AgeAuthStatus.InAuth) {
            // 認証中
            url = AgaloveUrls.authenAgeInAuthURL.getWEB() + secretId;
        } else if (status == AgeAuthStatus.NG) {
            // 再申請
            url = AgaloveUrls.reIdentificationURL.getWEB() + secretId;
        }
        url = CommonUtility.addSwitchUrlSchemeReqParam(url);
        intent.putExtra("webviewtitle", title); //タイトル名を設定
        intent.putExtra("webviewurl", url); //URLを設定
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //アニメーションなしで起動
        mActivity.startActivity(intent);

    }

    /**
     * 年齢認証状態チェック
     *
     * @param cont コンテキスト
     * @return 年齢認証状態
     */
    public static AgeAuthStatus checkAgeAuthStatus(Context cont) {
        AgeAuthStatus ret = AgeAuthStatus.NONE;

        // 年齢認証ステータス取得
        SharedPreferences pref = cont.getSharedPreferences(
                cont.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String ageAuthCheck = pref.getString(cont.getString(R.string.age_auth_check_key), "");
        // An empty status keeps NONE; OK is never returned by this method.
        if (!TextUtils.isEmpty(ageAuthCheck)) {
            int status = Integer.parseInt(ageAuthCheck);
            // 10 through 50 inclusive mean NG and exactly 100 means InAuth; any other number also
            // stays NONE.
            if (status >= 10 && status <= 50) {
                ret = AgeAuthStatus.NG;
            } else if (status == 100) {
                ret = AgeAuthStatus.InAuth;
            }
        }

        return ret;
    }

    /**
     * OnResume時のダイアログチェックをスキップする画面かを判別
     *
     * @param activity
     * @return
     */
    public static boolean isOnResumeDialogCheckSkipCommon(Activity activity) {
        // A screen opts out just by implementing the OnResumeDialogCheckSkipMarker interface.
        return activity instanceof OnResumeDialogCheckSkipMarker;
    }

    public static void setupScreenshotProhibited(Window window) {
    }

    /**
     * 未読数表示の上限
     */
    private static final int UNREAD_MESSAGE_NUM_MAX =  99;

    /**
     * アプリ起動時フラグ保持用Prefarense key
     */
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    /**
     * The file and key shared by checkStartupFlow, clearAppResumeFromBackground and
     * performBackgroundFlagReceiverOn.
     */
    private static final String  PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

    /**
     * 年齢認証状態
     */
    public enum AgeAuthStatus {
        OK,
        NONE,
        InAuth,
        NG
    }
}
