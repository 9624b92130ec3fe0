/*
 * Non-cancelable dialog with two buttons, one leading to age authentication and one closing the
 * dialog. Each button hands the dialog to the matching callback of an optional listener; with no
 * listener, both buttons simply dismiss. Back presses and outside taps are ignored, so the buttons
 * are the only exits.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.calnenor.pm2.spapp.R;

public class PointShortageAgeAuthErrorDialog extends Dialog {

    private PointShortageAgeAuthErrorDialogListener listener;

	public PointShortageAgeAuthErrorDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_point_shortage_age_auth_error);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		findViewById(R.id.age_auth_ng_btn_to_proceed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // With a listener set, the dialog is not dismissed here; the listener receives
                // this dialog and must dismiss it when done.
                if (listener == null) {

                    dismiss();
                } else {

                    listener.onClickGoAgeAuth(PointShortageAgeAuthErrorDialog.this);
                }
			}
		});

		findViewById(R.id.age_auth_ng_btn_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // Same rule as the proceed button: when a listener is set, dismissal is left to
                // it.
                if (listener == null) {

                    dismiss();
                    return;
                }
                listener.onClickClose(PointShortageAgeAuthErrorDialog.this);
			}
		});
	}

    /**
     * 年齢認証ダイアログのリスナー
     * @param listener
     */
    public void setPointShortageAgeAuthErrorDialogListener(PointShortageAgeAuthErrorDialogListener listener) {

        this.listener = listener;
    }

    public interface PointShortageAgeAuthErrorDialogListener {

        /**
         * 「年齢認証する」をクリックしたときのコールバック
         * @param dialog 対象のダイアログ
         */
        void onClickGoAgeAuth(DialogInterface dialog);

        /**
         * 「閉じる」をクリックしたときのコールバック
         * @param dialog 対象のダイアログ
         */
        void onClickClose(DialogInterface dialog);
    }
}
