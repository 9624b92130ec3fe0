/*
 * Covers FCM pushes, local notifications and the app's web screens, with member 1001 bound to the
 * device and the app launched before each test. push turns key/value pairs into a RemoteMessage,
 * hands it to AppFirebaseMessagingService and returns the notification it posted. tap fires that
 * notification's PendingIntent and returns the Intent the app then starts. The web tests read the
 * URL and extra headers that ShadowWebView recorded, and feed links to the page's WebViewClient as
 * a loaded page would, checking where each one leads.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import io.repro.android.Repro;
import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.AppFirebaseMessagingService;
import jp.calnenor.pm2.spapp.DirectCallFromNotificationServiceActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppRestartActivity;
import jp.calnenor.pm2.spapp.accesscontrol.AccessControlActivity;
import jp.calnenor.pm2.spapp.diary.DiaryTab;
import jp.calnenor.pm2.spapp.favorite.FavoriteActivity;
import jp.calnenor.pm2.spapp.footprints.FootprintsActivity;
import jp.calnenor.pm2.spapp.good.GoodActivity;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeMainActivity;
import jp.calnenor.pm2.spapp.localnotification.LocalNotificationReceiver;
import jp.calnenor.pm2.spapp.setup.MyProfileSettingsActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes and local notifications, the web pages with their gate and in-app links. */
@RunWith(RobolectricTestRunner.class)
public class PushAndWebJobsTest {

    /**
     * WEB is the base of every app page URL checked below; VERSION is the suffix the app appends
     * to each page it loads.
     */
    static final String WEB = "https://" + StubBackend.API_HOST + "/mobile";
    static final String VERSION = "&appver=140&os=android&mmscheme=on";

