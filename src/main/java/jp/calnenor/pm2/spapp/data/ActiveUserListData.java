/*
 * Holds one row of the active user list. All fields start null until set, and values are stored
 * exactly as given.
 */
package jp.calnenor.pm2.spapp.data;

import jp.calnenor.pm2.spapp.util.BeginnerIcon;

/**
 * アクティブユーザー一覧のデータクラス
 */
public class ActiveUserListData implements AppData {
	// サムネイルURL
	private String thumbnail;
	// ユーザID
	private String userId;
	// 年齢
	private String age;
	// 性別 ("1":男性)
	private String gender;
	// 新人アイコン種別
	private BeginnerIcon.Type beginnerIconType;

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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

	/**
	 * Null until set, so code that switches on the type must handle the unset case.
	 */
	public BeginnerIcon.Type getBeginnerIconType() {
		return beginnerIconType;
	}

	public void setBeginnerIconType(BeginnerIcon.Type beginnerIconType) {
		this.beginnerIconType = beginnerIconType;
	}
}
