/*
 * Confirmation shown before a post is sent. Back and touches outside can't cancel it. OK and
 * Cancel each dismiss the dialog and then report BTN_OK or BTN_CANCEL to the optional listener.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class BbsWriteConfirmPostDialog extends Dialog {

    /**
     * Passed to the listener as which; 0 means OK and 1 means Cancel.
     */
    public static final int BTN_OK = 0;
    public static final int BTN_CANCEL = 1;

    /**
     * Optional listener; if none is set, both buttons only close the dialog.
     */
    private OnAppGenericDialogListener onAppGenericDialogListener;

    public BbsWriteConfirmPostDialog(@NonNull
            Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bbs_write_confirm_post);
        setCanceledOnTouchOutside(false);
        // Because it can't be cancelled, the user has to choose a button, so the listener always
        // hears OK or Cancel and never a silent cancel.
        setCancelable(false);
        findViewById(R.id.btn_ok).setOnClickListener((v) -> {
            // Dismissal comes first, so the listener runs once the dialog is already closed.
            dismiss();
            NullCheckUtils.runIfNotNull(onAppGenericDialogListener, (listener) -> {
                listener.onClick(BbsWriteConfirmPostDialog.this, BTN_OK);
            });
        });
        findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
            dismiss();
            NullCheckUtils.runIfNotNull(onAppGenericDialogListener, (listener) -> {
                listener.onClick(BbsWriteConfirmPostDialog.this, BTN_CANCEL);
            });
        });
    }

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener onAppGenericDialogListener) {
        this.onAppGenericDialogListener = onAppGenericDialogListener;
    }
}
