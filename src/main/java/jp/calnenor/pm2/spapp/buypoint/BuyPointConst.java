/*
 * Shared constants for point purchase: a string key, the point IDs, request codes, and banner and
 * web page URLs on the shared domain.
 */
package jp.calnenor.pm2.spapp.buypoint;

import jp.calnenor.pm2.spapp.SpAppCommonApplication;

public class BuyPointConst {
    public static final String IS_BACK_SCREEN = "is_back_screen";

    // ポイントID
    public static final String POINT_ID_10000 = "11";
    /**
     * Together with POINT_ID_10000, these are the strings "11" to "16", so lookups such as
     * getArrayIndexFromPointId match them as text, not as numbers.
     */
    public static final String POINT_ID_5000 = "12";
    public static final String POINT_ID_3000 = "13";
    public static final String POINT_ID_2000 = "14";
    public static final String POINT_ID_1000 = "15";
    public static final String POINT_ID_500 = "16";

    // Request Code
    public static final int REQUEST_BILLING = 1000;
    /**
     * Kept distinct from REQUEST_BILLING so that results for the two requests can be told apart.
     */
    public static final int REQUEST_RESTORE = 2000;

    // WEB Banner URL
    public static final String WEB_BANNER_URL = "https://" + SpAppCommonApplication.sharedDomain + "/image/app/a_event.png";

    // WebView URL1
    public static final String WEB_LINK1 = "https://" + SpAppCommonApplication.sharedDomain + "/mobile/filem.php?f=app/android_wv_1&app=on&mmscheme=on&login=";

    // WebView URL2
    public static final String WEB_LINK2 = "https://" + SpAppCommonApplication.sharedDomain + "/mobile/filem.php?f=app/android_wv_2&app=on&mmscheme=on&login=";

    /**
     * Each URL is joined from sharedDomain when the class is initialized, so a later change to
     * that domain is not reflected here. The two web page links above end in login=, so the login
     * value must be appended to them.
     */
    public static final String CAMPAIGN_BANNER_URL = "https://" + SpAppCommonApplication.sharedDomain + "/image/app/native_resources/android_campaign_banner_2.png";
    public static final String FIRST_CAMPAIGN_BANNER_URL = "https://" + SpAppCommonApplication.sharedDomain + "/image/app/native_resources/android_first_campaign_banner_3.png";
    public static final String FIRST_CAMPAIGN_TEXT_BANNER_URL = "https://" + SpAppCommonApplication.sharedDomain + "/image/app/native_resources/android_first_campaign_text_banner_2.png";

    public static final String SECOND_CAMPAIGN_BANNER_URL = "https://" + SpAppCommonApplication.sharedDomain + "/image/app/native_resources/android_second_campaign_banner_3.png";
}
