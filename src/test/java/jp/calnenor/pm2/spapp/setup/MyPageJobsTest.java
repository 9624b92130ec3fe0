package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.favorite.FavoriteActivity;
import jp.calnenor.pm2.spapp.footprints.FootprintsActivity;
import jp.calnenor.pm2.spapp.good.GoodActivity;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeMainActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.variousSettings.VariousSettingsActivity;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {

    static Context APP;
    static Activity launched;

    @Before
    public void setUp() {
        APP = RuntimeEnvironment.getApplication();
        StubBackend.start();
        StubBackend.reset();
    }

    static void p(String s, Activity a) {
        System.out.println("==== " + s + " " + a);
        System.out.print(AppDriver.dump(a.getWindow().getDecorView()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) { System.out.println("DIALOG " + d); System.out.print(AppDriver.dump(d.getWindow().getDecorView())); }
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    /** Member 1001's device after the start, on MenuTab's my-page tab (the footer button's intent). */
    static Activity myPage(String userId) {
        StubBackend.bind(CommonUtility.getUuid(APP), userId);
        launched = AppDriver.launch();
        MenuTab m = (MenuTab) AppDriver.start(new Intent(APP, MenuTab.class).putExtra("tabNo", "5"));
        Activity page = m.getLocalActivityManager().getCurrentActivity();
        until(() -> text(page, R.id.mp_assets_point_text).length() > 0);
        p("page", page);
        return page;
    }

    /** Lets the app run until the condition holds (at most 5 s). */
    static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) AppDriver.settle(100);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myPageShowsTheMemberAndOpensEachTile() {
        Activity page = myPage("1001");
        assertEquals("タクヤ", text(page, R.id.mp_name_text));
        assertEquals("ID:1001", text(page, R.id.mp_id_text));
        assertEquals(StubBackend.member("1001").replaceAll(".*\"point\":\"(\\d+)\".*", "$1"), text(page, R.id.mp_assets_point_text));
        page.findViewById(R.id.mp_id_copy_btn).performClick();
        assertEquals("1001", ((ClipboardManager) APP.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        int[] tiles = {R.id.mp_tile_leg, R.id.mp_tile_like, R.id.mp_tile_good_type, R.id.mp_tile_favorite, R.id.mp_tile_reject,
                R.id.mp_tile_setting, R.id.mp_img_btn_edit_prof, R.id.mp_img_prof, R.id.mp_btn_point};
        Class<?>[] screens = {FootprintsActivity.class, GoodActivity.class, GoodTypeMainActivity.class, FavoriteActivity.class,
                BlockUserEditActivity.class, VariousSettingsActivity.class, MyProfileSettingsActivity.class, MyImagesSettingsActivity.class, BuyPoint.class};
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), AppDriver.next(500).getComponent().getClassName());
        }
    }

    @Test
    public void deepLinkFlagOpensItsScreenOnceFromMyPage() {
        StubBackend.bind(CommonUtility.getUuid(APP), "1001");
        StubBackend.start();
        Activity a = AppDriver.follow(AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("pm2spapp://good_type"))
                .setClassName(APP, "jp.calnenor.pm2.spapp.SpAppStartActivity")));
        p("deeplink", a);
        assertEquals(GoodTypeMainActivity.class, a.getClass());
        assertFalse(APP.getSharedPreferences(APP.getString(R.string.pref_key), Context.MODE_PRIVATE).getBoolean("key_good_type", true));
    }

    static Activity tile(Activity page, int id) {
        page.findViewById(id).performClick();
        Activity a = AppDriver.start(AppDriver.next(500));
        AppDriver.settle(1500);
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
        AppDriver.settle(1000);
        String her = StubBackend.records("favorite").replaceAll(".*\"to\":\"(\\d+)\".*", "$1");
        Activity fav = tile(page, R.id.mp_tile_favorite);
        android.widget.ListView l = list(fav);
        assertEquals(1, l.getCount());
        assertEquals(StubBackend.member(her).replaceAll(".*\"name\":\"([^\"]*)\".*", "$1"), name(l, 0));
        l.performItemClick(l.getChildAt(0), 0, 0);
        assertEquals(her, AppDriver.next(500).getStringExtra("user_id"));
        fav.findViewById(R.id.btn_bulk_mail_selection_switcher).performClick();
        AppDriver.settle(300);
        l.performItemClick(l.getChildAt(0), 0, 0);
        fav.findViewById(R.id.btn_bulk_mail_send).performClick();
        assertEquals(her, AppDriver.next(500).getStringArrayExtra("userIdArray")[0]);
        fav.findViewById(R.id.btn_bulk_mail_selection_switcher).performClick();
        AppDriver.settle(300);

        // her side: the favourite push opens the list of those who favourited her
        StubBackend.bind(CommonUtility.getUuid(APP), her);
        Activity hers = AppDriver.start(new Intent(APP, FavoriteActivity.class).putExtra("tabNo", "1").putExtra("tabFavourite", true).putExtra("pushIntent", true));
        AppDriver.settle(1500);
        assertEquals(1, list(hers).getCount());
        assertEquals("タクヤ", name(list(hers), 0));

        StubBackend.bind(CommonUtility.getUuid(APP), "1001");
        fav.findViewById(R.id.icon_delete).performClick();
        l.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(1000);
        assertEquals("[]", StubBackend.records("favorite"));
        assertEquals(0, l.getCount());
    }

    @Test
    public void footprintsLikesAndTypesShowOnBothSides() {
        Activity page = myPage("1001");
        Activity prof = AppDriver.start(jp.calnenor.pm2.spapp.profile.ProfileActivity.createIntent(APP, "5", "2001"));
        AppDriver.settle(1500);
        Activity foot = tile(page, R.id.mp_tile_leg);
        foot.findViewById(R.id.sub_tab_footprints_mine).performClick();
        AppDriver.settle(1500);
        p("mine", foot);

        StubBackend.bind(CommonUtility.getUuid(APP), "2001");
        MenuTab m = (MenuTab) AppDriver.start(new Intent(APP, MenuTab.class).putExtra("tabNo", "3"));
        AppDriver.settle(1500);
        Activity tab3 = m.getLocalActivityManager().getCurrentActivity();
        p("tab3", tab3);
        tab3.findViewById(R.id.footprints_bulkReadBtn).performClick();
        p("bulkdialog", tab3);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.print(AppDriver.dump(d.getWindow().getDecorView()));
        System.out.println("VISIT " + StubBackend.records("visit"));
        list(tab3).getChildAt(0).findViewById(R.id.good_type).performClick();
        AppDriver.settle(1500);
        p("typed", tab3);
        System.out.println("GOOD " + StubBackend.records("good"));
        // stale row: a type sent meanwhile from her profile view
        list(tab3).getChildAt(0).findViewById(R.id.good_type).performClick();
        AppDriver.settle(1500);
        p("super", tab3);
        System.out.println("GOOD " + StubBackend.records("good"));
    }
}
