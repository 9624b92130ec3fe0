/*
 * Shows a confirmation dialog for marking all footprints as read. The dialog has no title and
 * cannot be cancelled. It reports which of its two buttons was tapped, as ID_CANCEL or ID_READ, to
 * a listener that may or may not be set. The dialog closes itself before it notifies that
 * listener.
 */
package jp.calnenor.pm2.spapp.footprints;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;

/**
 * 足あと一括既読時の確認ダイアログ
 */
public class ConfirmFootprintsBulkReadDialog extends Dialog {

    public static final int ID_CANCEL = 0;
    public static final int ID_READ = 1;

    private OnAppGenericDialogListener listener;

    public ConfirmFootprintsBulkReadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        // The back key and taps outside do nothing, so the dialog closes only through its two
        // buttons.
        setCancelable(false);
        setContentView(R.layout.dialog_confirm_footprints_bulk_read);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> onResult(ID_CANCEL));
        findViewById(R.id.btn_read).setOnClickListener(v -> onResult(ID_READ));
    }

    /**
     * 選択結果をリスナーに返す
     *
     * @param id 選択したid
     */
    private void onResult(int id) {
        dismiss();
        if (listener != null) {
            listener.onClick(this, id);
        }

    }

    /**
     * 選択結果を受け取るリスナーをセットする.
     *
     * @param listener 選択したボタンのIDが通知されるリスナー
     */
    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }
}
