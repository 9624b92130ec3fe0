/*
 * Holds one bulletin-board post together with the poster's profile and photo details as a plain
 * bean, with one getter and one setter per field and no checks or conversions. Counts, codes, ages
 * and times are all kept as strings exactly as given, so any parsing or formatting is left to the
 * caller. It implements AppData and Serializable, so it can be passed between screens in a Bundle
 * or Intent as long as the BbsConst and BeginnerIcon types it holds also serialize.
 */
package jp.calnenor.pm2.spapp.data;

import java.io.Serializable;

import jp.calnenor.pm2.spapp.bbs.BbsConst;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;

/**
 * アプリ内の掲示板データクラス<br>
 * アプリ内で実際に使用される掲示板データを格納する。
 */
public class BbsData implements AppData, Serializable {

	private String  loginTime;				// ログイン時間
	private String  userId;				// ユーザID
	private String  name;					// ユーザ名
	private String  gender;				// 性別
	/**
	 * region and bbsRegion are separate codes; setting one never updates the other.
	 */
	private String  region;				// 地域CD
	private String  age;					// 年齢
	private String  photoId;				// 写メID
	private String  photoUrl;				// 写メ画像URL
	private String  thumbnail;				// 写メサムネイル
	private String  profPhotoId;			// プロフィール写メID
	private String  profPhotoUrl;			// プロフィール写メURL
	private String  profThumbnail;			// プロフィール写メサムネイル
	private String  selfPr;				// 自己PR
	private String  bbsId;					// 掲示板ID
	private String  bbsCategoryId;			// 掲示板カテゴリID
	/**
	 * viewCount, receptionCount and maxReceptionCount are strings, so compare them only after
	 * parsing; an unset value is null.
	 */
	private String  viewCount;				// 閲覧数
	private String  receptionCount;		// 受信数
	private String  maxReceptionCount;		// 最大受信数
	/**
	 * Both transfer dates are stored unparsed, in whatever format the setter receives.
	 */
	private String  transmitTime;			// 自然転送日
	private String  transmitOthersTime;	// 他力転送日
	private String  bbsTime;				// 登録日時
	private String  bbsTitle;				// タイトル
	private String  bbsRegion;				// 地方CD
	private String  bbsComment; 			// 掲示板メッセージ
	private String  disLike;				// 地雷
	private String  bbsViewStatus;			// 掲示板公開状況
	/**
	 * Filled only through setBbsCutComment; nothing in this class derives it from bbsComment.
	 */
	private String  bbsCutComment; 		// コメント内容を省略したもの
	/**
	 * Defaults to false until setViewCountFlag is called.
	 */
	private boolean viewCountFlag;			// 閲覧数表示フラグ
	/**
	 * Null until setType is called; the value is not checked against any other field.
	 */
	private BbsConst.SelfListDataType type;			// 自分の掲示板一覧のアイテムタイプ
	/**
	 * Null until setBeginnerIconType is called.
	 */
	private BeginnerIcon.Type beginnerIconType; // ビギナーアイコンタイプ
	/**
	 * cityName and cityId are not linked inside this class; each setter stores only its own value.
	 */
	private String cityName;
	private String cityId;

	/**
	 * Returns null for a post whose id was never set.
	 */
	public String getBbsId() {
		return bbsId;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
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

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * The prof* fields are a second, independent set of photo fields; no getter falls back from
	 * one set to the other.
	 */
	public String getProfPhotoId() {
		return profPhotoId;
	}

	public void setProfPhotoId(String profPhotoId) {
		this.profPhotoId = profPhotoId;
	}

	public String getProfPhotoUrl() {
		return profPhotoUrl;
	}

	public void setProfPhotoUrl(String profPhotoUrl) {
		this.profPhotoUrl = profPhotoUrl;
	}

	public String getProfThumbnail() {
		return profThumbnail;
	}

	public void setProfThumbnail(String profThumbnail) {
		this.profThumbnail = profThumbnail;
	}

	public String getBbsCategoryId() {
		return bbsCategoryId;
	}

	public void setBbsCategoryId(String bbsCategoryId) {
		this.bbsCategoryId = bbsCategoryId;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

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

	public String getSelfPr() {
		return selfPr;
	}

	public void setSelfPr(String selfPr) {
		this.selfPr = selfPr;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Returned as stored, so an empty string and null are both possible and must be told apart by
	 * the caller.
	 */
	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getReceptionCount() {
		return receptionCount;
	}

	public void setReceptionCount(String receptionCount) {
		this.receptionCount = receptionCount;
	}

	public String getMaxReceptionCount() {
		return maxReceptionCount;
	}

	public void setMaxReceptionCount(String maxReceptionCount) {
		this.maxReceptionCount = maxReceptionCount;
	}

	public String getTransmitTime() {
		return transmitTime;
	}

	public void setTransmitTime(String transmitTime) {
		this.transmitTime = transmitTime;
	}

	public String getTransmitOthersTime() {
		return transmitOthersTime;
	}

	public void setTransmitOthersTime(String transmitOthersTime) {
		this.transmitOthersTime = transmitOthersTime;
	}

	public String getBbsTime() {
		return bbsTime;
	}

	public void setBbsTime(String bbsTime) {
		this.bbsTime = bbsTime;
	}

	public String getBbsTitle() {
		return bbsTitle;
	}

	public void setBbsTitle(String bbsTitle) {
		this.bbsTitle = bbsTitle;
	}

	public String getBbsRegion() {
		return bbsRegion;
	}

	public void setBbsRegion(String bbsRegion) {
		this.bbsRegion = bbsRegion;
	}

	public String getBbsComment() {
		return bbsComment;
	}

	public void setBbsComment(String bbsComment) {
		this.bbsComment = bbsComment;
	}

	public String getDisLike() {
		return disLike;
	}
	public void setDisLike(String disLike) {
		this.disLike = disLike;
	}

	public BbsConst.SelfListDataType getType() {
		return type;
	}

	public void setType(BbsConst.SelfListDataType type) {
		this.type = type;
	}

	/**
	 * Uses a get prefix rather than is for this boolean.
	 */
	public boolean getViewCountFlag() {
		return viewCountFlag;
	}

	public void setViewCountFlag(boolean viewCountFlag) {
		this.viewCountFlag = viewCountFlag;
	}

	public String getBbsViewStatus() {
		return bbsViewStatus;
	}

	public void setBbsViewStatus(String bbsViewStatus) {
		this.bbsViewStatus = bbsViewStatus;
	}

	public String getBbsCutComment() {
		return bbsCutComment;
	}

	public void setBbsCutComment(String bbsCutComment) {
		this.bbsCutComment = bbsCutComment;
	}

	public BeginnerIcon.Type getBeginnerIconType() {
		return beginnerIconType;
	}

	public void setBeginnerIconType(BeginnerIcon.Type beginnerIconType) {
		this.beginnerIconType = beginnerIconType;
	}

	/**
	 * Returns the stored name as it is; this class never looks it up from cityId.
	 */
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
