/*
 * Shows a full-screen, title-less dialog that cannot be cancelled and confirms a community
 * registration, or a change when reselect mode is on. It has one partner-search button whose tap
 * goes to the listener set by setRegisterCommunityCompletionDialogListener. With no listener the
 * button dismisses; with one, the listener gets the dialog and closes it itself.
 */
package jp.calnenor.pm2.spapp.community;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class RegisterCommunityCompletionDialog extends Dialog {
    private RegisterCommunityCompletionDialogListener listener;
    /**
     * Read only once, in onCreate, which runs on the first show(). setReselectMode must therefore
     * be called before showing, and later calls do not change the message. Nothing sets it back to
     * false.
     */
    private boolean isReselectMode = false;

    public RegisterCommunityCompletionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_register_community_completion);

        // Back and outside touches are disabled, so the partner-search button is the only way to
        // leave the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.dialog_message)).setText(
                isReselectMode ?
                        R.string.community_dialog_change_complete_message_1
                        : R.string.community_dialog_register_complete_message_1
        );

        findViewById(R.id.btn_partner_search).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            dismiss();
                        } else {
                            listener.onClick(RegisterCommunityCompletionDialog.this);
                        }
                    }
                }
        );
    }

    /**
     * Picks the change-complete message instead of the register-complete one.
     */
    public void setReselectMode() {
        this.isReselectMode = true;
    }

    public void setRegisterCommunityCompletionDialogListener(RegisterCommunityCompletionDialogListener listener) {
        this.listener = listener;
    }

    public interface RegisterCommunityCompletionDialogListener {
        void onClick(DialogInterface dialog);
    }
}
