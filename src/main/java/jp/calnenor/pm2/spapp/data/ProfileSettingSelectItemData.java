/*
 * Holds one entry of a selection list: the text shown, its code and whether it is selected, with
 * null and false as defaults.
 */
package jp.calnenor.pm2.spapp.data;

/**
 * プロフィール設定＿選択リスト用のデータクラス<br>
 * 実際に表示される値を格納する。
 */
public class ProfileSettingSelectItemData implements AppData {
	private String  itemText;				//表示テキスト
	private String  itemCode;				//アイテムのコード
	private boolean isButtonSelected;		//選択状態であるか

	public String getItemText() {
		return itemText;
	}
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public boolean getIsButtonSelected() {
		return isButtonSelected;
	}

	public void setIsButtonSelected(boolean selected) {
		this.isButtonSelected = selected;
	}
}
