/*
 * Full-screen, non-cancelable confirmation with one OK button that reports click id 0 to an
 * optional listener. The dialog does not dismiss itself.
 */
package jp.calnenor.pm2.spapp.customview.dialog.reject;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class AlertDoneRejectDialog extends Dialog {

	private OnAppGenericDialogListener dialogListener;

	public AlertDoneRejectDialog(Context context) {
		super(context, R.style.full_screen_dialog_theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert_done_reject);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		// Back and outside touches are disabled, so without a listener tapping OK does not close
		// this dialog.
		findViewById(R.id.btn_ok).setOnClickListener(v -> {
			NullCheckUtils.runIfNotNull(dialogListener, (listener) -> listener.onClick(this, 0));
		});
	}

	public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
		this.dialogListener = listener;
	}
}
