package jp.calnenor.pm2.spapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric as a user meets it: each Activity the app starts is started in turn, with the main looper and the app's background calls left to settle. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-in backend, then the manifest's launcher Activity with a launcher intent, and follows the app to the screen it rests on. */
    public static Activity launch() {
        StubBackend.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the manifest's launcher Activity explicitly.
        return follow(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    /** Creates, starts and resumes the Activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        // Robolectric does not create the manifest's content providers; Picasso takes its context from its own
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Runs before the start, so a new test does not see Activities started by the previous
        // test.
        device();
        try {
            // The intent must name its component, because an implicit intent has none to load.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts each Activity the app starts from here on, until no new one comes for two seconds; returns the last one. */
    public static Activity follow(Activity activity) {
        Intent next;
        // Each Activity may start the next one, so the loop stops only after a quiet two-second
        // window.
        while ((next = next(2000)) != null) {
            activity = start(next);
        }
        return activity;
    }

    /**
     * Kept between calls, so Activities started together are handed out one per call in start
     * order.
     */
    private static final java.util.LinkedList<Intent> started = new java.util.LinkedList<>();
    private static android.app.Application startedBy;

    /** Each test runs on a new device: forget what the previous one started and the file roots FileProvider cached for it. */
    private static void device() {
        // Robolectric makes a new Application for each test, so a change of instance marks a new
        // test.
        if (startedBy != RuntimeEnvironment.getApplication()) {
            startedBy = RuntimeEnvironment.getApplication();
            // FileProvider keeps its path roots in a static cache that outlives a test and points
            // at the previous test's directories.
            started.clear();
            ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        }
    }

    /** The next Activity the app starts within the given time, or null; Activities started together come in the order they were started. */
    public static Intent next(long millis) {
        device();
        // This is a wall-clock deadline, and the do-while still makes one pass when millis is 0.
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            // Robolectric hands back the latest start first
            java.util.LinkedList<Intent> latestFirst = new java.util.LinkedList<>();
            for (Intent i; (i = shadowOf(startedBy).getNextStartedActivity()) != null; ) {
                // The drain returns the newest start first; addFirst restores start order.
                latestFirst.addFirst(i);
            }
            started.addAll(latestFirst);
            if (!started.isEmpty()) {
                // Returns one Activity and keeps the rest queued for the next call.
                return started.removeFirst();
            }
            sleep();
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Lets the main looper and the app's background calls run for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    private static void idle() {
        // Runs tasks already due, then moves the fake clock forward 50 ms so delayed posts fire as
        // well.
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static void sleep() {
        try {
            // Real time for the app's background threads; a 2000 ms wait is about 40 passes.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and the loop still runs to its deadline.
            Thread.currentThread().interrupt();
        }
    }

    /** The view tree under v, one view a line, with the texts shown. */
    public static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String indent, StringBuilder sb) {
        // Invisible and gone views are left out along with everything under them.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Only app resources (top byte 0x7f, as in 0x7f0a0012) are named. Framework ids and NO_ID
        // (-1) are left out.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        sb.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }
}
