/*
 * Collects shared constants: a platform code, community genre IDs, WebView version prefixes and
 * web page addresses. Each address joins the mobile base with a page path and query, all as static
 * finals, so none changes after the class is initialized. Every address that has a query includes
 * app=on. The info list base, the browser-version page and the age balloon images have no query.
 */
package jp.calnenor.pm2.spapp.common;

import jp.calnenor.pm2.spapp.SpAppCommonApplication;

/**
 * WEBページのURLなどの共通定数。
 * URLは SpAppCommonApplication.sharedDomain の /mobile 以下にあり、BuyPointConst と同じく
 * このクラスが最初に使われた時点のドメインで組み立てられる。
 * "login=" で終わるURLは呼び出し元がシークレットIDを後ろに付ける。
 */
public class Const {

    // WEBページのベースURL
    private static final String WEB = "https://" + SpAppCommonApplication.sharedDomain + "/mobile";

    // 端末種別(Android)
    public static final String SP_TYPE_ANDROID = "5";

    // コミュニティ(掲示板ライト)のジャンルID
    public static final Integer[] COMMUNITY_GENRE_ID_ARRAY = {8, 9, 10, 11, 12, 13, 14, 15, 16};

    // 更新を促すChrome(WebView)のバージョン(前方一致)
    public static final String[] ChromeCheckVersionList = {"37.", "38.", "39."};

    // 利用規約(ログイン前)
    public static final String TOP_RULE_URL = WEB + "/filem.php?f=kiyaku&app=on";
    // プライバシーポリシー(ログイン前)
    public static final String TOP_PRIVACY_POLICY_URL = WEB + "/filem.php?f=privacy&app=on";
    // ログインできない方へ
    public static final String LOGIN_HELP_URL = WEB + "/filem.php?f=login_help&app=on";

    // 最新情報 (String.formatで vip_flg, login を渡す)
    public static final String LATEST_INFO_URL1 = WEB + "/info_list.php";
    /**
     * Takes two %s values in order, vip_flg then login; String.format(LATEST_INFO_URL, "1", id)
     * ends in "info_list.php?vip_flg=1&app=on&login=" followed by id. LATEST_INFO_URL1 is the same
     * page without a query.
     */
    public static final String LATEST_INFO_URL = LATEST_INFO_URL1 + "?vip_flg=%s&app=on&login=%s";
    // 運営からのお知らせ
    public static final String OFFICIAL_NOTIFY_URL = WEB + "/notice_list.php?app=on&login=";
    // お問合せ
    public static final String WEBVIEW_OTOIAWASE = WEB + "/inquiry.php?app=on&login=";
    // ポイントイベント
    public static final String POINT_EVENT_WEB_PAGE_URL = WEB + "/point_event.php?app=on&login=";

    // メールアドレス登録・変更
    public static final String MAIL_ADDRESS_REGIST_URL = WEB + "/mail_address_regist.php?app=on&login=";
    /**
     * Differs from the registration address only in the page name.
     */
    public static final String MAIL_ADDRESS_SETTING_URL = WEB + "/mail_address_setting.php?app=on&login=";
    // パスワード設定・リセット
    public static final String PASSWORD_SETTING_URL = WEB + "/password_setting.php?app=on&login=";
    public static final String PASSWORD_RESET_URL = WEB + "/password_reset.php?app=on&login=";
    // パスワード再設定のお願い(運営から)
    public static final String PASS_RESETTING_URL = WEB + "/pass_resetting.php?app=on&login=";

    // ブラウザ版 (CommonUtility.startBrowserでlogin, appver, osが付く)
    public static final String BROWSE_VERSION_URL = WEB + "/index.php";

    // ペナルティフラグのお問合せ
    public static final String MESSAGE_PF_INQUIRY_URL = WEB + "/pf_inquiry.php?type=message&app=on&login=";
    /**
     * The six inquiry addresses share one page and differ only in the type value: message, bbs,
     * diary, self_pr, album or nickname.
     */
    public static final String BBS_PF_INQUIRY_URL = WEB + "/pf_inquiry.php?type=bbs&app=on&login=";
    public static final String DIARY_PF_INQUIRY_URL = WEB + "/pf_inquiry.php?type=diary&app=on&login=";
    public static final String SELF_PR_PF_INQUIRY_URL = WEB + "/pf_inquiry.php?type=self_pr&app=on&login=";
    public static final String ALBUM_PF_INQUIRY_URL = WEB + "/pf_inquiry.php?type=album&app=on&login=";
    public static final String NICKNAME_PF_INQUIRY_URL = WEB + "/pf_inquiry.php?type=nickname&app=on&login=";

    // ご利用方法
    public static final String HOW_TO_USE_PRICE_URL = WEB + "/filem.php?f=app/howto_price&app=on&login=";
    public static final String HOW_TO_USE_SAFETY_URL = WEB + "/filem.php?f=app/howto_safety&app=on&login=";
    public static final String HOW_TO_USE_ATTENTION_URL = WEB + "/filem.php?f=app/howto_attention&app=on&login=";
    /**
     * These use the same f values as TOP_RULE_URL and TOP_PRIVACY_POLICY_URL but end in login=;
     * the other how-to pages use f paths under app/.
     */
    public static final String HOW_TO_USE_KIYAKU_URL = WEB + "/filem.php?f=kiyaku&app=on&login=";
    public static final String HOW_TO_USE_PRIVACY_POLICY_URL = WEB + "/filem.php?f=privacy&app=on&login=";
    public static final String HOW_TO_USE_COMPANY_INFO = WEB + "/filem.php?f=app/company&app=on&login=";

    // マイページ年齢確認の吹き出し画像
    public static final String AGE_AUTH_BALLOON_URL_NOT_YET_MALE = WEB + "/img/app/age_auth_balloon_not_yet_m.png";
    /**
     * The balloon images come in pairs for each state (not yet, in progress and ng), told apart by
     * the _m or _f suffix, and they take no login parameter.
     */
    public static final String AGE_AUTH_BALLOON_URL_NOT_YET_FEMALE = WEB + "/img/app/age_auth_balloon_not_yet_f.png";
    public static final String AGE_AUTH_BALLOON_URL_IN_PROGRESS_MALE = WEB + "/img/app/age_auth_balloon_in_progress_m.png";
    public static final String AGE_AUTH_BALLOON_URL_IN_PROGRESS_FEMALE = WEB + "/img/app/age_auth_balloon_in_progress_f.png";
    public static final String AGE_AUTH_BALLOON_URL_NG_MALE = WEB + "/img/app/age_auth_balloon_ng_m.png";
    public static final String AGE_AUTH_BALLOON_URL_NG_FEMALE = WEB + "/img/app/age_auth_balloon_ng_f.png";
}
