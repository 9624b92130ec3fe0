/*
 * Shared constants for the type lists: the album count cap, the page size, a request code and the
 * first-tab bundle key.
 */
package jp.calnenor.pm2.spapp.goodtype;

public class GoodTypeConst {

    public static final int ALBUM_MAX_NUM = 99;

    public static final int LIST_LOAD_NUM = 30;

    public static final int REQUEST_SHOW_PROFILE = 1000;

    public static final String BUNDLE_KEY_FIRST_TAB = "bundle_key_first_tab";
}
