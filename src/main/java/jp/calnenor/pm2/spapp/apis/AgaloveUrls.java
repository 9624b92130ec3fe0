package jp.calnenor.pm2.spapp.apis;

import jp.calnenor.pm2.spapp.SpAppCommonApplication;

public enum AgaloveUrls {
    // 認証
    accessTokenCreate("/access_token.php"),

    initializesInit("/first_process.php"),
    entry("/entry.php"),
    reUseLogin("/reuse_login.php"),
    // top画面
    myMenu("/mymenu_light.php"),

    // マイページ
    myProfile("/my_profile.php"),

    profileChange("/profile_change.php"),

    purpose("/purpose.php"),
    // マイアルバム
    myAlbumList("/my_album_list.php"),
    albumList("/album_list.php"),
    albumDelete("/album_delete.php"),
    albumRegUp("/album_reg_up.php"),
    profilePhotoDelete("/profile_photo_delete.php"),
    profilePhotoReg("/profile_photo_reg.php"),

    // 年齢認証
    ageAuthAPI("/age_auth.php"),

    // 掲示板
    bbsWrite("/bbs_write.php"),
    bbsHistory("/bbs_history.php"),
    bbsDelete("/bbs_delete.php"),
    bbsCategory("/bbs_category.php"),


    // Profile
    profilesCreate("/profiles/create.json"),
    profilesEdit("/profiles/edit.json"),

    //プロフ画像
    profileImageShow("/profile_images/show.json"),
    profileImageShowMyImage("/profile_images/show_myimage.json"),
    profileImageShowUser("/profile_images/show_user.json"),
    profileImageCreate("/profile_images/create.json"),
    profileImageDelete("/profile_images/delete.json"),
    profileImageSource("/profile_images/image.pic"),
    profileImageThumbnail("/profile_images/thumbnail.pic"),
    profileImageFlag("/profile_images/imageflag.json"),


    consumePointPhoto("/photo.php"),

    //気になるリスト登録
    profileSettingsCreate("/profile_settings/create.json"),
    profileSettingsSelfData("/profile_settings/self_data.json"),
    profileSettingsRemove("/profile_settings/remove.json"),
    profileSettingsStar("/profile_settings/stars.json"),

    // お気に入り
    favoriteCreate("/like_add.php"),
    favoriteDelete("/like_delete.php"),
    favoriteIndex("/like_list.php"),
    favoriteFromIndex("/like_registered_list.php"),


    // 足あと----------------------
    footprintCreate("/footprints/create.json"),
    footprintIndex("/visit_list.php"),


    //定型文----------------------
    fixedPraseCreate("/fixed_phrases/create.json"),
    fixedPraseEdit("/fixed_phrases/edit.json"),
    fixedPraseDelete("/fixed_phrases/delete.json"),
    fixedPraseIndex("/fixed_phrases/index.json"),

    // NGユーザ----------------------
    denyUserCreate("/dislike_add.php"),
    denyUserDelete("/dislike_delete.php"),
    denyUserIndex("/dislike_list.php"),


    // User----------------------
    userShow("/users/show.json"),
    //profile_detail_light
    userShowUser("/profile_detail_light.php"),
    userShowUserWebView("/profile_detail.php"),
    detailRead("/detail_read.php"),
    userDelete("/status_change.php"),
    userIdentification("/users/identification.json"),
    userSearch("/profile_list.php"),


    // 掲示板
    bordIndex("/bords/index.json"),
    bordReadIndex("/bbs_list.php"),

    // Threads
    threadShow("/threads/show.json"),
    threadCreate("/threads/create.json"),
    threadRead("/threads/read.json"),
    threadLog("/threads/log.json"),
    threadDelete("/threads/delete.json"),

    // Message
    messageCreate("/mail_send.php"),
    messageRead("/mail_open.php"),
    messageShow("/mail_detail.php"),
    messageReceiveBox("/mail_list.php"),
    messageHidden("/mail_delete.php"),
    mailMultiSend("/mail_multi_send.php"),
    messageReceiveList("/mail_recive_list.php"),
    messageSentList("/mail_sent_list.php"),
    mailMultiOpen("/mail_multi_open.php"),
    mailMultiDelete("/mail_multi_delete.php"),
    webview("/webview.php"),
    payCountSum("/pay_count_sum.php"),
    mailMottoList("/mail_motto_list.php"),

    // 掲示板（シンプル版）
    BbsLiteSetting("/bbs_lite_setting.php"),
    BbsLiteList("/bbs_lite_list.php"),
    BbsLiteStatus("/bbs_lite_status.php"),

    // diary
    diaryList("/diary_list.php"),
    diaryCommentHistory("/diary_comment_histry.php"),
    diaryWrite("/diary_write.php"),
    diaryEdit("/diary_edit.php"),
    diaryDelete("/diary_delete.php"),
    diaryCommentList("/diary_comment_list.php"),
    diaryCommentWrite("/diary_comment_write.php"),
    diaryCommentDelete("/diary_comment_delete.php"),
    diaryViewCount("/diary_view_count.php"),

    // バージョン情報
    appInfo("/app_info.php"),

    // like
    checkFavorite("/like_check.php"),


    facebookIdCheck("/facebook_id_check.php"),

    // 未読件数
    receiveMailUnreadTotal("/receive_mail_unread_total.php"),

    // バナー
    bannerList("/app_banner_list.php"),

