/*
 * Age-confirmation dialog built from three strings: a message, a confirm label and an optional
 * decline label. An empty decline label selects a single-choice layout; otherwise a layout with a
 * second tappable text is used. Taps go through onClick, which calls ICustomDialog and then
 * dismisses. show() stretches the window to full width.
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
 * 年齢確認用ダイアログ
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * onCreate calls txtAuthenAgeNo.length() unconditionally. Only the three-string constructor
     * sets these fields, so the dialog must be built with it.
     */
    private String txtMessage, txtAuthenAge, txtAuthenAgeNo;

    private ICustomDialog icCustomDialog;

    public interface ICustomDialog {
        void onClickAuthenAge();

        void onClickNoAuthenAge();
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context, String txtMessage, String txtAuthenAge, String txtAuthenAgeNo) {
        super(context);
        this.txtMessage = txtMessage;
        this.txtAuthenAge = txtAuthenAge;
        this.txtAuthenAgeNo = txtAuthenAgeNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // For example, txtAuthenAgeNo "" loads custom_dialog1 and wires only tvMessage1. Any
        // non-empty text loads custom_dialog, with tvMessage2 as the decline choice.
        if (txtAuthenAgeNo.length() != 0) {
            setContentView(R.layout.custom_dialog);
            TextView tvMessage2 = findViewById(R.id.tvMessage2);
            tvMessage2.setText(txtAuthenAgeNo);
            tvMessage2.setOnClickListener(this);
        } else {
            setContentView(R.layout.custom_dialog1);
        }

        // Both layouts must contain tvMessage and tvMessage1, because these lookups run in either
        // branch.
        TextView tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setText(txtMessage);

        TextView tvMessage1 = findViewById(R.id.tvMessage1);
        tvMessage1.setText(txtAuthenAge);
        tvMessage1.setOnClickListener(this);
    }

    /**
     * Applied after super.show(), once onCreate has run. copyFrom keeps the other current window
     * attributes, so only width, height and gravity change.
     */
    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Cancelability is left at the Dialog default, so the back key closes the dialog without
     * calling either callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMessage1:
                if (icCustomDialog != null) {
                    icCustomDialog.onClickAuthenAge();
                }
                dismiss();
                break;

            case R.id.tvMessage2:
                if (icCustomDialog != null) {
                    icCustomDialog.onClickNoAuthenAge();
                }
                dismiss();
                break;
        }
    }

    /**
     * Passing null clears the callback; taps then only dismiss.
     */
    public void setICustomDialog(ICustomDialog dialog) {
        this.icCustomDialog = dialog;
    }
}
