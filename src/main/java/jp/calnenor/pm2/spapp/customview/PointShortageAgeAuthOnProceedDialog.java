/*
 * Non-cancelable dialog telling the user that age authentication is under way. Its single OK
 * button is the only way to dismiss it, since back presses and outside taps are ignored.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.calnenor.pm2.spapp.R;

/**
 * 年齢認証が申請中であることを通知するダイアログ
 */
public class PointShortageAgeAuthOnProceedDialog extends Dialog {

	public PointShortageAgeAuthOnProceedDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_point_shortage_age_auth_on_proceed);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// There is no callback; tapping OK only dismisses the dialog.
		findViewById(R.id.age_auth_on_proceed_btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
			}
		});
	}
}
