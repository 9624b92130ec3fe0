/*
 * Plain holder for one local notification entry: category, sort order, id and a minute value as
 * ints, plus title, message and URL strings, each with a setter and getter and no validation.
 */
package jp.calnenor.pm2.spapp.data;

/**
 * アプリ内のプッシュ通知データクラス<br>
 * アプリ内で実際に使用されるプッシュ通知データを格納する。
 */
public class LocalNotificationListData implements AppData{
	/**
	 * The int fields default to 0 and the string fields to null until their setters run.
	 */
	private int pushCategoryId;
	private int pushSort;
	private int pushId;
	private int pushMinute;
	private String pushTitle;
	private String pushMessage;
	private String pushUrl;
	
	public void setPushCategoryId(int pushCategoryId) {
		this.pushCategoryId = pushCategoryId;
	}
	public int getPushCategoryId() {
		return pushCategoryId;
	}
	public void setPushSort(int pushSort) {
		this.pushSort = pushSort;
	}
	public int getPushSort() {
		return pushSort;
	}
	public void setPushId(int pushId) {
		this.pushId = pushId;
	}
	public int getPushId() {
		return pushId;
	}
	public void setPushMinute(int pushMinute) {
		this.pushMinute = pushMinute;
	}
	public int getPushMinute() {
		return pushMinute;
	}
	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}
	public String getPushTitle() {
		return pushTitle;
	}
	public void setPushMessage(String pushMessage) {
		this.pushMessage = pushMessage;
	}
	public String getPushMessage() {
		return pushMessage;
	}
	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}
	public String getPushUrl() {
		return pushUrl;
	}
}