    Application app;
    /**
     * Both fields are set in setUp before any test body runs.
     */
    NotificationManager nm;

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StubBackend.bind(CommonUtility.getUuid(app), "1001");
        // Launching here means every test begins after the app's own start sequence has run for
        // this member.
        AppDriver.launch();
    }

    /** A push as FCM hands it to the app; returns the notification it posted. */
    Notification push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read as key, value pairs: push("good", "2001") yields {good=2001}; an odd
        // count throws on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // Clearing first guarantees that get(0) below is the notification from this push, not one
        // left over from an earlier push.
        nm.cancelAll();
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // get(0) throws if the service posted nothing, which fails the test at the push itself.
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Taps the notification: the Activity its PendingIntent starts. */
    static Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        // send fires the notification's PendingIntent, so the Intent taken next is what the tap
        // starts.
        return AppDriver.next(500);
    }

    static WebView webView(Activity a) {
        return a.findViewById(R.id.webview);
    }

    static String shownDialogs() {
        StringBuilder sb = new StringBuilder();
        // Collects every shown dialog that is still open, so a dialog hidden behind a newer one is
        // still found, unlike the latest-dialog reads elsewhere.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) sb.append(AppDriver.dump(d.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    @Test
    public void pushesNotifyOnTheirChannelAndOpenTheirScreens() throws Exception {
        // Each row holds the push key that picks the kind, the channel resource the notification
        // must use, and the screen its tap must open; every push sends the same value, type "1"
        // and a message.
        Object[][] kinds = {
                {"footprint", R.string.channel_id_footprint, FootprintsActivity.class},
                {"good", R.string.channel_id_like, GoodActivity.class},
                {"favorite", R.string.channel_id_favorite, FavoriteActivity.class},
                {"mydiary", R.string.channel_id_information, DiaryTab.class},
                {"webview", R.string.channel_id_information, PointEventWebViewActivity.class},
                {"good_type", R.string.channel_id_good_type, GoodTypeMainActivity.class},
                {"notification", R.string.channel_id_information, SimpleWebviewModalActivity.class}, // type 1: news
                {"user_id", R.string.channel_id_message, MenuTab.class}};
        Intent open = null;
        for (Object[] k : kinds) {
            Notification n = push((String) k[0], "2001", "type", "1", "message", "お知らせ " + k[0]);
            assertEquals(app.getString((Integer) k[1]), n.getChannelId());
            assertEquals("お知らせ " + k[0], n.extras.getString(Notification.EXTRA_TEXT));
            // Draining first ensures the Intent taken by tap is the notification's own, not one
            // started while the push was being handled.
            while (AppDriver.next(100) != null) { } // the foreground's dialog call
            open = tap(n);
            assertEquals(((Class<?>) k[2]).getName(), open.getComponent().getClassName());
            assertEquals(k[2], AppDriver.start(open).getClass());
            AppDriver.settle(300);
        }
        // open holds the last row's Intent, the user_id push, which must open MenuTab on tab "4".
        assertEquals("4", open.getStringExtra("tabNo")); // a message: the message tab

        // a new registration token reaches Repro
        Robolectric.setupService(AppFirebaseMessagingService.class).onNewToken("token-42");
        // The new token is checked on Repro's static field after onNewToken.
        assertEquals("token-42", Repro.pushRegistrationId);
    }

    @Test
    public void foregroundPushShowsOnTheResumedScreen() throws Exception {
        // MenuTab is built through its controller so that the test can pause and resume it to make
        // queued notices appear.
        ActivityController<MenuTab> menu = Robolectric.buildActivity(MenuTab.class, new Intent(app, MenuTab.class).putExtra("tabNo", "4")).setup();
        AppDriver.settle(500);
        // Drains whatever the tab queued while starting, so the next reads see only the Intents
        // caused by the pushes.
        while (AppDriver.next(300) != null) { }

        // a message: a banner on the screen, its tap opens the message tab
        push("user_id", "2001", "message", "ハナコさんからメッセージが届きました");
        Intent direct = AppDriver.next(300);
        assertEquals(DirectCallFromNotificationServiceActivity.class.getName(), direct.getComponent().getClassName());
        // The relay screen finishes right away; the banner appears only when MenuTab is paused and
        // resumed.
        assertTrue(AppDriver.start(direct).isFinishing());
        menu.pause().resume();
        assertTrue(AppDriver.dump(menu.get().getWindow().getDecorView()).contains("ハナコさんからメッセージが届きました"));
        // notice_bg lives in the tab's embedded Activity, not in MenuTab's own layout.
        menu.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.notice_bg).performClick();
        Intent tab = AppDriver.next(300);
        assertEquals("4", tab.getStringExtra("tabNo"));
        assertEquals("2001", tab.getStringExtra("messagePushNoticeUserId"));

        // news: a dialog whose "see" opens the latest-info page, loaded with the version and the device header
        push("notification", "1", "type", "1", "message", "新機能のお知らせ");
        AppDriver.start(AppDriver.next(300));
        menu.pause().resume();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing() && shadowOf(alert).getMessage().toString().equals("新機能のお知らせ"));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity news = AppDriver.start(AppDriver.next(300));
        assertEquals(SimpleWebviewModalActivity.class, news.getClass());
        AppDriver.settle(500);
        // The exact URL fixes the order of parameters, with VERSION appended after the login
        // parameter.
        assertEquals(WEB + "/info_list.php?vip_flg=on&app=on&login=sec1001" + VERSION, shadowOf(webView(news)).getLastLoadedUrl());
        assertEquals(CommonUtility.getUuid(app), shadowOf(webView(news)).getLastAdditionalHttpHeaders().get("X-ANDROID-NATIVE-UUID"));

        // age check result: a banner that leads to the top tab
        push("notification", "1", "type", "2", "message", "年齢確認が完了しました");
        AppDriver.start(AppDriver.next(300));
        menu.pause().resume();
        AppDriver.settle(300);
        // A type "2" notification leads to a banner on the tab rather than to a dialog.
        assertTrue(AppDriver.dump(menu.get().getWindow().getDecorView()).contains("年齢確認が完了しました"));
    }

    @Test
    public void localNotificationOpensTheAppAtItsLink() throws Exception {
        nm.cancelAll();
        // The receiver gets its title, message and urlScheme as extras; the scheme decides where
        // the tap leads.
        new LocalNotificationReceiver().onReceive(app, new Intent("jp.calnenor.pm2.spapp.action.LOCAL_PUSH")
                .putExtra("title", "新着の募集").putExtra("message", "掲示板に新しい募集があります").putExtra("urlScheme", "pm2spapp://board_list"));
        AppDriver.settle(200);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.channel_id_information), n.getChannelId());
        assertEquals("新着の募集", n.extras.getString(Notification.EXTRA_TITLE));
        // follow runs the whole start chain from the tapped Intent, so the board_list link ends on
        // MenuTab with tab "2".
        Activity menu = AppDriver.follow(AppDriver.start(tap(n)));
        assertEquals(MenuTab.class, menu.getClass());
        assertEquals("2", menu.getIntent().getStringExtra("tabNo"));
    }

    @Test
    public void webPageLoadsBehindItsGateAndRoutesInAppLinks() {
        Activity top = AppDriver.start(new Intent(app, MenuTab.class).putExtra("tabNo", "4"));
        // A true return means the helper recognised the app scheme and started a screen, collected
        // on the next line.
        assertTrue(CommonUtility.consumeAppUrlSchemeInWebView(top, "pm2spapp://contact"));
        Intent contact = AppDriver.next(300);
        Activity page = AppDriver.start(contact);
        AppDriver.settle(500);
        WebView wv = webView(page);
        assertEquals(WEB + "/inquiry.php?app=on&login=sec1001" + VERSION, shadowOf(wv).getLastLoadedUrl());
        assertEquals(CommonUtility.getUuid(app), shadowOf(wv).getLastAdditionalHttpHeaders().get("X-ANDROID-NATIVE-UUID"));

        // links of the page, as the WebView hands them over
        String[][] links = {
                {"pm2spapp://messageroom", MenuTab.class.getName(), null},
                {"pm2spapp://board_list", MenuTab.class.getName(), null},
                {"pm2spapp://news", SimpleWebviewModalActivity.class.getName(), null},
                {"pm2spapp://profile_edit", MyProfileSettingsActivity.class.getName(), null},
                {"mailto:support@service.example", null, Intent.ACTION_SENDTO},
                {"tel:0120000000", null, Intent.ACTION_DIAL}};
        for (String[] l : links) {
            assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, l[0]));
            Intent i = AppDriver.next(300);
            assertEquals(l[0], l[1], i.getComponent() == null ? null : i.getComponent().getClassName());
            assertEquals(l[0], l[2], i.getAction());
        }
        // any other page is loaded in place, through the gate
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, WEB + "/filem.php?f=kiyaku");
        AppDriver.settle(300);
        assertEquals(WEB + "/filem.php?f=kiyaku" + VERSION, shadowOf(wv).getLastLoadedUrl());

        // the gate sends a stopped member to the access-control screen and a withdrawn one to the restart screen
        StubBackend.set("1001", "user_status", "5");
        // Starting the same contact Intent again makes the gate query the member's status; for a
        // stopped member no URL is loaded at all.
        Activity stopped = AppDriver.start(contact);
        assertEquals(AccessControlActivity.class.getName(), AppDriver.next(1000).getComponent().getClassName());
        assertNull(shadowOf(webView(stopped)).getLastLoadedUrl());
        StubBackend.set("1001", "user_status", "4");
        AppDriver.start(contact);
        assertEquals(SpAppRestartActivity.class.getName(), AppDriver.next(1000).getComponent().getClassName());
    }

    @Test
    public void operatorNoticeOpensItsPageWithTheHeaderForItsOwnHostOnly() {
        StubBackend.set("1001", "manual_flg", "1");
        AppDriver.start(new Intent(app, MenuTab.class).putExtra("tabNo", "4"));
        AppDriver.settle(500);
        assertTrue(shownDialogs().contains("運営からお知らせ"));
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof jp.calnenor.pm2.spapp.customview.CustomDialog) d.findViewById(R.id.tvMessage1).performClick();
        }
        Activity page = AppDriver.start(AppDriver.next(300));
        assertEquals(ConfirmInfoWebviewModalActivity.class, page.getClass());
        AppDriver.settle(500);
        WebView wv = webView(page);
        // This page gets the suffix parameters in a different order, with mmscheme first, from the
        // VERSION order used elsewhere.
        assertEquals(WEB + "/manual_flag_clear.php?f=app_manual_flag&app=on&login=sec1001&mmscheme=on&appver=140&os=android", shadowOf(wv).getLastLoadedUrl());
        assertEquals(CommonUtility.getUuid(app), shadowOf(wv).getLastAdditionalHttpHeaders().get("X-ANDROID-NATIVE-UUID"));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://help.service.example/faq.html");
        AppDriver.settle(300);
        // The outside URL has no query string, so the first '&' of the suffix becomes '?':
        // "&appver=140&os=android&mmscheme=on" turns into "?appver=140&os=android&mmscheme=on".
        assertEquals("https://help.service.example/faq.html" + VERSION.replaceFirst("&", "?"), shadowOf(wv).getLastLoadedUrl());
        // The device-UUID header is sent only to the app's own host; a page on another host loads
        // without it.
        assertNull(shadowOf(wv).getLastAdditionalHttpHeaders().get("X-ANDROID-NATIVE-UUID"));
    }
}
