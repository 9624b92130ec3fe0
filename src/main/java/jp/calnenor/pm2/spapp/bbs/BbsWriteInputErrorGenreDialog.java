package jp.calnenor.pm2.spapp.bbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.calnenor.pm2.spapp.R;

/**
 * Tells the user to choose a genre before the easy write; closes on OK.
 */
public class BbsWriteInputErrorGenreDialog extends Dialog {

	public BbsWriteInputErrorGenreDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bbs_write_input_error);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		((TextView) findViewById(R.id.errorText)).setText(R.string.bbs_write_input_error_genre);
		findViewById(R.id.btn_ok).setOnClickListener((v) -> this.dismiss());
	}
}
