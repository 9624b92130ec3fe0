package jp.calnenor.pm2.spapp.customview.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Receives the result code and data a dialog posted through the fragment result API; data is never
 * null here.
 */
public interface AppDialogFragmentResultListener {

    /**
     * 親の画面でこの状態になることはないため、NULLの場合を考慮しない。
     *
     * @param resultCode dialogの結果状態
     * @param bundle     結果内容
     */
    void onResult(int resultCode, @NonNull Bundle bundle);
}
