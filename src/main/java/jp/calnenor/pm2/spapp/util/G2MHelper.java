/*
 * Sends registration-funnel events to Firebase Analytics and holds the Japanese labels and numeric
 * values used for analytics elsewhere. A run starts with startNewEntryFunnel, which clears the
 * stored profile attributes and creates a fresh set of sent labels. setNewEntryFunnelBasicData
 * then saves a gender label, a computed age and a region in a private preferences file.
 * trackRegisterFunnel sends each label at most once per run, as the Firebase event mapped in
 * FA_EVENT_ID, with those attributes attached. endNewEntryFunnel closes the run and clears both
 * the set and the attributes; the running flag, the set and the preferences file are the state
 * these four methods share.
 */
package jp.calnenor.pm2.spapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so funnel state is held once per process and every caller shares it.
 */
public class G2MHelper {

    private static boolean calledSetApplication = false;
    /**
     * Checked first by the tracking methods. The start, end and basic-data methods do not read it,
     * so preferences are still cleared and written when it is false.
     */
    private static boolean enabled = true;

    /**
     * These three names are preference keys inside the PREF_KEY_G2M file. trackRegisterFunnel
     * reads gender and age under bundle keys of the same name, but sends the value stored under
     * region as "area".
     */
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE = "age";
    public static final String KEY_REGION = "region";

    // ～ 非会員関連カスタムイベント ～
    public static final String CE_ID_ENTRY_TOP = "【非会員】非会員TOP"; 								   // 【非会員】非会員TOP
    /**
     * The value of each CE label is sent as the funnel_name parameter, and the same string is the
     * key into FA_EVENT_ID. A caller passing text that differs by even one character gets no
     * Firebase event.
     */
    public static final String CE_ID_TERMS_OF_SERVICE_TOP = "【非会員】利用規約"; 						   // 【非会員】利用規約
    public static final String CE_ID_CONTACT_TOP = "【非会員】登録前問合せ";						   // 【非会員】登録前問合せ

    // ～ すでに登録ユーザログイン関連カスタムイベント ～
    public static final String CE_ID_LOGIN = "【新規（ログイン）】すでに会員のお客様";							   // 【新規（ログイン）】すでに会員のお客様
    public static final String CE_ID_LOGIN_TERMS_OF_SERVICE = "【新規（ログイン）】利用規約";					   // 【新規（ログイン）】利用規約
    public static final String CE_ID_LOGIN_PRIVACY_POLICY = "【新規（ログイン）】プライバシーポリシー";			   // 【新規（ログイン）】プライバシーポリシー
    public static final String CE_ID_LOGIN_CONTACT = "【新規（ログイン）】問合せ";							   // 【新規（ログイン）】問合せ
    public static final String CE_ID_LOGIN_SUCCESS = "【新規（ログイン）】ログイン完了";						   // 【新規（ログイン）】ログイン完了
    public static final String CE_ID_LOGIN_BONUS_DIALOG = "【新規登録】ログインボーナス";                       // 【新規登録】ログインボーナス

