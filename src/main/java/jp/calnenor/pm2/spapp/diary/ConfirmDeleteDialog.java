/*
 * A delete confirmation dialog that supplies only its layout. Button handling comes from
 * DiaryBaseDialog.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

public class ConfirmDeleteDialog extends DiaryBaseDialog {

    public ConfirmDeleteDialog(Context context) {
        super(context, R.layout.dialog_diary_confirm_delete);
    }
}
