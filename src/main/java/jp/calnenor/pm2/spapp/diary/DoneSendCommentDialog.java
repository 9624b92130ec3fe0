/*
 * Completion dialog shown after sending a comment; it only supplies its layout to DiaryBaseDialog.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

/**
 * <PRE>
 * コメント送信時の完了ダイアログ
 * </PRE>
 *
 */
public class DoneSendCommentDialog extends DiaryBaseDialog {
    public DoneSendCommentDialog(Context context) {
        super(context, R.layout.dialog_diary_done_send_comment);
    }
}
