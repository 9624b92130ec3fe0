/*
 * Drives the search tab under Robolectric against StubBackend. It covers the photo, newcomer,
 * login, free-now and keyword sub-tabs, widening to nearby prefectures, the refine screen and its
 * sub-screens, and bulk mail. searchTab launches the app, follows the started activities until
 * none remain and stores the tab's activity in the tab field, which current(), grid() and names()
 * read through the root and current fragments. Condition and bulk-mail screens are started by the
 * test from the intents the app fires, and their results are handed back to the tab with
 * receiveResult. until polls by settling the app, and the assertion after it reports a timeout.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.CommonHimaSettingDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionActivity;
import jp.calnenor.pm2.spapp.search_flat.fragment.BulkMailSendResultWarningDialogFragment;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner search of MenuTab tab 1: sub-tabs, nearby widening, refine conditions and bulk mail. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Set by searchTab and read by the other helpers; null until a test calls searchTab.
     */
    private FragmentActivity tab;

    @Before
    public void setUp() {
        StubBackend.start();
        // Binding is left to searchTab, so a test can write preferences and member data before
        // launch.
        StubBackend.reset();
    }

    /** Starts the app on a member's device and returns the search tab MenuTab shows (the daily recommendation opens over it). */
    private FragmentActivity searchTab(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        StubBackend.bind(CommonUtility.getUuid(app), userId);
        Activity a = AppDriver.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MenuTab menu = null;
        // Starts each activity the app fires within 2 s of the last and keeps the last MenuTab
        // seen; the loop ends once nothing new starts.
        for (Intent next; (next = AppDriver.next(2000)) != null; ) {
            a = AppDriver.start(next);
            menu = a instanceof MenuTab ? (MenuTab) a : menu;
        }
        // The search tab is the local activity with id "1" inside MenuTab.
        return tab = (FragmentActivity) menu.getLocalActivityManager().getActivity("1");
    }

    private Fragment current() {
        // The shown sub-tab is the child fragment tagged "current" under the "root" fragment, so
        // this returns whichever sub-tab is showing.
        return tab.getSupportFragmentManager().findFragmentByTag("root").getChildFragmentManager().findFragmentByTag("current");
    }

    private GridView grid() {
        return current().getView().findViewById(R.id.grid_view);
    }

    /** The names the current sub-tab lists. */
    private List<String> names() {
        List<String> l = new ArrayList<>();
        // Each adapter item is a SearchCommonData; names come out in list order.
        for (int i = 0; i < grid().getAdapter().getCount(); i++) l.add(((SearchCommonData) grid().getAdapter().getItem(i)).getName());
        return l;
    }

    /** Lets the app run until the condition holds (at most 8 s). */
    private static void until(java.util.function.BooleanSupplier done) {
        // Returns on timeout without failing, leaving the next assertion to report it.
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) AppDriver.settle(100);
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.settle(1500);
    }

    private void pref(String key, String value) {
        // Writes to the same preference file the app reads, so values set before searchTab are in
        // place at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.pref_key),
                Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void subTabsListPartnersHimaTurnsOnAndKeywordSearches() {
        searchTab("1001");
        until(() -> names().size() == 3);
        assertEquals(Arrays.asList("ミカ", "ユキ", "ハナコ"), names()); // photo list: the women, paged to the end
        tap(tab, R.id.searchTypeMenu_rookieArea);
        until(() -> names().size() == 3);
        assertEquals(Arrays.asList("ミカ", "ユキ", "ハナコ"), names()); // newcomers: latest registration first
        tap(tab, R.id.searchTypeMenu_loginArea);
        until(() -> names().size() == 3);
        // For the login sub-tab only the fragment class is checked.
        assertTrue(current() instanceof jp.calnenor.pm2.spapp.search_flat.fragment.SubTabSearchLoginFragment);

        // "free now": own hima is off, so the dialog turns it on first; then only members free now are listed
        StubBackend.set("2001", "today_empty_delete_time", "2099-01-01 00:00:00");
        StubBackend.set("2002", "today_empty_delete_time", "2099-01-01 00:00:00");
        tap(tab, R.id.searchTypeMenu_himaArea);
        // The free-now row first shows CommonHimaSettingDialog, as the viewer's own hima is off.
        CommonHimaSettingDialog dialog = (CommonHimaSettingDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_setting_on).performClick();
        until(() -> current().getClass().getSimpleName().contains("Hima") && names().size() == 2);
        // Switching on stores a delete time on 1001's stub record; only the start of the year is
        // checked.
        assertTrue(StubBackend.member("1001").contains("\"today_empty_delete_time\":\"20"));
        assertEquals(Arrays.asList("ユキ", "ハナコ"), names());
        // its refine screen asks for the kind of meeting (the community genres): "お食事" leaves ハナコ
        tap(tab, R.id.header_search_button);
        // The header button fires the refine screen's intent; the test starts it and keeps the
        // intent to hand the result back.
        Intent refine = AppDriver.next(1000);
        Activity cond = AppDriver.start(refine);
        tap(cond, R.id.communityGenreLayout);
        Activity sub = AppDriver.start(AppDriver.next(1000));
        // Genre rows carry their code as the view tag.
        sub.getWindow().getDecorView().findViewWithTag("8").performClick();
        tap(sub, R.id.rtnBtn);
        tap(cond, R.id.rtnBtn);
        // Delivers RESULT_OK for the refine intent, so the tab reloads with the saved genre.
        shadowOf(tab).receiveResult(refine, Activity.RESULT_OK, null);
        until(() -> names().size() == 1);
        assertEquals(Arrays.asList("ハナコ"), names());

        // keyword: an empty keyword does nothing, a word finds the self-PRs that hold it
        tap(tab, R.id.searchTypeMenu_keywordArea);
        EditText bar = current().getView().findViewById(R.id.key_word_search_bar);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle(1000);
        // Searching with an empty bar lists nobody.
        assertEquals(0, names().size());
        bar.setText("カメラ");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> names().size() > 0);
        assertEquals(Arrays.asList("ユキ"), names());
    }

    @Test
    public void nearbyPrefecturesWidenTheListsAtTheEnd() {
        pref("search_picture_pref_no_key", "11"); // refined to ユキ's prefecture; 1001 lives in 13 (ハナコ's)
        StubBackend.set("2001", "today_empty_delete_time", "2099-01-01 00:00:00");
        StubBackend.set("2002", "today_empty_delete_time", "2099-01-01 00:00:00");
        // The viewer is free now as well, so the free-now sub-tab opens without the dialog that
        // would turn hima on.
        StubBackend.set("1001", "today_empty_delete_time", "2099-01-01 00:00:00");
        searchTab("1001");
        for (int row : new int[]{R.id.searchTypeMenu_picArea, R.id.searchTypeMenu_rookieArea, R.id.searchTypeMenu_himaArea}) {
            tap(tab, row);
            View label = current().getView().findViewById(R.id.label_load_nearby_pref);
            // The label shows once the list has reached its end.
            until(() -> label.getVisibility() == View.VISIBLE);
            assertEquals(Arrays.asList("ユキ"), names());
            label.performClick();
            // Tapping it appends members from nearby prefectures, here ハナコ after ユキ.
            until(() -> names().size() == 2);
            assertEquals(Arrays.asList("ユキ", "ハナコ"), names());
        }
    }

    @Test
    public void refineByAreaReachesTheSearch() {
        searchTab("1001");
        until(() -> names().size() == 3);
        tap(tab, R.id.header_search_button);
        Intent refine = AppDriver.next(1000);
        // Built with a controller instead of AppDriver.start, so the test can pause and resume it.
        ActivityController<SearchConditionActivity> cond = Robolectric.buildActivity(SearchConditionActivity.class, refine).setup();
        tap(cond.get(), R.id.areaLayout);
        Activity sub = AppDriver.start(AppDriver.next(1000));
        sub.getWindow().getDecorView().findViewWithTag("13").performClick();
        tap(sub, R.id.rtnBtn);
        // Resuming rereads the area the sub-screen saved, which updates the label.
        cond.pause().resume();
        assertEquals("茨城県", ((TextView) cond.get().findViewById(R.id.pAreaTxt)).getText().toString());
        tap(cond.get(), R.id.rtnBtn);
        // rtnBtn closes the condition screen; the result is still delivered by hand next.
        assertTrue(cond.get().isFinishing());
        shadowOf(tab).receiveResult(refine, Activity.RESULT_OK, null);
        until(() -> names().size() == 1);
        // Only ハナコ matches the chosen area.
        assertEquals(Arrays.asList("ハナコ"), names());

        // reset clears the conditions
        tap(tab, R.id.header_search_button);
        cond = Robolectric.buildActivity(SearchConditionActivity.class, refine = AppDriver.next(1000)).setup();
        tap(cond.get(), R.id.resetBtn);
        // Reset asks for confirmation first; btn_reset confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reset).performClick();
        AppDriver.settle(300);
        assertEquals("未設定", ((TextView) cond.get().findViewById(R.id.pAreaTxt)).getText().toString());
        tap(cond.get(), R.id.rtnBtn);
        shadowOf(tab).receiveResult(refine, Activity.RESULT_OK, null);
        // With the conditions cleared all three members list again.
        until(() -> names().size() == 3);
        assertEquals(3, names().size());
    }

    @Test
    public void refineRowsWriteTheKeysOfEachKind() {
        // kind, row, key the search reads, codes picked (area and purpose in SearchRefineSub, body type in the multi-select screen)
        String[][] kinds = {{"0", "purposeLayout", "search_picture_purpose_id_key", "1,7"}, {"0", "bodyTypeLayout", "search_picture_body_type_key", "1,5"},
                {"1", "areaLayout", "community_search_region_key", "1,7"}, {"2", "areaLayout", "diary_search_key_region", "1,7"},
                {"3", "areaLayout", "bbs_search_key_region", "1,7"}};
        Application app = RuntimeEnvironment.getApplication();
        for (String[] k : kinds) {
            // The first column picks the kind of search via search_condition_id.
            Activity cond = AppDriver.start(new Intent(app, SearchConditionActivity.class).putExtra("search_condition_id", Integer.parseInt(k[0])));
            // The row's view id is looked up by its resource name.
            tap(cond, app.getResources().getIdentifier(k[1], "id", app.getPackageName()));
            Activity sub = AppDriver.start(AppDriver.next(1000));
            for (String code : k[3].split(",")) sub.getWindow().getDecorView().findViewWithTag(code).performClick();
            tap(sub, R.id.rtnBtn);
            // The sub-screen saves the picked codes joined by commas, in tap order, under the key
            // for that kind.
            assertEquals(k[3], app.getSharedPreferences(app.getString(R.string.pref_key), Context.MODE_PRIVATE).getString(k[2], ""));
        }
    }

    /** Switches bulk selection on in the photo list and picks its first two rows (ミカ, ユキ). */
    private void selectTwo() {
        current().getView().findViewById(R.id.btn_bulk_mail_selection_switcher).performClick();
        AppDriver.settle(1000);
        pickTwo();
    }

    private void pickTwo() {
        // Taps rows 0 and 1, passing each index as both position and id.
        for (int i = 0; i < 2; i++) grid().performItemClick(grid().getChildAt(i), i, i);
    }

    private DialogFragment sendDialog(Activity bulk) {
        // The send dialog is a fragment tagged "dialog_root" in the bulk activity.
        return (DialogFragment) ((FragmentActivity) bulk).getSupportFragmentManager().findFragmentByTag("dialog_root");
    }

    @Test
    public void bulkMailGoesToTheSelectedUsers() {
        searchTab("1001");
        until(() -> names().size() == 3);
        selectTwo();
        current().getView().findViewById(R.id.btn_bulk_mail_send).performClick();
        Intent send = AppDriver.next(1000);
        Activity bulk = AppDriver.start(send);
        View v = sendDialog(bulk).getView();
        ((EditText) v.findViewById(R.id.editText)).setText("はじめまして");
        v.findViewById(R.id.btn_bulk_send_exe).performClick();
        // The bulk activity finishes once the send has gone through.
        until(bulk::isFinishing);
        String mail = StubBackend.records("mail");
        // ミカ and ユキ are 2003 and 2002 in the stub, so mail to both with the text shows the
        // selection carried over.
        assertTrue(mail.contains("\"to\":\"2003\"") && mail.contains("\"to\":\"2002\"") && mail.contains("はじめまして"));
        assertTrue(bulk.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bulk).getResultCode());
        // Handing OK back to the tab makes it show a toast fragment.
        shadowOf(tab).receiveResult(send, Activity.RESULT_OK, null);
        AppDriver.settle(300);
        assertTrue(tab.getSupportFragmentManager().findFragmentByTag(ToastDialogFragment.FRAGMENT_TAG) != null);
    }

    @Test
    public void bulkMailChecksSelectionAndTextAndReportsRefusals() {
        searchTab("1001");
        until(() -> names().size() == 3);
        View panel = current().getView();
        panel.findViewById(R.id.btn_bulk_mail_selection_switcher).performClick();
        AppDriver.settle(1000);
        // With nothing selected, send shows the select-users alert instead of starting the bulk
        // activity.
        panel.findViewById(R.id.btn_bulk_mail_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BulkMailSendSelectUsersAlertDialog);

        pickTwo();
        panel.findViewById(R.id.btn_bulk_mail_send).performClick();
        Activity bulk = AppDriver.start(AppDriver.next(1000));
        View v = sendDialog(bulk).getView();
        v.findViewById(R.id.btn_bulk_send_exe).performClick();
        // Sending empty text shows the inline input error.
        assertEquals(View.VISIBLE, v.findViewById(R.id.text_input_error).getVisibility());
        ((EditText) v.findViewById(R.id.editText)).setText(" 　");
        // Text made of an ASCII space and a full-width space counts as all spaces and gets an
        // alert.
        v.findViewById(R.id.btn_bulk_send_exe).performClick();
        AppDriver.settle(300);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(bulk.getString(R.string.error_send_message_all_space), shadowOf(alert).getMessage().toString());
        alert.dismiss();

        StubBackend.set("2002", "user_status", "5"); // ユキ leaves before the send
        ((EditText) v.findViewById(R.id.editText)).setText("こんにちは");
        v.findViewById(R.id.btn_bulk_send_exe).performClick();
        // The refused send swaps the send dialog for the result warning under the same tag.
        until(() -> sendDialog(bulk) instanceof BulkMailSendResultWarningDialogFragment);
        assertTrue(sendDialog(bulk) instanceof BulkMailSendResultWarningDialogFragment);
        // No mail to the departed member is recorded.
        assertFalse(StubBackend.records("mail").contains("\"to\":\"2002\""));
    }
}
