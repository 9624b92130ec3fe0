/*
 * Delete-confirmation dialog that only passes its own layout resource to DiaryBaseDialog and adds
 * no behavior of its own.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.diary.DiaryBaseDialog;

public class BbsConfirmDeleteDialog extends DiaryBaseDialog {

    public BbsConfirmDeleteDialog(@NonNull Context context) {
        super(context, R.layout.dialog_bbs_confirm_delete);
    }
}
