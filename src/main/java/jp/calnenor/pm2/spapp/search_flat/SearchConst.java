/*
 * Shared constants for the search tab: request and result codes for screens that return to it,
 * Intent and preference key strings, the sort values that the SearchUtils parameter builders send,
 * tab indices, column counts and tile-type codes. The class holds only static finals and cannot be
 * instantiated, so every use reads the values directly.
 */
package jp.calnenor.pm2.spapp.search_flat;

/**
 * 検索タブ関連で使う共通情報まとめ
 */

public class SearchConst {
    // スタンダードプロフィールからの戻り
    public static final int REQUEST_PROFILE = 100;

    // 検索絞込からの戻り
    public static final int REQUEST_SEARCH_REFINE = 200;

    // 一括送信ダイアログからの戻り
    public static final int REQUEST_BULK_SEND = 300;

    // ジャンル選択画面からの戻り
    public static final int REQUEST_GENRE_SELECT = 400;

    /**
     * Result code 50, kept apart from the request codes 100 to 400 above, so it is not confused
     * with any of them when the bulk-send flow returns.
     */
    public static final int RESULT_CODE_BULK_SEND_WARNING = 50;

    // AppApiで返ってくる年齢認証済みハンドルのキー
    public static final String DONE_AGE_AUTH = "isAgeAuth";

    // AppApiで返ってくる勇気をもってボカシはずすキー
    public static final String IS_APPEAL_IMG = "isAppealImg";
    // 画像のID
    public static final String IMAGE_ID = "imageId";

    // お相手写真
    public static final String THUMBNAIL_ARRAY = "thumbnailArray";

    // 次回データを取得するか判定するための追加ポイントを指定
    public static final int FIRST_LOAD_MAX_COUNT = 40;

    // 投稿モード
    public static final String POST_MODE = "postMode";

    // 画像一括送信での最大数
    public static final int BULK_SEND_MAX = 10;

    // 画像一括送信での数分岐のためのパラメータ
    public static final int NUM_COLUMNS_ONE = 1;

    /**
     * Together with NUM_COLUMNS_ONE and NUM_COLUMNS_THREE, this gives the counts 1, 2 and 3, the
     * same values that SearchPictureColumnTypeManager.ColumnType.getColNum returns for N1, C2 and
     * C3.
     */
    public static final int NUM_COLUMNS_TOW = 2;

    public static final int NUM_COLUMNS_THREE = 3;

    // 男性の表示画像判別用タグ、取得時にプロパティにカテゴリごとに付与
    public static final String NO_IMG_MAN_TAG = "no_img_man";
    // 女性の表示画像判別用タグ、取得時にプロパティにカテゴリごとに付与
    public static final String NO_IMG_WOMAN_TAG = "no_img_woman";

    // 一括送信の結果後の券薄呼び分け
    public static final int DIALOG_RESULT_BULK_SEND_COMPLETE = 1;
    /**
     * The five dialog result values run from 1 to 5 without gaps, so each outcome after a bulk
     * send maps to one distinct int.
     */
    public static final int DIALOG_RESULT_BULK_SEND_WARNING = 2;
    public static final int DIALOG_RESULT_BULK_SEND_RESULT_WARNING_CLOSE = 3;
    public static final int DIALOG_RESULT_BULK_SEND_RESULT_WARNING_POINT = 4;
    public static final int DIALOG_RESULT_BULK_SEND_NO_POINT = 5;

    // user add
    public static final String USER_ID = "userId";

    public static final String USER_ID_ARRAY = "userIdArray";

    public static final String SUB_TAB_NO = "subtabNo";

    /**
     * Keys for passing one user's profile fields between screens; each string differs, so values
     * stored under them do not overwrite one another.
     */
    public static final String INTENT_KEY_PASS_PICTURE_PROFILE_DATA_OFFSET = "offset_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_NAME = "user_name_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_AGE = "user_age_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_REGION = "user_region_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_ID = "user_id_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_GENDER = "user_gender_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_CITY = "user_city_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_PICTURE_URL = "user_picture_url_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_LOGIN_TIME = "user_login_time_key";

    public static final String PREF_KEY_PASS_PICTURE_PROFILE_DATA_USER_HIMA = "user_hima_key";

    /**
     * 地域指定から現在地に変更した時のダイアログ出現タイミング
     */
    public final static int NEARBY_PREF_FIRST_READ_DELAY = 3500;

    /**
     * 初期で表示する横画像
     */
    public static final int ALBUM_MAX_NUM = 99;

    public static final String INIT_PROFILE_OPEN = "initprofileopen";

    /**
     * 現在地検索用キーワード
     */
    public static final String INIT_KEY_PASS_SEARCH_KEYWORD = "search_keyword";


    // スタンダードプロフィールのソート用パラメータ
    public static final String PROFILE_REGISTER_SORT = "2";
    /**
     * PROFILE_REGISTER_SORT is sent as the sort parameter by SearchUtils.getSearchNewParams, while
     * PROFILE_LOGIN_SORT is used by the picture, login-order and hima builders.
     */
    public static final String PROFILE_LOGIN_SORT = "3";

    // 検索タブの各メインタブインデックス
    public static final int USER_SEARCH_TAB_INDEX_PICTURE = 0;
    /**
     * These indices 0 to 4 line up with the ids of SearchTypeManager.SearchType (picture 0, rookie
     * 1, login 2, hima 3, keyword 4), so an index and a search type can be matched by number.
     */
    public static final int USER_SEARCH_TAB_INDEX_NEWCOMER = 1;
    public static final int USER_SEARCH_TAB_INDEX_LOGIN = 2;
    public static final int USER_SEARCH_TAB_INDEX_IMA_HIMA = 3;
    public static final int USER_SEARCH_TAB_INDEX_KEYWORD = 4;

    /**
     * 写真選択設定で表示されるタイル画像のタイプ
     */
    public static final String UX_OPT_LIST_COLUMN_TYPE_TOW_CIRCLE = "2c";
    /**
     * Only "2c" and "3c" are recognised by SearchPictureColumnTypeManager.getColumnTypeFromUxOpt,
     * giving C2 and C3; any other value, including "2s", "3s" and "4", yields N1 there.
     */
    public static final String UX_OPT_LIST_COLUMN_TYPE_TOW_SQUARE = "2s";
    public static final String UX_OPT_LIST_COLUMN_TYPE_THREE_CIRCLE = "3c";
    public static final String UX_OPT_LIST_COLUMN_TYPE_THREE_SQUARE = "3s";
    public static final String UX_OPT_LIST_COLUMN_TYPE_FOUR = "4";


    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private SearchConst() {
    }
}
