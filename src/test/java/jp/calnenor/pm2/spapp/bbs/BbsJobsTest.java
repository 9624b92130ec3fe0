/*
 * Exercises the bulletin board through the app's own screens with StubBackend: each test binds a
 * member to the device, launches the app, and opens MenuTab on tab "2", whose embedded Activity is
 * the board list. Tests click views, collect the Intents the app starts with AppDriver.next, start
 * them in order, and check on-screen text through AppDriver.dump. They also read the backend's
 * mail and bbs records with their exact field order. The tests cover browsing and refining,
 * reading and replying, a male poster's photo, writing a post with its input checks, and the
 * member's own posts.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppStartActivity;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.messageroom.MessageChatActivity;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bulletin board jobs: browse by genre, read a post and reply, a male poster's photo, write, my posts. */
@RunWith(RobolectricTestRunner.class)
public class BbsJobsTest {

    static final String LUNCH = "週末ランチ行きませんか"; // the seed's post of 2001 (female, genre 31)

    @Before
    public void setUp() {
        // start is called before reset, so every test sees the backend in its seeded state.
        StubBackend.start();
        StubBackend.reset();
    }

    /** Logs the member in and opens MenuTab's bulletin board tab (the intent its tab sends); returns the tab's Activity. */
    static Activity board(String user) {
        // The binding must come before the launch so that the launch signs in as this member;
        // calling board again with another id switches the device to that member.
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), user);
        AppDriver.launch();
        // MenuTab is cast to TabActivity so that its LocalActivityManager can be reached; tab "2"
        // is the board tab.
        TabActivity tab = (TabActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MenuTab.class).putExtra("tabNo", "2"));
        AppDriver.settle(300);
        // Returns the Activity embedded in the tab rather than MenuTab itself, because the board's
        // views and list live in that embedded Activity.
        return tab.getLocalActivityManager().getCurrentActivity();
    }

    static String texts(Activity a) {
        return AppDriver.dump(a.getWindow().getDecorView());
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog exists or the latest one is closed, so a later contains check
        // fails with a clear assertion instead of throwing on null.
        return d != null && d.isShowing() ? AppDriver.dump(d.getWindow().getDecorView()) : "";
    }

    static Activity open(long ms) {
        // Takes the next Intent the app started, waiting up to ms, and starts it; the settle lets
        // the new screen finish loading before it is read.
        Activity a = AppDriver.start(AppDriver.next(ms));
        AppDriver.settle(300);
        return a;
    }

    static Activity deepLink(String url) {
        // The VIEW Intent is aimed at SpAppStartActivity explicitly, as a link would reach the
        // app; follow then returns the Activity the start chain ends on.
        return AppDriver.follow(AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), SpAppStartActivity.class)));
    }

    @Test
    public void browseByGenreRefineAndDeepLinks() {
        Activity bbs = board("1001");
        assertTrue(texts(bbs).contains(LUNCH));
        assertFalse(texts(bbs).contains("映画仲間募集")); // a man is shown women's posts
        // The playing sub-tab hides the genre-31 post and the eating sub-tab shows it again, which
        // shows that the list is filtered by genre.
        bbs.findViewById(R.id.Bbs_sub_tab_playing).performClick();
        AppDriver.settle(300);
        assertFalse(texts(bbs).contains(LUNCH));
        bbs.findViewById(R.id.Bbs_sub_tab_eating).performClick();
        AppDriver.settle(300);
        assertTrue(texts(bbs).contains(LUNCH));

        // refine: ages up to 28 leave out the 29-year-old poster
        bbs.findViewById(R.id.bbs_header_search_button).performClick();
        Intent refine = AppDriver.next(1000);
        assertEquals(SearchConditionActivity.class.getName(), refine.getComponent().getClassName());
        // 3 is the condition id the board's search button sends to the shared condition screen.
        assertEquals(3, refine.getIntExtra("search_condition_id", 0));
        Activity cond = AppDriver.start(refine);
        Spinner to = cond.findViewById(R.id.pNenrei_to);
        // The loop does not break, so if several entries start with "28", the last of them stays
        // selected.
        for (int i = 0; i < to.getCount(); i++) if (to.getItemAtPosition(i).toString().startsWith("28")) to.setSelection(i);
        AppDriver.settle(300);
        cond.findViewById(R.id.rtnBtn).performClick();
        // Robolectric does not pass the condition screen's result back to the board, so RESULT_OK
        // with no data is delivered by hand, with the same Intent as the request.
        shadowOf(bbs).receiveResult(refine, Activity.RESULT_OK, null);
        AppDriver.settle(300);
        assertFalse(texts(bbs).contains(LUNCH));

        // links open a genre tab, or the write screen over the board
        Activity tab = deepLink("pm2spapp://boardlist_hobby");
        assertEquals("2", tab.getIntent().getStringExtra("tabNo"));
        Activity linked = ((TabActivity) tab).getLocalActivityManager().getCurrentActivity();
        assertTrue(linked.findViewById(R.id.Bbs_sub_tab_hobby).isSelected());
        // Because getBoolean defaults to false, this passes whether the board removed the key or
        // set it to false.
        assertFalse(linked.getSharedPreferences(linked.getString(R.string.pref_key), 0).getBoolean("key_bbs_hobby", false)); // the flag is taken
        // board_edit skips the tab and lands straight on the write screen.
        assertEquals(BbsWriteActivity.class, deepLink("pm2spapp://board_edit").getClass());
    }

    @Test
    public void readPostReplyToPosterAndOpenProfile() {
        Activity bbs = board("1001");
        ListView list = bbs.findViewById(R.id.bbs_search_result_list);
        // Clicks position 0, which relies on the seeded lunch post being the first row for member
        // 1001.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = open(1000);
        assertEquals(BbsDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).contains("渋谷あたりで美味しいランチを食べたいです。"));
        assertTrue(texts(detail).contains("1View")); // the read is counted

        ((EditText) detail.findViewById(R.id.editText1)).setText("ランチ行きたいです");
        detail.findViewById(R.id.postBtn).performClick();
        Intent chat = AppDriver.next(2000);
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        String mail = StubBackend.records("mail");
        // matches needs the whole string to match and '.' stops at line breaks, so the mail
        // records must sit on one line. The fields must also appear in this order, and "1\d+"
        // requires a bbs_id of at least two digits starting with 1, so "1" alone would fail.
        assertTrue(mail, mail.matches(".*\"from\":\"1001\",\"to\":\"2001\",\"message\":\"ランチ行きたいです\",\"category\":\"51\",\"title\":\"3\",\"bbs_id\":\"1\\d+\".*"));

        detail.findViewById(R.id.profBtn).performClick();
        Intent prof = AppDriver.next(1000);
        assertEquals(ProfileActivity.class.getName(), prof.getComponent().getClassName());
        // The profile opens for the poster, 2001, not for the reader.
        assertEquals("2001", prof.getStringExtra("user_id"));
    }

    @Test
    public void malePostersPhotoOpensInViewer() {
        Activity bbs = board("2001"); // a woman is shown men's posts
        // The tap goes first to ConsumePointAndShowImageSupportActivity; only when that is started
        // does it start the viewer with imgUrl.
        bbs.findViewById(R.id.profImage).performClick();
        Intent consume = AppDriver.next(1000);
        assertEquals(ConsumePointAndShowImageSupportActivity.class.getName(), consume.getComponent().getClassName());
        AppDriver.start(consume);
        Intent viewer = AppDriver.next(2000);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("imgUrl").contains("/img/"));
    }

    @Test
    public void writePostIsListedForOthers() {
        Activity bbs = board("1001");
        bbs.findViewById(R.id.bbsList_headerPostButton).performClick();
        Activity write = open(1000);
        write.findViewById(R.id.btnEasyWrite).performClick();
        assertTrue(dialogTexts().contains(write.getString(R.string.bbs_write_input_error_genre)));
        // Each error dialog is dismissed before the next click, because dialogTexts reads only the
        // latest dialog while it is showing.
        ShadowDialog.getLatestDialog().dismiss();
        write.findViewById(R.id.btnPost).performClick();
        // Posting with nothing filled in lists every missing field in one message, while the
        // easy-write button checks only the genre.
        assertTrue(dialogTexts().contains("「ジャンル」「市区町村」「タイトル」「本文」"));
        ShadowDialog.getLatestDialog().dismiss();
        write.findViewById(R.id.check_hobby).performClick();
        write.findViewById(R.id.btnEasyWrite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // fills in the genre's text
        write.findViewById(R.id.btnPost).performClick();
        assertTrue(dialogTexts().contains(write.getString(R.string.bbs_write_hobby_auto_input_error))); // its "●" left as is
        ShadowDialog.getLatestDialog().dismiss();

        write.findViewById(R.id.check_eating).performClick();
        write.findViewById(R.id.layout_city).performClick();
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the second city in the list; with this seed it yields bbs_pref_no 13 and
        // city_id 1301, as checked below.
        shadowOf(cities).clickOnItem(1);
        cities.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        ((EditText) write.findViewById(R.id.edit_title)).setText("カフェ巡り");
        ((EditText) write.findViewById(R.id.edit_body)).setText("週末にカフェを巡りませんか");
        write.findViewById(R.id.btnPost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // confirm
        AppDriver.settle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // done
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        String posts = StubBackend.records("bbs");
        assertTrue(posts, posts.contains("\"user_id\":\"1001\",\"bbs_category_id\":\"31\",\"bbs_title\":\"カフェ巡り\""));
        // Both checks are plain substring matches, so they depend on the backend writing these
        // keys next to each other in this order.
        assertTrue(posts, posts.contains("\"bbs_pref_no\":\"13\",\"city_id\":\"1301\",\"max_reception_count\":\"20\""));

        // board rebinds the device to 2001 and launches again, so this shows the new post to the
        // other sex's member, not only to its writer.
        assertTrue(texts(board("2001")).contains("カフェ巡り"));

        // a member whose writing is restricted is told so when the write screen opens
        StubBackend.set("1001", "bbs_write_flg", "1");
        board("1001").findViewById(R.id.bbsList_headerPostButton).performClick();
        open(1000);
        // write is finished by now but is still used to look up the string resource; the dialog
        // checked is the one raised by the newly opened write screen.
        assertTrue(dialogTexts().contains(write.getString(R.string.message_chat_restrict_webview_notice)));
    }

    @Test
    public void myPostsRepostAndDelete() {
        Activity bbs = board("2001");
        bbs.findViewById(R.id.bbs_header_history_button).performClick();
        Activity self = open(1000);
        assertEquals(BbsSelfActivity.class, self.getClass());
        assertTrue(texts(self).contains(LUNCH));

        // The copy button opens the write screen prefilled from the post: the title text and the
        // eating genre.
        self.findViewById(R.id.bbs_copy_button).performClick();
        Activity copy = open(1000);
        assertEquals(BbsWriteActivity.class, copy.getClass());
        assertEquals(LUNCH, ((EditText) copy.findViewById(R.id.edit_title)).getText().toString());
        assertTrue(((android.widget.RadioButton) copy.findViewById(R.id.check_eating)).isChecked());

        self.findViewById(R.id.bbs_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diary_dialog_right_button).performClick();
        AppDriver.settle(500);
        // The regex strips each record that has user_id 1002, so the result is "[]" only when
        // every remaining record belongs to 1002. For example, [{"user_id":"1002",…}] becomes [],
        // while a record left over from 2001 would remain. The regex also assumes records contain
        // no nested braces.
        assertEquals("[]", StubBackend.records("bbs").replaceAll("\\{[^}]*\"user_id\":\"1002\"[^}]*\\},?", ""));
        assertFalse(texts(self).contains(LUNCH));
        // After the only post is deleted, the list shows its empty-state text in place of the
        // post.
        assertTrue(texts(self).contains("投稿したアポ待ちはここに表示されます"));
    }
}
