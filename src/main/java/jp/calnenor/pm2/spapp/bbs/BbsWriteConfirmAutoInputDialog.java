/*
 * Two-button confirmation dialog whose message is an HTML string resource, rendered in legacy mode
 * so its markup shows as styled text. Back and touches outside can't cancel it. Each button
 * dismisses the dialog and then reports BTN_OK or BTN_CANCEL to the optional listener.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class BbsWriteConfirmAutoInputDialog extends Dialog {

	/**
	 * Passed to the listener as which, so the caller can tell the two buttons apart.
	 */
	public static final int BTN_OK = 0;
	public static final int BTN_CANCEL = 1;

	/**
	 * Optional listener; while it is null, both buttons only dismiss the dialog.
	 */
	private OnAppGenericDialogListener onAppGenericDialogListener;

	public BbsWriteConfirmAutoInputDialog(@NonNull
			Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bbs_write_auto_input);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// The message is parsed with Html.fromHtml instead of set as plain text, so its tags are
		// rendered rather than shown.
		final String message = getContext().getString(R.string.bbs_write_auto_input);
		((TextView) findViewById(R.id.message)).setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
		findViewById(R.id.btn_ok).setOnClickListener((v) -> {
			dismiss();
			NullCheckUtils.runIfNotNull(onAppGenericDialogListener, (listener) -> {
				listener.onClick(BbsWriteConfirmAutoInputDialog.this, BTN_OK);
			});
		});
		// Has the same dismiss-then-notify order as OK and differs only in the value it reports.
		findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
			dismiss();
			NullCheckUtils.runIfNotNull(onAppGenericDialogListener, (listener) -> {
				listener.onClick(BbsWriteConfirmAutoInputDialog.this, BTN_CANCEL);
			});
		});
	}

	public void setOnAppGenericDialogListener(OnAppGenericDialogListener onAppGenericDialogListener) {
		this.onAppGenericDialogListener = onAppGenericDialogListener;
	}
}
