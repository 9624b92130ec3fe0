/*
 * Callback that takes one argument and returns nothing, as runIfNotNull uses.
 */
package jp.calnenor.pm2.spapp.util;

public interface ParamRunnable<T>{
    void run(T e);
}
