/*
 * Callback that receives a dialog's result as a Bundle.
 */
package jp.calnenor.pm2.spapp.customview.dialog;

import android.os.Bundle;

public interface SimpleDialogListener {
    void onResult(Bundle result);
}
