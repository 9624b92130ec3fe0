package jp.calnenor.pm2.spapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start (`mvn -q test-compile exec:exec`): boots it in Robolectric against the stand-in backend and prints the screen it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RunLauncher {
    public static void main(String[] args) {
        // A plain main has no Android runtime, so the one test method is run through JUnit and the
        // Robolectric runner boots the app first.
        Result r = new JUnitCore().run(Request.method(RunLauncher.class, "launch"));
        // Traces go to stderr before the exit code reports success or failure.
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric's non-daemon main thread would keep the JVM alive
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        Activity a = AppDriver.launch();
        System.out.println("screen: " + a.getClass().getName());
        System.out.print(AppDriver.dump(a.getWindow().getDecorView()));
    }
}
