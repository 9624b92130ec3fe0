/*
 * Holds one diary comment as string fields plus a Self/Other type. fromOrderlyJson is the factory:
 * it reads each field from a JSON object with empty-string defaults and takes the photo and
 * thumbnail from a nested ProfileImages object. It reformats the comment time for display and
 * marks the comment Self when its user_id matches the id passed in. The getters and setters store
 * and return values without checks.
 */
package jp.calnenor.pm2.spapp.diary;

import android.text.TextUtils;

import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.ChangeFormat;

public class CommentData {

    private String diaryCommentId;
    private String userId;
    private String photoUrl;
    private String thumbnail;
    private String name;
    private String gender;
    /**
     * Kept as the raw string from JSON, not parsed to a number.
     */
    private String age;
    private String diaryCommentTime;
    private String diaryComment;
    /**
     * Kept as the raw string under the dislike key; nothing here parses it.
     */
    private String dislike;
    /**
     * Self when the comment's user_id equals the id given to fromOrderlyJson, otherwise Other;
     * stays null only if the object is built without the factory and setType is never called.
     */
    private DiaryConst.DataType type;

    /**
     * The userId argument is only compared, never stored. Example: json user_id "42" with userId
     * "42" gives type Self; json user_id "7" gives Other.
     */
    public static CommentData fromOrderlyJson(OrderlyJSONObject json, String userId) {
        CommentData commentData = new CommentData();

        String diaryCommentId = json.optString("diary_comment_id", "");
        // The comment author's id, which is the value stored on the result, as distinct from the
        // userId argument.
        String userId2 = json.optString("user_id", "");
        DiaryConst.DataType type = DiaryConst.DataType.Other;
        // TextUtils.equals counts two nulls as equal. Because of the empty default, a missing
        // user_id matches only an empty userId argument.
        if (TextUtils.equals(userId2, userId)) {
            type = DiaryConst.DataType.Self;
        }

        // These defaults stay in place when there is no ProfileImages object.
        String photoUrl = "";
        String thumbnail = "";

        OrderlyJSONObject profileImages = json.optJSONObject("ProfileImages");
        if (profileImages != null) {
            // Unlike the other reads, these calls pass no explicit default.
            photoUrl = profileImages.optString("photo_url");
            thumbnail = profileImages.optString("thumbnail");
        }

        String name = json.optString("name", "");
        String gender = json.optString("gender", "");
        String age = json.optString("age", "");
        String commentTime = json.optString("diary_comment_time", "");
        String diaryComment = json.optString("diary_comment", "");
        String dislike = json.optString("dislike", "");

        // The formatted text replaces the raw server value, so getDiaryCommentTime returns display
        // text rather than the original timestamp.
        commentTime = ChangeFormat.changeDateFormatTimeForChat(commentTime);

        commentData.setDiaryCommentId(diaryCommentId);
        commentData.setUserId(userId2);
        commentData.setPhotoUrl(photoUrl);
        commentData.setThumbnail(thumbnail);
        commentData.setName(name);
        commentData.setGender(gender);
        commentData.setAge(age);
        commentData.setDiaryCommentTime(commentTime);
        commentData.setDiaryComment(diaryComment);
        commentData.setDislike(dislike);
        commentData.setType(type);

        return commentData;
    }

    public String getDiaryCommentId() {
        return diaryCommentId;
    }

    public void setDiaryCommentId(String diaryCommentId) {
        this.diaryCommentId = diaryCommentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDiaryCommentTime() {
        return diaryCommentTime;
    }

    public void setDiaryCommentTime(String diaryCommentTime) {
        this.diaryCommentTime = diaryCommentTime;
    }

    public String getDiaryComment() {
        return diaryComment;
    }

    public void setDiaryComment(String diaryComment) {
        this.diaryComment = diaryComment;
    }

    public String getDislike() {
        return dislike;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public DiaryConst.DataType getType() {
        return type;
    }

    public void setType(DiaryConst.DataType type) {
        this.type = type;
    }
}
