package jp.calnenor.pm2.spapp;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * アプリ内ダイアログの結果を受け取る.
 */
public interface OnAppDialogFragmentResult {
    /** キャンセルボタン. */
    int DIALOG_RESULT_CANCEL = -1;

    /**
     * ダイアログ結果.
     *
     * @param fragment {@linkplain DialogFragment}
     * @param id id
     * @param result result
     * @param params params
     */
    void onAppDialogFragmentResult(DialogFragment fragment, int id, int result, Bundle params);
}
