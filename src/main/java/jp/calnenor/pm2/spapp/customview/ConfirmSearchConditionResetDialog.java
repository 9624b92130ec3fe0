/*
 * Confirmation dialog that reports ID_CANCEL (0) or ID_RESET (1) to OnAppGenericDialogListener
 * after closing itself. It is not cancelable, so one of the two buttons must be pressed.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;

/**
 * 検索条件リセット確認ダイアログクラス.
 * 
 */
public class ConfirmSearchConditionResetDialog extends Dialog {

	public static final int ID_CANCEL = 0;

	public static final int ID_RESET = 1;

	private OnAppGenericDialogListener listener;

	/**
	 * コンストラクタ.
	 * 
	 * @param context コンテキスト
	 */
	public ConfirmSearchConditionResetDialog(Context context) {
		super(context);
	}

	/* (非 Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A transparent window background leaves only what the layout itself draws.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(R.layout.dialog_search_condition_reset_confirm);

		findViewById(R.id.btn_cancel).setOnClickListener(v -> onResult(ID_CANCEL));

		findViewById(R.id.btn_reset).setOnClickListener(v -> onResult(ID_RESET));
	}

	/**
	 * 結果を返す.
	 * 
	 * @param id ボタン識別子
	 */
	private void onResult(int id) {
		// Order is dismiss first, then the callback with this dialog and the button id. With no
		// listener, the button only closes the dialog.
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
