/*
 * Holds one app token and six other token strings as compile-time constants, which Java inlines
 * where they are used, so changing a value requires recompiling the classes that use it.
 */
package jp.calnenor.pm2.spapp.common;

public class AdjustConst {
    public static final String AUTHEN_AGE_TOKEN = "YOUR_ADJUST_AUTHEN_AGE_TOKEN";
    public static final String REGISTER_MALE_TOKEN = "YOUR_ADJUST_REGISTER_MALE_TOKEN";
    public static final String REGISTER_FEMALE_TOKEN = "YOUR_ADJUST_REGISTER_FEMALE_TOKEN";
    public static final String EARNINGS_TOKEN = "YOUR_ADJUST_EARNINGS_TOKEN";
    public static final String APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    public static final String REGISTER_TOKEN = "YOUR_ADJUST_REGISTER_TOKEN";
    public static final String BUY_POINT_TOKEN = "YOUR_ADJUST_BUY_POINT_TOKEN";
}