    // ～ 新規登録ユーザ関連カスタムイベント ～
    public static final String CE_ID_TOP = "【新規登録】お気に入りのイントロ";							   // 【新規登録】お気に入りのイントロ
    public static final String CE_ID_NEW_ENTRY = "【新規登録】プロフィールの登録";					   // 【新規登録】プロフィールの登録
    public static final String CE_ID_NEW_ENTRY_TERMS_OF_SERVICE = "【新規登録】利用規約";			   // 【新規登録】利用規約
    public static final String CE_ID_PRIVACY_POLICY = "【新規登録】プライバシーポリシー";					   // 【新規登録】プライバシーポリシー
    public static final String CE_ID_CHECK_GENDER = "【新規登録】性別確認";							   // 【新規登録】性別確認
    public static final String CE_ID_REGISTER_PICTURE = "【新規登録】写真登録";					       // 【新規登録】写真登録
    public static final String CE_ID_COMPLETE_REGISTER_PICTURE = "【新規登録】写真登録完了";					   // 【新規登録】写真登録完了
    public static final String CE_ID_PR = "【新規登録】新人自己紹介";						   // 【新規登録】新人自己紹介
    public static final String CE_ID_PROFILE_1 = "【新規登録】詳しいプロフィール登録(1/2)";					   // 【新規登録】詳しいプロフィール登録(1/2)
    public static final String CE_ID_PROFILE_2 = "【新規登録】詳しいプロフィール登録(2/2)";				           // 【新規登録】詳しいプロフィール登録(2/2)
    public static final String CE_ID_PROFILE_AREA = "【新規登録】活動エリア";					               // 【新規登録】活動エリア
    public static final String CE_ID_PROFILE_PURPOSE = "【新規登録】利用目的";							   // 【新規登録】利用目的
    public static final String CE_ID_PICK_UP_INTRO = "【新規登録】ピックアップ開始";						           // 【新規登録】ピックアップ開始
    public static final String CE_ID_PICK_UP = "【新規登録】ピックアップ";								       // 【新規登録】ピックアップ
    public static final String CE_ID_ABOUT_MIRU_TICKET = "【新規登録】見るチケット";         		 // 【新規登録】見るチケット
    public static final String CE_ID_REGISTER_COMPLETE = "【新規登録】登録完了";							   // 【新規登録】登録完了

	// ～ ポイント使用 ～
	public static final String UsePointId_SendMessage = "メッセージ送信";
	public static final String UsePointId_SendMessageBbs = "メッセージ送信 アポ待ち";
	public static final String UsePointId_SendTeikeibun = "定型文送信";
	public static final String UsePointId_ShowAlbum = "アルバム写真閲覧";
	public static final String UsePointId_ShowAttachedPicture = "添付写真閲覧";
	public static final String UsePointId_ShowBbs = "アポ待ち閲覧";
	public static final String UsePointId_ShowBbsAttachedPicture = "アポ待ち添付画像閲覧";
	public static final String UsePointId_ShowPickupData = "ピックアップデータ閲覧";
	public static final String UsePointId_ShowProfile = "プロフィール閲覧";
	public static final String UsePointId_ShowProfilePicture = "プロフ写真閲覧";
	public static final String UsePointId_ShowProfileWithPicture = "写真プロフ閲覧";
	public static final String UsePointId_WriteBbs = "アポ待ち投稿";

	public static final int UsePoint_SendMessage = 5;
	public static final int UsePoint_SendMessageBbs = 5;
	public static final int UsePoint_ShowAlbum = 3;
	public static final int UsePoint_ShowAttachedPicture = 3;
	public static final int UsePoint_ShowBbs = 1;
	public static final int UsePoint_ShowBbsAttachedPicture = 3;
	public static final int UsePoint_ShowPickupData = 2;
	public static final int UsePoint_ShowProfile = 1;
	public static final int UsePoint_ShowProfilePicture = 3;
	public static final int UsePoint_ShowProfileWithPicture = 3;
	public static final int UsePoint_WriteBbs = 5;
	public static final int Usepoint_SendTeikeibun = 5;

