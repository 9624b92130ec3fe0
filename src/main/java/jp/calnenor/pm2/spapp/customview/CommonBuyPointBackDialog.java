/*
 * Asks after a point purchase whether to go back or stay, and reports the choice as an int. Each
 * MessageDialog button callback is mapped to one constant, and onResult forwards it to the
 * listener set later.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

/**
 * ポイント購入後、購入前の画面に戻るか確認するダイアログ<br>
 * リスナーには ID_BACK（戻る） / ID_STAY（購入を続ける）を返す
 */
public class CommonBuyPointBackDialog extends MessageDialog {
    public static final int ID_BACK = 0;
    public static final int ID_STAY = 1;

    private OnAppGenericDialogListener listener;

    public CommonBuyPointBackDialog(Context context) {
        super(context, context.getString(R.string.buy_point_back_msg),
                context.getString(R.string.buy_point_back_stay), context.getString(R.string.buy_point_back_ok));
        // ボタン以外では閉じない（リスナーに必ず結果を返す）
        setCancelable(false);
        setIMessageDialog(new IMessageDialog() {
            @Override
            public void onClickYet() {
                onResult(ID_STAY);
            }

            @Override
            public void onClickOk() {
                onResult(ID_BACK);
            }
        });
    }

    private void onResult(int id) {
        // With no listener set, a button press closes nothing through this class and reports no
        // result.
        if (listener != null) {
            listener.onClick(this, id);
        }
    }

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }
}
