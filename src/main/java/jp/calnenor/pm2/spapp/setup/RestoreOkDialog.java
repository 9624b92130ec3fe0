/*
 * A MessageDialog preset with the restore-complete message and the OK button label, both read from
 * the given Context's string resources.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.MessageDialog;

/**
 * 購入情報の復元（リストア）完了ダイアログ
 */
public class RestoreOkDialog extends MessageDialog {

    /**
     * コンストラクタ（OKボタンのみ）
     */
    public RestoreOkDialog(Context context) {
        super(context, context.getString(R.string.restore_ok_msg), "1", context.getString(R.string.ok));
    }
}
