/*
 * Message dialog with a message text and one or two tap targets, whose texts come from the
 * constructor. A gravity choice selects which of two message TextViews becomes visible. Either
 * button reports to an optional IMessageDialog and then dismisses the dialog.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

/**
 * エラーメッセージを表示するダイアログ
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    public enum MesGravityType {
        CENTER,
        LEFT,
    }
    private String txtMessage;
    private String txtYet;
    private String txtOk;
    private TextView tvYet;
    private View viewLine;
    private IMessageDialog iMessageDialog;
    private MesGravityType mesGravityType;

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Defaults gravity to CENTER; the two shorter constructors leave it null, which onCreate also
     * treats as centered.
     */
    public MessageDialog(Context context, String txtMessage, String txtYet, String txtOk) {
        super(context);
        this.txtMessage = txtMessage;
        this.txtYet = txtYet;
        this.txtOk = txtOk;
        mesGravityType = MesGravityType.CENTER;
    }

    public MessageDialog(Context context, String txtMessage, String txtYet, String txtOk, MesGravityType mesGravityType) {
        super(context);
        this.txtMessage = txtMessage;
        this.txtYet = txtYet;
        this.txtOk = txtOk;
        this.mesGravityType = mesGravityType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.message_dialog);
        TextView tvMessage;
        // Only LEFT picks the left-aligned view; CENTER and null both fall through to the centered
        // one.
        if (mesGravityType == MesGravityType.LEFT) {
            tvMessage = findViewById(R.id.tvMessageLeft);
        } else {
            tvMessage = findViewById(R.id.tvMessageCenter);
        }
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(txtMessage);
        tvYet = findViewById(R.id.tvYet);
        viewLine = findViewById(R.id.viewLine);
        // The literal "1" as the first button's text hides that button and its divider, so only
        // the OK button remains; any other text shows both. The text is still assigned below even
        // when the button is hidden.
        if (txtYet.equals("1")) {
            // ダイアログが1つのみ選択可能
            tvYet.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            tvYet.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
        tvYet.setText(txtYet);
        tvYet.setOnClickListener(this);
        TextView tvOk = findViewById(R.id.tvOk);
        tvOk.setText(txtOk);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void show() {

        super.show();
        // Layout params are copied from the current window attributes and applied after
        // super.show, so each time the dialog is shown its window is full width, content height
        // and centered.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        // Each button calls its callback before dismissing, so the callback runs while the dialog
        // is still showing; without a listener the tap only dismisses.
        switch (v.getId()) {

            case R.id.tvYet:
                if (iMessageDialog != null) iMessageDialog.onClickYet();
                dismiss();
                break;
            case R.id.tvOk:
                if (iMessageDialog != null) iMessageDialog.onClickOk();
                dismiss();
                break;
        }
    }
    public interface IMessageDialog {
        void onClickYet();
        void onClickOk();
    }

    public void setIMessageDialog(IMessageDialog iMessageDialog) {
        this.iMessageDialog = iMessageDialog;
    }
}
