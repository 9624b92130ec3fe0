/*
 * Groups the form-field keys for each server request as nested enums, one enum per request or
 * screen area. Callers build a request by passing a constant's name() as the parameter key, so
 * each identifier must be spelled exactly as the server expects, in lower snake case; renaming or
 * re-casing a constant changes what is sent. The shown callers read only name(), never ordinal(),
 * so the order of constants carries no meaning for them. Several enums repeat a key such as
 * user_id or offset because each enum covers one request.
 */
package jp.calnenor.pm2.spapp.apis;

public class AgaloveHttpParameters {

    public enum  KeyWordSearch {
        phrase
    }

    public enum  StealthSetting {
        stealth_setting
    }

    public enum  SetStealthyVisit {
        stealthy_update,
        visit_place
    }

    public enum  PickUpCheck {
        user_id
    }

    public enum  MailMultiSend {
        user_id,
        mail_category,
        mail_title,
        mail_comment,
        image
    }

    public enum  UaUpdate {
        user_agent
    }

    public enum  CheckFavorite {
        user_id
    }

    /**
     * ApiAlbumViewStatus sends album_id from here as the only field of its request.
     */
    public enum  AlbumViewStatus {
        album_id
    }

    public enum  AppInfo {
        sp_type
    }

    // 日記----------------------
    public enum DiaryViewCount {
        diary_id
    }

    public enum  DiaryCommentDelete {
        diary_id,
        diary_comment_id
    }

    public enum  DiaryCommentWrite {
        diary_id,
        comment
    }

    public enum  DiaryCommentList {
        diary_id,
        offset
    }

    public enum  DiaryDelete {
        diary_id
    }

    public enum  DiaryEdit {
        diary_id,
        title,
        contents,
        image,
        image2,
        category,
        image_flg,
        image2_flg
    }

    public enum  DiaryWrite {
        title,
        contents,
        image,
        image2,
        category
    }

    public enum  DiaryCommentHistory {
        offset
    }

    public enum  DiaryList {
        sort,
        gender,
        from_age,
        to_age,
        pref_no,
        photo,
        category,
        offset,
        user_id
    }

    // bbs----------------------
    public enum  BbsLiteStatus {
        bbs_lite_request
    }

    public enum  BbsLiteList {
        offset,
        bbs_lite_request
    }

    public enum  BbsLiteSetting {
        bbs_lite
    }


    /**
     * Key for the uploaded file in the age-verification request; ApiAgeAuth pairs it with a local
     * file path.
     */
    public enum  AgeAuthImage {
        image
    }

    // Message----------------------
    public enum  SortMessage {
        exchange,
        receipt_status,
        active_login,
        liked_regist,
        offset_use,
        offset
    }

    public enum  Report {
        user_id,
        report_user_id,
        report_place,
        report_content,
        report_comment
    }

    public enum  SendLike {
        good_place,
        good_external_id,
        recommend_flg
    }

    public enum  Like {
        user_id,
        offset,
        active_login,
        good_type,
        good_type_together
    }

    public enum  PushNotification {
        notice_id,
        set_value,
        good_place
    }

    //認証----------------------
    public enum  TypeDevice {
        sp_type
    }

    public enum  FirstProcess {
        uuid,
        device_token,
        version,
        receive_mail_unread_total
    }

    public enum  TimedPoint {
        id
    }

    public enum  Initializes {
        push_token,
        mobile_model_name,
        gender
    }

    public enum  Points {
        id,
        sign,
        sign_data,
        item_id,
        receipt
    }

    public enum  Reuses {
        reuse_id,
        reuse_pass,
        imei,
        login_id,
        login_pass,
        version
    }

    public enum  ContactForm {
        contents
    }

    public enum  Push {
        start,
        end
    }

    public enum  Notification {
        act_user,
        message
    }

    //Message----------------------
    public enum  Message {
        user_id,
        id,
        thread,
        message,
        receive_user,
        reply,
        message_group,
        since_id,
        max,
        hidden_user_id,
        mail_id,
        mail_category,
        mail_title,
        mail_comment,
        bbs_id,
        image,
        offset
    }

    //掲示板----------------------
    public enum Thread {
        bbs_category,
        gender,
        from_age,
        to_age,
        pref_no,
        body_type,
        photo,
        rookie,
        no_reception,
        offset,
        sort
    }
    // Profile----------------------
    public enum ProfileSettings {
        id
    }

    /**
     * ApiAlbumRegUp reuses image, album_id and album_appeal_no from this enum for album uploads,
     * so these three names are shared by profile-image and album requests.
     */
    public enum ProfileImage {
        id,
        image,
        type,
        condition,
        contents_id,
        sp_type,
        album_id,
        album_appeal_no
    }

    public enum ProfilesCreate {
        name,
        gender,
        introduction,
        age,
        region,
        hometown,
        introduction_id,
        hope_partner
    }

    // ProfileList----------------------
    public enum User {
        identification,
        user_id,
        gender,
        age1,
        age2,
        region,
        hometown,
        offset,
        contents_id
    }

    // DislikeUser----------------------
    public enum DenyUser {
        id
    }

    //定型文----------------------
    public enum FixedPhrase {
        id,
        fixed_phrase
    }


    // 足あと----------------------
    public enum Footprint {
        id,
        offset,
        active_login,
        bulk_read_change
    }

    // お気に入り----------------------
    public enum Favorite {
        user_id,
        offset,
        active_login
    }


    // 掲示板
    public enum Bords {
        bbs_category,
        body_type,
        from_age,
        gender,
        ng_reception,
        oauth_consumer_key,
        oauth_nonce,
        oauth_signature_method,
        oauth_timestamp,
        oauth_token,
        oauth_version,
        offset,
        photo,
        pref_no,
        rookie,
        to_age,
        version
    }

    // Auth
    public enum AccessTokenCreate {
        x_auth_mode,
        x_auth_username,
        x_auth_password
    };
}
