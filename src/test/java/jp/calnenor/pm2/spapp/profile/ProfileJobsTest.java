/*
 * Drives the app under Robolectric against StubBackend to check the profile screens. It covers
 * opening a profile from the community list and paging between profiles, and type, favorite,
 * report and reject from the profile. It also covers paid views with random bonuses, the
 * point-shortage guide, the album, the large photo and the pickup page. Each test launches the
 * app, opens screens by intent, lets them settle, and reads back what the stub recorded (visits,
 * goods, favorites, blocks) and the viewer's balance from the stub's member record. Helpers open
 * and settle an activity, read a TextView, dump the latest showing dialog, press dialog or menu
 * buttons, and page a ViewPager.
 */
package jp.calnenor.pm2.spapp.profile;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bbs.BbsDetailActivity;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.community.CommunityTab;
import jp.calnenor.pm2.spapp.intropickup.IntroPickUpActivity;
import jp.calnenor.pm2.spapp.intropickup.IntroPickUpFrontActivity;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.setup.ContactUsActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's profile, its photo variant, album, large photo and pickup data, and the first-registration intro. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Application context used for preferences, intents and the device uuid.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubBackend.start();
        // Clears what earlier tests stored, so records() and member() reflect only this test.
        StubBackend.reset();
        // Ties this device's uuid to member 1001, so the app signs in as 1001 unless a test
        // rebinds it.
        StubBackend.bind(CommonUtility.getUuid(app), "1001");
    }

    @Test
    public void profileFromCommunityListLeavesFootprintsAndPages() throws Exception {
        AppDriver.launch();
        // The community list reads the selected genres from preferences, so they are written
        // before the tab opens.
        app.getSharedPreferences(app.getString(R.string.pref_key), 0).edit()
                .putString(app.getString(R.string.community_selected_genre_key), "8,9").commit();
        Intent community = new Intent(app, CommunityTab.class).putExtra("tabNo", "5");
        ListView list = open(community).findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Taken before the profile opens, so the drops below count only profile views.
        int before = point();
        Activity profile = open(AppDriver.next(2000));
        assertEquals("ユキ", text(profile, R.id.nameHeadTxt));
        assertTrue(StubBackend.records("visit").contains("\"from\":\"1001\",\"to\":\"2002\""));
        // Opening the profile cost 1 point.
        assertEquals(before - 1, point());

        page(profile, R.id.profileDetail_detailViewPager, R.id.profileDetail_arrowRight);
        assertEquals("ハナコ", text(profile, R.id.nameHeadTxt));
        assertTrue(StubBackend.records("visit").contains("\"from\":\"1001\",\"to\":\"2001\""));
        page(profile, R.id.profileDetail_detailViewPager, R.id.profileDetail_arrowLeft);
        assertEquals("ユキ", text(profile, R.id.nameHeadTxt));
        // Paging right to 2001 cost one more, but paging back to the already seen 2002 cost
        // nothing: before - 2, not - 3.
        assertEquals(before - 2, point());

        profile.onBackPressed();
        Intent result = shadowOf(profile).getResultIntent();
        // The result reports page index 1 as the furthest reached and that a profile was seen.
        assertEquals(1, result.getIntExtra("visit_profile_pos_max", -1));
        assertTrue(result.getBooleanExtra("is_saw_profile", false));
    }

    @Test
    public void boardTypeFavoriteReportAndRejectFromProfile() throws Exception {
        AppDriver.launch();
        int before = point();
        Activity profile = open(ProfileActivity.createIntent(app, "4", "2001"));
        profile.findViewById(R.id.btn_footer_good_type).performClick();
        AppDriver.settle(1000);
        assertTrue(shown().contains("タイプしました"));
        profile.findViewById(R.id.btn_footer_good_type).performClick();
        AppDriver.settle(1000);
        assertTrue(shown().contains("スーパータイプしました"));
        JSONArray goods = new JSONArray(StubBackend.records("good"));
        // Each tap is recorded with a place code: 13 for the first, 15 for the second.
        assertEquals("13", goods.getJSONObject(0).getString("place"));
        assertEquals("15", goods.getJSONObject(1).getString("place"));
        // Opening the profile and the two type taps took 11 points in all: before - 1 - 10.
        assertEquals(before - 1 - 10, point());

        ((android.view.ViewGroup) profile.findViewById(R.id.bbs_contents_area)).getChildAt(0).performClick();
        // The first post in the profile's board area opens BbsDetailActivity.
        assertEquals(BbsDetailActivity.class.getName(), AppDriver.next(1000).getComponent().getClassName());

        menu(profile, R.id.alertSelectorDialog_favoriteButton);
        assertTrue(shown().contains("お気に入りに登録しました"));
        assertTrue(StubBackend.records("favorite").contains("\"from\":\"1001\",\"to\":\"2001\""));

        menu(profile, R.id.diary_alert_user_report_button);
        Intent report = AppDriver.next(1000);
        assertEquals(ContactUsActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the reported member id as an extra.
        assertEquals("2001", report.getStringExtra(ContactUsActivity.EXTRA_PROFILE_OTHER));

        menu(profile, R.id.diary_alert_user_reject_button);
        // The block is recorded once reject is chosen, before the confirmation dialog's OK is
        // tapped.
        assertTrue(StubBackend.records("block").contains("\"from\":\"1001\",\"to\":\"2001\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogAddRefusal_btnOk).performClick();
        assertTrue(profile.isFinishing());
        // Confirming finishes the profile with done_reject set for the caller.
        assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("done_reject", false));
    }

    @Test
    public void profileAndPhotoViewsMayGiveARandomBonus() throws Exception {
        AppDriver.launch();
        int before = point();
        // A rate of 100 makes every eligible view in this test grant the bonus.
        StubBackend.set("settings", "random_bonus_percent", "100");
        Activity profile = open(ProfileActivity.createIntent(app, "4", "2001"));
        assertTrue(shown().contains("ボーナス 5pt を獲得しました！"));
        ShadowDialog.getLatestDialog().dismiss();
        profile.findViewById(R.id.profile_image).performClick();
        Activity picture = open(AppDriver.next(2000));
        assertEquals(PictureProfileActivity.class, picture.getClass());
        assertEquals("ハナコ", text(picture, R.id.nameHeadTxt));
        assertTrue(shown().contains("ボーナス 5pt を獲得しました！"));
        // Worked out: profile view -1, bonus +5, photo view -2, bonus +5, so the balance ends 7
        // above before.
        assertEquals(before - 1 + 5 - 2 + 5, point());
    }

    @Test
    public void withoutPointsTheProfileAndPhotoLeadToTheBuyGuide() {
        AppDriver.launch();
        // With a balance of 1 the first profile still opens.
        StubBackend.set("1001", "point", "1");
        Activity profile = open(ProfileActivity.createIntent(app, "4", "2001"));
        profile.findViewById(R.id.btn_pickup_data).performClick();
        AppDriver.settle(1000);
        assertTrue(shown().contains("ポイント不足"));
        // Declining the shortage dialog over a shown profile keeps it open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(profile.isFinishing());

        // The second profile cannot be viewed with what is left, so the dialog shows on opening,
        // and declining it finishes the activity.
        Activity next = open(ProfileActivity.createIntent(app, "4", "2002"));
        assertTrue(shown().contains("ポイント不足"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(next.isFinishing());

        open(PictureProfileActivity.createIntent(app, "1", "2003"));
        // Accepting leads to the point purchase screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BuyPoint.class.getName(), AppDriver.next(1000).getComponent().getClassName());
    }

    @Test
    public void albumPagesChargeEachNewPhotoAndTheListOpensThem() throws Exception {
        AppDriver.launch();
        Activity profile = open(ProfileActivity.createIntent(app, "4", "2001"));
        // Measured after the profile opened, so only album charges count.
        int before = point();
        profile.findViewById(R.id.album_image).performClick();
        Activity album = open(AppDriver.next(2000));
        assertEquals(OthersAlbumExpandingViewActivity.class, album.getClass());
        page(album, R.id.album_view_pager, R.id.right_arrow);
        // Opening the album on its first photo and paging to the second each cost 2 points: before
        // - 2 - 2.
        assertEquals(before - 2 - 2, point());
        album.findViewById(R.id.btn_footer_good_type).performClick();
        AppDriver.settle(1000);
        assertTrue(StubBackend.records("good").contains("\"place\":\"13\",\"external_id\":\"2001\""));

        // the profile's "more" row opens the list with these extras
        Intent more = new Intent(app, OthersAlbumListActivity.class).putExtra("tabNo", "4").putExtra("user_id", "2001")
                .putExtra("key_album_total_count", 2);
        Activity list = open(more);
        // The header shows the total count passed in key_album_total_count.
        assertEquals("アルバム(2枚)", text(list, R.id.nameHeadTxt));
        list.findViewById(R.id.album_image).performClick();
        assertEquals(OthersAlbumExpandingViewActivity.class.getName(), AppDriver.next(1000).getComponent().getClassName());
    }

    @Test
    public void femaleViewerOpensTheLargePhotoAndTypes() {
        // Rebinding after setUp makes 2001 the viewer for this test only, looking at 1001's
        // profile.
        StubBackend.bind(CommonUtility.getUuid(app), "2001");
        AppDriver.launch();
        Activity profile = open(ProfileActivity.createIntent(app, "4", "1001"));
        profile.findViewById(R.id.profile_image).performClick();
        Activity image = open(AppDriver.next(2000));
        // For this viewer the profile photo opens ProfileImageActivity, while the 1001 viewer of
        // another test gets PictureProfileActivity.
        assertEquals(ProfileImageActivity.class, image.getClass());
        image.findViewById(R.id.btn_footer_good_type).performClick();
        AppDriver.settle(1000);
        // The type from the large photo is recorded with place 13, as from the profile.
        assertTrue(StubBackend.records("good").contains("\"from\":\"2001\",\"to\":\"1001\",\"place\":\"13\""));
    }

    @Test
    public void pickupDataShowsTheMembersPage() {
        AppDriver.launch();
        Activity profile = open(ProfileActivity.createIntent(app, "4", "2002"));
        profile.findViewById(R.id.btn_pickup_data).performClick();
        AppDriver.settle(1000);
        Activity pickup = open(AppDriver.next(2000));
        assertEquals("ユキ", text(pickup, R.id.name_head_txt));
        String url = shadowOf((android.webkit.WebView) pickup.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The web view loads the member's detail page with user_id first and more query parameters
        // after it.
        assertTrue(url, url.contains("/mobile/profile_detail.php?user_id=2002&"));
    }

    @Test
    public void firstRegistrationIntroPicksUpMembers() throws Exception {
        // Static flag read at launch; set, it makes launch land on the intro front screen instead
        // of the menu.
        SpAppCommonApplication.isFirstRegistration = true;
        Activity front = AppDriver.launch();
        assertEquals(IntroPickUpFrontActivity.class, front.getClass());
        front.findViewById(R.id.btn_intro_pick_up_next).performClick();
        Activity intro = open(AppDriver.next(2000));
        assertEquals(IntroPickUpActivity.class, intro.getClass());
        String name = text(intro, R.id.name_text);
        intro.findViewById(R.id.btn_intro_pick_up_favorite).performClick();
        AppDriver.settle(1000);
        String to = new JSONArray(StubBackend.records("favorite")).getJSONObject(0).getString("to");
        // The favorite went to the member whose name the intro showed, matched through the stub's
        // member record.
        assertEquals(name, new JSONObject(StubBackend.member(to)).getString("name"));
        intro.findViewById(R.id.btn_introduction_close).performClick();
        assertEquals(MenuTab.class.getName(), AppDriver.next(1000).getComponent().getClassName());
    }

    private static Activity open(Intent intent) {
        Activity a = AppDriver.start(intent);
        // Waits so the activity's network loads and dialogs finish before the test reads its
        // views.
        AppDriver.settle(1500);
        return a;
    }

    private static int point() throws Exception {
        // Always reads member 1001, even when the device is bound to another member.
        return new JSONObject(StubBackend.member("1001")).getInt("point");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" when there is no dialog or the latest was dismissed, so contains() checks fail
        // instead of throwing.
        return d != null && d.isShowing() ? AppDriver.dump(d.getWindow().getDecorView()) : "";
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // A short settle lets the click's handlers run.
        AppDriver.settle(200);
    }

    private static void menu(Activity profile, int button) {
        profile.findViewById(R.id.btn_alert_menu).performClick();
        // The menu buttons live in the dialog the menu button opens, so the latest dialog is
        // searched.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppDriver.settle(1000);
    }

    /** Taps a pager arrow; Robolectric draws no frames, so the pager's scroll is finished by hand as a frame would. */
    private static void page(Activity a, int pager, int arrow) {
        a.findViewById(arrow).performClick();
        ViewPager vp = a.findViewById(pager);
        // Lets the smooth scroll's duration pass, so computeScroll can bring the pager to the
        // target page.
        AppDriver.settle(700);
        vp.computeScroll();
        vp.computeScroll();
        // Gives the newly shown page time to load.
        AppDriver.settle(1500);
    }
}
