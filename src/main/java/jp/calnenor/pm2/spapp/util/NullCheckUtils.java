package jp.calnenor.pm2.spapp.util;

import androidx.annotation.Nullable;

public class NullCheckUtils {
    private NullCheckUtils(){}

    /**
     * @param runnable not null
     * @param <T> return type
     */
    public static <T> T defaultIfNull(T returnValue, RetRunnable<T> runnable) {
        // The supplier runs only when the value is null, so a costly default is built only when
        // needed.
        if(returnValue != null) return returnValue;
        return runnable.run();
    }

    /**
     * @param <T> parameter type
     */
    public static <T> void runIfNotNull(T returnValue, ParamRunnable<T> runnable) {
        if(returnValue != null) {
            runnable.run(returnValue);
        }
    }

    /**
     * @param <T> parameter type
     * @param <R> return type
     */
    @Nullable
    public static <T, R> R runIfNotNull(T returnValue, R defaultReturnValue, ParamAndRetRunnable<T, R> runnable) {
        // The null check is inside the lambda, so runnable never receives null and
        // defaultReturnValue is returned for a null input.
        return checkAndReturnObj(returnValue, t -> {
            if (t != null) {
                return runnable.run(t);
            }
            return defaultReturnValue;
        });
    }

    /**
     * @param <T> parameter type
     * @param <R> return type
     */
    @Nullable
    public static <T, R> R checkAndReturnObj(T obj, ParamAndRetRunnable<T, R> userFunction) {
        // Passes obj through as it is, even when it is null.
        return userFunction.run(obj);
    }

    @Nullable
    public static <T> T defaultIfNull(T value, T defaultValueIfNull) {
        if(value == null) {
            return defaultValueIfNull;
        }
        return value;
    }
}
