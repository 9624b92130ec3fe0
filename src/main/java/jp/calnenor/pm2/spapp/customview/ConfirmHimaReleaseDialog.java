/*
 * Confirmation dialog with cancel and release buttons, each reported to OnAppGenericDialogListener
 * as ID_CANCEL or ID_RELEASE after the dialog closes. The DialogMode given to the constructor is
 * read in onCreate, where Hima also reveals hima_message_text. The back key and outside taps are
 * disabled.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;

/**
 * 「休憩」登録確認・解除確認ダイアログクラス.
 */
public class ConfirmHimaReleaseDialog extends Dialog {

    private OnAppGenericDialogListener listener;

    private DialogMode mode;

    /**
     * Normal leaves hima_message_text at its layout visibility; Hima forces it visible.
     */
    public enum DialogMode {
        Normal,
        Hima
    }

    public static final int ID_CANCEL = 0;

    public static final int ID_RELEASE = 1;

    public ConfirmHimaReleaseDialog(Context context, DialogMode mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background leaves only what the layout itself draws.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_hima_confirm);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> onResult(ID_CANCEL));

        findViewById(R.id.btn_release).setOnClickListener(v -> onResult(ID_RELEASE));

        if (mode == DialogMode.Hima) {
            findViewById(R.id.hima_message_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 結果を返す.
     *
     * @param id ボタン識別子
     */
    private void onResult(int id) {
        // Closes first, then reports the id. Without a listener, a tap only closes the dialog.
        dismiss();
        if (listener != null) {
            listener.onClick(this, id);
        }
    }

    /**
     * リスナー設定.
     *
     * @param listener リスナー
     */
    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }
}