    messageGetMessageGroup("/messages/get_messagegroup.json"),
    notificationCreate("/notifications/create.json"),
    contactFormCreate("/contact_forms/create.json"),
    initializesGender("/initializes/gender.json"),
    /**
     * pushShow and pushEdit resolve to the same address; they are still separate constants, so
     * code that compares constants tells them apart.
     */
    pushShow("/push_notice.php"),
    pushEdit("/push_notice.php"),
    pushDelete("/push/delete.json"),
    reusesShow("/reuses/show.json"),
    reusesEdit("/reuses/edit.json"),
    pointsShow("/points/show.json"),
    pointsIndex("/purchase_list.php"),
    pointsBuypoint("/purchase_android.php"),
    pointsBuypointLog("/purchase_android_log.php"),
    noticesIndex("/mail_notification_list.php"),
    timedPointEdit("/timed_points/edit.json"),

    // 各種WEBURL
    firstNoticeURL("/infomations/1/"),
    manualURL("/manual/"),
    mileageURL("/mileage/change/1/"),
    identificationURL("/age_auth_own_send.php"),
    authenAgeURL("/filem.php?f=app/template_mail"),
    descreptionTicketURL("/filem.php?f=lfree_ticket&login="),
    reIdentificationURL("/filem.php?f=app/age_check_ng&app=on&login="),
    authenAgeInAuthURL("/filem.php?f=app/age_confirm&app=on&login="),
    notificationURL("/messageviews/"),
    banURL("/ban/"),
    introduceURL("/infomations/22/"),
    profileURL("/infomations/profile/"),

    ticketInfo("/ticket_add.php"),  // チケット

    setNotification("/notify.php"), // 受信設定
    sendLike("/good_send.php"), //お礼（気持ち）を送る
    countLike("/good_count.php"), //お礼件数取得
    setNotificationLike("/good_notice.php"), //お礼の受信設定をする
    goodFromIndex("/good_recieve_list.php"), //お礼履歴一覧
    goodIndex("/good_my_recieve_list.php"), //受け取ったお礼一覧
    reportURL("/report.php"),
    albumViewStatus("/album_view_status.php"), //アルバムの公開・非公開の設定変更
    footprintMyIndex("/visit_my_list.php"),
    uaUpdate("/ua_update.php"),

    pickUpCheck("/pick_up_check.php"),
    nearbyPref("/nearby_pref.php"),

    todayEmptySetting("/today_empty_setting.php"), //今日空き設定

    mySetting("/my_setting.php"),

    recommendUserList("/profile_suggest_list.php"), //おすすめお相手一覧

    myGoodResult("/my_good_result.php"),
    myMailResult("/my_mail_result.php"),
    myFriendResult("/my_friend_result.php"),
    myDiaryResult("/my_diary_result.php"),
    myOtherResult("/my_other_result.php"),

    manualFlagURL("/manual_flag_clear.php?f=app_manual_flag&app=on&login="),  //初回ログイン時の説明ページ用
    carrierPaymentURL("/filem.php?f=app/apphowto_a&app=on&login="), //キャリア決済について見る
    pointHistoryURL("/payment_history_list.php?app=on&login="), //ポイント履歴
    mailPenaltyURL("/xxx.php"), //メール送信を制限する


    useSuspension("/pause_status.php"),    // 利用を中止する
    stealthSetting("/stealth_setting.php"),
    hidingFootprints("/stealthy_visit_setting.php"),
    localPushList("/app_local_push_list.php"),

    keyWordMaintenance("/search_fts_check.php"), //キーワード検索情報保全
    profileKeyWordSearch("/profile_fts.php"), //プロフィールのキーワード検索
    bbsKeyWordSearch("/bbs_fts.php"), //掲示板のキーワード検索

    expirationSecretIdIssuance("/expiration_secret_id_issuance.php"), //認証コード発行
    withdrawReasonList("/withdrawal_reason_list.php"), //退会理由一覧の取得
    withdrawReasonSend("/withdrawal_reason_send.php"), //退会理由回答の送信

    dailyLoginPoint("/daily_login_point.php");
    
    
    /**
     * Relative path starting with /, joined to a base by every getter; it never holds the scheme
     * or host.
     */
    private final String url;

    private static final String URL_FROMT = "/api/v1/android/";
    private static final String APP_ID = "1";
    /**
     * Indexes into BASE_URL: 0 selects the /app base used by every getter except getWEB, and 1
     * selects the /mobile base used by getWEB.
     */
    private static final int SELECT_URL = 0;
    private static final int SELECT_WEB = 1;

    /**
     * Built once when the enum class is initialized, so the sharedDomain value read at that moment
     * is used from then on; changing that field later does not change these bases.
     */
    private static final String[] BASE_URL = {
            "https://" + SpAppCommonApplication.sharedDomain + "/app",
            "https://" + SpAppCommonApplication.sharedDomain + "/mobile"
    };

    /**
     * Stores only the path: an enum constructor cannot read non-constant static fields such as
     * BASE_URL, which is not yet set while the constants are being built, so the base is joined
     * inside each getter instead.
     */
    AgaloveUrls(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return BASE_URL[SELECT_URL] + url;
    }

    public String getURL() {
        return BASE_URL[SELECT_URL] + url;
    }

    public String getWEB() {
        return BASE_URL[SELECT_WEB] + url;
    }

    public String getNoticeURL(String login, String id) {
        return BASE_URL[SELECT_URL] + url + login + "/" + id + "/";
    }

    /**
     * Appends param with no separator, so the caller supplies any ? or & unless the path already
     * ends in one, as the login= entries do.
     */
    public String addParamURL(String param) {
        return BASE_URL[SELECT_URL] + url + param;
    }

    public String getManualURL() {
        return BASE_URL[SELECT_URL] + url + APP_ID + "/" + "howto.html";
    }

    public String getBanURL() {
        return BASE_URL[SELECT_URL] + url + APP_ID + "/" + "ban.html";
    }
}
