/*
 * Robolectric tests that drive the app from its my-page tab against StubBackend. They bind the
 * device uuid to a member id, start the app, then click tiles, list rows and dialog buttons, and
 * check the next intent, list rows, pseudo-toast text and backend records. The helpers share the
 * static APP, set in each setUp, and launched, set only by myPage, so a test that reads launched
 * must call myPage first. until polls a condition, and quiet waits for the AsyncTask pool to go
 * idle; tile, profile and tab start a screen and then wait with quiet. A test switches sides by
 * binding the same uuid to another member id.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.common.SimpleWebviewModalActivity;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.community.CommunityTab;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.diary.DiaryTab;
import jp.calnenor.pm2.spapp.favorite.FavoriteActivity;
import jp.calnenor.pm2.spapp.footprints.FootprintsActivity;
import jp.calnenor.pm2.spapp.good.GoodActivity;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeMainActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.variousSettings.VariousSettingsActivity;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {

    static Context APP;
    static Activity launched;

    @Before
    public void setUp() {
        APP = RuntimeEnvironment.getApplication();
        // The backend is started before it is reset, and each test then sets its own bindings and
        // fields on it.
        StubBackend.start();
        StubBackend.reset();
    }

    /** The member's device after the start, on MenuTab's my-page tab (the footer button's intent). */
    static Activity myPage(String userId) {
        // The uuid is bound before AppDriver.launch, so the start already finds the device tied to
        // this member.
        StubBackend.bind(CommonUtility.getUuid(APP), userId);
        launched = AppDriver.launch();
        // "5" is the tabNo the footer sends for my page. getCurrentActivity gives the page
        // embedded in the tab host, and that page holds the views the tests read.
        MenuTab m = (MenuTab) AppDriver.start(new Intent(APP, MenuTab.class).putExtra("tabNo", "5"));
        Activity page = m.getLocalActivityManager().getCurrentActivity();
        // The condition holds once the point text is filled and the last shown dialog is closed.
        until(() -> text(page, R.id.mp_assets_point_text).length() > 0 && !ShadowDialog.getLatestDialog().isShowing()); // the chain's progress
        return page;
    }

    /** Lets the app run until the condition holds (at most 5 s). */
    static void until(java.util.function.BooleanSupplier done) {
        // At most 50 rounds of 100 ms. If the condition never holds, the loop ends without error
        // and the caller's next assertion fails.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) AppDriver.settle(100);
    }

    /** Lets the app run until none of its background calls (AsyncTasks) has been running for a while. */
    static void quiet() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // At most 100 rounds of 50 ms. calm counts back-to-back rounds in which the pool's task
        // count equals its completed count and matches the previous round's count. The loop stops
        // when calm reaches 4. With 3 tasks all done and none added, rounds 0 to 4 give calm 0, 1,
        // 2, 3, 4, because seen starts at -1, so the wait ends after 250 ms.
        for (long i = 0, calm = 0, seen = -1; i < 100 && calm < 4; i++) {
            AppDriver.settle(50);
            long n = pool.getTaskCount();
            // A task started during a round raises n above seen, so calm falls back to 0 and the
            // count starts over.
            calm = n == pool.getCompletedTaskCount() && n == seen ? calm + 1 : 0;
            seen = n;
        }
    }

    /** A member's profile as the lists open it, once it shows. */
    static Activity profile(String userId, String tabNo) {
        // The intent comes from the same factory the lists use. The method waits for the header
        // name and then for the other calls of the screen.
        Activity prof = AppDriver.start(jp.calnenor.pm2.spapp.profile.ProfileActivity.createIntent(APP, tabNo, userId));
        until(() -> text(prof, R.id.nameHeadTxt).length() > 0);
        quiet();
        return prof;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myPageShowsTheMemberAndOpensEachTile() {
        Activity page = myPage("1001");
        assertEquals("タクヤ", text(page, R.id.mp_name_text));
        assertEquals("ID:1001", text(page, R.id.mp_id_text));
        // The expected points come from the member's JSON. The greedy .* means that if "point"
        // appears more than once, the last match is used.
        assertEquals(StubBackend.member("1001").replaceAll(".*\"point\":\"(\\d+)\".*", "$1"), text(page, R.id.mp_assets_point_text));
        page.findViewById(R.id.mp_id_copy_btn).performClick();
        assertEquals("1001", ((ClipboardManager) APP.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // tiles and screens are parallel arrays of 15 entries each, so the click on tiles[i] must
        // yield an intent for screens[i]. The last three tiles all open WebviewModalActivity.
        int[] tiles = {R.id.mp_tile_leg, R.id.mp_tile_like, R.id.mp_tile_good_type, R.id.mp_tile_favorite, R.id.mp_tile_reject,
                R.id.mp_tile_setting, R.id.mp_img_btn_edit_prof, R.id.mp_img_prof, R.id.mp_btn_point, R.id.mp_tile_community, R.id.mp_tile_diary,
                R.id.mp_tile_new_info, R.id.mp_tile_info, R.id.mp_tile_inquiry, R.id.mp_btn_ticket};
        Class<?>[] screens = {FootprintsActivity.class, GoodActivity.class, GoodTypeMainActivity.class, FavoriteActivity.class,
                BlockUserEditActivity.class, VariousSettingsActivity.class, MyProfileSettingsActivity.class, MyImagesSettingsActivity.class, BuyPoint.class,
                CommunityTab.class, DiaryTab.class, SimpleWebviewModalActivity.class, WebviewModalActivity.class, WebviewModalActivity.class, WebviewModalActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            // The intent is only read, never started, so the page stays current for the next
            // click.
            assertEquals(screens[i].getName(), AppDriver.next(500).getComponent().getClassName());
        }
    }

    @Test
    public void deepLinkFlagOpensItsScreenOnceFromMyPage() {
        StubBackend.bind(CommonUtility.getUuid(APP), "1001");
        Activity a = AppDriver.follow(AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("pm2spapp://good_type"))
                .setClassName(APP, "jp.calnenor.pm2.spapp.SpAppStartActivity")));
        assertEquals(GoodTypeMainActivity.class, a.getClass());
        assertFalse(APP.getSharedPreferences(APP.getString(R.string.pref_key), Context.MODE_PRIVATE).getBoolean("key_good_type", true));
    }

    static Activity tile(Activity page, int id) {
        page.findViewById(id).performClick();
        // The intent the click produced is started, and the screen's calls finish before it is
        // returned.
        Activity a = AppDriver.start(AppDriver.next(500));
        quiet();
        return a;
    }

    static android.widget.ListView list(Activity a) {
        return (android.widget.ListView) a.findViewById(R.id.list_view);
    }

    static String name(android.widget.ListView l, int row) {
        return ((TextView) l.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void favouritesShowOnBothSidesOpenProfileAndBulkMailAndRemove() {
        Activity page = myPage("1001");
        launched.findViewById(R.id.login_recommend_btn_favorite).performClick(); // today's pick on the start
        quiet();
        // Her id is taken from the favourite record written by the recommendation button. The
        // greedy regex keeps the last "to".
        String her = StubBackend.records("favorite").replaceAll(".*\"to\":\"(\\d+)\".*", "$1");
        Activity fav = tile(page, R.id.mp_tile_favorite);
        android.widget.ListView l = list(fav);
        assertEquals(1, l.getCount());
        assertEquals(StubBackend.member(her).replaceAll(".*\"name\":\"([^\"]*)\".*", "$1"), name(l, 0));
        l.performItemClick(l.getChildAt(0), 0, 0);
        assertEquals(her, AppDriver.next(500).getStringExtra("user_id"));
        // The switcher turns on bulk selection. The same row click then selects her, send passes
        // her id in userIdArray, and the second switcher click leaves the mode.
        fav.findViewById(R.id.btn_bulk_mail_selection_switcher).performClick();
        AppDriver.settle(300);
        l.performItemClick(l.getChildAt(0), 0, 0);
        fav.findViewById(R.id.btn_bulk_mail_send).performClick();
        assertEquals(her, AppDriver.next(500).getStringArrayExtra("userIdArray")[0]);
        fav.findViewById(R.id.btn_bulk_mail_selection_switcher).performClick();
        AppDriver.settle(300);

        // her side: the favourite push opens the list of those who favourited her
        StubBackend.bind(CommonUtility.getUuid(APP), her);
        // With the uuid bound to her, the extras match those of a favourite push, and the list
        // should hold one row with his name.
        Activity hers = AppDriver.start(new Intent(APP, FavoriteActivity.class).putExtra("tabNo", "1").putExtra("tabFavourite", true).putExtra("pushIntent", true));
        quiet();
        assertEquals(1, list(hers).getCount());
        assertEquals("タクヤ", name(list(hers), 0));

        // The uuid is bound back to 1001 before deleting, so the removal happens on his side. The
        // delete icon shows each row's delete button, and the alert's positive button confirms.
        StubBackend.bind(CommonUtility.getUuid(APP), "1001");
        fav.findViewById(R.id.icon_delete).performClick();
        AppDriver.settle(300);
        l.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        quiet();
        assertEquals("[]", StubBackend.records("favorite"));
        assertEquals(0, l.getCount());
    }

    /** The text of the app's pseudo toast (a dialog) shown last. */
    static String pseudoToast() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pseudo_toast_message_text)).getText().toString();
    }

    static Activity tab(String tabNo) {
        MenuTab m = (MenuTab) AppDriver.start(new Intent(APP, MenuTab.class).putExtra("tabNo", tabNo));
        quiet();
        return m.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void footprintsLikesAndTypesShowOnBothSides() {
        Activity page = myPage("1001");
        profile("2001", "5"); // his visit
        Activity foot = tile(page, R.id.mp_tile_leg);
        foot.findViewById(R.id.sub_tab_footprints_mine).performClick();
        quiet();
        assertEquals("ハナコ", name(list(foot), 0));
        // left while the menu call started on resume still runs: its progress dialog goes with the screen
        int shown = ShadowDialog.getShownDialogs().size();
        page.findViewById(R.id.mp_tile_leg).performClick();
        // The screen is built through a controller so the test can pause, stop and destroy it
        // while its calls still run.
        ActivityController<FootprintsActivity> left = Robolectric.buildActivity(FootprintsActivity.class, AppDriver.next(500)).setup();
        Dialog progress = ShadowDialog.getShownDialogs().get(shown);
        left.pause().stop().destroy();
        quiet();
        assertTrue(progress instanceof LemonProgressDialog);
        assertFalse(progress.isShowing());

        // her side: the footprints tab shows his visit as new until she reads all
        StubBackend.bind(CommonUtility.getUuid(APP), "2001");
        // Tab "3" of MenuTab is the footprints list on her side.
        Activity visitors = tab("3");
        android.widget.ListView l = list(visitors);
        assertEquals("タクヤ", name(l, 0));
        assertEquals(android.view.View.VISIBLE, l.getChildAt(0).findViewById(R.id.newLabel).getVisibility());
        visitors.findViewById(R.id.footprints_bulkReadBtn).performClick();
        // btn_read confirms the bulk read in the dialog the button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_read).performClick();
        quiet();
        assertEquals("既読にしました", pseudoToast());
        assertTrue(StubBackend.records("visit").contains("\"unread\":\"0\""));
        // The list view is looked up again so the label check uses the rows shown after the read.
        l = list(visitors);
        assertEquals(android.view.View.GONE, l.getChildAt(0).findViewById(R.id.newLabel).getVisibility());

        // a type sent from his profile meanwhile: the row still offers a type, the backend answers 323, taken as done
        Activity prof = profile("1001", "3");
        prof.findViewById(R.id.btn_footer_good_type).performClick();
        quiet();
        l.getChildAt(0).findViewById(R.id.good_type).performClick();
        quiet();
        assertEquals("タイプしました", pseudoToast());
        l.getChildAt(0).findViewById(R.id.good_type).performClick(); // now a super type
        quiet();
        assertEquals("スーパータイプしました", pseudoToast());
        // Splitting on "place" gives one more piece than it has matches, so the result 2 means two
        // good records.
        assertEquals(2, StubBackend.records("good").split("\"place\"").length - 1);

        // his side: likes and types received, then a type back makes a match
        StubBackend.bind(CommonUtility.getUuid(APP), "1001");
        // These tiles are opened on his side, with the my-page activity started before the
        // rebinding.
        Activity good = tile(page, R.id.mp_tile_like);
        assertEquals("ハナコ", name(list(good), 0));
        Activity types = tile(page, R.id.mp_tile_good_type);
        l = list(types);
        assertEquals("ハナコ", name(l, 0));
        assertEquals(android.view.View.VISIBLE, l.getChildAt(0).findViewById(R.id.superGoodTypeLabel).getVisibility());
        l.getChildAt(0).findViewById(R.id.good_type).performClick();
        quiet();
        // The matching sub-tab lists her once his type back has been sent.
        types.findViewById(R.id.good_type_matching).performClick();
        quiet();
        assertEquals("ハナコ", name(list(types), 0));
    }

    @Test
    public void blockListShowsTheBlockedAndUnblocks() {
        Activity page = myPage("1001");
        Activity prof = profile("2001", "5");
        prof.findViewById(R.id.btn_alert_menu).performClick();
        // The reject button in the profile's alert menu dialog blocks her, so she then shows in
        // the block list.
        ShadowDialog.getLatestDialog().findViewById(R.id.diary_alert_user_reject_button).performClick();
        quiet();
        Activity block = tile(page, R.id.mp_tile_reject);
        assertEquals("ハナコ", ((TextView) list(block).getChildAt(0).findViewById(R.id.nameText)).getText().toString());
        list(block).getChildAt(0).findViewById(R.id.releaseBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_release).performClick();
        quiet();
        assertEquals("拒否を解除しました", pseudoToast());
        assertEquals(0, list(block).getCount());
        assertEquals("[]", StubBackend.records("block"));
    }
}
