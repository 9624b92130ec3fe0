/*
 * Completion dialog shared by new diary posts and resends. The constructor picks the body text
 * from isSend (true for a new send, false for a resend), and initView writes that text into the
 * body_1 view.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

/**
 * <PRE>
 * 送信完了時の完了ダイアログ
 * 新規作成、再送両方に使用する
 * </PRE>
 *
 */
public class DoneSendDialog extends DiaryBaseDialog {

    /**
     * ダイアログ本文
     */
    String body = "";

    public DoneSendDialog(Context context, boolean isSend) {
        super(context, R.layout.dialog_diary_done_send);

        if (isSend) {
            body = context.getString(R.string.diary_dialog_done_send_body);
        } else {
            body = context.getString(R.string.diary_dialog_done_resend_body);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        TextView b = findViewById(R.id.body_1);
        b.setText(body);
    }
}
