/*
 * Shows a fixed message dialog with a single OK label. No listener is attached.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

/**
 * 復活ユーザー向けログイン画面で、登録時のIDとパスワードでのログインを案内するダイアログ
 */
public class LoginAlertDialog extends MessageDialog {

    public LoginAlertDialog(Context context) {
        super(context, context.getString(R.string.login_alert_msg), "1", context.getString(R.string.ok));
    }
}
