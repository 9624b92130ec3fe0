/*
 * Completion dialog shown after adding a favourite; it only hands its layout to DiaryBaseDialog.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;

import jp.calnenor.pm2.spapp.R;

/**
 * お気に入り追加完了のダイアログ
 */
public class DoneFavoriteDialog extends DiaryBaseDialog {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public DoneFavoriteDialog(Context context) {
        super(context, R.layout.dialog_diary_done_favorite);
    }
}
