/*
 * Bean for a few of the user's own settings and photo details, stored as strings exactly as set,
 * with no parsing or checks.
 */
package jp.calnenor.pm2.spapp.data;

/**
 * アプリ内の各種設定用データクラス<br>
 * アプリ内で使用される変数データを格納する。
 */
public class MySettingData implements AppData {
	// ひま削除日時
	private String himaDeleteTime;
	// オープンID
	private String openId;
	// 写真のID
	private String photoId;
	// 写真のURL
	private String photoUrl;
	// 写真公開設定
	private String photoViewStatus;
	// 写真サムネイル
	private String thumbnail;
	/**
	 * stealthyVisitProfile and stealthSetting are separate strings. Setting one does not change
	 * the other, and both stay null until they are set.
	 */
	private String stealthyVisitProfile;
	private String stealthSetting;

	public String getHimaDeleteTime() {
		return himaDeleteTime;
	}
	public void setHimaDeleteTime(String himaDeleteTime) {
		this.himaDeleteTime = himaDeleteTime;
	}
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getPhotoViewStatus() {
		return photoViewStatus;
	}
	public void setPhotoViewStatus(String photoViewStatus) {
		this.photoViewStatus = photoViewStatus;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getStealthyVisitProfile() {
		return stealthyVisitProfile;
	}
	public void setStealthyVisitProfile(String stealthyVisitProfile) {
		this.stealthyVisitProfile = stealthyVisitProfile;
	}
	public String getStealthSetting() {
		return stealthSetting;
	}
	public void setStealthSetting(String stealthSetting) {
		this.stealthSetting = stealthSetting;
	}
	
	/**
	 * Like every getter here, this returns null for a value that was never set, so callers must
	 * handle that.
	 */
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
