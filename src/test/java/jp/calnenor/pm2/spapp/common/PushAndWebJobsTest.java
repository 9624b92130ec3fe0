package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.AppFirebaseMessagingService;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndWebJobsTest {

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), "1001");
    }

    @Test
    public void explore() {
        Activity top = AppDriver.launch();
        System.out.println("TOP " + top);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : d.isShowing() + AppDriver.dump(d.getWindow().getDecorView())));
        AppFirebaseMessagingService s = Robolectric.setupService(AppFirebaseMessagingService.class);
        String[] kinds = {"footprint", "good", "favorite", "notification", "mydiary", "webview", "good_type", "user_id"};
        for (String k : kinds) {
            Map<String, String> m = new HashMap<>();
            m.put(k, "2001");
            m.put("message", "msg " + k);
            s.onMessageReceived(new RemoteMessage(m));
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("NOTIF " + n.getChannelId() + " " + i.getComponent().getShortClassName() + " " + i.getExtras());
        }
        Intent next;
        while ((next = AppDriver.next(500)) != null) System.out.println("STARTED " + next);
        System.out.println("MEMBER " + StubBackend.member("1001"));
        System.out.println("FRAGS " + ((androidx.fragment.app.FragmentActivity) top).getSupportFragmentManager().getFragments());
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            try {
                n.contentIntent.send();
                Intent i = AppDriver.next(500);
                Activity a = AppDriver.start(i);
                AppDriver.settle(500);
                System.out.println("OPENED " + a + " " + (a instanceof android.app.TabActivity ? ((android.app.TabActivity) a).getLocalActivityManager().getCurrentActivity() : ""));
            } catch (Throwable e) {
                System.out.println("FAIL " + e);
                e.printStackTrace(System.out);
            }
        }
    }
}
