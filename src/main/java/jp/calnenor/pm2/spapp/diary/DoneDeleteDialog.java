/*
 * Completion dialog shown after a delete; it only passes its layout to DiaryBaseDialog.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

/**
 * <PRE>
 * 削除完了時のダイアログ
 * </PRE>
 *
 */
public class DoneDeleteDialog extends DiaryBaseDialog {
    public DoneDeleteDialog(Context context) {
        super(context, R.layout.dialog_diary_done_delete);
    }
}
