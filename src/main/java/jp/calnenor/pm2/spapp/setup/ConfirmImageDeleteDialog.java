/*
 * A message dialog asking whether to delete an image. It turns its two button callbacks into
 * ID_CANCEL or ID_DELETE for an OnAppGenericDialogListener.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.MessageDialog;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;

/**
 * 画像削除の確認ダイアログ<br>
 * リスナーには ID_CANCEL / ID_DELETE を返す
 */
public class ConfirmImageDeleteDialog extends MessageDialog {
    public static final int ID_CANCEL = 0;
    public static final int ID_DELETE = 1;

    private OnAppGenericDialogListener listener;

    public ConfirmImageDeleteDialog(Context context) {
        super(context, context.getString(R.string.confirm_image_delete_msg),
                context.getString(R.string.confirm_image_delete_cancel), context.getString(R.string.confirm_image_delete_ok));
        // ボタン以外では閉じない（リスナーに必ず結果を返す）
        setCancelable(false);
        // onClickYet reports ID_CANCEL and onClickOk reports ID_DELETE.
        setIMessageDialog(new IMessageDialog() {
            @Override
            public void onClickYet() {
                onResult(ID_CANCEL);
            }

            @Override
            public void onClickOk() {
                onResult(ID_DELETE);
            }
        });
    }

    private void onResult(int id) {
        // With no listener set, the choice is ignored. The listener can be set at any time before
        // a button is tapped, and it receives this dialog along with the id.
        if (listener != null) {
            listener.onClick(this, id);
        }
    }

    public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
        this.listener = listener;
    }
}
