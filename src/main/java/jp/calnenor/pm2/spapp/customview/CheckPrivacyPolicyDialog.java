/*
 * Shows policy text in an untitled, non-cancelable dialog with agree and disagree buttons.
 * onCreate applies the string resource id given to the constructor. Each button dismisses the
 * dialog before telling the optional listener which choice was made.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class CheckPrivacyPolicyDialog extends Dialog {

    private OnCheckPrivacyPolicyDialogListener dialogListener;
    /**
     * Must be a valid string resource id, because setText(int) looks it up when the dialog is
     * created.
     */
    private int resStringId;

    public CheckPrivacyPolicyDialog(Context context, int resStingId) {
        super(context);
        this.resStringId = resStingId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_check_privacy_policy);

        ImageButton agreeBtn = findViewById(R.id.agree_btn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog whether or not a listener is set.
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onClickAgree(CheckPrivacyPolicyDialog.this);
                }
            }
        });

        ImageButton disagreeBtn = findViewById(R.id.disagree_btn);
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onClickDisagree(CheckPrivacyPolicyDialog.this);
                }
            }
        });

        TextView policyText = findViewById(R.id.policy_text);
        policyText.setText(resStringId);
    }

    public void setOnCheckPrivacyPolicyDialogListener(OnCheckPrivacyPolicyDialogListener onCheckPrivacyPolicyDialogListener) {
        this.dialogListener = onCheckPrivacyPolicyDialogListener;
    }

    public interface OnCheckPrivacyPolicyDialogListener {
        void onClickAgree(DialogInterface dialog);

        void onClickDisagree(DialogInterface dialog);
    }
}
