/*
 * Holds constants for the favorites feature: a row action ID, the Bundle key for the first tab,
 * the request code for opening a profile, and the album count display cap.
 */
package jp.calnenor.pm2.spapp.favorite;

/**
 *　お気に入り周辺の機能で使用される定数を扱う
 */

public class FavoriteConst {

    public static final int ROW_ACTION_ID_DO_DELETE = 200;

    /**
     * 最初に表示するタブを指定する際のBundleキー
     */
    public static final String BUNDLE_KEY_FIRST_TAB = "bundle_key_first_tab";

    /**
     * プロフィール表示画面へ展開する際に利用する。
     */
    public static final int REQUEST_SHOW_PROFILE = 1000;

    // アルバム件数の表示上限
    public static final int ALBUM_MAX_NUM = 99;

}
