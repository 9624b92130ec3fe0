/*
 * A single-button dialog telling the user that no recipient is selected for bulk sending; it only
 * sets the message resource on SimpleOkDialog.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.app.Activity;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;

/**
 * おまとめ送信で送信相手が1人も選ばれていない時の案内ダイアログ
 */
public class BulkMailSendSelectUsersAlertDialog extends SimpleOkDialog {

    public BulkMailSendSelectUsersAlertDialog(Activity activity) {
        super(activity);
        setMessageResId(R.string.bulk_mail_send_select_users_alert_text, false);
    }
}
