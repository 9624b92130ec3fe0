/*
 * Defines the string constants an analytics integration works with: keys for properties attached
 * to events, keys for buffered values, A/B test parameter names, a large set of event names tagged
 * 【画面】 for screen views, 【タップ】 for taps and 【完了】 for completed actions, and user-profile attribute
 * names with their fixed values. Nothing here holds state or runs logic, and callers read the
 * fields directly, so no call order applies. Every field is a public static final String set from
 * a literal, which makes each one a compile-time constant that Java copies into the classes using
 * it.
 */
package jp.calnenor.pm2.spapp.repro;

/**
 * A constants holder with no methods and no instance fields; every member is reached statically
 * through the class name, and an instance would give access to nothing more. After changing any
 * value here, recompile every class that reads it, because constant values are inlined at their
 * use sites and a class that is not rebuilt keeps the old string.
 */
public class ReproConst {
    /* プロパティキー一覧 */
    public static final String PROPERTIES_KEY_AREA = "area";
    /**
     * Property keys in this group mix casing and separators, camelCase here and snake_case for
     * motto_id two lines down, so each literal must be copied exactly rather than rebuilt from a
     * naming rule.
     */
    public static final String PROPERTIES_KEY_CONTENT_ID = "contentID";
    /**
     * A plain lowercase key; like every key here it is matched as an exact, case-sensitive string,
     * so Category or CATEGORY would be a different key.
     */
    public static final String PROPERTIES_KEY_CATEGORY = "category";
    /**
     * Uses an underscore separator, unlike contentID above; it stands as written and should not be
     * normalised to match its neighbours.
     */
    public static final String PROPERTIES_KEY_MOTTO_ID = "motto_id";

    /**
     * Token for the development environment; its partner on the next line serves production, and
     * the two fields are told apart only by the DEVELOP and PRODUCT suffixes of their names, so
     * picking the wrong constant picks the wrong environment.
     */
    public static final String API_TOKEN_DEVELOP = "YOUR_REPRO_API_TOKEN_DEVELOP";
    /**
     * Production counterpart of the token above; as a compile-time constant, a new value here
     * reaches callers only after they are recompiled.
     */
    public static final String API_TOKEN_PRODUCT = "YOUR_REPRO_API_TOKEN_PRODUCT";
    /**
     * Full HTTPS address of the user-data deletion endpoint, with the API version segment written
     * into the literal, so moving to another API version means editing this string; it holds no
     * format placeholders to fill at call time.
     */
    public static final String API_URL_USER_DATA_DELETE = "https://api.reproio.com/v3/user_data_deletions";
    // Reproバッファ保存用キー
    public static final String KEY_REPRO_BUFFER_POINT = "key_repro_buffer_point";
    /**
     * Like the point key above it, this value is the field name in lowercase, which keeps each
     * buffer key distinct; a new buffer key needs its own string, since two fields sharing a value
     * would address the same stored entry.
     */
    public static final String KEY_REPRO_BUFFER_NEW_FOOTPRINT = "key_repro_buffer_new_footprint";
    /**
     * Key for the unread-number buffer entry; the value spells un_read with an underscore, as the
     * field name does, and it must stay unchanged for entries saved under it earlier to be found
     * again.
     */
    public static final String KEY_REPRO_BUFFER_UN_READ_NUM = "key_repro_buffer_un_read_num";

    /* A/Bテスト用パラメーター STARTココから */
    /**
     * 背景再読み込みの間隔
     */
    public static final String KEY_UX_OPT_BACKGROUND_RELOAD_TIME = "ux_opt_background_reload_time";
    /**
     * キャンペーンダイアログのパターン
     */
    public static final String KEY_UX_OPT_CAMPAIGN_DIALOG_PATTERN = "ux_opt_campaign_dialog_pattern";
    /**
     * 検索表示方法
     */
    public static final String KEY_UX_OPT_SEARCH_PHOTO_LIST_LAYOUT = "ux_opt_search_photo_list_layout";
    /* A/Bテスト用パラメーター ENDココまで */

    /* 【タップ】Facebookで始める */
    public static final String EventId_Tap_Entry_Facebook = "【タップ】Facebookで始める";
    /* 【タップ】新しく始める */
    public static final String EventId_Tap_Entry_New = "【タップ】新しく始める";
    /* 【タップ】ログイン */
    public static final String EventId_Tap_Entry_Login = "【タップ】ログイン";
    /* 【タップ】プロフ写真_スキップ */
    public static final String EventId_Tap_Entry_PhotoRegisterSkip = "【タップ】プロフ写真_スキップ";
    /* 【タップ】閉じる_初回ピックアップ */
    public static final String EventId_Tap_Entry_PicupClose = "【タップ】閉じる_初回ピックアップ";
    /* 【タップ】次へ_初回ピックアップ */
    public static final String EventId_Tap_Entry_PicupNext = "【タップ】次へ_初回ピックアップ";


