/*
 * Shared constants for the footprints screens: a request code, the album count cap and bundle
 * keys.
 */
package jp.calnenor.pm2.spapp.footprints;

public final class FootprintsConst {

    private FootprintsConst() {
    }

    /**
     * プロフィール表示のrequestCode
     */
    public static final int REQUEST_SHOW_PROFILE = 1000;

    /**
     * The parser replaces any larger album count with this value.
     */
    public static final int ALBUM_MAX_NUM = 99;

    public static final String ARGS_BULK_READ = "args_bulk_read";

    // 表示するタブの指定
    public static final String BUNDLE_KEY_FIRST_TAB = "bundle_key_first_tab";
}
