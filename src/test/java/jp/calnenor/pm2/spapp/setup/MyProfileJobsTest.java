/*
 * Robolectric tests for profile screens reached from my page: profile editing and its
 * required-item checks, penalty notices, profile photo and album upload, the settings hub with
 * push settings, the usage guide and migration page, and user reports. Screens are opened through
 * MyPageJobsTest.myPage and the open helper, which clicks a view and starts whatever Intent the
 * app launched next. MyPageJobsTest.quiet lets background work finish before anything is read.
 * Results are checked both on screen, through the latest dialog or view state, and in StubBackend,
 * whose member 1001 record and record lists show what the app sent. Static helpers such as save,
 * pick and pickPhoto stand in for a user, or for outside apps answering startActivityForResult.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfileJobsTest {

    @Before
    public void setUp() throws Exception {
        // MyPageJobsTest helpers read APP, so it is set to this run's application before any of
        // them is called.
        MyPageJobsTest.APP = org.robolectric.RuntimeEnvironment.getApplication();
        StubBackend.start();
        StubBackend.reset();
    }

    static String member(String key) throws Exception {
        // optString gives "" for an absent key, so a missing field and an empty one read the same
        // here.
        return new JSONObject(StubBackend.member("1001")).optString(key);
    }

    /** Taps save and returns the message of the dialog it shows. */
    static String save(Activity prof) {
        prof.findViewById(R.id.btn_save_my_profile).performClick();
        // Waits for the save's background work so that the dialog read next is the one the save
        // ends with.
        MyPageJobsTest.quiet();
        // Reads whichever AlertDialog was shown last, so a save that shows none would return an
        // earlier dialog's message.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Picks an item in a profile row's choice dialog. */
    static void pick(Activity prof, int row, int index) {
        prof.findViewById(row).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem only selects the item; the positive button then commits the choice.
        shadowOf(d).clickOnItem(index);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
    }

    @Test
    public void editProfileRefusesEachEmptyRequiredItemInTurnThenSaves() throws Exception {
        // Blanks every required item but the nickname, so each save is refused on the next empty
        // item in the order the screen checks them.
        for (String k : "age,pref_no,city_id1,occupation,blood_type,purpose_id".split(",")) StubBackend.set("1001", k, "");
        Activity page = MyPageJobsTest.myPage("1001");
        Activity prof = open(page, R.id.mp_img_btn_edit_prof);
        EditText nick = prof.findViewById(R.id.profileNicknameText);
        // Clears the nickname on screen only; the backend keeps the old name, as the check after
        // the purpose message shows.
        nick.setText("");
        assertEquals("ニックネームが未入力です", save(prof));
        nick.setText("タクミ");
        assertEquals("年齢が未入力です", save(prof));
        pick(prof, R.id.row_age, 12);
        assertEquals("活動エリア(都道府県)が未入力です", save(prof));
        pick(prof, R.id.row_region, 0);
        assertEquals("職業が未入力です", save(prof));
        pick(prof, R.id.row_occupation, 1);
        assertEquals("血液型が未入力です", save(prof));
        pick(prof, R.id.row_blood_type, 2);
        assertEquals("利用目的が未入力です", save(prof));
        // Refused saves send nothing: the backend still holds the name it had before the edit.
        assertEquals("タクヤ", member("name"));

        // The purpose row opens its own list screen for a result, not a choice dialog.
        prof.findViewById(R.id.row_purpose).performClick();
        Intent toPurpose = AppDriver.next(500);
        Activity purpose = AppDriver.start(toPurpose);
        MyPageJobsTest.quiet();
        android.widget.ListView l = purpose.findViewById(R.id.purposeList);
        l.getChildAt(1).performClick(); // 恋人探し (id 2)
        purpose.findViewById(R.id.rtnBtn).performClick();
        // Hands the purpose screen's result back to the profile screen, as the system would,
        // filling the last required item.
        shadowOf(prof).receiveResult(toPurpose, shadowOf(purpose).getResultCode(), shadowOf(purpose).getResultIntent());
        assertEquals("プロフィールを保存しました", save(prof));
        // OK on the success dialog; quiet then lets any follow-up work finish before the backend
        // is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        MyPageJobsTest.quiet();
        // Traces the picks: age index 12 is saved as 30, region index 0 as prefecture 1,
        // occupation index 1 as 1, blood-type index 2 as 2, and the purpose list's second row as
        // 2.
        assertEquals("タクミ 30 1 1 2 2", member("name") + " " + member("age") + " " + member("pref_no") + " " + member("occupation")
                + " " + member("blood_type") + " " + member("purpose_id"));

        // a second edit on the same screen: a city, then another prefecture, which resets the city to its whole area
        pick(prof, R.id.row_city, 1); // 札幌市
        pick(prof, R.id.row_region, 1); // 青森県
        assertEquals("プロフィールを保存しました", save(prof));
        // Prefecture 7 with city 700 shows that the city picked before was dropped for the new
        // prefecture's whole area.
        assertEquals("7 700", member("pref_no") + " " + member("city_id1"));
    }

    /**
     * Starts the Intent the click launched, waiting up to 500 ms for it, then lets the new screen
     * load.
     */
    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity a = AppDriver.start(AppDriver.next(500));
        MyPageJobsTest.quiet();
        return a;
    }

    /** Taps the penalty notice's "open" button and returns the inquiry page it opens. */
    static String openPenaltyPage() {
        // Casts to the androidx AlertDialog, so a framework dialog shown last would throw
        // ClassCastException here.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.dump(d.getWindow().getDecorView()).contains(MyPageJobsTest.APP.getString(R.string.message_chat_restrict_webview_notice)));
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        Intent page = AppDriver.next(500);
        // The notice's button opens the inquiry page in WebviewModalActivity, and the page URL
        // travels in the webviewurl extra.
        assertEquals(jp.calnenor.pm2.spapp.common.WebviewModalActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("webviewurl");
    }

    @Test
    public void penaltyNoticesWhenTheBackendFlagsThem() {
        StubBackend.set("1001", "nickname_no_flg", "1");
        Activity page = MyPageJobsTest.myPage("1001");
        Activity prof = open(page, R.id.mp_img_btn_edit_prof);
        // With nickname_no_flg set, the nickname's penalty mark shows, and tapping the field
        // brings up the notice.
        assertTrue(shown(prof, R.id.edit_nickname_no_flg));
        prof.findViewById(R.id.profileNicknameText).performClick();
        assertTrue(openPenaltyPage().endsWith("/pf_inquiry.php?type=nickname&app=on&login=sec1001"));
        // The flag is only read when the screen opens, so the profile is reopened; the self-PR
        // notice then shows without any tap.
        StubBackend.set("1001", "self_pr_flg", "1");
        prof = open(page, R.id.mp_img_btn_edit_prof);
        assertTrue(openPenaltyPage().endsWith("/pf_inquiry.php?type=self_pr&app=on&login=sec1001"));
        // prof is now the reopened screen, and following its notice finishes it.
        assertTrue(prof.isFinishing());
    }

    /**
     * Writes a blank 30×30 ARGB bitmap as PNG into the cache dir, overwriting any file of the same
     * name.
     */
    static java.io.File png(Activity a, String name) throws Exception {
        java.io.File f = new java.io.File(a.getCacheDir(), name);
        try (java.io.OutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks a photo in the library and crops it, as the device's picker and crop apps answer the app. */
    static void pickPhoto(Activity a) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.diary_write_take_picture_library_button).performClick();
        // Waits up to 3 s for the library picker Intent, then answers it with a file URI as a
        // picker app would.
        Intent picker = AppDriver.next(3000);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png(a, "pick.png"))));
        // The app then launches a crop Intent; the cropped image is copied to the file named by
        // its EXTRA_OUTPUT, using only the URI's last path segment under the app's external
        // pictures dir.
        Intent crop = AppDriver.next(5000);
        android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(png(a, "crop.png").toPath(), new java.io.File(a.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
                out.getLastPathSegment()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // An empty result Intent is enough here, because the image already sits at the output
        // path.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        MyPageJobsTest.quiet();
    }

    @Test
    public void photoAndAlbumUploadFromLibraryReplaceAndDelete() throws Exception {
        Activity page = MyPageJobsTest.myPage("1001");
        String before = member("photo");
        Activity img = open(page, R.id.mp_img_prof);
        img.findViewById(R.id.mp_img_prof).performClick();
        // The photo terms dialog must be agreed to before the picker dialog appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick(); // the photo terms, once
        AppDriver.settle(500);
        pickPhoto(img);
        // A new, non-empty photo value in the backend shows the upload went through.
        assertNotEquals(before, member("photo"));
        assertFalse(member("photo").isEmpty());
        img.findViewById(R.id.mp_img_prof).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diary_write_take_picture_delete_button).performClick();
        AppDriver.settle(500);
        // Delete asks for confirmation; tvOk confirms, and the backend photo then becomes empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        MyPageJobsTest.quiet();
        assertEquals("", member("photo"));

        // album: add from the library, then in the viewer replace it and delete it
        android.widget.GridView grid = img.findViewById(R.id.over_scroll_grid_view);
        // The grid's first cell holds the add button.
        grid.getChildAt(0).findViewById(R.id.album_image_add).performClick();
        pickPhoto(img);
        org.json.JSONArray albums = new org.json.JSONArray(StubBackend.records("album"));
        // The newest album record is taken to be this upload and must belong to member 1001.
        JSONObject mine = albums.getJSONObject(albums.length() - 1);
        assertEquals("1001", mine.getString("user_id"));
        // With one photo added, it sits at position 1, after the add cell.
        grid.getChildAt(1).findViewById(R.id.album_image).performClick();
        Intent toViewer = AppDriver.next(500);
        Activity viewer = AppDriver.start(toViewer);
        MyPageJobsTest.quiet();
        // The viewer's camera button leads to the same picker dialog, so pickPhoto drives it as
        // well.
        viewer.findViewById(R.id.btn_camera).performClick();
        pickPhoto(viewer);
        albums = new org.json.JSONArray(StubBackend.records("album"));
        // Replacing the photo changes the photo value of the newest album record.
        assertNotEquals(mine.getString("photo"), albums.getJSONObject(albums.length() - 1).getString("photo"));
        viewer.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        MyPageJobsTest.quiet();
        // After deletion no album record holds the quoted value "1001" any more.
        assertFalse(StubBackend.records("album").contains("\"1001\""));
        viewer.findViewById(R.id.btn_close).performClick();
        // Returns the viewer's result code with no data; the image screen is then expected to show
        // only the add cell.
        shadowOf(img).receiveResult(toViewer, shadowOf(viewer).getResultCode(), null);
        MyPageJobsTest.quiet();
        assertEquals(1, grid.getCount()); // only the add button is left
    }

    /** Taps the view that shows this text (rows wired by android:onClick have no id). */
    static void clickText(Activity a, String text) {
        // Walks the whole window breadth-first from the decor view, so the shallowest match wins;
        // contentEquals compares the text exactly, without trimming.
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
        q.add(a.getWindow().getDecorView());
        while (!q.isEmpty()) {
            android.view.View v = q.poll();
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
                return;
            }
            // The instanceof test in the loop condition ends the loop at once for views that have
            // no children.
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) q.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        // Reached only when no TextView in the window shows exactly this text.
        throw new AssertionError("nothing shows " + text);
    }

    static boolean shown(Activity a, int id) {
        // Throws NullPointerException if the screen has no view with this id.
        return a.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void settingsHubOpensItsScreensAndPushSettingsLoadAndSave() throws Exception {
        StubBackend.set("1001", "push_notice", "0");
        Activity page = MyPageJobsTest.myPage("1001");
        Activity hub = open(page, R.id.mp_tile_setting);
        // Parallel arrays: each row's target is either a web path, opened in a webview whose URL
        // is in webviewurl, or the class name of a native screen.
        int[] rows = {R.id.various_settings_mail_address_area, R.id.various_settings_password_area, R.id.various_settings_pass_code_area,
                R.id.various_settings_migration_area, R.id.various_settings_guide_area};
        String[] opens = {"/mobile/mail_address_setting.php", "/mobile/password_setting.php", SetOfPasscode.class.getName(),
                AboutMigrationActivity.class.getName(), HowToUse.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            Intent n = AppDriver.next(500);
            // A leading slash selects the URL check, which also needs the app=on and login query
            // for member 1001.
            assertTrue(opens[i], opens[i].startsWith("/") ? n.getStringExtra("webviewurl").contains(opens[i] + "?app=on&login=sec1001")
                    : opens[i].equals(n.getComponent().getClassName()));
        }
        Activity push = open(hub, R.id.various_settings_push_notice_area);
        MyPageJobsTest.until(() -> push.findViewById(R.id.rtnBtn).hasOnClickListeners()); // wired once data.push_notice is in
        assertTrue(shown(push, R.id.notificationSwitch_off)); // data.push_notice "0": messages off
        // Turns messages on, which is why push_notice is saved as 1 below.
        push.findViewById(R.id.notificationButton).performClick();
        push.findViewById(R.id.pushNotificationButton).performClick(); // footprints on
        push.findViewById(R.id.pushDealsButton).performClick(); // deals off
        push.findViewById(R.id.rtnBtn).performClick(); // back saves
        MyPageJobsTest.quiet();
        assertTrue(push.isFinishing());
        JSONObject m = new JSONObject(StubBackend.member("1001"));
        // The saved state arrives as strings, one per field, joined here in a fixed order for a
        // single comparison.
        assertEquals("1 0 0 1 0 0", m.getString("push_notice") + " " + m.getString("notify_79") + " " + m.getString("notify_56") + " "
                + m.getString("notify_1001") + " " + m.getString("good_notice_13") + " " + m.getString("good_notice_15"));
    }

    @Test
    public void usageGuideAndMigrationPage() throws Exception {
        Activity page = MyPageJobsTest.myPage("1001");
        Activity hub = open(page, R.id.mp_tile_setting);
        Activity how = open(hub, R.id.various_settings_guide_area);
        how.findViewById(R.id.leaveFootPrintsButton).performClick(); // leave no footprints
        how.findViewById(R.id.profPrivateModeSwitchButton).performClick(); // private mode, once confirmed
        AppDriver.settle(100);
        // btn_setting confirms private mode in the dialog the switch opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_setting).performClick();
        MyPageJobsTest.quiet();
        // The footprints tap and the confirmed private mode both reach the backend as 1.
        assertEquals("1 1", member("stealthy_visit_profile") + " " + member("stealth_setting"));
        // The usage row is wired by android:onClick and has no id, so it is found by its text.
        clickText(how, "アプリの使い方");
        Activity usage = AppDriver.start(AppDriver.next(500));
        // Tapping the favourites item shows a dialog that loads a local HTML guide into its
        // WebView.
        usage.findViewById(R.id.usage_favorite_area).findViewById(R.id.usage_item_area).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("お気に入りの使い方", ((android.widget.TextView) guide.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/html/usage/okiniiri_instructions_man.html",
                shadowOf((android.webkit.WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The hub is still open after the guide screens, so the migration screen is opened from
        // it.
        Activity mig = open(hub, R.id.various_settings_migration_area);
        android.webkit.WebView web = mig.findViewById(R.id.web_view);
        // The page is loaded as data with a base URL, and its HTML must show the member id in
        // bold.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>1001</b>"));
        // Buttons in the page signal through custom-scheme URLs that the WebViewClient intercepts;
        // calling it directly stands in for a tap.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "click://copy_user_id_btn");
        assertEquals("1001", ((android.content.ClipboardManager) mig.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jump://password_reset");
        // The password-reset jump opens a webview carrying the member's login query.
        assertTrue(AppDriver.next(500).getStringExtra("webviewurl").contains("?app=on&login=sec1001"));
    }

    @Test
    public void reportNeedsAViolationAndOneTo150Characters() throws Exception {
        MyPageJobsTest.myPage("1001");
        Activity prof = MyPageJobsTest.profile("2001", "5");
        prof.findViewById(R.id.btn_alert_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diary_alert_user_report_button).performClick();
        AppDriver.settle(300);
        Activity rep = AppDriver.start(AppDriver.next(500));
        // Report stays disabled until a violation is chosen.
        assertFalse(rep.findViewById(R.id.btnReport).isEnabled());
        rep.findViewById(R.id.violationItemArea).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(1);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        assertTrue(rep.findViewById(R.id.btnReport).isEnabled());
        EditText text = rep.findViewById(R.id.edtRepost);
        // Empty text and 151 characters, one past the limit; new char[151] is all '\0', so replace
        // gives 151 copies of one character.
        String[] inputs = {"", new String(new char[151]).replace('\0', 'あ')};
        String[] errors = {"報告内容を入力してください", "報告内容は150文字以内で入力してください"};
        for (int i = 0; i < inputs.length; i++) {
            text.setText(inputs[i]);
            rep.findViewById(R.id.btnReport).performClick();
            assertEquals(errors[i], ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body_1)).getText().toString());
        }
        // Neither refused attempt reaches the backend.
        assertEquals("[]", StubBackend.records("report"));
        // Dropping one character leaves exactly 150, the longest length accepted.
        text.setText(inputs[1].substring(1));
        rep.findViewById(R.id.btnReport).performClick();
        MyPageJobsTest.quiet();
        JSONObject r = new org.json.JSONArray(StubBackend.records("report")).getJSONObject(0);
        // from and user_id are the reporter and the reported member, report_content 2 is violation
        // list index 1, and a length of 150 shows the whole comment was sent.
        assertEquals("1001 2001 3 2 150", r.getString("from") + " " + r.getString("user_id") + " " + r.getString("report_place") + " "
                + r.getString("report_content") + " " + r.getString("report_comment").length());
        assertEquals("報告を受け付けました", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body_1)).getText().toString());
        // The left button of the success dialog closes the report screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.diary_dialog_left_button).performClick();
        assertTrue(rep.isFinishing());
    }
}
