/*
 * Robolectric tests that drive the app's screens through AppDriver and StartJobsTest's helpers
 * against StubBackend. They cover a pass code set in settings and then asked on the next start,
 * the pass code asked when the app returns from the background, and re-login from the top screen.
 * Finished screens do not return results by themselves here. result hands each one's result code
 * and intent to the screen that started it before the test goes on. Each test calls
 * StubBackend.bind on the device UUID before the steps that need it.
 */
package jp.calnenor.pm2.spapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.LoginAlertDialog;
import jp.calnenor.pm2.spapp.setup.SetOfPasscode;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static jp.calnenor.pm2.spapp.StartJobsTest.find;
import static jp.calnenor.pm2.spapp.StartJobsTest.last;
import static jp.calnenor.pm2.spapp.StartJobsTest.launcher;
import static jp.calnenor.pm2.spapp.StartJobsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pass code, the resume gate and re-login. */
@RunWith(RobolectricTestRunner.class)
public class LockAndLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
    }

    /**
     * Sets all the digits in one setText on the hidden input field; the screen reacts to the text
     * change, as the asserts after each call show.
     */
    private static void type(Activity a, String digits) {
        ((EditText) a.findViewById(R.id.hide_Edit)).setText(digits);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result back to the one that started it, as the system does. */
    private static void result(Activity caller, Activity done) {
        // Only a screen that has called finish may hand back a result; the assert fails when the
        // screen stays open.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void passCodeSetInSettingsIsAskedAtStart() {
        StubBackend.bind(CommonUtility.getUuid(app), "1001");
        // Started directly, with tabNo set to "5".
        Activity settings = AppDriver.start(new Intent(app, SetOfPasscode.class).putExtra("tabNo", "5"));
        // Tapping the on/off row starts the pass code input screen, which next then picks up.
        settings.findViewById(R.id.onOffRel).performClick();
        Activity input = AppDriver.start(AppDriver.next(2000));
        // A first entry of 1234 asks for the code again, a different second entry of 4321 shows
        // the mismatch message, and 1234 once more matches and finishes the input screen.
        type(input, "1234");
        assertEquals(app.getString(R.string.input_pass_second_msg), text(input, R.id.messageText));
        type(input, "4321");
        assertEquals(app.getString(R.string.input_pass_ng_msg), text(input, R.id.messageText2));
        type(input, "1234");
        result(settings, input);
        assertEquals(app.getString(R.string.passcode_off), text(settings, R.id.onOfftxt));

        // the next start asks for it after the token call and goes on only with the right code
        List<Activity> seen = run(launcher());
        // run follows the launcher start, and the chain comes to rest on the lock screen, which
        // last picks out.
        Activity lock = last(seen);
        assertEquals(SpAppPassCodeLock.class, lock.getClass());
        // A wrong code shows the error message and keeps the lock screen open.
        type(lock, "0000");
        assertEquals(app.getString(R.string.input_pass_ng_msg), text(lock, R.id.messageText2));
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        // The right code finishes the lock screen. Its result goes to SpAppFirstCheck, which
        // started it, and the Activities started next are expected to reach MenuTab.
        result(find(seen, SpAppFirstCheck.class), lock);
        find(run(AppDriver.next(2000)), MenuTab.class);
    }

    @Test
    public void returnFromTheBackgroundPassesSplash() {
        StubBackend.bind(CommonUtility.getUuid(app), "1001");
        // Turns the pass code on, set to 1234, through shared preferences instead of through the
        // settings screens.
        app.getSharedPreferences(app.getString(R.string.pref_key), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.pass_onoff_key), true).putString(app.getString(R.string.pass_code_key), "1234").commit();
        // Needed here because MenuTab is built directly rather than through AppDriver.start, which
        // does the same setup.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Built by hand so the test holds the controller and can drive the lifecycle.
        ActivityController<MenuTab> menu = Robolectric.buildActivity(MenuTab.class,
                new Intent(app, MenuTab.class).putExtra("tabNo", "3")).setup();
        // Lets the tab's first background calls finish before the app goes to the background.
        AppDriver.settle(1000);
        // home, then back to the app: the tab's screen starts Splash, which asks the pass code first
        menu.pause().stop().restart().resume();
        // The screen resumed above starts Splash, which is built from that intent and in turn
        // starts the lock screen.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, AppDriver.next(2000)).setup();
        Activity lock = AppDriver.start(AppDriver.next(2000));
        // Coming back from the background uses PassCodeLockTask, not the SpAppPassCodeLock seen at
        // start.
        assertEquals(PassCodeLockTask.class, lock.getClass());
        // Pausing Splash matches the lock screen covering it.
        splash.pause();
        type(lock, "9999");
        assertEquals(app.getString(R.string.input_pass_ng_msg), text(lock, R.id.messageText2));
        type(lock, "1234");
        result(splash.get(), lock);
        // then it asks the server again and uncovers the screen underneath
        splash.resume();
        // 1500 ms lets Splash's server call finish; Splash has then finished itself, and MenuTab
        // stays open beneath it.
        AppDriver.settle(1500);
        assertTrue(splash.get().isFinishing());
        assertFalse(menu.get().isFinishing());
    }

    /**
     * Fills in the ID and password, ticks the terms box, taps start and agrees in the dialog that
     * follows. It then waits 1000 ms for the login call and returns the same screen for chaining.
     */
    private Activity login(Activity screen, String id, String pass) {
        ((EditText) screen.findViewById(R.id.reuseTxtIDEdit)).setText(id);
        ((EditText) screen.findViewById(R.id.reuseTxtPassEdit)).setText(pass);
        ((CheckBox) screen.findViewById(R.id.kiyaku_checkBox)).setChecked(true);
        screen.findViewById(R.id.reuseBtnStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
        AppDriver.settle(1000);
        return screen;
    }

    @Test
    public void reLoginFromTheNonMemberTop() {
        // The launcher chain comes to rest on the top screen that holds the login button.
        Activity top = last(run(launcher()));
        top.findViewById(R.id.entryNomMemberTop_btnLogin).performClick();
        Activity screen = AppDriver.start(AppDriver.next(2000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginAlertDialog);
        // nothing entered: one dialog lists every missing input
        screen.findViewById(R.id.reuseBtnStart).performClick();
        // Missing ID, missing password and unchecked terms are joined with newlines in that order,
        // in one message.
        assertEquals(app.getString(R.string.dialog_ng_input_id) + "\n" + app.getString(R.string.dialog_ng_input_pass) + "\n"
                + app.getString(R.string.dialog_ng_kiyaku), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // a wrong password: the server's message, and the screen stays
        login(screen, "takuya", "pass9999");
        // A wrong password shows the server's error message in an alert.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ログインIDまたはパスワードが正しくありません", shadowOf(error).getMessage().toString());
        assertFalse(screen.isFinishing());
        // a phone number and a mail address are sent as such
        Intent again = new Intent(app, SpAppReUseLoginActivity.class);
        // Each attempt uses a fresh login screen, and a login by phone number or by mail address
        // finishes it and starts SpAppStartActivity. next(0) still idles once, because its loop
        // body runs before the time check.
        assertTrue(login(AppDriver.start(again), "09000001001", "pass1001").isFinishing());
        assertEquals(SpAppStartActivity.class.getName(), AppDriver.next(0).getComponent().getClassName());
        assertTrue(login(AppDriver.start(again), "takuya@example.com", "pass1001").isFinishing());
        assertEquals(SpAppStartActivity.class.getName(), AppDriver.next(0).getComponent().getClassName());
        // the login id: the device is bound and the start chain ends on MenuTab
        StubBackend.bind(CommonUtility.getUuid(app), "");
        login(screen, "takuya", "pass1001");
        // The Activities started after this login are expected to reach MenuTab.
        find(run(AppDriver.next(2000)), MenuTab.class);
    }
}
