/*
 * Modal dialog with a buy button and a close button. Each button dismisses the dialog and then, if
 * a listener is set, reports BTN_OK or BTN_CLOSE to it. Back presses and outside touches cannot
 * cancel it, so the buttons are the only way out.
 */
package jp.calnenor.pm2.spapp.keywordsearch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class KeywordSearchUnPayDialog extends Dialog {

    public static final int BTN_OK = 0;

    public static final int BTN_CLOSE = 1;

    private OnAppGenericDialogListener onAppGenericDialogListener;

    /**
     * Constructor
     *
     * @param context Context, required
     */
    public KeywordSearchUnPayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_keyword_search_un_pay);

        // A transparent window background lets the layout draw its own outline.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        /** 購入する */
        findViewById(R.id.btn_buy_point).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so it is already closing when the
            // listener opens another screen.
            dismiss();

            NullCheckUtils.runIfNotNull(onAppGenericDialogListener,
                    onAppGenericDialogListener -> onAppGenericDialogListener.onClick(KeywordSearchUnPayDialog.this, BTN_OK));
        });
        /** 閉じる */
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();

            NullCheckUtils.runIfNotNull(onAppGenericDialogListener,
                    onAppGenericDialogListener -> onAppGenericDialogListener.onClick(KeywordSearchUnPayDialog.this, BTN_CLOSE));
        });

    }

    /**
     * The listener is read at click time, so it may be set before or after show; with none set,
     * the clicks only dismiss the dialog.
     */
    public void setOnAppGenericDialogListener(OnAppGenericDialogListener onAppGenericDialogListener) {
        this.onAppGenericDialogListener = onAppGenericDialogListener;
    }
}
