package jp.calnenor.pm2.spapp.bbs;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.calnenor.pm2.spapp.R;

/**
 * Tells the user to choose a genre before the easy write; closes on OK.
 */
public class BbsWriteInputErrorGenreDialog extends BbsWriteInputErrorDialog {

	public BbsWriteInputErrorGenreDialog(@NonNull Context context) {
		super(context);
		// Only the message text differs from the base input-error dialog. It is read from
		// resources when the dialog is built.
		setErrorMessage(context.getString(R.string.bbs_write_input_error_genre));
	}
}
