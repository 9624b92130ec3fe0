/*
 * Holds one entry of a bulletin board post history and fills it from an org.json JSONObject in
 * fromJson. fromJson reads the top-level bbs_* keys and takes the photo fields from a nested
 * "Images" object, leaving them null when that object is absent. equals and hashCode cover all
 * eleven fields, and toString prints them all.
 */
package jp.calnenor.pm2.spapp.post;

import org.json.JSONObject;

/**
 * A mutable holder with package-private visibility. A new instance has every String field null and
 * bbsPrefNo 0, and those values remain for anything fromJson does not set.
 */
class PostHistoryDataContents {
    //掲示板ID
    private String bbsId;
    //カテゴリ
    private String bbsCategory;
    //カテゴリID
    private String bbsCategoryId;
    //ピックアップカラー
    private String bbsColor;
    //投稿時間
    private String bbsTime;
    //掲示板タイトル
    private String bbsTitle;
    //掲示板コメント
    private String bbsComment;
    //掲示板場所 .. 県ID
    private int bbsPrefNo;
    //フォト ID
    private String photoId;
    // フォト URL
    private String photoUrl;
    // サムネイル
    private String thumbnail;

    /**
     * カテゴリーID取得
     *
     * @return string カテゴリーID
     */
    public String getBbsCategoryId() {
        return bbsCategoryId;
    }

    /**
     * カテゴリーID設定
     *
     * @param bbsCategoryId
     *            カテゴリーID
     */
    public void setBbsCategoryId(String bbsCategoryId) {
        this.bbsCategoryId = bbsCategoryId;
    }

    /**
     * @param bbsId String
     */
    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    /**
     * @param bbsCategory String
     */
    public void setBbsCategory(String bbsCategory) {
        this.bbsCategory = bbsCategory;
    }

    /**
     * @param bbsColor String
     */
    public void setBbsColor(String bbsColor) {
        this.bbsColor = bbsColor;
    }

    /**
     * @param bbsTime String
     */
    public void setBbsTime(String bbsTime) {
        this.bbsTime = bbsTime;
    }

    /**
     * @param bbsTitle String
     */
    public void setBbsTitle(String bbsTitle) {
        this.bbsTitle = bbsTitle;
    }

    /**
     * @param bbsComment String
     */
    public void setBbsComment(String bbsComment) {
        this.bbsComment = bbsComment;
    }

    /**
     * @return int
     */
    public int getBbsPrefNo() {
        // Returns 0 when fromJson found no bbs_pref_no key, because the int field keeps its
        // default.
        return this.bbsPrefNo;
    }

    /**
     * @param bbsPrefNo int
     */
    public void setBbsPrefNo(int bbsPrefNo) {
        this.bbsPrefNo = bbsPrefNo;
    }

    /**
     * @param photoId String
     */
    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * @param photoUrl String
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * @param thumbnail String
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @return String
     */
    public String getBbsId() {
        return this.bbsId;
    }

    /**
     * @return String
     */
    public String getBbsCategory() {
        return this.bbsCategory;
    }

    /**
     * @return String
     */
    public String getBbsColor() {
        return this.bbsColor;
    }

    /**
     * @return String
     */
    public String getBbsTime() {
        return this.bbsTime;
    }

    /**
     * @return String
     */
    public String getBbsTitle() {
        return this.bbsTitle;
    }

    /**
     * @return String
     */
    public String getBbsComment() {
        return this.bbsComment;
    }

    /**
     * @return String
     */
    public String getPhotoId() {
        return this.photoId;
    }

    /**
     * @return String
     */
    public String getPhotoUrl() {
        return this.photoUrl;
    }

