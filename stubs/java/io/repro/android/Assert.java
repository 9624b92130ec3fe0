// Stand-in for the Repro SDK's Assert: logs a failed assertion and goes on.
package io.repro.android;

import android.util.Log;

public final class Assert {
    private Assert() {
    }

    public static void assertFailed(String message) {
        Log.w("Repro", "assertion failed: " + message);
    }
}
