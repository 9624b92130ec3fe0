/*
 * Holds one diary entry parsed from a server JSON object, plus row-layout state that the list
 * screen stores on it. fromJsonArray fills the parsed fields, reading each one with optString so a
 * missing key becomes an empty string, or "0" for the two counts. It also flattens the nested
 * image objects into URL strings, turns area codes into display names and tags the entry as the
 * viewer's own or someone else's. Getters expose the values, and a few setters allow later
 * changes. isInReview and isNg classify the raw status string.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * ひとりごと一覧の1件分のデータ
 */
public class DiaryData implements AppData {

    private String diaryId;             // ひとりごとID
    private String userId;              // 投稿者のユーザーID
    private String name;                // 投稿者の名前
    private String gender;              // 投稿者の性別
    private String thumbnail;           // 投稿者のプロフ写真サムネイル
    private String region;              // 投稿者の都道府県名
    private String city1;               // 投稿者の市区町村名
    private String diaryTime;           // 投稿日時
    private String diaryTitle;          // タイトル
    private String diaryBody;           // 本文
    private String diaryPVCount;        // 閲覧数
    private String diaryCommentCount;   // コメント数
    private String diaryMyCount;        // 自分のひとりごと数
    private String diaryStatus;         // 状態ステータス
    private String imageUrl1;           // 画像1サムネイル
    private String imageUrl2;           // 画像2サムネイル
    private String orgImageUrl1;        // 画像1
    private String orgImageUrl2;        // 画像2
    private String checkGood;           // "true"ならいいねできる
    private String checkFavorite;       // お気に入り登録済みなら"1"
    private String dislike;             // 空でなければ表示しない
    private DiaryConst.DataType type;   // 自分のデータか他人のデータか

    // 本文の表示制御（一覧の行で計算して保持する）
    public boolean doneCalcBodyTextHeight = false;
    /**
     * These start as not measured, collapsed, zero heights and empty texts; nothing in this class
     * reads or updates them.
     */
    public boolean isCollapsed = true;
    public boolean isSingleLine = false;
    public String singleBodyText = "";
    public String orgBodyText = "";
    public int bodyTextHeight = 0;
    public int singleBodyTextLineHeight = 0;

    /**
     * diary_list の data 配列から一覧データを作る。ownUserId と user_id が同じものは自分のデータとする。
     */
    public static List<DiaryData> fromJsonArray(Context context, JSONArray jsonArray, String ownUserId) throws JSONException {
        List<DiaryData> list = new ArrayList<>();
        // A single CommonUtility serves every element for the prefecture-name lookup.
        CommonUtility cu = new CommonUtility();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws JSONException if an element is not an object, so one bad
            // element fails the whole call and no partial list is returned.
            JSONObject json = jsonArray.getJSONObject(i);
            DiaryData data = new DiaryData();
            data.diaryId = json.optString("diary_id", "");
            data.userId = json.optString("user_id", "");
            data.name = json.optString("name", "");
            data.gender = json.optString("gender", "");
            JSONObject profileImages = json.optJSONObject("ProfileImages");
            // A missing or non-object ProfileImages yields an empty thumbnail rather than an
            // exception.
            data.thumbnail = profileImages != null ? profileImages.optString("thumbnail", "") : "";
            // 都道府県番号と市区町村IDは表示名にして持つ
            data.region = cu.getTodofukenName(context, json.optString("pref_no", ""));
            data.city1 = CommonDataUtility.getCityText(context, json.optString("city_id1", ""));
            data.diaryTime = json.optString("diary_time", "");
            data.diaryTitle = json.optString("diary_title", "");
            data.diaryBody = json.optString("diary_body", "");
            // The two counts default to "0" when absent; every other string defaults to empty.
            data.diaryPVCount = json.optString("view_count", "0");
            data.diaryCommentCount = json.optString("diary_comment_count", "0");
            data.diaryMyCount = json.optString("diary_my_count", "");
            data.diaryStatus = json.optString("diary_status", "");
            JSONObject images1 = json.optJSONObject("DiaryImages1");
            data.imageUrl1 = images1 != null ? images1.optString("thumbnail", "") : "";
            // Both URLs come from the same DiaryImages1 object; if it is absent both are empty.
            data.orgImageUrl1 = images1 != null ? images1.optString("photo_url", "") : "";
            JSONObject images2 = json.optJSONObject("DiaryImages2");
            data.imageUrl2 = images2 != null ? images2.optString("thumbnail", "") : "";
            data.orgImageUrl2 = images2 != null ? images2.optString("photo_url", "") : "";
            data.checkGood = json.optString("check_good", "");
            data.checkFavorite = json.optString("check_favorite", "");
            data.dislike = json.optString("dislike", "");
            // TextUtils.equals is null-safe. userId always holds a string because of its empty
            // default, so a null ownUserId never matches and such entries become Other. Example:
            // user_id "123" with ownUserId "123" gives Self.
            data.type = TextUtils.equals(data.userId, ownUserId) ? DiaryConst.DataType.Self : DiaryConst.DataType.Other;
            list.add(data);
        }
        return list;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getRegion() {
        return region;
    }

    public String getCity1() {
        return city1;
    }

    public String getDiaryTime() {
        return diaryTime;
    }

    public String getDiaryTitle() {
        return diaryTitle;
    }

    public String getDiaryBody() {
        return diaryBody;
    }

    public String getDiaryPVCount() {
        return diaryPVCount;
    }

    /**
     * The PV count, comment count, checkGood and checkFavorite are the only parsed values with
     * setters, so they alone can change after parsing.
     */
    public void setDiaryPVCount(String diaryPVCount) {
        this.diaryPVCount = diaryPVCount;
    }

    public String getDiaryCommentCount() {
        return diaryCommentCount;
    }

    public void setDiaryCommentCount(String diaryCommentCount) {
        this.diaryCommentCount = diaryCommentCount;
    }

    public String getDiaryMyCount() {
        return diaryMyCount;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public String getOrgImageUrl1() {
        return orgImageUrl1;
    }

    public String getOrgImageUrl2() {
        return orgImageUrl2;
    }

    public String getCheckGood() {
        return checkGood;
    }

    public void setCheckGood(String checkGood) {
        this.checkGood = checkGood;
    }

    public void setCheckFavorite(String checkFavorite) {
        this.checkFavorite = checkFavorite;
    }

    public String getDislike() {
        return dislike;
    }

    public DiaryConst.DataType getType() {
        return type;
    }

    /**
     * 審査中（状態ステータス 15, 16）
     */
    public boolean isInReview() {
        // Both checks compare the status string exactly against DiaryConst constants; a status
        // matching none of them leaves both false.
        return TextUtils.equals(diaryStatus, DiaryConst.DIARY_STATUS_IN_REVIEW)
                || TextUtils.equals(diaryStatus, DiaryConst.DIARY_STATUS_IN_REVIEW_WITH_IMAGE);
    }

    /**
     * NG（状態ステータス 1, 2, 3）
     */
    public boolean isNg() {
        return TextUtils.equals(diaryStatus, DiaryConst.DIARY_STATUS_NG_IMAGE)
                || TextUtils.equals(diaryStatus, DiaryConst.DIARY_STATUS_NG_VIDEO)
                || TextUtils.equals(diaryStatus, DiaryConst.DIARY_STATUS_NG_IMAGE_AND_VIDEO);
    }
}
