/*
 * Shows a borderless, transparent-backed modal that only the OK button can close. Its image and
 * texts come from one of two variants, chosen by the constructor flag. Tapping OK either hands the
 * dialog to a listener registered through setOnOkClickListener or, with no listener, dismisses it
 * directly.
 */
package jp.calnenor.pm2.spapp.withdraw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

/**
 * 退会完了ダイアログ
 */
public class WithdrawCompleteDialog extends Dialog {

    private WithdrawCompleteDialog.withdrawCompleteDialogListener clickListener;
    /**
     * Fixed at construction. When true, onCreate uses the close-app button image and the
     * account-deletion strings; when false, it uses the plain OK image and the other strings.
     */
    private final boolean isAccountDelete;

    public WithdrawCompleteDialog(Context context, boolean isAccountDelete) {
        super(context);
        this.isAccountDelete = isAccountDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // With both turned off, neither the back key nor an outside touch closes the dialog, so
        // the OK handler below is the only exit this class provides.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_withdraw_complete);

        ImageButton okBtn = findViewById(R.id.btn_ok);
        TextView textUp = findViewById(R.id.dialog_withdraw_comp_text_up);
        TextView textLow = findViewById(R.id.dialog_withdraw_comp_text_low);

        int okBtnRes = isAccountDelete
                ? R.drawable.btn_dialog_close_app_selector
                : R.drawable.btn_withdraw_ok_selector;
        okBtn.setImageResource(okBtnRes);
        textUp.setText(getContext().getString(isAccountDelete
                ? R.string.withdraw_enter_msg_up_account_del
                : R.string.withdraw_enter_msg_up));
        // Only the non-deletion lower text is parsed as HTML. The deletion variant is set as plain
        // text, so any markup in that string would show as written.
        textLow.setText(isAccountDelete
                ? getContext().getString(R.string.withdraw_enter_msg_low_account_del)
                : Html.fromHtml(getContext().getString(R.string.withdraw_enter_msg_low)));

        // When a listener is set, the dialog does not dismiss itself, so the listener has to call
        // dismiss on the DialogInterface it receives. WithdrawConfirmFragment, for example,
        // dismisses it before closing the app.
        okBtn.setOnClickListener(v -> {
            if (clickListener == null) {
                dismiss();
            } else {
                clickListener.onClick(this);
            }
        });
    }

    public void setOnOkClickListener(withdrawCompleteDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface withdrawCompleteDialogListener {
        void onClick(DialogInterface dialogInterface);
    }
}
