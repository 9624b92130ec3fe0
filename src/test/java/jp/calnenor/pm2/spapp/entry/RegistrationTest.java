/*
 * Robolectric tests of new member registration, starting from a device the backend does not know,
 * which AppDriver.launch leaves on EntryNonMemberTopActivity. The long test walks every screen in
 * order, starting each next intent with AppDriver.start and checking the member row StubBackend
 * stores after each save; the shorter ones open one screen and check its validation dialog. Three
 * helpers carry the interaction: pick runs a separate picker activity and hands its result back to
 * the caller, tap finds a view by its shown text and clicks the nearest clickable view around it,
 * and message reads the latest dialog's text.
 */
package jp.calnenor.pm2.spapp.entry;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.intropickup.IntroPickUpFrontActivity;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration of a new member: non-member top → first input → profile 1/2, 2/2 → self-introduction → photo → restart. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** The screen an unknown device rests on (the app reads its backend host on the way). */
    private Activity top;

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
        // No bind is made, so the launch ends on the non-member screen.
        top = AppDriver.launch();
    }

    @Test
    public void newUserRegistersAndComesBackAsMember() throws Exception {
        assertEquals(EntryNonMemberTopActivity.class, top.getClass());
        top.findViewById(R.id.entryNomMemberTop_btnStart).performClick();
        Activity a = AppDriver.start(AppDriver.next(2000));
        ((RadioButton) a.findViewById(R.id.entry_gender_female)).setChecked(true);
        ((EditText) a.findViewById(R.id.entry_name_edit)).setText("はなこ");
        ((EditText) a.findViewById(R.id.entry_password_edit)).setText("pass9");
        a.findViewById(R.id.entry_birth_date_text).performClick();
        // DatePicker months count from zero, so updateDate(1995, 4, 5) below gives 5 May, stored
        // as 1995-05-05.
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1995, 4, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.entry_area_text).performClick();
        // The area picker has a region section before the prefecture, while the city picker has
        // none, hence null there.
        pick(a, "関東", "東京都");
        a.findViewById(R.id.entry_city_text).performClick();
        pick(a, null, "新宿区");
        a.findViewById(R.id.kiyaku_checkBox).performClick();
        a.findViewById(R.id.entry_btn_register).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();      // gender confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();   // privacy policy → /entry.php
        // Waits up to 10000 ms for the screen that follows the entry request.
        a = AppDriver.start(AppDriver.next(10000));
        assertEquals(EntryProfileSettingsActivity.class, a.getClass());
        // The new member id is only known from the entry profile preferences, where the app stored
        // what the backend assigned.
        String id = a.getSharedPreferences(a.getString(R.string.pref_entry_profile_key), 0).getString("key_entry_profile_user_id", "");
        JSONObject m = new JSONObject(StubBackend.member(id));
        // Female is stored as gender 2, and the picked 東京都 and 新宿区 as 18 and 1801.
        assertEquals("はなこ 2 1995-05-05 18 1801 pass9", m.getString("name") + " " + m.getString("gender") + " "
                + m.getString("birthday") + " " + m.getString("pref_no") + " " + m.getString("city_id1") + " " + m.getString("password"));

        // profile 1/2: purposes from /purpose.php, occupation picker
        for (String item : new String[]{"普通", "A型", "吸わない", "飲まない", "土日祝", "気が合えば会いたい", "割り勘", "恋人探し"}) {
            // Each label is tapped through its clickable view; some lists come from the backend,
            // which is why tap polls.
            tap(a, item);
        }
        a.findViewById(R.id.occupation_area).performClick();
        pick(a, "専門職", "事務職");
        assertEquals("事務職", ((TextView) a.findViewById(R.id.occupation_text)).getText().toString());
        a.findViewById(R.id.btn_profile_detail_next).performClick();
        // profile 2/2: birthplace picker, /profile_change.php
        a = AppDriver.start(AppDriver.next(2000));
        a.findViewById(R.id.birthplace_area).performClick();
        pick(a, "関東", "茨城県");
        tap(a, "大学卒");
        a.findViewById(R.id.btn_save_entry_profile).performClick();
        a = AppDriver.start(AppDriver.next(10000));
        m = new JSONObject(StubBackend.member(id));
        // Codes the tapped choices map to; changing the picker lists or /purpose.php data changes
        // these numbers.
        assertEquals("3 6 13 4 2", m.getString("body_type") + " " + m.getString("occupation") + " "
                + m.getString("birth_pref_no") + " " + m.getString("academic_background") + " " + m.getString("purpose_id"));

        // self-introduction post (/bbs_write.php)
        assertEquals(PrgEasyEntryWomanActivity.class, a.getClass());
        ((EditText) a.findViewById(R.id.easyEntryTxtApeal)).setText("はじめまして、よろしくお願いします");
        a.findViewById(R.id.easyEntry_registerBtn).performClick();
        // The photo screen's intent is kept and started later with a controller, after the post is
        // checked.
        Intent photoScreen = AppDriver.next(10000);
        JSONArray bbs = new JSONArray(StubBackend.records("bbs"));
        // The last bbs record is the new post, whose category 24 and prefecture 18 come from the
        // registration.
        JSONObject post = bbs.getJSONObject(bbs.length() - 1);
        assertEquals(id + " 24 18 はじめまして、よろしくお願いします", post.getString("user_id") + " " + post.getString("bbs_category_id")
                + " " + post.getString("bbs_pref_no") + " " + post.getString("bbs_comment"));

        // photo by the camera once its permission is allowed, also when the screen was rebuilt meanwhile; cropped, uploaded (/profile_photo_reg.php)
        assertEquals(EntryImagesSettingsActivity.class.getName(), photoScreen.getComponent().getClassName());
        // Built with a controller so it can be recreated while the permission request is pending.
        ActivityController<EntryImagesSettingsActivity> photo = Robolectric.buildActivity(EntryImagesSettingsActivity.class, photoScreen).setup();
        a = photo.get();
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Camera";
        // Registers a camera app so that an ACTION_IMAGE_CAPTURE intent resolves to an activity.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        a.findViewById(R.id.btn_entry_image_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
        AppDriver.settle(800);
        ShadowDialog.getLatestDialog().findViewById(R.id.diary_write_take_picture_button).performClick();
        // Without the permission, the camera button first asks for it, which shows as an
        // ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppDriver.next(500).getAction());
        // The grant below goes to the rebuilt instance, which must still start the camera.
        a = photo.recreate().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Calls the permission callback directly with request code 111 and a grant, as the system
        // would after the user allowed it.
        a.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = AppDriver.next(500);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the EXTRA_OUTPUT URI, so the shot is written into the pictures
        // directory under that URI's last segment.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = AppDriver.next(5000);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // the crop app writes where the app's file provider points
        try (OutputStream out = new FileOutputStream(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), cropped.getLastPathSegment()))) {
            // A 30x30 picture stands for the cropped square, written before the crop result is
            // delivered.
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        a = AppDriver.start(AppDriver.next(10000));
        assertEquals(EntryImagesSettingsCompleteActivity.class, a.getClass());
        // The upload leaves a non-empty photo value on the member row.
        assertFalse(new JSONObject(StubBackend.member(id)).getString("photo").isEmpty());

        // the end restarts the app: now a member, the first registration goes on to the intro pickup, then MenuTab
        a.findViewById(R.id.btn_entry_image_complete).performClick();
        // The completion button restarts the app, whose launch chain now treats the device as a
        // member.
        a = AppDriver.follow(AppDriver.start(AppDriver.next(2000)));
        assertEquals(IntroPickUpFrontActivity.class, a.getClass());
        // The pickup text starts with the prefecture chosen at registration.
        assertTrue(((TextView) a.findViewById(R.id.text_intro_pick_up_desc)).getText().toString().startsWith("東京都内"));
        a.findViewById(R.id.btn_introduction_close).performClick();
        assertEquals(MenuTab.class.getName(), AppDriver.next(2000).getComponent().getClassName());
    }

    @Test
    public void firstScreenShowsEveryMissingInputInOneDialog() {
        top.findViewById(R.id.entryNomMemberTop_btnStart).performClick();
        Activity a = AppDriver.start(AppDriver.next(2000));
        a.findViewById(R.id.entry_btn_register).performClick();
        // All six missing inputs come in one dialog, joined by newlines in the order gender, name,
        // birth date, password, area, terms.
        assertEquals(String.join("\n", a.getString(R.string.entry_save_ng_gender), a.getString(R.string.entry_save_ng_name),
                a.getString(R.string.entry_save_ng_birth_date), a.getString(R.string.dialog_ng_input_pass),
                a.getString(R.string.entry_save_ng_area), a.getString(R.string.dialog_ng_kiyaku)), message());

        ((RadioButton) a.findViewById(R.id.entry_gender_male)).setChecked(true);
        ((EditText) a.findViewById(R.id.entry_password_edit)).setText("pw");
        a.findViewById(R.id.kiyaku_checkBox).performClick();
        a.findViewById(R.id.entry_btn_register).performClick();
        // With gender, a password and the terms given, only name, birth date and area remain, so
        // "pw" passes the password check.
        assertEquals(String.join("\n", a.getString(R.string.entry_save_ng_name), a.getString(R.string.entry_save_ng_birth_date),
                a.getString(R.string.entry_save_ng_area)), message());
        // A refused save starts no screen.
        assertNull(AppDriver.next(100));
    }

    @Test
    public void profileOneOfTwoListsTheUnsetItems() {
        // no entry profile stored: age 18, so smoke and drink are fixed for a minor and not asked
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EntryProfileSettingsActivity.class));
        a.findViewById(R.id.btn_profile_detail_next).performClick();
        // Each unset item is wrapped in 「」 and joined with no separator.
        assertEquals("「体型」「血液型」「職業」「空いている時間」「出会うまでの希望」「初回デート費用」「利用目的」", message());
        ShadowDialog.getLatestDialog().dismiss();
        tap(a, "普通");
        tap(a, "恋人探し");
        a.findViewById(R.id.btn_profile_detail_next).performClick();
        // Tapping 普通 and 恋人探し removes 体型 and 利用目的 from the list.
        assertEquals("「血液型」「職業」「空いている時間」「出会うまでの希望」「初回デート費用」", message());
        assertNull(AppDriver.next(100));
    }

    @Test
    public void emptySelfIntroductionIsRefused() {
        Activity a = AppDriver.start(PrgEasyEntryWomanActivity.createIntent(RuntimeEnvironment.getApplication(), "2", "18"));
        // A snapshot taken before the click; equality afterwards shows nothing was posted.
        String posts = StubBackend.records("bbs");
        a.findViewById(R.id.easyEntry_registerBtn).performClick();
        assertEquals(a.getString(R.string.easy_entry_post_err), message());
        assertNull(AppDriver.next(500));
        assertEquals(posts, StubBackend.records("bbs"));
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // android.R.id.message is an AlertDialog's message view; a missing dialog or message view
        // throws here.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts the picker the activity opened, taps the section (if any) and the row, and hands its result back. */
    private static void pick(Activity caller, String section, String row) {
        // Waits up to 2000 ms for the picker intent the caller sent.
        Intent intent = AppDriver.next(2000);
        Activity picker = AppDriver.start(intent);
        if (section != null) {
            tap(picker, section);
        }
        tap(picker, row);
        // Delivers the picker's result code and data under the intent the caller sent, so the
        // caller matches it to its request.
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps what the user touches to choose the text shown: the nearest clickable view around it. */
    private static void tap(Activity a, String text) {
        View v = null;
        // Polls up to 100 times, 50 ms apart, for a TextView with exactly this text, since lists
        // filled from the backend may not be drawn yet.
        for (int i = 0; i < 100 && v == null; i++) {
            AppDriver.settle(50);
            v = find(a.getWindow().getDecorView(), text, false);
        }
        View target = null;
        // Walks up from the text view, searching each level's subtree for a view with click
        // listeners; the text view itself is tried first, and at a parent level the first
        // clickable in layout order wins, which can be a sibling.
        while (target == null) {
            target = find(v, null, true);
            v = (View) v.getParent();
        }
        target.performClick();
    }

    private static View find(View v, String text, boolean clickable) {
        // In text mode a view matches when it is a TextView with exactly that text; in clickable
        // mode, when it has any click listener, and text is then unused.
        if (clickable ? v.hasOnClickListeners() : v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Depth-first over the children in order, returning the first match found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text, clickable);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
