/*
 * Callback for the two buttons of the campaign dialog.
 */
package jp.calnenor.pm2.spapp.customview.dialog.point;

public interface OnPointDialogListener {
	void onClickOk();
	void onClickCancel();
}
