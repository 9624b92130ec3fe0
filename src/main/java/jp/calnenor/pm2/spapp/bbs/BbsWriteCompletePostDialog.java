/*
 * Notice shown after a post, with a single OK button. Back and touches outside are both disabled,
 * so OK is the only way to close it. OK dismisses the dialog and then calls the optional listener
 * with which set to 0.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class BbsWriteCompletePostDialog extends Dialog {

	/**
	 * May remain null; in that case OK just dismisses the dialog.
	 */
	private OnAppGenericDialogListener onAppGenericDialogListener;

	public BbsWriteCompletePostDialog(@NonNull
			Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which the window feature call requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bbs_write_complete_post);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		findViewById(R.id.btn_ok).setOnClickListener((v) -> {
			// The dialog is dismissed before the listener runs, so the listener always finds it
			// already closed.
			dismiss();
			NullCheckUtils.runIfNotNull(onAppGenericDialogListener, (listener) -> {
				listener.onClick(BbsWriteCompletePostDialog.this, 0);
			});
		});
	}

	public void setOnAppGenericDialogListener(OnAppGenericDialogListener onAppGenericDialogListener) {
		this.onAppGenericDialogListener = onAppGenericDialogListener;
	}
}
