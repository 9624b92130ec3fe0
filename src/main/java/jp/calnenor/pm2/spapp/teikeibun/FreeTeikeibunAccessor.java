/*
 * Keeps free template texts in a private preferences file under the keys "free_0", "free_1" and so
 * on.
 */
package jp.calnenor.pm2.spapp.teikeibun;

import android.content.Context;
import android.content.SharedPreferences;

public class FreeTeikeibunAccessor {

    private static final int MAX_COUNT = 1;

    public static String[] read(Context context) {
        // The array always has MAX_COUNT entries, now one, and unset keys read as "".
        String[] items = new String[MAX_COUNT];
        SharedPreferences prefs = context.getSharedPreferences("free_teikeibun", Context.MODE_PRIVATE);
        for (int i = 0; i < MAX_COUNT; i++) {
            items[i] = prefs.getString("free_" + i, "");
        }
        return items;
    }

    public static void write(Context context, int index, String text) {

        SharedPreferences prefs = context.getSharedPreferences("free_teikeibun", Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk in the background. index is not bounded
        // here, so text stored at index 1 or above is never returned by read.
        prefs.edit()
                .putString("free_" + index, text)
                .apply();
    }
}