    /* 【画面】開始_①利用開始 */
    public static final String EventId_View_Entry_Top = "【画面】開始_①利用開始";
    /* 【画面】開始②_プロフィール登録 */
    public static final String EventId_View_Entry_ProfileRegister = "【画面】開始②_プロフィール登録";
    /* 【画面】開始③_性別確認 */
    public static final String EventId_View_Entry_GenderSelect = "【画面】開始③_性別確認";
    /* 【画面】開始④_プロフ写真登録促進 */
    public static final String EventId_View_Entry_PhotoRegister = "【画面】開始④_プロフ写真登録促進";
    /* 【画面】開始⑤_詳しいプロフィール登録_1 */
    public static final String EventId_View_Entry_ProfileDetailRegister1 = "【画面】開始⑤_詳しいプロフィール登録_1";
    /* 【画面】開始⑥_詳しいプロフィール登録_2 */
    public static final String EventId_View_Entry_ProfileDetailRegister2 = "【画面】開始⑥_詳しいプロフィール登録_2";
    /* 【画面】開始⑧_PCMAXへようこそ */
    public static final String EventId_View_Entry_Welcome = "【画面】開始⑧_PCMAXへようこそ";
    /* 【画面】開始⑨_初回ピックアップ */
    public static final String EventId_View_Entry_Picup = "【画面】開始⑨_初回ピックアップ";
	/* 【画面】開始⑦_新人自己紹介入力 */
    public static final String EventId_View_Entry_SelfPr = "【画面】開始⑦_新人自己紹介入力";
	/* 【完了】プロフ写真登録完了（登録フロー） */
    public static final String EventId_Done_Entry_PhotoRegister = "【完了】プロフ写真登録完了（登録フロー）";
    /* 【完了】プロフィール登録 */
    public static final String EventId_Done_Entry_ProfileRegister = "【完了】プロフィール登録";
	/* 【完了】お気に入り_初回ピックアップ */
	public static final String EventId_Done_Entry_PicupFavorite = "【完了】お気に入り_初回ピックアップ";
	
	/* 【画面】マイページ */
    public static final String EventId_View_MyPage_Top = "【画面】マイページ";
    /* 【タップ】年齢確認_メッセージ */
    public static final String EventId_Tap_Message_AgeAuth = "【タップ】年齢確認_メッセージ";
    /* 【完了】年齢確認 */
    public static final String EventId_Done_MyPage_AgeAuth = "【完了】年齢確認";
    /* 【画面】プロフィール編集 */
    public static final String EventId_View_MyPage_ProfileSetting = "【画面】プロフィール編集";
    /* 【完了】プロフィール編集 */
    public static final String EventId_Done_MyPage_ProfileSetting = "【完了】プロフィール編集";
    /* 【画面】写真設定 */
    public static final String EventId_View_MyPage_PictureSetting = "【画面】写真設定";
    /* 【完了】写真設定 */
    public static final String EventId_Done_MyPage_PictureSetting = "【完了】写真設定";
    /* 【完了】プロフ写真設定 */
    public static final String EventId_Done_MyPage_ProfilePictureSetting = "【完了】プロフ写真設定";
    /* 【画面】年齢確認① */
    public static final String EventId_View_MyPage_AgeAuth1 = "【画面】年齢確認①";
    /* 【画面】年齢確認② */
    public static final String EventId_View_MyPage_AgeAuth2 ="【画面】年齢確認②";
    /* 【画面】年齢確認③_写真補正 */
    public static final String EventId_View_MyPage_AgeAuth3 = "【画面】年齢確認③_写真補正";
    /* 【画面】見るチケット */
    public static final String EventId_View_MyPage_MiruTicket = "【画面】見るチケット";
    /* 【画面】ポイント購入 */
    public static final String EventId_View_MyPage_BuyPoint ="【画面】ポイント購入";
    /* 【タップ】500円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint500 = "【タップ】500円購入";
    /* 【タップ】1000円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint1000 = "【タップ】1000円購入";
    /* 【タップ】700円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint700 = "【タップ】700円購入";
    /* 【タップ】2000円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint2000 = "【タップ】2000円購入";
    /* 【タップ】3000円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint3000 = "【タップ】3000円購入";
    /* 【タップ】5000円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint5000 = "【タップ】5000円購入";
    /* 【タップ】10000円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint10000 = "【タップ】10000円購入";
    /* 【タップ】15000円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint15000 = "【タップ】15000円購入";
    /* 【タップ】20000円購入 */
    public static final String EventId_Tap_MyPage_BuyPoint20000 = "【タップ】20000円購入";
    /* 【画面】ポイント追加案内 */
    public static final String EventId_View_MyPage_GuideAddPoint = "【画面】ポイント追加案内";
    /* 【画面】お知らせ */
    public static final String EventId_View_MyPage_Notice = "【画面】お知らせ";
    /* 【完了】プッシュ通知許諾 */
    public static final String EventId_Done_Other_NotificationPermission = "【完了】プッシュ通知許諾";
    /* 【画面】最新情報 */
    public static final String EventId_View_MyPage_LatestInfo = "【画面】最新情報";
    /* 【画面】いいね！ */
    public static final String EventId_View_MyPage_Like = "【画面】いいね！";
    /* 【画面】いいね！_されたリスト */
    public static final String EventId_View_MyPage_LikeFromOther = "【画面】いいね！_されたリスト";
    /* 【画面】拒否リスト */
    public static final String EventId_View_MyPage_RefusalUserList = "【画面】拒否リスト";
    /* 【画面】使い方_お相手探し */
    public static final String EventId_View_Other_Usage_Search = "【画面】使い方_お相手探し";
    /* 【画面】使い方_いいね！ */
    public static final String EventId_View_Other_Usage_Like = "【画面】使い方_いいね！";
    /* 【画面】使い方_お気に入り */
    public static final String EventId_View_Other_Usage_Favorite = "【画面】使い方_お気に入り";
    /* 【画面】使い方_足あと */
    public static final String EventId_View_Other_Usage_Footprints = "【画面】使い方_足あと";
    /* 【画面】使い方_タイプ */
    public static final String EventId_View_Other_Usage_GoodType = "【画面】使い方_タイプ";
    /* 【画面】使い方_ひとりごと */
    public static final String EventId_View_Other_Usage_Diary = "【画面】使い方_ひとりごと";
    /* 【画面】使い方_コミュニティ */
    public static final String EventId_View_Other_Usage_Community = "【画面】使い方_コミュニティ";
    /* 【画面】使い方_募集 */
    public static final String EventId_View_Other_Usage_Bbs = "【画面】使い方_募集";
    /* 【タップ】マイページバナー28 */
    public static final String EventId_Tap_Other_Banner_MyPage_28 = "【タップ】マイページバナー28";
    /* 【タップ】バナー29 */
    public static final String EventId_Tap_Other_Banner_MyPage_29 = "【タップ】マイページバナー29";
    /* 【タップ】バナー30 */
    public static final String EventId_Tap_Other_Banner_MyPage_30 = "【タップ】マイページバナー30";
    /* 【タップ】バナー31 */
    public static final String EventId_Tap_Other_Banner_MyPage_31 = "【タップ】マイページバナー31";
    /* 【タップ】バナー32 */
    public static final String EventId_Tap_Other_Banner_MyPage_32 = "【タップ】マイページバナー32";
    /* 【タップ】バナー33 */
    public static final String EventId_Tap_Other_Banner_MyPage_33 = "【タップ】マイページバナー33";
    /* 【タップ】バナー34 */
    public static final String EventId_Tap_Other_Banner_MyPage_34 = "【タップ】マイページバナー34";
    /* 【タップ】バナー35 */
    public static final String EventId_Tap_Other_Banner_MyPage_35 = "【タップ】マイページバナー35";
    /* 【タップ】バナー37 */
    public static final String EventId_Tap_Other_Banner_MyPage_37 = "【タップ】マイページバナー37";
    /* 【タップ】バナー40 */
    public static final String EventId_Tap_Other_Banner_MyPage_40 = "【タップ】マイページバナー40";
    /* 【タップ】バナー42 */
    public static final String EventId_Tap_Other_Banner_MyPage_42 = "【タップ】マイページバナー42";
    /* 【タップ】バナー80 */
    public static final String EventId_Tap_Other_Banner_MyPage_80 = "【タップ】マイページバナー80";
    /* 【タップ】バナー122 */
    public static final String EventId_Tap_Other_Banner_MyPage_122 = "【タップ】マイページバナー122";
    /* 【タップ】バナー123 */
    public static final String EventId_Tap_Other_Banner_MyPage_123 = "【タップ】マイページバナー123";
    /* 【タップ】バナー124 */
    public static final String EventId_Tap_Other_Banner_MyPage_124 = "【タップ】マイページバナー124";

