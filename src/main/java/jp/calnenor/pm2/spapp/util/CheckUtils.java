/*
 * Holds one text check: whether a non-empty string is made only of whitespace, full-width spaces
 * included.
 */
package jp.calnenor.pm2.spapp.util;

import android.text.TextUtils;

public final class CheckUtils {

    private CheckUtils() {
    }

    public static boolean isTextAllSpace(String text) {
        return !TextUtils.isEmpty(text) && text.replaceAll("[\\s　]", "").isEmpty();
    }

}
