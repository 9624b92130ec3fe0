/*
 * Callback that takes one argument and returns a result, as NullCheckUtils uses.
 */
package jp.calnenor.pm2.spapp.util;

import androidx.annotation.NonNull;

public interface ParamAndRetRunnable<T, R>{
    R run(@NonNull T e);
}
