/*
 * Shows a full-screen dialog with a transparent background and an HTML message when no genre was
 * selected. Back and outside touches do not close it, so its single button is the way out. That
 * button dismisses the dialog itself when no listener is set; otherwise it passes the dialog to
 * listener.onClickGenre and leaves dismissing to the listener.
 */
package jp.calnenor.pm2.spapp.community;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class SelectGenreErrorDialog extends Dialog {

	private SelectGenreErrorDialogListener listener;

	public SelectGenreErrorDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_select_genre_error);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		TextView messageView = findViewById(R.id.dialog_message);
		messageView.setText(Html.fromHtml(getContext().getString(R.string.community_dialog_select_error_message)));

		View buttonView = findViewById(R.id.btn_select_genre);
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener set, the dialog stays open unless the listener dismisses it.
				if (listener == null) {
					dismiss();
				} else {
					listener.onClickGenre(SelectGenreErrorDialog.this);
				}
			}
		});
	}

	/**
	 * ジャンル選択リスナーの登録
	 *
	 * @param listener リスナー
	 */
	public void setSelectGenreErrorDialogListener(SelectGenreErrorDialogListener listener) {
		this.listener = listener;
	}

	public interface SelectGenreErrorDialogListener {

		public void onClickGenre(DialogInterface dialog);

	}

}
