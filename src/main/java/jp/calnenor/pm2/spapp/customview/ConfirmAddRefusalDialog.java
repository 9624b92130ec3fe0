/*
 * Two-button confirmation dialog that reports the pressed button to OnAppGenericDialogListener as
 * ID_GO_REFUSAL or ID_OK. The back key and outside taps do not close it, so the buttons are the
 * only way out.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;

/**
 *  お断りリストへの追加確認ダイアログクラス.
 */
public class ConfirmAddRefusalDialog extends Dialog {

	/**
	 * Ids passed to the listener: 0 for the go-to-list button, 1 for OK.
	 */
	public static final int ID_GO_REFUSAL = 0;
	public static final int ID_OK 		 = 1;

	private	OnAppGenericDialogListener	listener;

	/**
	 * コンストラクタ.
	 * 
	 * @param context コンテキスト
	 */
	public ConfirmAddRefusalDialog(Context context) {
		super(context);
	}
		
	/* (非 Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(R.layout.dialog_add_refusal_confirm);

		findViewById(R.id.dialogAddRefusal_btnGoList).setOnClickListener(v -> onResult(ID_GO_REFUSAL));

		findViewById(R.id.dialogAddRefusal_btnOk).setOnClickListener(v -> onResult(ID_OK));
	}

	/**
	 * 結果を返す.
	 * 
	 * @param id ボタン識別子
	 */
	private void onResult(int id) {
		// Dismissed before the listener runs, so the listener sees a closed dialog. With no
		// listener set, a tap only closes it.
		dismiss();
		if (listener != null) {
			listener.onClick(this, id);
		}
	}
	
	/**
	 * リスナー設定.
	 * 
	 * @param listener リスナー
	 */
	public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
		this.listener = listener;
	}
}