	// ユーザーの画面遷移用
	public static final String ViewId_AgeAuth = "年齢認証";
	public static final String ViewId_AgeAuth_PicEdit = "写真補正";
	public static final String ViewId_Album_List = "アルバム一覧";
	public static final String ViewId_AlertSettings = "通知設定";
	public static final String ViewId_Area = "活動エリア";
	public static final String ViewId_BBS = "掲示板から探す";
	public static final String ViewId_Bbs_All = "アポ待ち 全てのジャンル";
	public static final String ViewId_Bbs_Detail_Bbs = "アポ待ち詳細";
	public static final String ViewId_Bbs_Eating = "アポ待ち ご飯に行きたい";
	public static final String ViewId_Bbs_Encountering = "アポ待ち まじめな出会い";
	public static final String ViewId_Bbs_Only_My_Bbs = "アポ待ち 自分のみ";
	public static final String ViewId_Bbs_Playing = "アポ待ち 今からあそぼ";
	public static final String ViewId_Bbs_Show_Image = "写真表示 アポ待ち";
	public static final String ViewId_Bbs_Talking = "アポ待ち 楽しくしゃべろう";
	public static final String ViewId_Bbs_Wedding = "アポ待ち 婚活・再婚";
	public static final String ViewId_Bbs_Write = "アポ待ちを書く";
	public static final String ViewId_BodyTypeList_Search = "体型絞り込み検索";
	public static final String ViewId_BodyTypeList_Search_Bbs = "体型 アポ待ち絞り込";
	public static final String ViewId_BodyTypeList_Search_Community = "体型 コミュニティ絞込";
	public static final String ViewId_BuyPoint = "ポイント購入";
	public static final String ViewId_Community = "コミュニティ";
	public static final String ViewId_Diary_Comment = "ひとりごと コメント";
	public static final String ViewId_Diary_Favorite = "ひとりごと お気に入り";
	public static final String ViewId_Diary_New = "ひとりごと 新着";
	public static final String ViewId_Diary_Only_My_Diary = "ひとりごと 自分のみ";
	public static final String ViewId_Diary_ReWrite = "ひとりごとを修正する";
	public static final String ViewId_Diary_Show_Only_Target_User = "ひとりごと お相手";
	public static final String ViewId_Diary_Show_Picture = "写真表示 ひとりごと";
	public static final String ViewId_Diary_Write = "ひとりごとを書く";
	public static final String ViewId_Diary_Write_Comment = "ひとりごとコメント";
	public static final String ViewId_Entry = "非会員TOP";
	public static final String ViewId_Entry_Setting_Image = "写真登録 開始";
	public static final String ViewId_Entry_Setting_Image_Complete = "写真登録 完了";
	public static final String ViewId_Entry_Setting_Profile = "詳しいプロフィール登録";
	public static final String ViewId_Entry_Setting_Profile_Area = "活動エリア 新規登録";
	public static final String ViewId_Entry_Setting_Profile_Purpose = "利用目的 新規登録";
	public static final String ViewId_Error401 = "401エラー";
	public static final String ViewId_ErrorWithdrawal = "退会";
	public static final String ViewId_FavoriteList = "お気に入りリスト";
	public static final String ViewId_Footprint = "足あと";
	public static final String ViewId_GuideAddPoint = "ポイント追加案内";
	public static final String ViewId_IntroPickUp = "新規登録ピックアップ";
	public static final String ViewId_IntroPickUpFront = "新規登録フロー開始";
	public static final String ViewId_LikeList = "いいね！されたリスト";
	public static final String ViewId_MessageRoom = "メッセージやりとり";
    public static final String ViewId_MessageRoomList = "メッセージルーム";
	public static final String ViewId_Migration = "データ引き継ぎ";
	public static final String ViewId_MyPage = "マイページ";
	public static final String ViewId_MyProfileEdit = "プロフィール設定";
	public static final String ViewId_MyProfileRegist = "プロフィールの登録";
	public static final String ViewId_My_Album_Expanding = "アルバム画像拡大";
	public static final String ViewId_NewEntry = "新規登録";
	public static final String ViewId_OfficialNotice = "運営からのお知らせ";
	public static final String ViewId_OtherProfile = "お相手プロフィール";
	public static final String ViewId_Others_Album_Expanding = "アルバム画像拡大 お相手";
	public static final String ViewId_Others_Album_List = "アルバム一覧 お相手";
	public static final String ViewId_PassCodeEnter = "パスコード入力";
	public static final String ViewId_PassCodeLock = "パスコードロック";
	public static final String ViewId_PastPostCopy = "過去の投稿からコピペ";
	public static final String ViewId_PastPostOther = "お相手投稿履歴";
	public static final String ViewId_PicSettings = "写真設定";
	public static final String ViewId_PicView = "写真表示";
	public static final String ViewId_PickupData = "ピックアップデータ";
	public static final String ViewId_PostHistory = "投稿履歴";
	public static final String ViewId_PostToBBS = "投稿する";
	public static final String ViewId_Profile_PicView = "写真表示 お相手プロフ";
	public static final String ViewId_PurposeList_Prof = "利用目的プロフ設定";
	public static final String ViewId_PurposeList_Search = "利用目的絞り込み検索";
	public static final String ViewId_RefusalUserList = "拒否リスト";
	public static final String ViewId_RegionList_Search = "地域絞り込み検索";
	public static final String ViewId_RegionList_Search_Bbs = "地域 アポ待ち絞込";
	public static final String ViewId_RegionList_Search_Community = "地域 コミュニティ絞込";
	public static final String ViewId_RegionList_Search_Diary = "地域 ひとりごと絞込";
	public static final String ViewId_ReselectCommunityGenre = "ジャンル再選択";
	public static final String ViewId_RestrictingUsage = "利用停止";
	public static final String ViewId_Reuse = "すでに会員のお客様";
	public static final String ViewId_SearchBBS = "掲示板投稿あり";
	public static final String ViewId_SearchCondition = "絞り込み";
	public static final String ViewId_SearchCondition_Bbs = "絞り込み アポ待ち";
	public static final String ViewId_SearchCondition_Community = "絞り込み コミュニティ";
	public static final String ViewId_SearchCondition_Diary = "絞り込み ひとりごと";
	public static final String ViewId_SearchLogin = "ログイン順";
	public static final String ViewId_SearchNewcomer = "新人検索";
	public static final String ViewId_SelectCommunityGenre = "ジャンル選択";
	public static final String ViewId_TeikeibunList = "メッセージ定型文";
	public static final String ViewId_Top = "会員TOP";
	public static final String ViewId_TsuhoCenter = "通報センター";
	public static final String ViewId_Usage = "使い方";
	public static final String ViewId_WebView_100Question = "100の質問";
	public static final String ViewId_WebView_100Question_Other = "お相手の100質問";
	public static final String ViewId_WebView_CarrierSettlement = "携帯料金からポイント購入";
	public static final String ViewId_WebView_CommunityHelp = "コミュニティ Web";
	public static final String ViewId_WebView_CompanyInfo = "会社概要／特定商取引";
	public static final String ViewId_WebView_Contact = "お問い合わせ";
	public static final String ViewId_WebView_Contract = "利用規約";
	public static final String ViewId_WebView_LatestInfo = "最新情報";
	public static final String ViewId_WebView_Mileage = "マイレージマイル";
	public static final String ViewId_WebView_MiruTicket = "見るチケット";
	public static final String ViewId_WebView_My_Page_Kiyaku = "利用規約（ご利用ガイド）";
	public static final String ViewId_WebView_My_Page_PrivacyPolicy = "プライバシーポリシー";
	public static final String ViewId_WebView_Notice = "お知らせ";
	public static final String ViewId_WebView_NoticeList = "お知らせ一覧";
	public static final String ViewId_WebView_PasswordReset = "PASSの再発行";
	public static final String ViewId_WebView_Penalty = "ペナルティのお問い合わせ";
	public static final String ViewId_WebView_PointEventWeb = "ポイントイベント Web";
	public static final String ViewId_WebView_PointHistory = "ポイント購入履歴";
	public static final String ViewId_WebView_ReadDiary = "日記を読む";
	public static final String ViewId_WebView_SendFixedPhrase = "定型文を送る";
	public static final String ViewId_WebView_UraProf = "裏プロフを設定";
	public static final String ViewId_WebView_UraProf_Other = "お相手の裏プロフ";
	public static final String ViewId_WebView_UsageAttention = "禁止事項";
	public static final String ViewId_WebView_UsagePrice = "ご利用料金について";
	public static final String ViewId_WebView_UsageSafety = "安心・安全への取り組み";
	public static final String ViewId_WebView_WriteDiary = "日記を書く";
	public static final String ViewId_Withdrawal = "サービス退会について";

