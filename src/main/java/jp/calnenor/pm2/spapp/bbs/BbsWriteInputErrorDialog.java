/*
 * Error dialog that shows one message with an OK button that only dismisses it, and that back and
 * touches outside can't close.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.calnenor.pm2.spapp.R;

public class BbsWriteInputErrorDialog extends Dialog {

	/**
	 * Defaults to an empty string, so the text view is blank if setErrorMessage is never called.
	 */
	private String errorMessage = "";

	public BbsWriteInputErrorDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bbs_write_input_error);
		setCanceledOnTouchOutside(false);
		// Without cancel, the OK button set below is the only way to close the dialog.
		setCancelable(false);
		((TextView) findViewById(R.id.errorText)).setText(errorMessage);
		findViewById(R.id.btn_ok).setOnClickListener((v) -> this.dismiss());
	}

	/**
	 * The message is copied into the view only in onCreate, on the first show. Set it before
	 * showing; a call made later leaves the text already on screen unchanged.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
