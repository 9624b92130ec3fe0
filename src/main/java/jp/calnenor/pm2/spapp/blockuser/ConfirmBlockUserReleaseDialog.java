/*
 * Shows a modal, untitled confirmation with cancel and release buttons and reports the tapped
 * button to an optional listener as ID_CANCEL or ID_RELEASE.
 */
package jp.calnenor.pm2.spapp.blockuser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;

public class ConfirmBlockUserReleaseDialog extends Dialog {
    public static final int ID_CANCEL = 0;
    public static final int ID_RELEASE = 1;

    private OnAppGenericDialogListener listener;

    public ConfirmBlockUserReleaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are blocked, so the two buttons are the only ways to
        // close the dialog.
        setCancelable(false);
        setContentView(R.layout.dialog_block_user_confirm_release);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            onResult(ID_CANCEL);
        });
        findViewById(R.id.btn_release).setOnClickListener(v -> {
            onResult(ID_RELEASE);
        });
    }

    private void onResult(int submitId) {
        // Dismisses before notifying; with no listener set, a tap only closes the dialog.
        dismiss();

        if (listener != null) {
            listener.onClick(this, submitId);
        }
    }

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }
}
