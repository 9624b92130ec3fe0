/*
 * Tells the user that sent images are reviewed. Its OK callback is passed on to an optional click
 * listener.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.view.View;

import jp.calnenor.pm2.spapp.R;

/**
 * 送信する画像は審査があることを知らせるダイアログ
 */
public class ConfirmPictureExaminationDialog extends MessageDialog {

    private View.OnClickListener onOkClickListener;

    public ConfirmPictureExaminationDialog(Context context) {
        // The "1" argument is passed unchanged to MessageDialog.
        super(context, context.getString(R.string.confirm_picture_examination_msg), "1", context.getString(R.string.ok));
        // ボタン以外では閉じない（リスナーに必ず結果を返す）
        setCancelable(false);
        setIMessageDialog(new IMessageDialog() {
            @Override
            public void onClickYet() {
            }

            @Override
            public void onClickOk() {
                if (onOkClickListener != null) {
                    // Passes the view with id tvOk as the clicked view. With no listener set,
                    // pressing OK does nothing here.
                    onOkClickListener.onClick(findViewById(R.id.tvOk));
                }
            }
        });
    }

    /**
     * OKボタン押下時のリスナー設定
     */
    public void setOnOkClickListener(View.OnClickListener listener) {
        this.onOkClickListener = listener;
    }
}
