/*
 * Holds one recommended user as a thumbnail URL, an id and a name. All three start null until set.
 */
package jp.calnenor.pm2.spapp.data;

/**
 * おすすめユーザー一覧のデータクラス
 */
public class RecommendUserListData implements AppData {
	// サムネイルURL
	private String thumbnail;
	// ユーザID
	private String userId;
	// ニックネーム
	private String name;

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

	/**
	 * Stores the name as given. No getter for it is declared in this class.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
