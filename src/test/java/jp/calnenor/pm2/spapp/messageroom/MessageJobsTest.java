/*
 * Drives the messaging screens against StubBackend while the device is rebound between member ids
 * to play both sides. The tests cover the room list, chat, sending rules, photos, templates and
 * the unread badge. Helpers at the end start screens, type and post, register senders and poll the
 * stub's request records. Tests then assert on the text shown in views and on counts of matching
 * record fragments. A helper that registers members rebinds the device, so tests call bind again
 * before acting as 1001.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiEntry;
import jp.calnenor.pm2.spapp.apis.ApiMessageCreate;
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.ConfirmPictureExaminationDialog;
import jp.calnenor.pm2.spapp.customview.PromoteAgeAuthDialog;
import jp.calnenor.pm2.spapp.diary.DiaryCommonActions;
import jp.calnenor.pm2.spapp.diary.DiaryConst;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.teikeibun.TeikeibunEditActivity;
import jp.calnenor.pm2.spapp.teikeibun.TeikeibunListActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the room list (MenuTab tab 4), the chat, photos, templates and the new-mail balloon, driven as two members. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
    }

    @Test
    public void roomListPagesFiltersEditsAndRefreshes() throws Exception {
        // The 31 senders plus one further room make 32 rooms. The first page shows 30, and
        // scrolling to the last row loads the other 2.
        senders(AppDriver.launch(), 0, 31);
        Activity list = rooms(bind("1001"));
        ListView lv = list.findViewById(R.id.listView1);
        assertEquals(30, lv.getCount());
        scroll(lv, lv.getCount() - 1);
        assertEquals(32, lv.getCount());
        list.findViewById(R.id.messageRoom_subTabSendDone).performClick();
        AppDriver.settle(500);
        // The sent tab is empty because 1001 has sent nothing yet.
        assertTrue(AppDriver.dump(list.findViewById(R.id.no_data_area)).contains("送信済みのメッセージはありません"));
        list.findViewById(R.id.messageRoom_subTabUnread).performClick();
        AppDriver.settle(500);
        assertEquals(30, lv.getCount());

        list.findViewById(R.id.editBtn).performClick();
        // The eleventh tap goes over the limit of 10 and brings up the notice dialog instead of
        // selecting.
        for (int i = 0; i < 11; i++) {
            tapRow(lv, i);
        }
        assertTrue(AppDriver.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("一度に選択できるのは10件までです"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        list.findViewById(R.id.messageRoom_readBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_do).performClick();
        AppDriver.settle(500);
        assertTrue(toast(list).contains("既読にしました"));
        // Only the 10 selected rooms were sent as read.
        assertEquals(10, count("mail", "\"is_read\":\"1\""));
        tapRow(lv, 0);
        tapRow(lv, 1);
        list.findViewById(R.id.messageRoom_delBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_do).performClick();
        AppDriver.settle(500);
        // Deleting two selected rooms takes the list from 30 to 28 and sends one clear request
        // each.
        assertEquals(28, lv.getCount());
        assertEquals(2, count("clear", "\"from\":\"1001\""));

        list.findViewById(R.id.editBtn).performClick();
        senders(list, 31, 32);
        // Registering the extra sender rebound the device, so it is bound back to 1001 before
        // refreshing.
        bind("1001");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in a private field, which is read by reflection
        // and called as a pull would. A rename of that field breaks this line.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        AppDriver.settle(800);
        // After the refresh the newest room, from the 32nd sender, is the first row.
        assertTrue(AppDriver.dump(lv.getChildAt(0)).contains("こんにちは31"));
    }

    @Test
    public void withdrawnPartnerIsShownAlertAndBlockedFromChat() {
        // This stub status on 2001 makes tapping 2001's room bring up the alert checked below.
        StubBackend.set("2001", "user_status", "5");
        Activity list = rooms(member("1001"));
        ListView lv = list.findViewById(R.id.listView1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.dump(d.getWindow().getDecorView()).contains("メッセージを表示できません"));
        d.findViewById(R.id.btn_message_view).performClick();
        Activity chat = AppDriver.start(AppDriver.next(1000));
        AppDriver.settle(800);
        send(chat, "こんにちは");
        // Sending opens a dialog, and its reject button blocks the partner instead of sending.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reject).performClick();
        AppDriver.settle(500);
        assertTrue(toast(chat).contains("ブロックしました"));
        assertEquals(1, count("block", "\"from\":\"1001\",\"to\":\"2001\""));
        // The block also sets a flag in local storage, and no mail request is recorded.
        assertTrue(CommonUtility.getFlagInLocalStorage(chat, R.string.reject_register_flg_key));
        assertEquals(0, count("mail", "\"from\":\"1001\""));
    }

    @Test
    public void chatFromRoomSendsAndPartnerSeesIt() {
        Activity list = rooms(member("1001"));
        ListView lv = list.findViewById(R.id.listView1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity chat = AppDriver.start(AppDriver.next(1000));
        AppDriver.settle(800);
        assertTrue(AppDriver.dump(chat.getWindow().getDecorView()).contains("はじめまして！よろしくお願いします。"));
        send(chat, "こんにちは、タクヤです");
        assertTrue(AppDriver.dump(chat.getWindow().getDecorView()).contains("こんにちは、タクヤです"));
        // The record is matched on sender, receiver, text and category together, so one count
        // checks all four fields.
        assertEquals(1, count("mail", "\"from\":\"1001\",\"to\":\"2001\",\"message\":\"こんにちは、タクヤです\",\"category\":\"73\""));

        // Rebinding to 2001 shows the same exchange from the partner's room list, with the
        // sender's name and last message in row 0.
        Activity partner = rooms(bind("2001"));
        String row = AppDriver.dump(((ListView) partner.findViewById(R.id.listView1)).getChildAt(0));
        assertTrue(row.contains("タクヤ") && row.contains("こんにちは、タクヤです"));
    }

    @Test
    public void chatPagesOlderMessagesWithoutRepeats() {
        Activity top = member("2001");
        // The expected list holds the seeded greeting plus m1 to m17, 18 entries in order.
        List<String> expected = new ArrayList<>(Arrays.asList("はじめまして！よろしくお願いします。"));
        for (int i = 1; i <= 17; i++) {
            new ApiMessageCreate().send(top, "m" + i, "1001", "74", "2", "", null);
            expected.add("m" + i);
        }
        // Sends run in the background, so the test waits until the last one is recorded.
        await("mail", "m17");
        bind("1001");
        Activity chat = chat("2001", "3");
        ListView lv = chat.findViewById(R.id.messageChat_listView);
        // Only 16 of the 18 messages fit the first page.
        assertEquals(16, lv.getCount());
        bind("2001");
        // m18 arrives after the first page was loaded. Paging older messages must still add
        // exactly the two missing ones with no repeats, and m18 is not shown.
        new ApiMessageCreate().send(chat, "m18", "1001", "74", "2", "", null);
        await("mail", "m18");
        bind("1001");
        scroll(lv, 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // Each row is built from the adapter rather than read from on-screen children, so rows
            // outside the window are read too.
            shown.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.msgText)).getText().toString());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void sendRefusesEmptyBlankLongAndUnverified() {
        Activity menu = member("1001");
        Bundle info = new Bundle();
        info.putString(DiaryConst.USER_ID, "2001");
        DiaryCommonActions.goMessage(menu, info);
        Activity chat = AppDriver.start(AppDriver.next(1000));
        AppDriver.settle(800);
        send(chat, "");
        assertTrue(toast(chat).contains("メッセージを入力してください"));
        // The text mixes ASCII and full-width spaces, which are refused by dialog rather than
        // toast.
        send(chat, " 　 ");
        assertTrue(AppDriver.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("空白だけのメッセージは送れません"));
        // This builds 501 copies of one character, one over the limit. The 500-copy text below is
        // accepted.
        send(chat, new String(new char[501]).replace('\0', 'あ'));
        assertTrue(toast(chat).contains("500文字以内"));
        assertEquals(0, count("mail", "\"from\":\"1001\""));
        send(chat, new String(new char[500]).replace('\0', 'あ'));
        assertEquals(1, count("mail", "\"from\":\"1001\",\"to\":\"2001\""));
        // The accepted long message is recorded with category 86.
        assertEquals(1, count("mail", "\"category\":\"86\""));

        bind("1002");
        // The same text from member 1002 brings up the age-verification dialog, and nothing is
        // sent.
        send(chat("2001", "1"), "こんにちは");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoteAgeAuthDialog);
        assertEquals(0, count("mail", "\"from\":\"1002\""));
    }

    @Test
    public void photoIsSentAndViewedForPoints() throws Exception {
        member("2001");
        // Marking the photo privacy notice as already accepted lets the upload path open the
        // picture-check dialog.
        CheckPrivacyPolicyHandler.writeSendPicChecked(RuntimeEnvironment.getApplication());
        Activity profile = AppDriver.start(ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), "1", "1001"));
        AppDriver.settle(800);
        profile.findViewById(R.id.btn_footer_message).performClick();
        Activity chat = AppDriver.start(AppDriver.next(1000));
        AppDriver.settle(800);
        chat.findViewById(R.id.postPicBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ConfirmPictureExaminationDialog);
        d.findViewById(R.id.tvOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diary_write_take_picture_library_button).performClick();
        pickPhoto(chat);
        assertTrue(chat.findViewById(R.id.postPicBtnAfter).isShown());
        send(chat, "写真です");
        assertEquals(1, count("mail", "\"photo\":\"i"));
        ListView lv = chat.findViewById(R.id.messageChat_listView);
        // Intents started so far are discarded, so the next one read is the image viewer's.
        drain();
        lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.msgMailImg).performClick();
        assertEquals(MailAttachedImageActivity.class.getName(), AppDriver.next(300).getComponent().getClassName());

        bind("1001");
        lv = chat("2001", "3").findViewById(R.id.messageChat_listView);
        View photo = lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.msgMailImg);
        photo.performClick();
        AppDriver.settle(500);
        // With points the receiver's tap opens the viewer with an image URL.
        assertNotNull(AppDriver.next(300).getStringExtra(MailAttachedImageActivity.KEY_IMAGE_URL));
        // With zero points the same tap shows a shortage dialog and starts nothing.
        StubBackend.set("1001", "point", "0");
        photo.performClick();
        AppDriver.settle(500);
        assertTrue(AppDriver.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("ポイント不足"));
        assertNull(AppDriver.next(300));
    }

    @Test
    public void unverifiedMemberOpensFreeMessageByHand() {
        // With this stub value the free first message stays hidden until its image is tapped. Then
        // one read request is sent and the text appears.
        StubBackend.set("1001", "age_auth", "0");
        member("1001");
        Activity chat = chat("2001", "3");
        assertFalse(AppDriver.dump(chat.getWindow().getDecorView()).contains("はじめまして！よろしくお願いします。"));
        chat.findViewById(R.id.msgViewImg).performClick();
        AppDriver.settle(500);
        assertEquals(1, count("mail", "\"is_read\":\"1\""));
        assertTrue(AppDriver.dump(chat.getWindow().getDecorView()).contains("はじめまして！よろしくお願いします。"));
    }

    @Test
    public void templateChosenEditedAndSentFromChat() {
        member("1001");
        // The controller is kept so the chat can be paused and resumed as when another screen
        // covers it.
        ActivityController<MessageChatActivity> c = Robolectric.buildActivity(MessageChatActivity.class,
                MessageChatActivity.createIntent(RuntimeEnvironment.getApplication(), "4", "2002", "1")).setup();
        Activity chat = c.get();
        AppDriver.settle(800);
        chat.findViewById(R.id.btn_go_teikeibun).performClick();
        c.pause();
        IntentForResult toList = shadowOf(chat).getNextStartedActivityForResult();
        Activity list = AppDriver.start(toList.intent);
        AppDriver.settle(800);
        String shown = AppDriver.dump(list.getWindow().getDecorView());
        assertTrue(shown.contains("趣味について") && shown.contains("ユキさんの趣味が気になりました。"));
        ((LinearLayout) list.findViewById(R.id.standard_teikeibun_list)).getChildAt(0).performClick();
        IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
        Activity edit = AppDriver.start(toEdit.intent);
        ((EditText) edit.findViewById(R.id.teikeibunEdit_editText)).append("よろしくね");
        edit.findViewById(R.id.teikeibunEdit_sendBtn).performClick();
        AppDriver.settle(800);
        // The template text with the appended words is sent as one mail from the edit screen.
        assertEquals(1, count("mail", "プロフィールを見てメッセージしました。よろしくね"));
        // Robolectric does not route results, so each result is passed back by hand: edit to list,
        // which then finishes, then list to chat.
        shadowOf(list).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
        assertTrue(list.isFinishing());
        shadowOf(chat).receiveResult(toList.intent, shadowOf(list).getResultCode(), null);
        c.resume();
        AppDriver.settle(800);
        assertTrue(AppDriver.dump(chat.getWindow().getDecorView()).contains("よろしくね"));
    }

    @Test
    public void originalTemplateDialogSavesDeletesAndUses() {
        Activity list = AppDriver.start(TeikeibunListActivity.createIntent(member("1001"), "2002", "ユキ", "1", "1", ""));
        AppDriver.settle(800);
        View original = list.findViewById(R.id.original_teikeibun_list);
        original.performClick();
        AppDriver.settle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText("よろしくお願いします！");
        // Saving in the dialog puts the text into the original-template row.
        d.findViewById(R.id.btn_template_save).performClick();
        assertTrue(AppDriver.dump(original).contains("よろしくお願いします！"));
        original.performClick();
        AppDriver.settle(100);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_template_delete).performClick();
        // Delete asks for confirmation first, and closing the dialog then shows the empty row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        d.findViewById(R.id.btn_close).performClick();
        AppDriver.settle(100);
        assertTrue(AppDriver.dump(original).contains("未登録"));
        original.performClick();
        AppDriver.settle(100);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText("使います");
        // Save-and-use stores the text in shared preferences and also opens the edit screen with
        // it as the main message.
        d.findViewById(R.id.btn_template_save_and_use).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TeikeibunEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("使います", edit.getStringExtra("mainMessage"));
        assertEquals("使います", list.getSharedPreferences("free_teikeibun", 0).getString("free_0", ""));
    }

    @Test
    public void newMailBalloonShowsOverTabsAndBadgeCounts() {
        // A zero check interval lets the unread check run on the next resume.
        StubBackend.set("1001", "mail_unread_check_sec", "0");
        bind("1001");
        AppDriver.launch();
        MenuTab menu = (MenuTab) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MenuTab.class).putExtra("tabNo", "3"));
        AppDriver.settle(800);
        assertEquals("1", ((TextView) menu.findViewById(R.id.msg_unread_badge)).getText().toString());
        // Pausing and resuming the tab host's embedded activities triggers the check, which shows
        // the new-mail balloon.
        menu.getLocalActivityManager().dispatchPause(false);
        menu.getLocalActivityManager().dispatchResume();
        AppDriver.settle(800);
        assertTrue(menu.findViewById(R.id.new_mail_balloon).isShown());
    }

    // ---- the member's device

    /** The device now acts as this member, as after a re-login (the app's stored member data follow its next call). */
    static android.content.Context bind(String user) {
        // The device UUID is tied to the member, so the app's next stub call runs as that member.
        // The application context is returned for rooms.
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), user);
        return RuntimeEnvironment.getApplication();
    }

    /** The member's device started from the launcher; returns the screen it rests on. */
    static Activity member(String user) {
        bind(user);
        Activity a = AppDriver.launch();
        // Launch can start further screens, and their intents are discarded so later next() calls
        // see only new ones.
        drain();
        return a;
    }

    static void drain() {
        // Intents are read with zero wait until none is left.
        while (AppDriver.next(0) != null) {
        }
    }

    /** Tab 4 of MenuTab, as its tab button opens it. */
    static Activity rooms(android.content.Context a) {
        // MenuTab hosts tabs as embedded activities, so the room list is its
        // LocalActivityManager's current activity, not MenuTab itself.
        MenuTab menu = (MenuTab) AppDriver.start(new Intent(a, MenuTab.class).putExtra("tabNo", "4"));
        AppDriver.settle(1000);
        return menu.getLocalActivityManager().getCurrentActivity();
    }

    static Activity chat(String partner, String sourceType) {
        Activity a = AppDriver.start(MessageChatActivity.createIntent(RuntimeEnvironment.getApplication(), "4", partner, sourceType));
        AppDriver.settle(800);
        return a;
    }

    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editText1)).setText(text);
        chat.findViewById(R.id.postBtn).performClick();
        AppDriver.settle(500);
    }

    /** New members registered on this device, each sending 1001 "こんにちは<i>" (registration binds the device to them). */
    static void senders(Activity a, int from, int to) {
        for (int i = from; i < to; i++) {
            // Each registration binds the device to the new member, so the following message comes
            // from that member to 1001.
            new ApiEntry().send(a, "", "1995-01-01", "2", "会員" + i, "pass", "13", "");
            new ApiMessageCreate().send(a, "こんにちは" + i, "1001", "74", "2", "", null);
        }
        // Only the last message is awaited, because by then the earlier ones are recorded too.
        await("mail", "こんにちは" + (to - 1));
    }

    static void await(String kind, String text) {
        // Polling runs up to 300 times at 50 ms, about 15 s, and then settles 100 ms more whether
        // or not the text appeared.
        for (int i = 0; i < 300 && !StubBackend.records(kind).contains(text); i++) {
            AppDriver.settle(50);
        }
        AppDriver.settle(100);
    }

    static int count(String kind, String text) {
        // Quoting keeps regex characters literal. The limit of -1 keeps trailing empty parts, so a
        // match at the end still counts. For example, "axbx" split on "x" gives 3 parts, which is
        // 2 matches.
        return StubBackend.records(kind).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    static void tapRow(ListView lv, int position) {
        // setSelection brings the row to the top, so child 0 is its view when clicked.
        lv.setSelection(position);
        lv.performItemClick(lv.getChildAt(0), position, position);
    }

    /** The user scrolls the list until the row shows, then lets go. */
    static void scroll(ListView lv, int position) {
        lv.setSelection(position);
        // The listener is called by hand in the order a finger would cause: touch scroll, scroll
        // position, then idle, which lets the list load more.
        AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        l.onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), lv.getCount());
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppDriver.settle(800);
    }

    static String toast(Activity a) {
        DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("pseudo_toast_dialog");
        // An absent toast gives an empty string, so contains checks fail instead of throwing.
        return f == null || f.getView() == null ? "" : AppDriver.dump(f.getView());
    }

    /** The device's gallery hands back a picture, and its crop app writes the square the app asked for. */
    static void pickPhoto(Activity a) throws Exception {
        // A 20×20 bitmap is written to the cache as the picture the gallery returns.
        Bitmap bm = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        File png = new File(a.getCacheDir(), "gallery.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        AppDriver.settle(200);
        IntentForResult pick;
        do {
            pick = shadowOf(a).getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppDriver.settle(800);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop intent names its output file, and the picture is written under that name in the
        // app's pictures directory before an OK result is returned.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        AppDriver.settle(800);
    }
}