    /* 【画面】お相手探し_いまヒマ */
    public static final String EventId_View_Search_HimaMan = "【画面】♂_お相手探し_いまヒマ";
    /* 【画面】お相手探し_いまヒマ */
    public static final String EventId_View_Search_HimaWoman = "【画面】♀_お相手探し_いまヒマ";
    /* 【タップ】いまヒマon */
    public static final String EventId_Tap_Search_HimaOn = "【タップ】いまヒマon";
    /* 【画面】お相手探し_キーワード */
    public static final String EventId_View_Search_KeywordMan = "【画面】♂_お相手探し_キーワード";
    /* 【画面】お相手探し_キーワード */
    public static final String EventId_View_Search_KeywordWoman = "【画面】♀_お相手探し_キーワード";
	/* 【タップ】お相手探し_キーワード検索バー */
    public static final String EventId_Tap_Search_KeywordBar = "【タップ】お相手探し_キーワード検索バー";
    /* 【タップ】お相手探し_キーワード_課金アラート */
    public static final String EventId_Tap_Search_KeywordPayAlert = "【タップ】お相手探し_キーワード_課金アラート";
    /* 【画面】お相手探し_ログイン順 */
    public static final String EventId_View_Search_LoginMan = "【画面】♂_お相手探し_ログイン順";
    /* 【画面】お相手探し_ログイン順 */
    public static final String EventId_View_Search_LoginWoman = "【画面】♀_お相手探し_ログイン順";
    /* 【画面】お相手探し_新人 */
    public static final String EventId_View_Search_NewMan = "【画面】♂_お相手探し_新人";
    /* 【画面】お相手探し_新人 */
    public static final String EventId_View_Search_NewWoman = "【画面】♀_お相手探し_新人";
    /* 【画面】お相手探し_写真 */
    public static final String EventId_View_Search_PictureMan = "【画面】♂_お相手探し_写真";
    /* 【画面】お相手探し_写真 */
    public static final String EventId_View_Search_PictureWoman = "【画面】♀_お相手探し_写真";
    /* 【完了】絞り込み検索_お相手探し */
    public static final String EventId_Done_Search_Refine ="【完了】絞り込み検索_お相手探し";
    /* 【タップ】絞り込み検索_お相手探し */
    public static final String EventId_Tap_Search_Refine = "【タップ】絞り込み検索_お相手探し";
    /* 【画面】♂_プロフィール詳細 */
    public static final String EventId_View_Search_ProfileDetailMan = "【画面】♂_プロフィール詳細";
    /* 【画面】♀_プロフィール詳細 */
    public static final String EventId_View_Search_ProfileDetailWoman = "【画面】♀_プロフィール詳細";
    /* 【タップ】アポ待ち情報_プロフ詳細 */
    public static final String EventId_Tap_Search_ProfileDetailBbs = "【タップ】アポ待ち情報_プロフ詳細";
    /* 【タップ】もっとプロフを見る */
    public static final String EventId_Tap_Search_ProfileDetailMore = "【タップ】もっとプロフを見る";
    /* 【完了】お気に入り */
    public static final String EventId_Done_Search_ProfileDetailFavorite = "【完了】お気に入り";
    /* 【完了】いいね */
    public static final String EventId_Done_Search_ProfileDetailLike = "【完了】いいね";
    /* 【タップ】アポ待ち情報_写真プロフ */
    public static final String EventId_Tap_Search_ProfileDetailPictureBbs = "【タップ】アポ待ち情報_写真プロフ";
    /* 【タップ】ピックアップデータ */
	public static final String EventId_Tap_Search_ProfileDetailPicupData = "【タップ】ピックアップデータ";
    /* 【タップ】オンライン中 */
    public static final String EventId_Tap_Search_ProfileDetailOnline = "【タップ】オンライン中";
    /* 【タップ】メッセージを送る */
    public static final String EventId_Tap_Search_ProfileDetailMessageSend = "【タップ】メッセージを送る";
    /* 【タップ】バナー20 */
    public static final String EventId_Tap_Other_Banner_Top_20 = "【タップ】TOPバナー20";
    /* 【タップ】バナー21 */
    public static final String EventId_Tap_Other_Banner_Top_21 = "【タップ】TOPバナー21";
    /* 【タップ】バナー22 */
    public static final String EventId_Tap_Other_Banner_Top_22 = "【タップ】TOPバナー22";
    /* 【タップ】バナー23 */
    public static final String EventId_Tap_Other_Banner_Top_23 = "【タップ】TOPバナー23";
    /* 【タップ】バナー24 */
    public static final String EventId_Tap_Other_Banner_Top_24 = "【タップ】TOPバナー24";
    /* 【タップ】バナー25 */
    public static final String EventId_Tap_Other_Banner_Top_25 = "【タップ】TOPバナー25";
    /* 【タップ】バナー26 */
    public static final String EventId_Tap_Other_Banner_Top_26 = "【タップ】TOPバナー26";
    /* 【タップ】バナー27 */
    public static final String EventId_Tap_Other_Banner_Top_27 = "【タップ】TOPバナー27";
    /* 【タップ】バナー36 */
    public static final String EventId_Tap_Other_Banner_Top_36 = "【タップ】TOPバナー36";
    /* 【タップ】バナー39 */
    public static final String EventId_Tap_Other_Banner_Top_39 = "【タップ】TOPバナー39";
    /* 【タップ】バナー41 */
    public static final String EventId_Tap_Other_Banner_Top_41 = "【タップ】TOPバナー41";
    /* 【タップ】バナー81 */
    public static final String EventId_Tap_Other_Banner_Top_81 = "【タップ】TOPバナー81";
    /* 【タップ】キャンペーンダイアログ「閉じる」 */
    public static final String EventId_Tap_Other_Campaign_Dialog_Close = "【タップ】キャンペーンダイアログ「閉じる」";
    /* 【タップ】キャンペーンダイアログ「ポイント購入へ」 */
    public static final String EventId_Tap_Other_Campaign_Dialog_Point_Purchase = "【タップ】キャンペーンダイアログ「ポイント購入へ」";

