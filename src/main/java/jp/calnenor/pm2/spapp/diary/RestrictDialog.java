/*
 * Dialog saying the diary feature is restricted; it only supplies its layout to DiaryBaseDialog.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

/**
 * ダイアリー機能制限されている旨のダイアログ
 */
public class RestrictDialog extends DiaryBaseDialog {

    public RestrictDialog(Context context) {
        super(context, R.layout.dialog_diary_restrict);
    }
}
