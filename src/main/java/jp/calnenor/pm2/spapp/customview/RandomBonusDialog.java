/*
 * Shows how many points a random bonus gave, and reports ID_OK to an optional listener when OK is
 * pressed.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

/**
 * ランダムボーナスで獲得したポイントを表示するダイアログ<br>
 * OK押下でリスナーに ID_OK を返す
 */
public class RandomBonusDialog extends MessageDialog {
    public static final int ID_OK = 0;

    private OnAppGenericDialogListener listener;

    /**
     * @param addPoint 獲得ポイント
     */
    public RandomBonusDialog(Context context, int addPoint) {
        // addPoint is a format argument to random_bonus_msg. For example, 50 fills the string's
        // placeholder with 50.
        super(context, context.getString(R.string.random_bonus_msg, addPoint), "1", context.getString(R.string.ok));
        // ボタン以外では閉じない（リスナーに必ず結果を返す）
        setCancelable(false);
        setIMessageDialog(new IMessageDialog() {
            @Override
            public void onClickYet() {
            }

            @Override
            public void onClickOk() {
                if (listener != null) {
                    listener.onClick(RandomBonusDialog.this, ID_OK);
                }
            }
        });
    }

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }
}