    /* 【タップ】おまとめ送信 */
    public static final String EventId_Tap_Search_MultiSend = "【タップ】おまとめ送信";
    /* 【タップ】年齢確認_おまとめ送信 */
    public static final String EventId_Tap_Search_MultiSendAgeAuth = "【タップ】年齢確認_おまとめ送信";
    /* 【完了】おまとめ送信 */
    public static final String EventId_Done_Search_MultiSend = "【完了】おまとめ送信";
    /* 【完了】定型文でおまとめ送信 */
    public static final String EventId_Done_Search_MultiSendTeikeibun = "【完了】定型文でおまとめ送信";
    /* 【画面】アルバム写真詳細 */
    public static final String EventId_View_Search_AlbumExpanding = "【画面】アルバム写真詳細";
    /* 【画面】♂_写真プロフ */
    public static final String EventId_View_Search_ProfileDetailPictureMan = "【画面】♂_写真プロフ";
    /* 【画面】♀_写真プロフ */
    public static final String EventId_View_Search_ProfileDetailPictureWoman = "【画面】♀_写真プロフ";
    /* 【画面】♂_足あとリスト */
    public static final String EventId_View_Search_FootprintsMineMan = "【画面】♂_自分の足あとリスト";
    /* 【画面】♀_足あとリスト */
    public static final String EventId_View_Search_FootprintsMineWoman = "【画面】♀_自分の足あとリスト";
    /* 【タップ】使い方 */
    public static final String EventId_Tap_Search_HowTo = "【タップ】使い方";
    /* 【画面】今日のオススメ */
    public static final String EventId_View_Search_TodayRecommend = "【画面】今日のオススメ";
    /* 【タップ】スキップ_今日のオススメ*/
    public static final String EventId_Tap_Search_TodayRecommendSkip = "【タップ】スキップ_今日のオススメ";
    /* 【完了】お気に入り_今日のオススメ*/
    public static final String EventId_Done_Search_TodayRecommendFavorite = "【完了】お気に入り_今日のオススメ";
    /* 【タップ】今日のオススメ_プロフィール詳細 */
    public static final String EventId_Tap_Search_TodayRecommendProfileDetail = "【タップ】プロフィール詳細_今日のオススメ";
    /* 【タップ】閉じる_今日のオススメ */
    public static final String EventId_Tap_Search_TodayRecommendClose = "【タップ】閉じる_今日のオススメ";
    /* 【画面】足あとリスト */
    public static final String EventId_View_Search_FootprintsOtherMan = "【画面】♂_足あと_足あとリスト";
    /* 【画面】足あとリスト */
    public static final String EventId_View_Search_FootprintsOtherWoman = "【画面】♀_足あと_足あとリスト";
    /* 【タップ】レコメンド_プロフィール詳細 */
    public static final String EventId_Tap_Search_RecommendProfileDetail = "【タップ】レコメンド_プロフィール詳細";
    /* 【タップ】レコメンド_写真プロフ */
    public static final String EventId_Tap_Search_RecommendProfileDetailPicture = "【タップ】レコメンド_写真プロフ";
    /* 【画面】♂_お気に入りリスト */
    public static final String EventId_View_Search_FavoriteMan = "【画面】♂_お気に入りリスト";
    /* 【画面】♀_お気に入りリスト */
    public static final String EventId_View_Search_FavoriteWoman = "【画面】♀_お気に入りリスト";
    /* 【画面】♂_お気にいられリスト */
    public static final String EventId_View_Search_FavoriteFromOtherMan = "【画面】♂_お気にいられリスト";
    /* 【画面】♀_お気にいられリスト */
    public static final String EventId_View_Search_FavoriteFromOtherWoman = "【画面】♀_お気にいられリスト";
    /* 【画面】写真一覧 */
    public static final String EventId_View_Search_ProfileAlbumList = "【画面】アルバム写真一覧";
    /* 【画面】コミュニティ詳細 */
    public static final String EventId_View_Community_List = "【画面】コミュニティ詳細";
    /* 【画面】コミュニティ_ジャンル選択*/
    public static final String EventId_View_Community_SelectGenre = "【画面】コミュニティ_ジャンル選択";
    /* 【完了】絞り込み検索_コミュニティ */
    public static final String EventId_Done_Community_Refine = "【完了】絞り込み検索_コミュニティ";
    /* 【タップ】絞り込み検索_コミュニティ */
    public static final String EventId_Tap_Community_Refine = "【タップ】絞り込み検索_コミュニティ";

