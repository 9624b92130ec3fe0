package jp.calnenor.pm2.spapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.accesscontrol.AccessControlActivity;
import jp.calnenor.pm2.spapp.accesscontrol.fragment.OneTimeStopUseFragment;
import jp.calnenor.pm2.spapp.accesscontrol.fragment.StopUseFragment;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.community.CommunityTab;
import jp.calnenor.pm2.spapp.loginrecommend.LoginRecommendActivity;
import jp.calnenor.pm2.spapp.customview.dialog.network.NetworkErrorDialog;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start and its routing, the screens it routes to and the ban page. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
    }

    /** Starts the intent and each Activity the app starts after it; returns them in order. */
    static List<Activity> run(Intent intent) {
        List<Activity> seen = new ArrayList<>();
        seen.add(AppDriver.start(intent));
        Intent next;
        while ((next = AppDriver.next(2000)) != null) {
            seen.add(AppDriver.start(next));
        }
        return seen;
    }

    static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static Activity find(List<Activity> seen, Class<?> cls) {
        for (Activity a : seen) {
            if (a.getClass() == cls) {
                return a;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    static Activity last(List<Activity> seen) {
        return seen.get(seen.size() - 1);
    }

    static void bind(String userId) {
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), userId);
    }

    @Test
    public void memberDeviceRestsOnMenuTab() {
        bind("1001");
        List<Activity> seen = run(launcher());
        Activity menu = find(seen, MenuTab.class);
        // a man with more points than the shortage line and no unread mail: the server's start page, "top"
        assertEquals("1", menu.getIntent().getStringExtra("tabNo"));
        assertTrue(menu.getIntent().getBooleanExtra("autoLoginFlag", false));
        // the search tab puts the day's recommendations over it on the first start of a day
        Activity top = last(seen);
        assertTrue(top == menu || top instanceof LoginRecommendActivity);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void deviceBelowAndroid10WithoutImeiKeepsOneUuid() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(CommonUtility.getUuid(app), CommonUtility.getUuid(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void startPicksTheTabByTheRules() {
        // a woman: the server's start page decides; "community" is my page with the community flag
        bind("2001");
        StubBackend.set("2001", "android_startup", "community");
        List<Activity> seen = run(launcher());
        assertEquals("5", find(seen, MenuTab.class).getIntent().getStringExtra("tabNo"));
        find(seen, CommunityTab.class);
        // a man at or below the point shortage line starts on the search tab, whatever the start page
        bind("1002");
        StubBackend.set("1002", "android_startup", "mypage");
        assertEquals("1", find(run(launcher()), MenuTab.class).getIntent().getStringExtra("tabNo"));
    }

    @Test
    public void backendDownShowsTheNetworkErrorDialog() {
        StubBackend.set("settings", "down", "1");
        Activity a = last(run(launcher()));
        assertEquals(SpAppFirstCheck.class, a.getClass());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NetworkErrorDialog && d.isShowing());
    }

    @Test
    public void withdrawnMemberReactivates() {
        bind("1001");
        StubBackend.set("1001", "user_status", "4");
        Activity a = last(run(launcher()));
        assertEquals(SpAppRestartActivity.class, a.getClass());
        a.findViewById(R.id.restartButton).performClick();
        AppDriver.settle(1000);
        assertTrue(StubBackend.member("1001").contains("\"user_status\":\"3\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
        find(run(AppDriver.next(2000)), MenuTab.class);
    }

    @Test
    public void stoppedMemberSeesTheStopScreen() {
        bind("1001");
        StubBackend.set("1001", "user_status", "5");
        Activity a = last(run(launcher()));
        assertEquals(AccessControlActivity.class, a.getClass());
        assertTrue(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("root") instanceof StopUseFragment);
        a.findViewById(R.id.callSupportCenter).performClick();
        assertEquals("ご利用停止and_1001", AppDriver.next(0).getStringExtra(Intent.EXTRA_SUBJECT));
        // a stop with a release date shows the date and the reasons given
        StubBackend.set("1001", "pause_release_date", "2030-04-05");
        StubBackend.set("1001", "manual_flag57", "1");
        a = last(run(launcher()));
        assertTrue(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("root") instanceof OneTimeStopUseFragment);
        assertEquals("2030年04月05日 02:00", ((TextView) a.findViewById(R.id.useResumeDateFlame)).getText().toString());
        assertTrue(a.findViewById(R.id.reason2).isShown());
        assertFalse(a.findViewById(R.id.reason1).isShown());
    }

    @Test
    public void banPageLeavesOnceTheAccountIsBack() {
        bind("1001");
        ActivityController<SpAppWithdrawalUser> c = Robolectric.buildActivity(SpAppWithdrawalUser.class).setup();
        // back sends the app behind; on return the page asks the server again, and the member is no longer banned
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c.pause().stop().restart().resume();
        // MenuTab at the search tab, with Splash over it
        Intent menu = AppDriver.next(2000);
        assertEquals(MenuTab.class.getName(), menu.getComponent().getClassName());
        assertEquals("1", menu.getStringExtra("tabNo"));
        assertEquals(Splash.class.getName(), AppDriver.next(0).getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}
