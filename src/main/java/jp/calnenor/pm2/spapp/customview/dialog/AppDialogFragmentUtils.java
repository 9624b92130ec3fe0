/*
 * Unpacks a dialog result bundle into its result code and nested data bundle for a listener, and
 * removes the stored result and result listener for a request key once a result is handled.
 */
package jp.calnenor.pm2.spapp.customview.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class AppDialogFragmentUtils {

    private AppDialogFragmentUtils() {
    }

    public static void callbackResult(Bundle bundle, AppDialogFragmentResultListener resultListener) {
        // A missing "result_code" gives -1, and a missing "data" bundle becomes an empty Bundle,
        // so the listener never sees null data.
        int resultCode = bundle.getInt("result_code", -1);
        Bundle data = bundle.getBundle("data");
        if (data == null) {
            data = new Bundle();
        }
        resultListener.onResult(resultCode, data);
    }

    public static void clearFragmentResultResources(FragmentManager fm, String requestKey) {
        fm.clearFragmentResult(requestKey);
        fm.clearFragmentResultListener(requestKey);
    }
}