    /* 【完了】絞り込み検索_アポ待ち */
    public static final String EventId_Done_Bbs_Refine = "【完了】絞り込み検索_アポ待ち";
    /* 【タップ】絞り込み検索_アポ待ち */
    public static final String EventId_Tap_Bbs_Refine = "【タップ】絞り込み検索_アポ待ち";
    /* 【画面】アポ待ち詳細 */
    public static final String EventId_View_Bbs_Detail = "【画面】アポ待ち詳細";
    /* 【画面】アポ待ち投稿 */
    public static final String EventId_View_Bbs_Write = "【画面】アポ待ち投稿";
    /* 【タップ】年齢確認_アポ待ち*/
    public static final String EventId_Tap_Bbs_AgeAuth = "【タップ】年齢確認_アポ待ち";
    /* 【画面】アポ待ち履歴 */
    public static final String EventId_View_Bbs_History = "【画面】アポ待ち投稿履歴";
    /* 【画面】キーワード */
    public static final String EventId_View_Bbs_Keyword = "【画面】アポ待ち_キーワード";
    /* 【タップ】アポ待ち_キーワード検索バー */
    public static final String EventId_Tap_Bbs_KeywordBar = "【タップ】アポ待ち_キーワード検索バー";
    /* 【タップ】アポ待ち_キーワード_課金アラート */
    public static final String EventId_Tap_Bbs_KeywordPayAlert = "【タップ】アポ待ち_キーワード_課金アラート";
    /* 【画面】同じ趣味 */
    public static final String EventId_View_Bbs_Hobby = "【画面】アポ待ち_同じ趣味募集";
    /* 【タップ】募集_メッセージを送る */
    public static final String EventId_Tap_Bbs_Message = "【タップ】募集_メッセージを送る";
    /* 【画面】楽しくしゃべろう */
    public static final String EventId_View_Bbs_Talking = "【画面】アポ待ち_楽しくしゃべろう";
    /* 【画面】ご飯に行きたい */
    public static final String EventId_View_Bbs_Eating = "【画面】アポ待ち_ご飯に行きたい";
    /* 【画面】まじめな出会い */
    public static final String EventId_View_Bbs_Encountering = "【画面】アポ待ち_まじめな出会い";
    /* 【画面】全てのジャンル */
    public static final String EventId_View_Bbs_All = "【画面】アポ待ち_全てのジャンル";
    /* 【画面】今からあそぼ */
    public static final String EventId_View_Bbs_Playing = "【画面】アポ待ち_今からあそぼ";
    /* 【画面】その他 */
    public static final String EventId_View_Bbs_Other = "【画面】アポ待ち_その他";
    /* 【タップ】アポ待ち詳細_プロフを確認 */
    public static final String EventId_Tap_Bbs_ProfileDetail = "【タップ】アポ待ち詳細_プロフを確認";
    /* 【完了】アポ待ち投稿 */
    public static final String EventId_Done_Bbs_Write = "【完了】アポ待ち投稿";

    /* 【完了】絞り込み検索_ひとりごと */
    public static final String EventId_Done_Diary_Refine = "【完了】絞り込み検索_ひとりごと";
    /* 【タップ】絞り込み検索_ひとりごと */
    public static final String EventId_Tap_Diary_Refine = "【タップ】絞り込み検索_ひとりごと";
    /* 【画面】ひとりごと 自分のみ */
    public static final String EventId_View_Diary_OnlyMy = "【画面】ひとりごと_自分のみ";
    /* 【画面】ひとりごと 新着 */
    public static final String EventId_View_Diary_New = "【画面】ひとりごと_新着";
    /* 【画面】ひとりごと お気に入り */
    public static final String EventId_View_Diary_Favorite = "【画面】ひとりごと_お気に入り";
    /* 【画面】ひとりごと コメント */
    public static final String EventId_View_Diary_Comment = "【画面】ひとりごと_コメント";
    /* 【画面】ひとりごとを書く */
    public static final String EventId_View_Diary_Write = "【画面】ひとりごとを書く";
    /* 【完了】ひとりごとを書く */
    public static final String EventId_Done_Diary_Write = "【完了】ひとりごとを書く";
    /* 【タップ】ひとりごと_メッセージを送る */
    public static final String EventId_Tap_Diary_Message = "【タップ】ひとりごと_メッセージを送る";
    /* 【完了】ひとりごと_メッセージ送信 */
    public static final String EventId_Done_Message_Send_Diary = "【完了】ひとりごと_メッセージ送信";