    // Firebase Analytics Event ID
    public static final String FA_ID_ENTRY_TOP = "funnel_nomember_top";
    /**
     * These are the Firebase event names sent for the CE labels. Firebase accepts event names only
     * if they use letters, digits and underscores, start with a letter and are at most 40
     * characters long. The Japanese labels therefore travel only as a parameter value.
     */
    public static final String FA_ID_TERMS_OF_SERVICE_TOP = "funnel_nomember_kiyaku";
    public static final String FA_ID_CONTACT_TOP = "funnel_nomember_ask";

    public static final String FA_ID_LOGIN = "funnel_longin";
    public static final String FA_ID_LOGIN_TERMS_OF_SERVICE = "funnel_login_kiyaku";
    public static final String FA_ID_LOGIN_PRIVACY_POLICY = "funnel_login_privacy_policy";
    public static final String FA_ID_LOGIN_CONTACT = "funnel_login_ask";
    public static final String FA_ID_LOGIN_SUCCESS = "funnel_login_tap";
    public static final String FA_ID_LOGIN_BONUS_DIALOG = "funnel_login_bonus";

    public static final String FA_ID_TOP = "funnel_intro_favorite";
    public static final String FA_ID_NEW_ENTRY = "funnel_register";
    public static final String FA_ID_NEW_ENTRY_TERMS_OF_SERVICE = "funnel_register_kiyaku";
    public static final String FA_ID_PRIVACY_POLICY = "funnel_register_privacy_policy";
    public static final String FA_ID_CHECK_GENDER = "funnel_register_seibetu";
    public static final String FA_ID_REGISTER_PICTURE = "funnel_prof_picture";
    public static final String FA_ID_COMPLETE_REGISTER_PICTURE = "funnel_prof_picture_finish";
    public static final String FA_ID_PR = "funnel_selfpr";
    public static final String FA_ID_PROFILE_1 = "funnel_register_detailprof_1";
    public static final String FA_ID_PROFILE_2 = "funnel_register_detailprof_2";
    public static final String FA_ID_PROFILE_AREA = "funnel_register_area";
    public static final String FA_ID_PROFILE_PURPOSE = "funnel_register_purpose";
    public static final String FA_ID_PICK_UP_INTRO = "funnel_pickup_start";
    public static final String FA_ID_PICK_UP = "funnel_pickup";
    public static final String FA_ID_ABOUT_MIRU_TICKET = "funnel_miruticket";
    public static final String FA_ID_REGISTER_COMPLETE = "funnel_start_app";

