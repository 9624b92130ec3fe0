/*
 * Constants shared by the profile viewing screens. They cover int codes for the list screen that
 * led to a profile, string key names for flags and values passed between screens, and request and
 * result codes. Nothing here is computed; each value is a fixed literal.
 */
package jp.calnenor.pm2.spapp.profile;

/**
 * プロフィル閲覧系画面で利用される定数を定義するクラスです
 */
public class ProfileConst {

    /** プロフィル取得する際に得られる数*/
    public static final int PICTURE_PROFILE_PICTURE_LIST_MAX = 5;

    /** プロフィール表示前画面からの各種遷移経緯*/
    public static final int FROM_LIST_OAITE_NEW = 1; //お相手さがし 新着
    public static final int FROM_LIST_OAITE_LOGIN = 2; //お相手さがし ログイン
    public static final int FROM_LIST_OAITE_HIMA = 3; //お相手さがし 暇つぶし
    public static final int FROM_LIST_OAITE_KEYWORD = 4; //お相手さがし キーワード検索
    public static final int FROM_LIST_OAITE_PIC = 5; //お相手さがし 画像あり

    /**
     * The values come in groups: 1–5, 11–12, 41–42, 51 and 61–62. The mine/other order is not the
     * same in each group: footprint mine is 12, favorite mine is 41 and good mine is 62.
     */
    public static final int FROM_LIST_FOOTPRINT_OTHER = 11; //足あと 他会員
    public static final int FROM_LIST_FOOTPRINT_MINE = 12; //足あと 自分
    public static final int FROM_LIST_GOOD_OTHER = 61; //いいね 他会員
    public static final int FROM_LIST_GOOD_MINE = 62; //いいね 自分
    public static final int FROM_LIST_FAVORITE_OTHER = 42; //お気に入り 他会員
    public static final int FROM_LIST_FAVORITE_MINE = 41; //お気に入り 自分
    public static final int FROM_LIST_COMMUNITY = 51; //掲示板


    public static final String DIRECTION = "direction";
    public static final String PROFILE_IMAGE_URL = "profile_image_url";
    public static final String USER_ID = "user_id";
    /** プロフィール閲覧位置　最小値*/
    public static final String VISIT_PROFILE_POS_MIN = "visit_profile_pos_min";
    /** プロフィール閲覧位置　最大値*/
    public static final String VISIT_PROFILE_POS_MAX = "visit_profile_pos_max";
    /** ユーザーの名前*/
    public static final String NAME = "name";
    /**  いいね数*/
    public static final String LIKE_COUNT = "like_count";
    /** お断り済であることのフラグ情報キー */
    public static final String DONE_REJECT = "done_reject";
    /** お気に入り済であることのフラグ情報キー */
    public static final String DONE_FAVORITE = "done_favorite";
    /** ライク済であることのフラグ情報キー */
    public static final String DONE_LIKE = "done_like";
    /** いいね済であることのフラグ情報キー */
    public static final String DONE_GOOD_TYPE = "done_good_type";
    /** スーパーいいね済であることのフラグ情報キー */
    public static final String DONE_SUPER_GOOD_TYPE = "done_super_good_type";
    /** オフセット値 */
    public static final String OFFSET = "offset";
    /** ユーザーの前後かを判定するためのフラグ情報キー */
    public static final String IS_BEFORE_USER = "is_before_user";

    /** 自分の閲覧済用のキー*/
    public static final String IS_SAW_PROFILE = "is_saw_profile";
    // 結果コード
    public static final int RESULT_CODE_STATE_CHANGED = 100;
    // リクエストコード

    public static final int REQUEST_PICKUP_DATA = 1000;
    /**
     * The request codes run from 1000 to 1005 in sequence, well above the single result code of
     * 100.
     */
    public static final int REQUEST_SEND_MESSAGE = 1001;
    public static final int REQUEST_SEND_FIXED_PHRASE = 1002;
    public static final int REQUEST_PROFILE_IMAGE = 1003;
    public static final int REQUEST_DIARY = 1004;
    /** 掲示板からの遷移 */
    public static final int REQUEST_BBS = 1005;

    //リスト種別
    public static final String FROM_LIST_TYPE = "from_list_type";
    /**
     * These list type values (21–23) do not overlap any of the FROM_LIST_* source numbers above.
     */
    public static final int FROM_LIST_TYPE_MINE = 22;
    public static final int FROM_LIST_TYPE_OTHER = 21;

    /** マッチング時の種別 */
    public static final int FROM_LIST_TYPE_MATCHING = 23;

    /**
     * Holds only constants, so no instance is ever created.
     */
    private ProfileConst() {}

}