	/* 【画面】メッセージ定型文 */
    public static final String EventId_View_Message_Teikeibun = "【画面】メッセージ定型文";
    /* 【画面】メッセージルーム 未読 */
    public static final String EventId_View_Message_Unread = "【画面】メッセージルーム_未読";
    /* 【画面】メッセージルーム 送信済み */
    public static final String EventId_View_Message_SendDone = "【画面】メッセージルーム_送信済み";
    /* 【画面】メッセージルーム すべて */
    public static final String EventId_View_Message_All = "【画面】メッセージルーム_すべて";
    /* 【完了】メッセージ送信 */
    public static final String EventId_Done_Message_Send = "【完了】メッセージ送信";
    /* 【完了】オリジナル定型文送信 */
    public static final String EventId_Done_Message_SendOriginalTeikeibun = "【完了】オリジナル定型文送信";
    /* 【完了】定型文送信 */
    public static final String EventId_Done_Message_SendTeikeibun = "【完了】定型文送信";
    /* 【画面】メッセージルーム 未返信 */
    public static final String EventId_View_Message_NotReply = "【画面】メッセージルーム_未返信";
    /* 【画面】やりとり履歴あり 未開封 */
    public static final String EventId_View_Message_HistoryUnopened = "【画面】やりとり履歴あり_未開封";
    /* 【画面】やりとり履歴あり 新着順 */
    public static final String EventId_View_Message_HistoryNew = "【画面】やりとり履歴あり_新着順";
    /* 【画面】送受信リスト 未開封 */
    public static final String EventId_View_Message_SendAndReceiveUnopened = "【画面】送受信リスト_未開封";
    /* 【画面】送受信リスト 新着順 */
    public static final String EventId_View_Message_SendAndReceiveNew = "【画面】送受信リスト_新着順";
	/* 【画面】メッセージ詳細 */
    public static final String EventId_View_Message_Detail = "【画面】メッセージ詳細";

    /* 【完了】タイプ_今日のオススメ */
    public static final String EventId_Done_GoodType_TodayRecommend = "【完了】タイプ_今日のオススメ";
    /* 【画面】マッチング */
    public static final String EventId_View_GoodType_Matching = "【画面】タイプ_マッチング";
    /* 【画面】タイプされた */
    public static final String EventId_View_GoodType_Receive = "【画面】タイプ_タイプされた";
    /* 【画面】タイプした */
    public static final String EventId_View_GoodType_Mine = "【画面】タイプ_タイプした";
    /* 【完了】タイプ */
    public static final String EventId_Done_GoodType_Send = "【完了】タイプ";
	/* 【完了】超タイプ */
    public static final String EventId_Done_SuperGoodType_Send = "【完了】超タイプ";
    /* 【完了】メッセージルーム_メッセージ送信 */
    public static final String EventId_Done_Message_Send_MessageRoom = "【完了】メッセージルーム_メッセージ送信";
    /* 【完了】アポ待ち_メッセージ送信 */
    public static final String EventId_Done_Message_Send_Bbs = "【完了】アポ待ち_メッセージ送信";
    /* 【完了】写真プロフ_メッセージ送信 */
    public static final String EventId_Done_Message_Send_PictureProfile = "【完了】写真プロフ_メッセージ送信";
    /* 【完了】プロフ詳細_メッセージ送信 */
    public static final String EventId_Done_Message_Send_ProfileDetail = "【完了】プロフ詳細_メッセージ送信";

    /**
     * With ageto on the next line this forms a from/to pair; both values are lowercase words run
     * together with no separator, unlike source_type and phrase_type further down.
     */
    public static final String PROPERTIES_KEY_AGE_FROM = "agefrom";
    /**
     * Upper end of the age pair; it follows the same run-together spelling as agefrom, so a change
     * to one key's form should be mirrored in the other.
     */
    public static final String PROPERTIES_KEY_AGE_TO = "ageto";
    /**
     * Height uses the same from/to pattern as age, heightfrom here and heightto on the next line,
     * with no separator in either value.
     */
    public static final String PROPERTIES_KEY_HEIGHT_FROM = "heightfrom";
    public static final String PROPERTIES_KEY_HEIGHT_TO = "heightto";
    public static final String PROPERTIES_KEY_FIRST_DATE_FEE = "firstdatefee";
    /**
     * This ASCII age key is separate from USER_PROFILE_KEY_AGE further down, whose value is 年齢;
     * the two groups name related attributes with different strings and are not interchangeable.
     */
    public static final String PROPERTIES_KEY_AGE = "age";
    /**
     * gender here and 性別 in USER_PROFILE_KEY_GENDER are distinct strings, so data stored under one
     * is never found under the other.
     */
    public static final String PROPERTIES_KEY_GENDER = "gender";
    public static final String PROPERTIES_KEY_PHOTO = "photo";
    /**
     * city and residence each have a Japanese profile-key counterpart below, 市区町村 and 居住地; choose
     * the constant by its group, event property or user profile, since the strings differ.
     */
    public static final String PROPERTIES_KEY_CITY = "city";
    public static final String PROPERTIES_KEY_RESIDENCE = "residence";
    /**
     * source_type and phrase_type use snake_case while planType two lines down uses camelCase;
     * each spelling is fixed by its literal and must be kept.
     */
    public static final String PROPERTIES_KEY_SOURCE_TYPE = "source_type";
    public static final String PROPERTIES_KEY_PHRASE_TYPE = "phrase_type";
    public static final String PROPERTIES_KEY_PLAN_TYPE = "planType";
    public static final String PROPERTIES_KEY_HEIGHT = "height";
    public static final String PROPERTIES_KEY_BODY_TYPE = "bodytype";
    public static final String PROPERTIES_KEY_BLOOD_TYPE = "bloodtype";
    public static final String PROPERTIES_KEY_CAR = "car";
    /**
     * spare_time_zone further down begins with this same text, so matching keys by prefix would
     * treat both as spare_time; compare whole strings.
     */
    public static final String PROPERTIES_KEY_SPARE_TIME = "spare_time";
    public static final String PROPERTIES_KEY_CIGARETTE = "cigarette";
    public static final String PROPERTIES_KEY_ALCOHOL = "alcohol";
    public static final String PROPERTIES_KEY_PURPOSEOFUSE = "purposeofuse";
    public static final String PROPERTIES_KEY_EDUCATION_BACKGROUND = "educationbackground";
    public static final String PROPERTIES_KEY_INCOMEO = "incomeo";
    public static final String PROPERTIES_KEY_SPARE_TIME_ZONE = "spare_time_zone";
    public static final String PROPERTIES_KEY_CHANGES = "changes";


