/*
 * Error dialog laid out from dialog_network_error whose visible buttons are chosen by a bit mask.
 * Callers combine flags through addBtnFlag before the dialog is first shown, because onCreate
 * reads the mask once in settingButtons. Each visible button reports its own flag, with the
 * dialog, to the OnAppGenericDialogListener. The dialog cannot be cancelled by back or outside
 * touch.
 */
package jp.calnenor.pm2.spapp.customview.dialog.network;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class NetworkErrorDialog extends Dialog {
    /**
     * Each flag is a separate bit so they combine with OR, for example BACK_TO_TOP | RELOAD =
     * 0x03.
     */
    public static final int BTN_FLAG_BACK_TO_TOP = 0x01;
    public static final int BTN_FLAG_RELOAD = 0x02;
    public static final int BTN_FLAG_CLOSE_APP = 0x04;
    public static final int BTN_FLAG_OFFICIAL = 0x08;

    private OnAppGenericDialogListener dialogListener;
    /**
     * Defaults to 0x0C, which shows the close-app and official buttons. addBtnFlag only adds bits,
     * so these two always stay visible.
     */
    private int btnFlag = BTN_FLAG_CLOSE_APP | BTN_FLAG_OFFICIAL;

    public NetworkErrorDialog(@NonNull Context context) {
        super(context, R.style.custom_bg_dim_amount_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Replaces the default window background so that only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_network_error);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        settingButtons();
    }

    private void settingButtons() {

        // button
        ImageButton btnTop = findViewById(R.id.btn_back_to_top);
        ((View) btnTop.getParent()).setVisibility(View.GONE);

        ImageButton btnRetry = findViewById(R.id.btn_reload);
        ((View) btnRetry.getParent()).setVisibility(View.GONE);

        ImageButton btnClose = findViewById(R.id.btn_close_app);
        ((View) btnClose.getParent()).setVisibility(View.GONE);

        ImageButton btnOfficial = findViewById(R.id.btn_official);
        ((View) btnOfficial.getParent()).setVisibility(View.GONE);

        // For example, a mask of 0x0D shows back-to-top, close-app and official, and keeps reload
        // hidden.
        if ((this.btnFlag & BTN_FLAG_BACK_TO_TOP) != 0) {
            ((View) btnTop.getParent()).setVisibility(View.VISIBLE);
            btnTop.setOnClickListener(v -> onClickBtn(BTN_FLAG_BACK_TO_TOP));
        }

        if ((this.btnFlag & BTN_FLAG_RELOAD) != 0) {
            ((View) btnRetry.getParent()).setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(v -> onClickBtn(BTN_FLAG_RELOAD));
        }

        if ((this.btnFlag & BTN_FLAG_CLOSE_APP) != 0) {
            ((View) btnClose.getParent()).setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(v -> onClickBtn(BTN_FLAG_CLOSE_APP));
        }

        if ((this.btnFlag & BTN_FLAG_OFFICIAL) != 0) {
            ((View) btnOfficial.getParent()).setVisibility(View.VISIBLE);
            btnOfficial.setOnClickListener(v -> onClickBtn(BTN_FLAG_OFFICIAL));
        }
    }

    private void onClickBtn(int btnFlag) {
        // A click does not dismiss the dialog; the listener decides what to do with the flag it
        // receives, for example 0x02 for reload.
        NullCheckUtils.runIfNotNull(dialogListener, l -> l.onClick(this, btnFlag));
    }

    /**
     * ダイアログに表示するボタンを追加する
     * @param flag 表示するボタンのタイプ群
     */
    public void addBtnFlag(int flag) {
        // Takes effect only if called before onCreate runs; buttons are not re-evaluated
        // afterwards.
        this.btnFlag |= flag;
    }

    /**
     * ボタンが押下されたときに実行されるリスナ群を設定する
     * @param listener ボタン押下時の内容
     */
    public void setDialogListener(OnAppGenericDialogListener listener) {
        dialogListener = listener;
    }
}
