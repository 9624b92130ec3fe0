/*
 * Collects the album screens' shared constants: click-mode ids, Intent type values, Bundle keys,
 * and appeal-picture numbers paired with sort keys. The APPEAL_PIC strings and APPEAL_PIC_SORT_KEY
 * ints are joined only through AlbumData.AppealPicSortKey, which ranks entries by the int.
 */
package jp.calnenor.pm2.spapp.customview.album;

/**
 * アルバムの定数クラス
 */
public class AlbumConst {

    /**
     * Private constructor blocks instantiation, so members are used statically.
     */
    private AlbumConst() {}

    // Intentで渡すデータサイズの大きさ
    public final static int MAX_DATA_LENGTH_OF_INTENT = 100;

    // アルバムクリック時: 追加
    public final static int ALBUM_CLICK_ID_ADD = 0;
    // アルバムクリック時: 編集
    public final static int ALBUM_CLICK_ID_EDITING = 1;
    // アルバムクリック時: 閲覧
    public final static int ALBUM_CLICK_ID_BROWSING = 2;

    // アルバムIntentタイプ：アピール画像
    public final static String ALBUM_TYPE_APPEAL = "1";
    // アルバムIntentタイプ：通常
    public final static String ALBUM_TYPE_NORMAL = "2";
    // アルバムIntentタイプ：未設定
    public final static String ALBUM_TYPE_NONE = "";

    // アルバムIntent編集Bundle：type
    public final static String KEY_ALBUM_VIEW_ALBUM_TYPE = "key_album_view_album_type";
    // アルバムIntent編集Bundle：start_index
    public final static String KEY_ALBUM_VIEW_START_INDEX = "key_album_view_start_index";
    // アルバムIntent編集Bundle：続き部分のオフセット
    public final static String KEY_ALBUM_VIEW_CONTINUE_OFFSET = "key_album_view_continue_offset";
    // アルバムIntent編集Bundle： アルバムデータ
    public final static String KEY_ALBUM_VIEW_DATA = "key_album_view_data";
    // アルバムIntent編集Bundle： OKアルバムデータ
    public final static String KEY_ALBUM_VIEW_OK_DATA = "key_album_view_ok_data";
    // アルバムIntent編集Bundle： アルバム総件数
    public final static String KEY_ALBUM_TOTAL_COUNT = "key_album_total_count";

    public final static String RESULT_LIST_DATA = "result_list_data";

    // アピール画像の値
    public final static String APPEAL_PIC_BODY = "1";
    /**
     * The display order comes from the sort keys below through the enum, not from these strings.
     */
    public final static String APPEAL_PIC_SMILE = "2";
    public final static String APPEAL_PIC_HOBBY = "3";
    public final static String APPEAL_PIC_GOURMET = "4";
    public final static String APPEAL_PIC_TRAVEL = "5";

    // アピール画像のソートキー
    public final static int APPEAL_PIC_SORT_KEY_BODY = 1;
    public final static int APPEAL_PIC_SORT_KEY_SMILE = 2;
    public final static int APPEAL_PIC_SORT_KEY_HOBBY = 3;
    public final static int APPEAL_PIC_SORT_KEY_GOURMET = 4;
    public final static int APPEAL_PIC_SORT_KEY_TRAVEL = 5;
    /**
     * Paired with ALBUM_TYPE_NONE in the enum; as the largest key it places entries with an empty
     * or unknown appeal number after all five kinds.
     */
    public final static int APPEAL_PIC_SORT_KEY_UNKNOWN = 999;
}