    /* ユーザプロフィールキー名一覧 */
    public static final String USER_PROFILE_KEY_OPEN_ID = "OpenID";
    /**
     * Profile keys from here on are Japanese text; match them with equals on the exact characters,
     * since full-width and half-width symbols that look alike are different code points.
     */
    public static final String USER_PROFILE_KEY_GENDER = "性別";
    /**
     * A second gender attribute kept beside 性別 on the line above; the two are separate keys, so
     * setting one leaves the other untouched.
     */
    public static final String USER_PROFILE_KEY_OVERALL_GENDER = "男女";
    /**
     * The fixed-value list below includes plain Android, a value with no gender part, distinct
     * from the Android-prefixed gender values.
     */
    public static final String USER_PROFILE_KEY_OS = "OS";
    public static final String USER_PROFILE_KEY_REGISTRATION_TIME_DATE = "登録日";
	public static final String USER_PROFILE_KEY_AGE = "年齢";
    public static final String USER_PROFILE_KEY_RESIDENCE = "居住地";
    public static final String USER_PROFILE_KEY_OCCUPATION = "職業詳細";
    public static final String USER_PROFILE_KEY_PROFILE_PHOTO_NUM = "プロフィール写真枚数";
    /**
     * The 称号60： prefix, with its number and full-width colon, is part of the key itself, as in the
     * 称号51 and 称号171 keys below; dropping it or retyping it with an ASCII colon yields a different
     * key.
     */
    public static final String USER_PROFILE_KEY_PROFILE_PHOTO_FIRST = "称号60：プロフ写真初回登録判定";
    /**
     * Names the operating-system-level push permission, which is a separate attribute from the
     * per-type notification keys grouped further down.
     */
    public static final String USER_PROFILE_KEY_PUSH_NOTIFICATION_PERMIT = "OS側のPUSH通知許諾";
    public static final String USER_PROFILE_KEY_MAIL_ADDRESS_SETTING = "メールアドレス登録の有無";
    public static final String USER_PROFILE_KEY_AGE_AUTH_EXPERIENCE = "年齢確認の有無";
    public static final String USER_PROFILE_KEY_WITHDRAW = "退会";
	/**
	 * 累計課金額 is an amount and 累計課金回数 further down is a count; the two keys differ only in their
	 * last characters, so read them carefully before picking one.
	 */
	public static final String USER_PROFILE_KEY_TOTAL_BILLING = "累計課金額";
    /**
     * Unread and unreplied message counts are two keys, 未読 versus 未返信; this profile key is also a
     * separate string from the unread-number buffer key near the top.
     */
    public static final String USER_PROFILE_KEY_UNREAD_MESSAGE_NUM = "未読メッセージ数";
    public static final String USER_PROFILE_KEY_UNREPLIED_MESSAGE_NUM = "未返信メッセージ数";
    public static final String USER_PROFILE_KEY_DIARY_POSTS_NUM = "ひとりごと投稿数";
    public static final String USER_PROFILE_KEY_COMMUNITY = "コミュニティ";
    /**
     * One of three last-date keys, for favourites, likes and types, each its own attribute with
     * its own 最終…日 string.
     */
    public static final String USER_PROFILE_KEY_LAST_FAVORITE_ADDED_DATE = "最終お気に入り追加日";
    public static final String USER_PROFILE_KEY_LAST_LIKED_SENT_DATE = "最終いいね送信日";
    public static final String USER_PROFILE_KEY_LAST_GOOD_TYPE_SENT_DATE = "最終タイプ送信日";
    /**
     * お気に入り経験 has no の有無 ending, while 被お気に入り経験の有無 on the next line does; the endings are part of
     * the strings and must be copied as they stand.
     */
    public static final String USER_PROFILE_KEY_FAVORITE_EXPERIENCE = "お気に入り経験";
    public static final String USER_PROFILE_KEY_FAVORITE_FROM_OTHER_EXPERIENCE = "被お気に入り経験の有無";
    public static final String USER_PROFILE_KEY_GOOD_TYPE_EXPERIENCE = "タイプ経験";
    /**
     * The field name says only START_DATE, but the value names a billing start date; choose this
     * constant by its value rather than by the field name.
     */
    public static final String USER_PROFILE_KEY_START_DATE = "課金開始日";
    public static final String USER_PROFILE_KEY_COLUMN_TYPE = "列表示タイプ";
    public static final String USER_PROFILE_KEY_LIKE_EXPERIENCE = "いいね経験";
    public static final String USER_PROFILE_KEY_MESSAGE_SEND_EXPERIENCE = "メッセージの送信経験の有無";
    public static final String USER_PROFILE_KEY_PROFILE_IMAGE_SETTING_EXPERIENCE = "プロフィール写真設定の有無";
    /**
     * First of three 被 keys, for favourites, likes and types received; each is matched by its full
     * string, not by the shared 被 prefix.
     */
    public static final String USER_PROFILE_KEY_FAVORITE_FROM_OTHER_NUM = "被お気に入り数";
    public static final String USER_PROFILE_KEY_LIKE_FROM_OTHER_NUM = "被いいね数";
    public static final String USER_PROFILE_KEY_GOOD_TYPE_FROM_OTHER_NUM = "被タイプ数";
    public static final String USER_PROFILE_KEY_BILLING_EXPERIENCE = "課金経験の有無";
    public static final String USER_PROFILE_KEY_TOTAL_BILLING_NUM = "累計課金回数";
	/**
	 * Profile attribute for held points; the buffer point key near the top is a different string,
	 * so the two keys are not interchangeable.
	 */
	public static final String USER_PROFILE_KEY_POSSESSION_POINTS = "所持ポイント数";
	/**
	 * Profile attribute for the new-footprint count, separate from the new-footprint buffer key
	 * near the top, which addresses buffered data rather than a profile attribute.
	 */
	public static final String USER_PROFILE_KEY_NEW_FOOTPRINT_NUM = "新着足あと数";
    public static final String USER_PROFILE_KEY_DIARY_POSTS_EXPERIENCE = "ひとりごと投稿経験の有無";
    public static final String USER_PROFILE_KEY_BBS_POSTS_EXPERIENCE = "アポ待ち投稿経験の有無";
    public static final String USER_PROFILE_KEY_MASS_TICKET = "称号51：大量見るチケット";
    public static final String USER_PROFILE_KEY_WELCOME_BACK = "称号171：おかえりなさい";
    public static final String USER_PROFILE_KEY_CITY = "市区町村";
    /**
     * ヒマな時間帯 is the profile-side name; the event property keys spare_time and spare_time_zone
     * above are different strings.
     */
    public static final String USER_PROFILE_KEY_SPARE_TIME = "ヒマな時間帯";

