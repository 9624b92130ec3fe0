/*
 * Completion dialog shown after a like; it only hands its layout to DiaryBaseDialog.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

/**
 * いいね完了のダイアログ
 */
public class DoneLikeDialog extends DiaryBaseDialog {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public DoneLikeDialog(Context context) {
        super(context, R.layout.dialog_diary_done_like);
    }
}
