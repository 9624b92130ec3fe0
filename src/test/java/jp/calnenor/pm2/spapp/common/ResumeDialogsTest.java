/*
 * Robolectric tests that start the app from its launcher intent, with StubBackend bound to member
 * 1001, and check the dialogs shown once the menu screen is up. setUp starts and resets the
 * backend before binding this device's UUID, so every test begins from the same member data.
 * launch follows each intent AppDriver.next reports until none arrives within 2000 ms, and menu
 * picks the MenuTab out of that list. Tests change backend values before calling launch, so the
 * app reads them on the way in.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dialogs a screen shows when it comes up: login bonus, new version, news (the penalty notice is in MyProfileJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class ResumeDialogsTest {

    /**
     * Set in setUp; used both for the launcher intent and for CommonUtility.getUuid.
     */
    Application app;

    @Before
    public void setUp() {
        StubBackend.start();
        // Reset comes after start so that data changed by an earlier test does not carry over;
        // bind then ties this device's UUID to member 1001.
        StubBackend.reset();
        app = RuntimeEnvironment.getApplication();
        StubBackend.bind(CommonUtility.getUuid(app), "1001");
    }

    /** Starts the app from the launcher; returns every Activity it started, in order. */
    List<Activity> launch() {
        List<Activity> seen = new ArrayList<>();
        seen.add(AppDriver.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        // The loop ends at the first 2000 ms wait with no new intent, so the list ends with
        // whatever screen the app came to rest on.
        for (Intent next; (next = AppDriver.next(2000)) != null; ) {
            seen.add(AppDriver.start(next));
        }
        return seen;
    }

    /**
     * Returns the first MenuTab in launch order, and throws an AssertionError instead of returning
     * null so that a test fails with a plain message when the menu never started.
     */
    static TabActivity menu(List<Activity> seen) {
        for (Activity a : seen) {
            if (a instanceof MenuTab) return (TabActivity) a;
        }
        throw new AssertionError("MenuTab was not started");
    }

    @Test
    public void loginBonusShowsOnceADay() {
        // The login bonus fragment belongs to the tab's current child activity, not to MenuTab
        // itself, so the lookup goes through the LocalActivityManager.
        FragmentActivity search = (FragmentActivity) menu(launch()).getLocalActivityManager().getCurrentActivity();
        DialogFragment bonus = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("LoginBonusDialogFragment");
        assertTrue(AppDriver.dump(bonus.getDialog().getWindow().getDecorView()).contains("#loginBonus_pointNumText \"10\""));
        // The bonus is also credited on the backend, where the member's point reads 310
        // afterwards.
        assertTrue(StubBackend.member("1001").contains("\"point\":\"310\""));
        bonus.getDialog().findViewById(R.id.loginBonus_btnOk).performClick();
        // Lets the click's dismissal run before the fragment is looked up again.
        AppDriver.settle(200);
        assertNull(search.getSupportFragmentManager().findFragmentByTag("LoginBonusDialogFragment"));

        // the second start of the day asks no more
        search = (FragmentActivity) menu(launch()).getLocalActivityManager().getCurrentActivity();
        assertNull(search.getSupportFragmentManager().findFragmentByTag("LoginBonusDialogFragment"));
    }

    @Test
    public void newVersionAndUnsupportedOsDialogs() {
        // With settings.new_version at 14.1, launch shows the update_version dialog, and its OK
        // button starts a view intent for this package's store page.
        StubBackend.set("settings", "new_version", "14.1");
        launch();
        assertTrue(PushAndWebJobsTest.shownDialogs().contains(app.getString(R.string.update_version)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=jp.calnenor.pm2.spapp", AppDriver.next(300).getDataString());

        // an OS below the level the service supports: the help page, or the web site with a one-time login
        StubBackend.set("1001", "support_os_level", "99");
        // A support level of 99 makes launch show an AlertDialog, whose negative button leads to
        // the web site rather than to the help page.
        launch();
        AlertDialog os = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(os.isShowing());
        os.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Uri site = AppDriver.next(1000).getData();
        assertEquals("/mobile/index.php", site.getPath());
        // The login query parameter must equal the expiration_secret_id the backend stored for the
        // member, which ties the link to a one-time login.
        assertTrue(StubBackend.member("1001").contains("\"expiration_secret_id\":\"" + site.getQueryParameter("login") + "\""));
    }

    @Test
    public void unreadNewsShowsTheNewsDialog() {
        // With the member's info_flg6 at 0, launch shows the news dialog carrying the seeded
        // title.
        StubBackend.set("1001", "info_flg6", "0");
        launch();
        // The list of shown dialogs doubles as the failure message, so a miss prints what did
        // appear.
        assertTrue(PushAndWebJobsTest.shownDialogs(), PushAndWebJobsTest.shownDialogs().contains("年末年始のサポート窓口のご案内"));
        Dialog news = null;
        // Keeps the last NewsDialog among all shown dialogs; if none showed, news stays null and
        // the click below throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof jp.calnenor.pm2.spapp.news.NewsDialog) news = d;
        }
        news.findViewById(R.id.btn_to_detail).performClick();
        Intent page = AppDriver.next(300);
        assertEquals(SimpleWebviewModalActivity.class.getName(), page.getComponent().getClassName());
        // The detail URL carries the member's login value as well as the app flag.
        assertTrue(page.getStringExtra("webviewurl").contains("/info_list.php?vip_flg=72&app=on&login=sec1001"));
    }
}