    /* プッシュ通知関連ユーザプロフィールキー名一覧 */
    public static final String USER_PROFILE_KEY_NOTIFICATION_PERMIT_MESSAGE = "受信メッセージの通知";
    /**
     * Notification keys are individual attributes, one per notification kind, so enabling one kind
     * is recorded under its own key and never under a shared one.
     */
    public static final String USER_PROFILE_KEY_NOTIFICATION_PERMIT_FAVORITE = "お気に入りの通知";
    public static final String USER_PROFILE_KEY_NOTIFICATION_PERMIT_FOOTPRINT = "足あとの通知";
    /**
     * Unlike every other key in this notification group, this one does not end in の通知, so matching
     * these keys by that suffix would miss it.
     */
    public static final String USER_PROFILE_KEY_NOTIFICATION_PERMIT_INFO = "お得なお知らせ";
    /**
     * The like keys split by target, profile, profile image, album image and diary, and use
     * full-width parentheses; ASCII parentheses would form different keys.
     */
    public static final String USER_PROFILE_KEY_NOTIFICATION_PERMIT_PROFILE_LIKE = "いいね（プロフ）の通知";
	public static final String USER_PROFILE_KEY_NOTIFICATION_PERMIT_PROFILE_IMAGE_LIKE = "いいね（プロフ画像）の通知";
    public static final String USER_PROFILE_KEY_NOTIFICATION_PERMIT_ALBUM_LIKE = "いいね（アルバム画像）の通知";
    public static final String USER_PROFILE_KEY_NOTIFICATION_PERMIT_DIARY_LIKE = "いいね（ひとりごと）の通知";
    /**
     * The field name lacks the PERMIT word the rest of the group carries, but the value follows
     * the same の通知 form as the other keys.
     */
    public static final String USER_PROFILE_KEY_NOTIFICATION_GOOD_TYPE = "タイプの通知";

    /* ユーザプロフィール設定値一覧 */
    public static final String USER_PROFILE_VALUE_FEMALE = "Android女性";
    /**
     * Gender values carry an Android prefix, while the overall values on the next lines end in 全体
     * with no platform; within each pair the female and male strings differ only by 女 and 男.
     */
    public static final String USER_PROFILE_VALUE_MALE = "Android男性";
	public static final String USER_PROFILE_VALUE_OVERALL_FEMALE = "女性全体";
	public static final String USER_PROFILE_VALUE_OVERALL_MALE = "男性全体";
	/**
	 * Plain Android with no gender part; equality checks use the whole string, so it never equals
	 * Android女性 or Android男性.
	 */
	public static final String USER_PROFILE_VALUE_ANDROID = "Android";
	/**
	 * Registered and unregistered form one two-value pair; あり and なし form a second for presence
	 * and absence, and ON and OFF a third, and the pairs are not interchangeable.
	 */
	public static final String USER_PROFILE_VALUE_COMMON_REGISTERED = "登録済";
	public static final String USER_PROFILE_VALUE_COMMON_UNREGISTERED = "未登録";
    /**
     * Fits the の有無 keys above in meaning, presence or absence, but nothing in this class binds a
     * key to its allowed values; the caller chooses which pair to use.
     */
    public static final String USER_PROFILE_VALUE_COMMON_AVAILABLE = "あり";
    public static final String USER_PROFILE_VALUE_COMMON_NONE = "なし";
    /**
     * ON and OFF are uppercase ASCII; String.equals is case-sensitive, so On or on would not match
     * either value.
     */
    public static final String USER_PROFILE_VALUE_COMMON_ON = "ON";
    public static final String USER_PROFILE_VALUE_COMMON_OFF = "OFF";

    /* ユーザプロフィール特殊項目 */
    public static final String USER_PROFILE_KEY_REGISTRATION_STATUS = "会員登録状況";

    /* 条件分岐用 */
    public static final String WEB_VIEW_ID_AGE_AUTH_SECOND = "1";

    /* コントロールグループ */
    public static final String USER_PROFILE_KEY_CONTROL_GROUP_FLAG = "コントロールグループフラグ";

}
