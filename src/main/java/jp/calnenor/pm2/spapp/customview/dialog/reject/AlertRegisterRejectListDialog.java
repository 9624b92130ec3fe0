/*
 * Full-screen, non-cancelable dialog showing an HTML-formatted message with back and go-to-list
 * buttons. Each button reports its CLICK_ID constant to an optional listener, and the dialog never
 * dismisses itself.
 */
package jp.calnenor.pm2.spapp.customview.dialog.reject;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class AlertRegisterRejectListDialog extends Dialog {

	/**
	 * Click ids passed to the listener's onClick.
	 */
	public static final int CLICK_ID_BACK = 0;
	public static final int CLICK_ID_GO_LIST = 1;

	private OnAppGenericDialogListener dialogListener;
	/**
	 * Rendered through Html.fromHtml in onCreate, so any markup in it is interpreted, and it must
	 * be set before the dialog is first shown.
	 */
	private String message = "";

	public AlertRegisterRejectListDialog(Context context) {
		super(context, R.style.full_screen_dialog_theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert_register_reject_list);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		((TextView) findViewById(R.id.text_desc)).setText(Html.fromHtml(message));

		findViewById(R.id.btn_back).setOnClickListener(v -> {
			NullCheckUtils.runIfNotNull(dialogListener, (listener) -> listener.onClick(this, CLICK_ID_BACK));
		});

		findViewById(R.id.btn_go_list).setOnClickListener(v -> {
			NullCheckUtils.runIfNotNull(dialogListener, (listener) -> listener.onClick(this, CLICK_ID_GO_LIST));
		});
	}

	public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
		this.dialogListener = listener;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
