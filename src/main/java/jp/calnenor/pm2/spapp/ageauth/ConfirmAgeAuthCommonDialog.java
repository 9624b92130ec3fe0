/*
 * Non-cancelable dialog used in age verification, whose message, title, extra-info image and send
 * button image depend on the mode given to the constructor. Its correction and send buttons close
 * the dialog and then report ID_CORRECTION or ID_SEND to the listener. In DirectSend mode,
 * canceling also reports ID_CANCEL. If no listener is set, the dialog still closes and the result
 * is dropped.
 */
package jp.calnenor.pm2.spapp.ageauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;

/**
 * 年齢認証共通確認ダイアログ
 */
public class ConfirmAgeAuthCommonDialog extends Dialog {

    /**
     * You need to correct your information. 修正し、改めて送信する
     */
    public static final int ID_CORRECTION = 0;
    /**
     * Send as it is 修正せずにそのまま送信する
     */
    public static final int ID_SEND = 1;
    /**
     * Cancel キャンセル
     */
    public static final int ID_CANCEL = 2;

    /**
     * ダイアログのモード
     */
    public enum DialogMode {
        Edit,
        DirectSend,
        Send,
    }

    /**
     * ダイアログのモード
     */
    private DialogMode dialogMode;

    /**
     * クリック結果を受け取るリスナー
     */
    private OnAppGenericDialogListener listener;

    public ConfirmAgeAuthCommonDialog(Context context, DialogMode dialogMode) {
        super(context);
        this.dialogMode = dialogMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside touches and back are both turned off by default, and only the DirectSend case
        // below turns cancel back on.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_age_auth_confirm_common);

        TextView message = findViewById(R.id.message);
        ImageView necessaryInfo = findViewById(R.id.necessary_info);
        ImageButton btnSend = findViewById(R.id.btn_send);
        // Edit also shows the title and the info image and swaps the send button image, while
        // DirectSend and Send only change the message.
        switch (dialogMode) {
            case Edit:
                findViewById(R.id.title).setVisibility(View.VISIBLE);
                message.setText(R.string.age_auth_dialog_message1);
                necessaryInfo.setVisibility(View.VISIBLE);
                btnSend.setImageResource(R.drawable.btn_age_auth_dialog_direct_send_selector);
                break;
            case DirectSend:
                message.setText(R.string.age_auth_dialog_message2);
                // Only in this mode can back cancel the dialog, and the cancel listener turns that
                // into ID_CANCEL.
                setCancelable(true);
                setOnCancelListener(dialogInterface -> onResult(ID_CANCEL));
                break;
            case Send:
                message.setText(R.string.age_auth_dialog_message3);
                break;
        }

        // 修正し、改めて送信する
        findViewById(R.id.btn_correction).setOnClickListener(v -> onResult(ID_CORRECTION));
        // 修正せずにそのまま送信する
        btnSend.setOnClickListener(v -> onResult(ID_SEND));
    }

    /**
     * ダイアログを閉じ、結果をリスナーに通知します。
     *
     * @param result 結果
     */
    private void onResult(int result) {
        // The dialog is dismissed before the listener is called, so it is already closing when the
        // listener gets the result.
        dismiss();
        if (listener != null) listener.onClick(this, result);
    }

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }
}
