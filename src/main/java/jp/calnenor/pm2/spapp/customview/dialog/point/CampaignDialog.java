/*
 * Shows a full-screen, non-cancelable campaign dialog and picks its promotion image from a
 * configured pattern number. It reports which of its two buttons was tapped to an optional
 * OnPointDialogListener. Each button dismisses the dialog first and then notifies the listener, so
 * the listener always runs after the dialog is gone.
 */
package jp.calnenor.pm2.spapp.customview.dialog.point;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class CampaignDialog extends Dialog {

	private Context context;

	/**
	 * Optional; when null, a tap only dismisses the dialog.
	 */
	@Nullable
	private OnPointDialogListener listener;

	public CampaignDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルバーの非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// フルスクリーン表示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		// ダイアログの背景を透明に
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.dialog_campaign);
		// Back and outside touches are disabled, so the OK and cancel buttons are the only ways to
		// close the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		findViewById(R.id.dialog_campaign_button_ok).setOnClickListener(view -> onClickOk());
		findViewById(R.id.dialog_campaign_button_cancel).setOnClickListener(view -> onClickClose());

		// The pattern must parse as an integer. Values 1 to 6 pick a specific image, and any other
		// number, including the default "0", falls back to the a1 image; for example "4" selects
		// d3.
		String patternString = ReproHelper.getRemoteConfig(context, "ux_opt_campaign_dialog_pattern", "0");
		ImageView promotionBg = findViewById(R.id.campaignDialog_promotionBg);
		int drawable;
		switch (Integer.parseInt(patternString)) {
			case 1 : drawable = R.drawable.dialog_img_promotion_a2; break;
			case 2 : drawable = R.drawable.dialog_img_promotion_d1; break;
			case 3 : drawable = R.drawable.dialog_img_promotion_d2; break;
			case 4 : drawable = R.drawable.dialog_img_promotion_d3; break;
			case 5 : drawable = R.drawable.dialog_img_promotion_e1; break;
			case 6 : drawable = R.drawable.dialog_img_promotion_e2; break;
			default : drawable = R.drawable.dialog_img_promotion_a1;
		}
		promotionBg.setImageResource(drawable);
	}

	private void onClickClose() {
		dismiss();
		NullCheckUtils.runIfNotNull(listener, OnPointDialogListener::onClickCancel);
	}

	private void onClickOk() {
		dismiss();
		NullCheckUtils.runIfNotNull(listener, OnPointDialogListener::onClickOk);
	}

	public void setOnPointDialogListener(@Nullable OnPointDialogListener listener) {
		this.listener = listener;
	}
}
