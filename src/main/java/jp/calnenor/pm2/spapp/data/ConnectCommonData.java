/*
 * Holds one row shared by the connection lists. Most values are strings: ids, ages, times, counts
 * and flags are kept as the caller supplied them. Boolean fields hold the row's on-screen state.
 * Object fields start null and booleans start false until set. No method checks or converts a
 * value, so tests such as visitUnreadFlg against "0" or userStatus against "4" compare strings,
 * and a null field fails those equals calls unless the literal is on the left.
 */
package jp.calnenor.pm2.spapp.data;

import jp.calnenor.pm2.spapp.util.BeginnerIcon;

/**
 * つながり一覧(足あと・いいね・お気に入り・タイプ)の1行分のデータクラス
 */
public class ConnectCommonData implements AppData {
	// ユーザID
	public String userId;
	// ニックネーム
	private String name;
	// 性別 ("1":男性)
	private String gender;
	// 年齢
	private String age;
	// 都道府県
	private String region;
	// 市区町村
	private String city1;
	// 市区町村から求めたエリア
	private String regionFromCity1;
	// 自己紹介
	private String selfPr;
	// 表示する時刻(足あと・いいね等)
	private String time;
	// アルバム枚数
	private String albumNum;
	// プロフ画像ID
	private String imageId;
	// プロフ画像URL
	private String imageUrl;
	// サムネイルURL
	private String thumbnail;
	// 目的の表示文字列
	private String purposeDispStr;
	// 新人アイコン種別
	private BeginnerIcon.Type beginnerIconType;
	// 足あとの未読フラグ ("0":未読)
	private String visitUnreadFlg;
	// スーパータイプのフラグ ("1":スーパー)
	private String checkSuperGoodType;
	// 最終ログイン時刻
	private String loginTime;
	// ユーザーステータス ("4":休会)
	private String userStatus;
	// アルバムあり
	private boolean existsAlbum;
	// タイプ済み
	private boolean doneGoodType;
	// スーパータイプ済み
	private boolean doneSuperGoodType;
	// 一括メールで選択中
	private boolean bulkMailSelected;

	/**
	 * userId is public, so it can be changed directly as well as through setUserId. Both paths
	 * write the same field.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	/**
	 * region and city1 are stored separately from regionFromCity1. Setting city1 does not update
	 * either of the other two.
	 */
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCity1() {
		return city1;
	}

	public void setCity1(String city1) {
		this.city1 = city1;
	}

	public String getRegionFromCity1() {
		return regionFromCity1;
	}

	public void setRegionFromCity1(String regionFromCity1) {
		this.regionFromCity1 = regionFromCity1;
	}

	public String getSelfPr() {
		return selfPr;
	}

	public void setSelfPr(String selfPr) {
		this.selfPr = selfPr;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * albumNum is a string count, kept apart from the existsAlbum boolean. Changing one does not
	 * change the other.
	 */
	public String getAlbumNum() {
		return albumNum;
	}

	public void setAlbumNum(String albumNum) {
		this.albumNum = albumNum;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setPurposeDispStr(String purposeDispStr) {
		this.purposeDispStr = purposeDispStr;
	}

	public BeginnerIcon.Type getBeginnerIconType() {
		return beginnerIconType;
	}

	public void setBeginnerIconType(BeginnerIcon.Type beginnerIconType) {
		this.beginnerIconType = beginnerIconType;
	}

	/**
	 * Returns the flag string or null. A caller checking for unread status must compare it with
	 * "0" as a string.
	 */
	public String getVisitUnreadFlg() {
		return visitUnreadFlg;
	}

	public void setVisitUnreadFlg(String visitUnreadFlg) {
		this.visitUnreadFlg = visitUnreadFlg;
	}

	/**
	 * Compared as a string such as "1". It is separate from doneSuperGoodType, which tracks the
	 * action rather than the received type.
	 */
	public String getCheckSuperGoodType() {
		return checkSuperGoodType;
	}

	public void setCheckSuperGoodType(String checkSuperGoodType) {
		this.checkSuperGoodType = checkSuperGoodType;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * Reads existsAlbum; unlike the other boolean getters, it has no "is" prefix.
	 */
	public boolean existsAlbum() {
		return existsAlbum;
	}

	public void setExistsAlbum(boolean existsAlbum) {
		this.existsAlbum = existsAlbum;
	}

	public boolean isDoneGoodType() {
		return doneGoodType;
	}

	/**
	 * Only records the state. Nothing here sends a type action or changes doneSuperGoodType.
	 */
	public void setDoneGoodType(boolean doneGoodType) {
		this.doneGoodType = doneGoodType;
	}

	public boolean isDoneSuperGoodType() {
		return doneSuperGoodType;
	}

	public void setDoneSuperGoodType(boolean doneSuperGoodType) {
		this.doneSuperGoodType = doneSuperGoodType;
	}

	public boolean isBulkMailSelected() {
		return bulkMailSelected;
	}

	/**
	 * Selection state lives in the row object, so it lasts as long as the list keeps this
	 * instance.
	 */
	public void setBulkMailSelected(boolean bulkMailSelected) {
		this.bulkMailSelected = bulkMailSelected;
	}
}
