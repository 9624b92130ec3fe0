/*
 * Holds one withdrawal reason with its id, text and whether it is selected. check starts false.
 */
package jp.calnenor.pm2.spapp.data;

/**
 * 退会理由のデータクラス
 */
public class TaikaiReasonData implements AppData {
	// 退会理由ID
	private String id;
	// 退会理由
	private String text;
	// 選択中か
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * Only this object's flag changes. Unselecting other reasons is up to the caller.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}
}
