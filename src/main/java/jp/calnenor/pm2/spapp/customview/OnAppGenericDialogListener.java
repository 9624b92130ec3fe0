/*
 * Callback that a dialog invokes with itself and the id of the pressed button.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.DialogInterface;

/**
 * dialogで何か実行した際に使用されるリスナー<br>
 * positive,neutral,negativeなのかはListenerを定義したクラスで判断してください。
 */
public interface OnAppGenericDialogListener {

    void onClick(DialogInterface dialog, int btnId);
}
