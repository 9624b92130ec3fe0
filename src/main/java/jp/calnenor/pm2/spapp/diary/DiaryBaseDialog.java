/*
 * A base for the diary dialogs. It shows a given layout in a full-size, transparent, untitled
 * window that the back key and outside taps cannot cancel. It also wires optional left and right
 * buttons found by fixed ids. Subclasses pass their layout to the constructor and can override
 * initView, calling super first, to fill in views after setContentView. Each button click
 * dismisses the dialog and then notifies the listener.
 */
package jp.calnenor.pm2.spapp.diary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.calnenor.pm2.spapp.R;

public class DiaryBaseDialog extends Dialog {

    public interface BaseDialogListener {
        void onClickLeft(DialogInterface dialog);
        void onClickRight(DialogInterface dialog);
    }

    protected int layoutResId;
    protected BaseDialogListener listener;

    public DiaryBaseDialog(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, which is why this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // With both set to false, the dialog closes only through an explicit dismiss, such as from
        // the left or right button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(layoutResId);
        // Runs after setContentView, so findViewById can reach the layout's views.
        initView();
    }

    protected void initView() {
        // A layout without this id simply gets no click handler.
        final View leftButton = findViewById(R.id.diary_dialog_left_button);
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeft();
                }
            });
        }

        final View rightButton = findViewById(R.id.diary_dialog_right_button);
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRight();
                }
            });
        }
    }

    /**
     * A null listener means a button click only dismisses the dialog.
     */
    public void setDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    protected void onClickLeft() {
        // Dismissed before the callback, so the dialog is already closing when the listener runs.
        dismiss();
        if (listener != null) {
            listener.onClickLeft(this);
        }
    }

    protected void onClickRight() {
        dismiss();
        if (listener != null) {
            listener.onClickRight(this);
        }
    }

}
