package jp.calnenor.pm2.spapp;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.entry.EntryNonMemberTopActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;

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
        Activity a = AppDriver.launch();
        assertEquals(MenuTab.class, a.getClass());
        System.out.print(AppDriver.dump(a.getWindow().getDecorView()));
    }
}
