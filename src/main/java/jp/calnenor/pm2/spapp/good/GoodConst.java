/*
 * Constants shared by the good screens: a bundle key, the album count cap, a request code and the
 * page size.
 */
package jp.calnenor.pm2.spapp.good;

public class GoodConst {

	public static final String BUNDLE_KEY_FIRST_TAB = "bundle_key_first_tab";

	// アルバムの最大表示枚数
	public static final int ALBUM_MAX_NUM = 99;
	public static final int REQUEST_SHOW_PROFILE = 1000;

	public static final int LIST_LOAD_NUM = 30;	// 1回のAPIであげるデータ数
}
