package jp.calnenor.pm2.spapp;

import android.app.Activity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.entry.EntryNonMemberTopActivity;
import jp.calnenor.pm2.spapp.loginrecommend.LoginRecommendActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
    }

    @Test
    public void unknownDeviceRestsOnNonMemberTop() {
        Activity a = AppDriver.launch();
        assertEquals(EntryNonMemberTopActivity.class, a.getClass());
    }

    @Test
    public void memberDeviceRestsOnMenuTab() {
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), "1001");
        List<Activity> seen = StartJobsTest.run(StartJobsTest.launcher());
        Activity menu = StartJobsTest.find(seen, MenuTab.class);
        // a man with more points than the shortage line and no unread mail: the server's start page, "top"
        assertEquals("1", menu.getIntent().getStringExtra("tabNo"));
        assertTrue(menu.getIntent().getBooleanExtra("autoLoginFlag", false));
        // the search tab puts the day's recommendations over it on the first start of a day
        Activity top = seen.get(seen.size() - 1);
        assertTrue(top == menu || top instanceof LoginRecommendActivity);
        assertFalse(menu.isFinishing());
    }
}
