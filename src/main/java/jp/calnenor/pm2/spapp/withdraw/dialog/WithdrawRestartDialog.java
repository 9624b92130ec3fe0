/*
 * Shows a borderless, transparent-backed modal that cannot be cancelled, with a single OK button.
 * The button's action depends on whether a listener was registered through setOnOkClickListener
 * before the tap.
 */
package jp.calnenor.pm2.spapp.withdraw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import jp.calnenor.pm2.spapp.R;

/**
 * 退会再開案内ダイアログ
 */
public class WithdrawRestartDialog extends Dialog {

    private WithdrawRestartDialog.withdrawRestartDialogListener clickListener;

    public WithdrawRestartDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back-key and outside-touch cancellation are both disabled, so the dialog stays until the
        // OK handler dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_withdraw_restart);

        ImageButton okBtn = findViewById(R.id.btn_ok);

        // With no listener the dialog dismisses itself. With a listener, dismissing is left to the
        // listener through the passed DialogInterface.
        okBtn.setOnClickListener(v -> {
            if (clickListener == null) {
                dismiss();
            } else {
                clickListener.onClick(this);
            }
        });
    }

    public void setOnOkClickListener(withdrawRestartDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface withdrawRestartDialogListener {
        void onClick(DialogInterface dialogInterface);
    }
}