    /**
     * @return String
     */
    public String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * JSONObjectを解析し、格納したインスタンスを返す
     *
     * @param bbs
     *            <code>JSONObject</code>
     * @return 掲示板履歴情報コンテンツ(<code>PostHistoryDataContents</code>)
     */
    public static PostHistoryDataContents fromJson(JSONObject bbs) {
        // bbs must not be null, since the first optString call would throw. optString returns ""
        // for missing keys, so every String field except the three photo fields ends up non-null.
        PostHistoryDataContents entry = new PostHistoryDataContents();
        entry.setBbsId(bbs.optString("bbs_id"));

        // optJSONObject returns null when "Images" is missing or is not an object. In that case
        // photoId, photoUrl and thumbnail stay null rather than becoming "".
        JSONObject images = bbs.optJSONObject("Images");
        if (images != null) {
            entry.setPhotoId(images.optString("photo_id"));
            entry.setPhotoUrl(images.optString("photo_url"));
            entry.setThumbnail(images.optString("thumbnail"));
        }

        entry.setBbsCategory(bbs.optString("bbs_category"));
        entry.setBbsCategoryId(bbs.optString("bbs_category_id"));
        entry.setBbsColor(bbs.optString("bbs_color"));
        entry.setBbsTime(bbs.optString("bbs_time"));
        entry.setBbsTitle(bbs.optString("bbs_title"));
        entry.setBbsComment(bbs.optString("bbs_comment"));
        // The value is parsed only when the key exists. "13" becomes 13, but a present value that
        // is not an integer string, such as "" or "13a", throws NumberFormatException out of
        // fromJson.
        if (bbs.has("bbs_pref_no")) {
            entry.setBbsPrefNo(Integer.parseInt(bbs.optString("bbs_pref_no")));
        }
        return entry;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 accumulation over the same eleven fields that equals
        // compares, with null fields contributing 0, so equal entries always get equal hashes. Int
        // overflow wraps silently, as Java int arithmetic does.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bbsCategory == null) ? 0 : bbsCategory.hashCode());
        result = prime * result + ((bbsCategoryId == null) ? 0 : bbsCategoryId.hashCode());
        result = prime * result + ((bbsColor == null) ? 0 : bbsColor.hashCode());
        result = prime * result + ((bbsComment == null) ? 0 : bbsComment.hashCode());
        result = prime * result + ((bbsId == null) ? 0 : bbsId.hashCode());
        // The primitive prefecture number is added directly, so entries that differ only in
        // bbsPrefNo usually hash differently.
        result = prime * result + bbsPrefNo;
        result = prime * result + ((bbsTime == null) ? 0 : bbsTime.hashCode());
        result = prime * result + ((bbsTitle == null) ? 0 : bbsTitle.hashCode());
        result = prime * result + ((photoId == null) ? 0 : photoId.hashCode());
        result = prime * result + ((photoUrl == null) ? 0 : photoUrl.hashCode());
        result = prime * result + ((thumbnail == null) ? 0 : thumbnail.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals an instance of
        // this class.
        if (getClass() != obj.getClass())
            return false;
        PostHistoryDataContents other = (PostHistoryDataContents) obj;
        // Each field check is null-safe: null matches only null, and non-null values compare with
        // String.equals. An entry parsed without "Images" has a null photoId, while one whose
        // "Images" lacks photo_id has "", so the two are not equal.
        if (bbsCategory == null) {
            if (other.bbsCategory != null)
                return false;
        } else if (!bbsCategory.equals(other.bbsCategory))
            return false;
        if (bbsCategoryId == null) {
            if (other.bbsCategoryId != null)
                return false;
        } else if (!bbsCategoryId.equals(other.bbsCategoryId))
            return false;
        if (bbsColor == null) {
            if (other.bbsColor != null)
                return false;
        } else if (!bbsColor.equals(other.bbsColor))
            return false;
        if (bbsComment == null) {
            if (other.bbsComment != null)
                return false;
        } else if (!bbsComment.equals(other.bbsComment))
            return false;
        if (bbsId == null) {
            if (other.bbsId != null)
                return false;
        } else if (!bbsId.equals(other.bbsId))
            return false;
        // The int prefecture number is compared by value. An absent bbs_pref_no key and an
        // explicit 0 both give 0 and therefore match.
        if (bbsPrefNo != other.bbsPrefNo)
            return false;
        if (bbsTime == null) {
            if (other.bbsTime != null)
                return false;
        } else if (!bbsTime.equals(other.bbsTime))
            return false;
        if (bbsTitle == null) {
            if (other.bbsTitle != null)
                return false;
        } else if (!bbsTitle.equals(other.bbsTitle))
            return false;
        if (photoId == null) {
            if (other.photoId != null)
                return false;
        } else if (!photoId.equals(other.photoId))
            return false;
        if (photoUrl == null) {
            if (other.photoUrl != null)
                return false;
        } else if (!photoUrl.equals(other.photoUrl))
            return false;
        if (thumbnail == null) {
            if (other.thumbnail != null)
                return false;
        } else if (!thumbnail.equals(other.thumbnail))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including null values as "null", so the output
        // can be long when bbsComment is long.
        return "PostHistoryDataContents [bbsId=" + bbsId
                + ", bbsCategory=" + bbsCategory + ", bbsCategoryId=" + bbsCategoryId
                + ", bbsColor=" + bbsColor + ", bbsTime=" + bbsTime
                + ", bbsTitle=" + bbsTitle + ", bbsComment=" + bbsComment
                + ", bbsPrefNo=" + bbsPrefNo + ", photoId=" + photoId
                + ", photoUrl=" + photoUrl + ", thumbnail=" + thumbnail + "]";
    }
}
