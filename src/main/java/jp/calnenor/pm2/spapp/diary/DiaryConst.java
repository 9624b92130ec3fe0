package jp.calnenor.pm2.spapp.diary;

/**
 * Shared constants for the diary screens. Row action IDs, request codes and result codes are
 * separate number spaces, but some values repeat across them.
 */
public class DiaryConst {
    /**
     * Bundle key for the target user, used by goProfile and goMessage.
     */
    public final static String USER_ID = "user_id";

    /* 制限関連エラーコード */
    public final static int ERROR_CODE_DIARY_NG_WORD = 322;

    /** 状態ステータス NG写真 */
    public final static String DIARY_STATUS_NG_IMAGE = "1";

    /** 状態ステータス NG動画 */
    public final static String DIARY_STATUS_NG_VIDEO = "2";

    /** 状態ステータス NG写真動画 */
    public final static String DIARY_STATUS_NG_IMAGE_AND_VIDEO = "3";

    /** 状態ステータス 審査中写真動画*/
    public final static String DIARY_STATUS_IN_REVIEW = "15";

    /** 状態ステータス 審査中写真有り*/
    public final static String DIARY_STATUS_IN_REVIEW_WITH_IMAGE = "16";

    /** 最大本文文字数 */
    public final static int DIARY_WRITE_BODY_COUNT = 3000;

    /** 最大題名文字数 */
    public final static int DIARY_WRITE_TITLE_COUNT = 50;

    /** 行メニューID 画像表示 */
    public final static int ROW_ACTION_ID_SHOW_IMAGE = 100;

    /** 行メニューID プロフを見る */
    public final static int ROW_ACTION_ID_SHOW_PROF = 200;

    /** 結果コード プロフページからの拒否処理 */
    public final static int RESULT_CODE_REJECT = 100;

    /** 行メニューID お気に入り追加 */
    public final static int ROW_ACTION_ID_DO_FAVORITE = 300;

    /** 行メニューID いいね */
    public final static int ROW_ACTION_ID_DO_GOOD = 400;

    /** 行メニューID メニュー開く */
    public final static int ROW_ACTION_ID_SHOW_MENU = 500;

    /** 行メニューID ひとりごと通報 */
    public final static int ROW_ACTION_ID_CHECK_COMMENT = 700;

    /** 行メニューID コメントする */
    public final static int ROW_ACTION_ID_DO_COMMENT = 600;

    /** 行メニューID 自分の削除*/
    public final static int ROW_ACTION_ID_DELETE_SELF = 800;

    /** 行メニューID 自分の修正 */
    public final static int ROW_ACTION_ID_MODIFY_SELF = 900;

    /** 行メニューID 他人の削除 */
    public final static int ROW_ACTION_ID_DELETE_COMMENT = 1000;

    /** 行メニューID 返信 */
    public final static int ROW_ACTION_ID_REPLY = 1100;

    /** 本文を開く */
    public final static int ROW_ACTION_ID_OPEN_BODY_ALL = 1200;

    /** 本文を閉じる */
    public final static int ROW_ACTION_ID_CLOSE_BODY_SHORT = 1300;

    /** 行メニューID メッセージ */
    public final static int ROW_ACTION_ID_DO_MESSAGE = 1400;

    /** 処理コード コメント数更新 */
    public final static int PROC_CODE_UPDATE_COMMENT_COUNT = 1;

    /** コメント状態ステータス 審査中 */
    public final static String DIARY_COMMENT_STATUS_IN_REVIEW = "13";

    /** リクエストコード 検索絞り込み */
    public final static int REQUEST_SEARCH_REFINE = 1000;

    /** リクエストコード 制限状態 */
    public final static int REQUEST_DIARY_PENALTY_INQUIRY = 3000;

    /**
     * Request code that DiaryCommentActivity answers with its comment count and "sent" flag.
     */
    public final static int REQUEST_DIARY_COMMENT_WRITE = 2001;

    public final static int REQUEST_DIARY_WRITE = 2000;

    /**
     * Profile result is checked for "done_reject" in DiaryCommentActivity.
     */
    public final static int REQUEST_DIARY_PROFILE = 4000;

    public final static int REQUEST_DIARY_MESSAGE = 5000;

    /** PVカウント インターバル */
    public static final long PV_COUNT_INTERVAL = 500;

    /** ひとりごとプロフィールページ遷移拒否用プリファレンスキー */
    public static final String DISABLED_JUMP_TO_PROFILE = "disabled_jump_to_profile";

    /**
     * Marks whether a record belongs to the current user or to someone else.
     */
    public enum DataType {
        Self,   //自分のデータ
        Other   //他人のデータ
    }
}
