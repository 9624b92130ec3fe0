/*
 * Holds one user of the community search list as plain strings. Every field starts as the empty
 * string, so a getter returns "" rather than null until a setter stores something else. A setter
 * stores whatever it gets, null included. No method checks, trims or converts a value, so ages,
 * ids and times stay in the caller's string form.
 */
package jp.calnenor.pm2.spapp.community;

/**
 * コミュニティ検索一覧の1ユーザー分のデータ
 */
public class ProfileData {
    /**
     * Empty rather than null by default, so callers can test with equals("") or isEmpty without a
     * null check.
     */
    private String user_id = "";
    private String photo_id = "";
    private String photo_url = "";
    private String thumbnail = "";
    private String login_time = "";
    private String name = "";
    private String city1 = "";
    private String region = "";
    private String age = "";
    private String gender = "";
    private String occupation = "";
    private String self_pr = "";
    private String transmit_time = "";
    private String transmit_others_time = "";
    // 投稿時間
    private String bbsLiteTime = "";
    // 参加ジャンルID（カンマ区切り）
    private String genreIds = "";
    // 参加ジャンル表示文字列
    private String genreText = "";

    public String getUser_id() {
        return user_id;
    }

    /**
     * Stores the argument as given. Passing null replaces the empty default and makes getUser_id
     * return null.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity1() {
        return city1;
    }

    public void setCity1(String city1) {
        this.city1 = city1;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns age as text. A caller that needs a number must parse it and handle the empty
     * default.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setSelf_pr(String self_pr) {
        this.self_pr = self_pr;
    }

    public void setTransmit_time(String transmit_time) {
        this.transmit_time = transmit_time;
    }

    public void setTransmit_others_time(String transmit_others_time) {
        this.transmit_others_time = transmit_others_time;
    }

    /**
     * Returned exactly as stored. No formatting or time parsing happens in this class.
     */
    public String getBbsLiteTime() {
        return bbsLiteTime;
    }

    public void setBbsLiteTime(String bbsLiteTime) {
        this.bbsLiteTime = bbsLiteTime;
    }

    /**
     * Stores the list as one string without splitting it.
     */
    public void setGenreIds(String genreIds) {
        this.genreIds = genreIds;
    }

    public String getGenreText() {
        return genreText;
    }

    /**
     * genreText and genreIds are set separately, so they match only if the caller updates both
     * together.
     */
    public void setGenreText(String genreText) {
        this.genreText = genreText;
    }
}
