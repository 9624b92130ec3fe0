/*
 * Shows a transparent-backed dialog with a cancel button and an execute button. Each button
 * forwards to the matching method of a WithdrawSelectDialogListener, or simply dismisses the
 * dialog when none has been set. Unlike the other withdrawal dialogs, this one can also be closed
 * with the back key or by touching outside it.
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

import jp.calnenor.pm2.spapp.R;

public class WithdrawSelectDialog extends Dialog {
    private WithdrawSelectDialogListener listener;

    public enum SelectMode {
        Kyushi,
        Taikai,
        Delete,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // 背景を透明に
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_withdraw_select);
        // Closing through back or an outside touch goes around both click handlers, so
        // onClickCancel is called only for a tap on the cancel button itself.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // With a listener set, the dialog does not dismiss itself here, so onClickCancel must
        // dismiss it if the dialog should close.
        findViewById(R.id.dialog_cancel_btn).setOnClickListener((view) -> {
            if (listener == null) {
                this.dismiss();
            } else {
                listener.onClickCancel(this);
            }
        });
        // The same rule holds for the execute button: onClickPositive receives the still-open
        // dialog and decides whether to dismiss it.
        findViewById(R.id.dialog_exe_btn).setOnClickListener((view) -> {
            if (listener == null) {
                this.dismiss();
            } else {
                listener.onClickPositive(this);
            }
        });
    }

    public WithdrawSelectDialog(Context context) {
        super(context);
    }

    public void setWithdrawSelectDialogListener(WithdrawSelectDialogListener listener) {
        this.listener = listener;
    }

    public interface WithdrawSelectDialogListener {
        void onClickCancel(DialogInterface dialogInterface);
        void onClickPositive(DialogInterface dialogInterface);
    }
}
