/*
 * Callback with no argument that supplies a value, as defaultIfNull uses for a lazily built
 * default.
 */
package jp.calnenor.pm2.spapp.util;

public interface RetRunnable<R>{
    R run();
}
