/*
 * Shows a non-cancelable, untitled dialog with two HTML-formatted texts and three buttons, and
 * reports the two action buttons to an optional listener registered through the setter. The dialog
 * only dismisses itself, and what each action does is left to the listener. The listener is called
 * before dismiss, so it runs while the dialog is still showing.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;

public class PromoteAgeAuthFirstDialog extends Dialog {

    /**
     * Callbacks for the two action buttons; the close button has no callback.
     */
    public interface PromoteAgeAuthFirstDialogListener {
        void onClickSendTeikeibun();
        void onClickAgeAuth();
    }
    /**
     * May stay null; every click handler checks it, so without a listener the dialog simply
     * closes.
     */
    private PromoteAgeAuthFirstDialogListener promoteAgeAuthFirstDialogListener;

    public PromoteAgeAuthFirstDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Together these mean neither the back key nor an outside tap closes the dialog; only the
        // three buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_promote_age_auth_first);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.nenkaku_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking call runs even when no listener is set.
                ReproHelper.track("【タップ】年齢確認_メッセージ");
                if (promoteAgeAuthFirstDialogListener != null) {
                    promoteAgeAuthFirstDialogListener.onClickAgeAuth();
                }
                dismiss();
            }
        });
        findViewById(R.id.send_teikeibun_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (promoteAgeAuthFirstDialogListener != null) {
                    promoteAgeAuthFirstDialogListener.onClickSendTeikeibun();
                }
                dismiss();
            }
        });

        TextView text1 = findViewById(R.id.text_1);
        // Html.fromHtml lets the string resource carry markup such as bold text or line breaks.
        text1.setText(Html.fromHtml(getContext().getString(R.string.promote_age_auth_first_dialog_text_1)));

        TextView text2 = findViewById(R.id.text_2);
        text2.setText(Html.fromHtml(getContext().getString(R.string.promote_age_auth_first_dialog_text_2)));

    }

    public void setPromoteAgeAuthFirstDialogListener(
            PromoteAgeAuthFirstDialogListener promoteAgeAuthFirstDialogListener) {
        this.promoteAgeAuthFirstDialogListener = promoteAgeAuthFirstDialogListener;
    }
}
