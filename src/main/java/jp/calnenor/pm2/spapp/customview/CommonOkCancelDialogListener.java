package jp.calnenor.pm2.spapp.customview;

import android.content.DialogInterface;

/**
 * Callbacks for a two-button dialog: OK is the right button, cancel the left.
 */
public interface CommonOkCancelDialogListener {

	/**
	 * 右ボタン押下
	 * 
	 * @param dialog
	 *            ダイアログ
	 */
	void onClickOk(DialogInterface dialog);

	/**
	 * 左ボタン押下
	 * 
	 * @param dialog
	 *            ダイアログ
	 */
	void onClickCancel(DialogInterface dialog);
}
