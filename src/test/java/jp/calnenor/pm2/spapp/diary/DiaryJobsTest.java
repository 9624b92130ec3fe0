/*
 * Robolectric tests of the diary screens against StubBackend, each starting from diary(user),
 * which binds the device to a member, launches the app, opens MenuTab on tab 5 and taps the diary
 * tile, returning the screen it started. The small static helpers share one rhythm: act, then
 * AppDriver.settle so the app's work and UI updates run before the next check, while open starts
 * whichever intent the app sent next. Screens started through AppDriver.start do not receive
 * results on their own, so back passes a finished screen's result code and intent to its caller.
 * Checks read visible text through AppDriver.dump and stored rows through StubBackend.records.
 */
package jp.calnenor.pm2.spapp.diary;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.messageroom.MessageChatActivity;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.setup.ContactUsActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diary jobs: browse, like, report/block/message/profile, comments, one member's diaries, write, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    /**
     * Title of member 2002's seeded diary: its presence shows the list loaded, and its absence
     * that the author was blocked or the list was stopped.
     */
    static final String AUTUMN = "週末の写真"; // the seed's diary of 2002, with one photo

    @Before
    public void setUp() {
        StubBackend.start();
        // No member is bound here; diary(user) binds one in each test.
        StubBackend.reset();
    }

    /** Logs the member in, opens my page (MenuTab tab 5) and taps its diary tile; returns DiaryTab. */
    static Activity diary(String user) {
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), user);
        AppDriver.launch();
        // tabNo "5" opens my page, the fifth tab.
        TabActivity tab = (TabActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MenuTab.class).putExtra("tabNo", "5"));
        AppDriver.settle(300);
        tab.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mp_tile_diary).performClick();
        // Waits up to 1000 ms for the intent the diary tile sent.
        return open(1000);
    }

    /**
     * ms is how long to wait for the app's next intent; the 300 ms settle afterwards lets the new
     * screen load.
     */
    static Activity open(long ms) {
        Activity a = AppDriver.start(AppDriver.next(ms));
        AppDriver.settle(300);
        return a;
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.settle(300);
    }

    static String texts(Activity a) {
        return AppDriver.dump(a.getWindow().getDecorView());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTexts() {
        Dialog d = dialog();
        // Empty string when there is no dialog or the latest one was dismissed, so contains checks
        // fail instead of throwing.
        return d != null && d.isShowing() ? AppDriver.dump(d.getWindow().getDecorView()) : "";
    }

    /** Hands the result the started screen set back to the screen that started it. */
    static void back(Activity from, Activity started, Intent startedWith) {
        // startedWith must be the very Intent the caller sent, so the result is matched to that
        // request; code and data are read from the started screen after it finished.
        shadowOf(from).receiveResult(startedWith, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        AppDriver.settle(500);
    }

    @Test
    public void browseCountsViewsShowsPhotosAndTabs() {
        Activity d = diary("1001");
        assertTrue(texts(d).contains(AUTUMN));
        assertEquals(View.VISIBLE, d.findViewById(R.id.diary_row_double_image_normal_1).getVisibility());
        AppDriver.settle(800); // the page view is counted once the list has rested 500 ms
        // One counted view shows in the backend row as view_count 1 and on the row as 1View.
        assertTrue(StubBackend.records("diary").contains("\"view_count\":\"1\""));
        assertTrue(texts(d).contains("1View"));
        tap(d, R.id.diary_header_search_button);
        // Default 0 makes a missing extra fail the check rather than pass it.
        assertEquals(2, AppDriver.next(1000).getIntExtra("search_condition_id", 0));

        tap(d, R.id.diary_sub_tab_favorite);
        // Member 1001 has no favorites and no diaries of its own, so both tabs show their empty
        // messages.
        assertEquals(View.VISIBLE, d.findViewById(R.id.no_hit_message).getVisibility());
        tap(d, R.id.diary_sub_tab_self);
        assertEquals(View.VISIBLE, d.findViewById(R.id.no_my_diary_message).getVisibility());
        assertTrue(texts(d).contains("ひとりごと（0）"));

        // a diary penalty flag above 0 stops the list; the "0" every other member gets does not
        StubBackend.set("1001", "diary_comment_flg", "1");
        tap(d, R.id.diary_sub_tab_new);
        // The restriction notice appears and the seeded diary is no longer listed.
        assertTrue(dialogTexts().contains(d.getString(R.string.message_chat_restrict_webview_notice)));
        assertFalse(texts(d).contains(AUTUMN));
    }

    @Test
    public void likeMessageProfileReportAndBlockTheAuthor() {
        Activity d = diary("1001");
        tap(d, R.id.diary_row_like_btn);
        assertTrue(texts(d).contains(d.getString(R.string.diary_toast_good)));
        assertTrue(d.findViewById(R.id.diary_row_like_btn).isSelected());
        // A like is stored from 1001 to the author 2002 with place 1.
        assertTrue(StubBackend.records("good").contains("\"from\":\"1001\",\"to\":\"2002\",\"place\":\"1\""));

        tap(d, R.id.diary_messageButton);
        assertEquals(MessageChatActivity.class.getName(), AppDriver.next(1000).getComponent().getClassName());
        // Messaging from a diary stores the send_mail_category preference as 86.
        assertEquals("86", d.getSharedPreferences(d.getString(R.string.pref_key), 0).getString(d.getString(R.string.send_mail_category), ""));
        tap(d, R.id.diary_row_prof_btn);
        Intent prof = AppDriver.next(1000);
        assertEquals(ProfileActivity.class.getName(), prof.getComponent().getClassName());
        assertEquals("2002", prof.getStringExtra("user_id"));

        // The row menu's report button opens ContactUsActivity naming the author and report place
        // 4.
        tap(d, R.id.diary_row_menu_btn);
        dialog().findViewById(R.id.diary_alert_user_report_button).performClick();
        Intent report = AppDriver.next(1500);
        assertEquals(ContactUsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2002", report.getStringExtra("profile_other"));
        assertEquals("4", report.getStringExtra("place_report"));

        tap(d, R.id.diary_row_menu_btn);
        // Rejecting writes a block record at once; the confirmation dialog's OK then refreshes the
        // list without the author's diary.
        dialog().findViewById(R.id.diary_alert_user_reject_button).performClick();
        AppDriver.settle(1000);
        assertTrue(StubBackend.records("block").contains("\"from\":\"1001\",\"to\":\"2002\""));
        dialog().findViewById(R.id.dialogAddRefusal_btnOk).performClick();
        AppDriver.settle(500);
        assertFalse(texts(d).contains(AUTUMN));
    }

    @Test
    public void commentsWriteListAndDelete() {
        Activity d = diary("1001");
        tap(d, R.id.diary_row_comment_count);
        Intent started = AppDriver.next(1000);
        Activity c = AppDriver.start(started);
        AppDriver.settle(300);
        assertTrue(texts(c).contains("コメント（0）"));
        tap(c, R.id.postBtn); // empty input sends nothing
        // records returns "[]" when nothing is stored.
        assertEquals("[]", StubBackend.records("comment"));

        ((EditText) c.findViewById(R.id.edit_comment)).setText("素敵ですね");
        tap(c, R.id.postBtn);
        // The left button confirms posting here, while deleting below is confirmed with the right
        // one.
        dialog().findViewById(R.id.diary_dialog_left_button).performClick();
        AppDriver.settle(500);
        assertTrue(texts(c).contains("素敵ですね"));
        assertTrue(texts(c).contains("コメント（1）"));
        assertTrue(StubBackend.records("comment").contains("\"user_id\":\"1001\",\"diary_comment\":\"素敵ですね\""));
        // Finishes the comment screen so it holds its result before back hands it over.
        c.onBackPressed();
        back(d, c, started); // the row shows the new count
        assertTrue(texts(d).contains("コメント(1)"));

        tap(d, R.id.diary_row_comment_count);
        c = open(1000);
        tap(c, R.id.delete_text);
        // The right button confirms deleting the comment.
        dialog().findViewById(R.id.diary_dialog_right_button).performClick();
        AppDriver.settle(500);
        assertEquals("[]", StubBackend.records("comment"));
    }

    @Test
    public void oneMembersDiariesFromTheProfile() {
        Activity d = diary("1001");
        tap(d, R.id.diary_row_prof_btn);
        Activity prof = open(2000);
        AppDriver.settle(1000);
        // The profile counts member 2002's single diary.
        assertTrue(texts(prof).contains("ひとりごと 1件"));
        tap(prof, R.id.diary_area);
        Activity mine = open(1000);
        // From a profile, the diary area opens DiaryUserSpecificationActivity instead of DiaryTab.
        assertEquals(DiaryUserSpecificationActivity.class, mine.getClass());
        assertTrue(texts(mine).contains(AUTUMN));
        assertEquals(View.INVISIBLE, ((View) mine.findViewById(R.id.diary_row_prof_btn).getParent()).getVisibility()); // no way back to the profile
    }

    @Test
    public void writeWithPhotoEditAndDelete() throws IOException {
        Activity d = diary("1001");
        tap(d, R.id.diary_sub_tab_self);
        tap(d, R.id.btn_diary_write);
        Intent started = AppDriver.next(1000);
        Activity w = AppDriver.start(started);
        // Sending with both fields empty shows both error labels and no dialog.
        tap(w, R.id.diary_send_button);
        assertEquals(View.VISIBLE, w.findViewById(R.id.diary_edit_title_error).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.diary_edit_body_error).getVisibility());
        ((EditText) w.findViewById(R.id.diary_edit_title)).setText("あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんアイウエオ");
        ((EditText) w.findViewById(R.id.diary_edit_body)).setText("NGワードを含む本文");
        // With the long title, sending is refused by a dialog naming the title, and the body is
        // not judged until the title passes.
        tap(w, R.id.diary_send_button);
        assertTrue(dialogTexts().contains("タイトル"));
        dialog().dismiss();
        ((EditText) w.findViewById(R.id.diary_edit_title)).setText("今日のランチ");
        tap(w, R.id.diary_send_button);
        tap(dialog().findViewById(R.id.agree_btn)); // first post: the terms
        assertTrue(dialogTexts().contains("不適切な言葉")); // NG word: revise
        dialog().dismiss();

        ((EditText) w.findViewById(R.id.diary_edit_body)).setText("パスタを食べました");
        pickPhoto(w);
        tap(w, R.id.diary_send_button);
        dialog().findViewById(R.id.diary_dialog_left_button).performClick();
        // The result code is set as soon as the confirm button is pressed, before the screen is
        // handed back.
        assertEquals(DiaryWriteActivity.ACTIVITY_RESULT_SEND_OK, shadowOf(w).getResultCode());
        // photo1 must be an i followed by digits, the id the backend gave the upload; the row also
        // stores the title, body and category 368.
        assertTrue(StubBackend.records("diary").matches(".*\"user_id\":\"1001\",\"diary_title\":\"今日のランチ\",\"diary_body\":\"パスタを食べました\",\"category\":\"368\",\"photo1\":\"i\\d+\".*"));
        back(d, w, started);
        assertTrue(texts(d).contains("今日のランチ"));
        assertTrue(texts(d).contains("ひとりごと（1）"));

        tap(d, R.id.correction_btn);
        // The edit screen may take longer to start, hence the 3000 ms wait.
        started = AppDriver.next(3000);
        w = AppDriver.start(started);
        assertEquals("今日のランチ", ((EditText) w.findViewById(R.id.diary_edit_title)).getText().toString());
        ((EditText) w.findViewById(R.id.diary_edit_title)).setText("昨日のランチ");
        tap(w, R.id.diary_send_button);
        dialog().findViewById(R.id.diary_dialog_left_button).performClick();
        // Editing ends with UPDATE_OK rather than SEND_OK.
        assertEquals(DiaryWriteActivity.ACTIVITY_RESULT_UPDATE_OK, shadowOf(w).getResultCode());
        back(d, w, started);
        assertTrue(texts(d).contains("昨日のランチ"));

        tap(d, R.id.delete_btn);
        // The right button confirms the delete, and the left one in the next dialog closes the
        // done notice.
        dialog().findViewById(R.id.diary_dialog_right_button).performClick();
        AppDriver.settle(500);
        dialog().findViewById(R.id.diary_dialog_left_button).performClick(); // done
        AppDriver.settle(500);
        assertFalse(StubBackend.records("diary").contains("ランチ"));
        // With the only own diary gone, the empty message shows again.
        assertEquals(View.VISIBLE, d.findViewById(R.id.no_my_diary_message).getVisibility());
    }

    /**
     * View form of tap, for buttons that sit inside dialogs or nested containers.
     */
    static void tap(View v) {
        v.performClick();
        AppDriver.settle(300);
    }

    /** Adds a photo from the gallery: the picker returns a picture and the crop app writes its square copy. */
    static void pickPhoto(Activity w) throws IOException {
        // The select button lives inside the second picture slot, so the lookup goes through that
        // container.
        tap(w.findViewById(R.id.diary_write_picture_view_2).findViewById(R.id.diary_write_select_picture_button));
        tap(dialog().findViewById(R.id.agree_btn)); // first photo: the terms
        tap(w, R.id.diary_write_take_picture_library_button);
        // A 40x40 PNG in the cache directory becomes the picked picture, returned by file URI as
        // the gallery's result.
        File src = new File(w.getCacheDir(), "picked.png");
        png(src);
        shadowOf(w).receiveResult(AppDriver.next(1000), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        // After the pick, the app sends a crop intent.
        Intent crop = AppDriver.next(3000);
        // For every .png the app copied into its pictures directory, a file with _crop appended is
        // written where the cropped copy is read; the crop result itself carries no data.
        for (File f : w.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.endsWith(".png"))) {
            png(new File(f.getPath() + "_crop"));
        }
        shadowOf(w).receiveResult(crop, Activity.RESULT_OK, null);
        AppDriver.settle(1000);
    }

    static void png(File f) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 has no effect.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