    /**
     * Maps a CE label to its Firebase event name, and is filled once in the static block at the
     * end of the class. Every CE constant above has an entry. A label missing from the map is
     * still recorded as sent by trackRegisterFunnel, but no event is logged for it.
     */
    public static final Map<String, String> FA_EVENT_ID;

    /**
     * Builds one Firebase event per distinct label per run. It sends nothing outside a run, for a
     * label already sent in this run, or for a label with no mapping.
     */
    public static void trackRegisterFunnel(Context context, String customEvent) {
        if (!enabled) return;
        // The flag is false until startNewEntryFunnel runs, and newEntryFunnelCheck is null in
        // that state. Returning here keeps the next line from dereferencing a null set.
        if (!NEW_ENTRY_FUNNEL_RUNNING) return;
        // Deduplicates within a run. Calling this twice with CE_ID_PICK_UP logs funnel_pickup only
        // once, until startNewEntryFunnel creates a new set.
        if (newEntryFunnelCheck.contains(customEvent)) return;
        // The label is marked as sent before the map lookup. An unmapped label is therefore
        // remembered as well, and later calls with it also return at the line above.
        newEntryFunnelCheck.add(customEvent);

        Bundle bundle = new Bundle();
        // Attributes are read at send time, not when the run starts. Events logged before
        // setNewEntryFunnelBasicData carry empty strings, because startNewEntryFunnel removed the
        // keys and "" is the default.
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY_G2M, Context.MODE_PRIVATE);
        bundle.putString("funnel_name", customEvent);
        bundle.putString("gender", pref.getString(KEY_GENDER, ""));
        bundle.putString("age", pref.getString(KEY_AGE, ""));
        bundle.putString("area", pref.getString(KEY_REGION, ""));

