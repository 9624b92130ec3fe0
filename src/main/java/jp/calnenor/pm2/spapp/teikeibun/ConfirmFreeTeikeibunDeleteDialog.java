/*
 * Asks the user to confirm deleting a free template text, with its title shown in the message.
 * Back presses and outside touches are disabled, so only its two buttons close it. Cancel just
 * dismisses. OK dismisses and then reports CLICK_ID_OK to the listener.
 */
package jp.calnenor.pm2.spapp.teikeibun;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class ConfirmFreeTeikeibunDeleteDialog extends Dialog {

    public static final int CLICK_ID_OK = 1;

    private String title = "";

    private OnAppGenericDialogListener dialogListener;

    public ConfirmFreeTeikeibunDeleteDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_free_teikeibun_delete);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.btn_cancel)
                .setOnClickListener(v -> dismiss());

        findViewById(R.id.btn_ok)
                .setOnClickListener(v -> {
                    dismiss();
                    NullCheckUtils.runIfNotNull(dialogListener,
                            listener -> listener.onClick(this, CLICK_ID_OK));
                });

        ((TextView)findViewById(R.id.message)).setText(getContext()
                .getString(R.string.dialog_free_teikeibun_delete_text, title));
    }

    /**
     * The message is formatted once in onCreate, so the title must be set before the dialog is
     * first shown. This String overload only stores the value and sets no window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDialogListener(OnAppGenericDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