        // A null result means the label has no Firebase name, and the method ends without logging.
        String eventId = FA_EVENT_ID.get(customEvent);
        if (eventId != null) {
            FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle);
        }
    }

    /**
     * Only the enabled check runs here, and the className argument is not read.
     */
    public static void beginView(String className) {
        if (!enabled) return;
    }

    public static void endView(String className) {
        if (!enabled) return;
    }
    
    /**
     * Name of the private preferences file that holds the funnel attributes. It is written by the
     * start, end and basic-data methods and read by trackRegisterFunnel.
     */
    public static final String PREF_KEY_G2M = "pref_key_g2m";

    /**
     * Defaults to false, so trackRegisterFunnel logs nothing until startNewEntryFunnel sets it.
     * Being static, it is reset only when the process restarts.
     */
    private static boolean NEW_ENTRY_FUNNEL_RUNNING;

    /**
     * Labels already sent in the current run. It is null before the first start and after end, and
     * a new empty set each time a run starts.
     */
    private static Set<String> newEntryFunnelCheck;

	/**
	 * Calling this again in the middle of a run replaces the set, so labels already sent can be
	 * sent again. Clearing the three keys keeps attributes from an earlier run out of the new
	 * run's events. apply() updates the in-memory preferences at once and writes to disk in the
	 * background, so a read right after this sees the keys removed.
	 */
	public static void startNewEntryFunnel(Context context) {
		NEW_ENTRY_FUNNEL_RUNNING = true;
        newEntryFunnelCheck = new HashSet<>();
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY_G2M, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_GENDER).remove(KEY_AGE).remove(KEY_REGION).apply();
    }

	/**
	 * The null check lets this run without a prior start, or twice in a row. Clearing the keys
	 * leaves no attributes behind for later events.
	 */
	public static void endNewEntryFunnel(Context context) {
		NEW_ENTRY_FUNNEL_RUNNING = false;
        if (newEntryFunnelCheck != null) {
            newEntryFunnelCheck.clear();
            newEntryFunnelCheck = null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY_G2M, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_GENDER).remove(KEY_AGE).remove(KEY_REGION).apply();
    }

	/**
	 * Stores the attributes that trackRegisterFunnel attaches to each event. It does not check
	 * enabled or the running flag, so it writes even outside a run; the next startNewEntryFunnel
	 * then clears those values.
	 */
	public static void setNewEntryFunnelBasicData(Context context, String gender, String birthday, String region) {
		// Only the exact string "1" maps to 男性. Any other value, including null, which
		// TextUtils.equals accepts, maps to 女性.
		String genderName = TextUtils.equals(gender, "1") ? "男性" : "女性";
		// Stays 0 when birthday is null or not a number, because parseInt then throws and the
		// catch below swallows it. The stored age is then "0".
		int age = 0;
		try {
			// yyyyMMdd同士の差を10000で割ると満年齢になる
			Date nowDate = new Date(System.currentTimeMillis());
			// The difference is the year gap times 10000 plus the MMdd gap, and that part goes
			// negative before the birthday. With MMdd now 0615 and birth MMdd 0620 the part is -5,
			// so (N*10000 - 5) / 10000 truncates to N - 1.
			age = (Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(nowDate)) - Integer.parseInt(birthday)) / 10000;
		} catch (Exception e) {
		}
		SharedPreferences pref = context.getSharedPreferences(PREF_KEY_G2M, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The age is stored as a decimal string because trackRegisterFunnel reads every attribute
		// with getString. A null region passed to putString works like remove, and the key then
		// reads back as "".
		editor.putString(KEY_GENDER, genderName).putString(KEY_AGE, String.valueOf(age)).putString(KEY_REGION, region).apply();
	}
    
	public static void trackUserLoginCommon(Context context) {
		if (!enabled) return;
	}
	
	/**
	 * Only the enabled check runs here, and wantto is not read.
	 */
	public static void trackUserLoginPoint(String wantto) {
		if (!enabled) return;
	}

	public static void webViewBegin(String value) {
	    if (!enabled) return;
	}

	public static void webViewEnd(String value) {
	    if (!enabled) return;
	}

    public static void trackActionForRegisterFavorite() {
		if (!enabled) return;
	}

	public static void trackCharge(String usePrice) {
		if (!enabled) return;
	}

	/**
	 * A null or empty useItem returns early, the same as when enabled is false. Other values also
	 * reach the end with nothing sent from this method.
	 */
	public static void trackUseItem(Context context, String useItem) {
		if (!enabled) return;
		
		if (useItem == null || useItem.isEmpty()) {
			return;
		}
	}

	static {
		// Runs once when the class is loaded, so the map is complete before any static method can
		// look up a label. A new CE label needs a put here, or trackRegisterFunnel logs nothing
		// for it.
		FA_EVENT_ID = new HashMap<>();
		FA_EVENT_ID.put(CE_ID_ENTRY_TOP, FA_ID_ENTRY_TOP);
		FA_EVENT_ID.put(CE_ID_TERMS_OF_SERVICE_TOP, FA_ID_TERMS_OF_SERVICE_TOP);
		FA_EVENT_ID.put(CE_ID_CONTACT_TOP, FA_ID_CONTACT_TOP);
		FA_EVENT_ID.put(CE_ID_NEW_ENTRY, FA_ID_NEW_ENTRY);
		FA_EVENT_ID.put(CE_ID_NEW_ENTRY_TERMS_OF_SERVICE, FA_ID_NEW_ENTRY_TERMS_OF_SERVICE);
		FA_EVENT_ID.put(CE_ID_CHECK_GENDER, FA_ID_CHECK_GENDER);
		FA_EVENT_ID.put(CE_ID_PRIVACY_POLICY, FA_ID_PRIVACY_POLICY);
		FA_EVENT_ID.put(CE_ID_REGISTER_PICTURE, FA_ID_REGISTER_PICTURE);
		FA_EVENT_ID.put(CE_ID_COMPLETE_REGISTER_PICTURE, FA_ID_COMPLETE_REGISTER_PICTURE);
        FA_EVENT_ID.put(CE_ID_PR, FA_ID_PR);
		FA_EVENT_ID.put(CE_ID_PROFILE_1, FA_ID_PROFILE_1);
		FA_EVENT_ID.put(CE_ID_PROFILE_2, FA_ID_PROFILE_2);
		FA_EVENT_ID.put(CE_ID_PROFILE_AREA, FA_ID_PROFILE_AREA);
		FA_EVENT_ID.put(CE_ID_PROFILE_PURPOSE, FA_ID_PROFILE_PURPOSE);
		FA_EVENT_ID.put(CE_ID_PICK_UP_INTRO, FA_ID_PICK_UP_INTRO);
		FA_EVENT_ID.put(CE_ID_PICK_UP, FA_ID_PICK_UP);
        FA_EVENT_ID.put(CE_ID_TOP, FA_ID_TOP);
        FA_EVENT_ID.put(CE_ID_LOGIN_BONUS_DIALOG, FA_ID_LOGIN_BONUS_DIALOG);
		FA_EVENT_ID.put(CE_ID_ABOUT_MIRU_TICKET, FA_ID_ABOUT_MIRU_TICKET);
		FA_EVENT_ID.put(CE_ID_REGISTER_COMPLETE, FA_ID_REGISTER_COMPLETE);
		FA_EVENT_ID.put(CE_ID_LOGIN, FA_ID_LOGIN);
		FA_EVENT_ID.put(CE_ID_LOGIN_TERMS_OF_SERVICE, FA_ID_LOGIN_TERMS_OF_SERVICE);
		FA_EVENT_ID.put(CE_ID_LOGIN_CONTACT, FA_ID_LOGIN_CONTACT);
		FA_EVENT_ID.put(CE_ID_LOGIN_PRIVACY_POLICY, FA_ID_LOGIN_PRIVACY_POLICY);
		FA_EVENT_ID.put(CE_ID_LOGIN_SUCCESS, FA_ID_LOGIN_SUCCESS);
	}
}
