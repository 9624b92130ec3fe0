/*
 * Robolectric tests for the withdraw menu, covering logout and account deletion, checked against
 * StubBackend's member 1001 record and record lists. setUp resets the backend and binds this
 * device's UUID to 1001, and openWithdrawSelect launches the app first so the withdraw screen
 * starts on top of it. Each test walks the dialogs and screens in order, then launches the app
 * again to see which start screen the saved state leads to.
 */
package jp.calnenor.pm2.spapp.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.ForceFinishProcessActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppRestartActivity;
import jp.calnenor.pm2.spapp.entry.EntryNonMemberTopActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest {

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), "1001");
    }

    /** The withdraw screen as the my-page guide (HowToUse) opens it, after the start. */
    private static Activity openWithdrawSelect() {
        Activity top = AppDriver.launch();
        // Passes the same tabNo extra the my-page guide passes when it opens this screen.
        Activity a = AppDriver.start(new Intent(top, WithdrawSelectActivity.class).putExtra("tabNo", "5"));
        AppDriver.settle(500);
        return a;
    }

    /**
     * Taps a view in the last dialog shown, then waits 500 ms so any request or screen change it
     * starts can finish.
     */
    private static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppDriver.settle(500);
    }

    @Test
    public void logoutThenRestartScreen() throws Exception {
        Activity a = openWithdrawSelect();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bannerHeaderArea).getVisibility());
        a.findViewById(R.id.withdrawSelect_logoutBtn).performClick();
        tapDialog(R.id.dialog_exe_btn);
        // Confirming logout sets user_status to 4 in the backend before the done dialog's OK is
        // tapped.
        assertEquals("4", new JSONObject(StubBackend.member("1001")).getString("user_status"));
        tapDialog(R.id.btn_ok);
        assertTrue(a.isFinishing());
        // After OK the screen finishes with BYE saved as true, and the next launch opens
        // SpAppRestartActivity.
        assertTrue(a.getSharedPreferences(a.getString(R.string.pref_key), Context.MODE_PRIVATE).getBoolean("BYE", false));
        assertEquals(SpAppRestartActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void deleteAccountWithReasons() throws Exception {
        Activity a = openWithdrawSelect();
        a.findViewById(R.id.withdrawSelect_taikaiBtn).performClick();
        Activity r = AppDriver.start(AppDriver.next(1000));
        AppDriver.settle(500);
        View next = r.findViewById(R.id.withdrawSelect_taikaiBtn);
        ViewGroup rows = r.findViewById(R.id.withdrawReason_list);
        // The reason screen lists exactly five rows.
        assertEquals(5, rows.getChildCount());
        // no reason checked: the button stays off; a row checked and unchecked turns it off again
        assertFalse(next.isEnabled());
        // Tapping the same row twice checks and then unchecks it.
        rows.getChildAt(1).findViewById(R.id.reasonItem_contentsArea).performClick();
        rows.getChildAt(1).findViewById(R.id.reasonItem_contentsArea).performClick();
        assertFalse(next.isEnabled());
        rows.getChildAt(0).findViewById(R.id.reasonItem_contentsArea).performClick();
        rows.getChildAt(2).findViewById(R.id.reasonItem_contentsArea).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        Intent confirm = AppDriver.next(1000);
        // Rows 0 and 2 give reason ids 1 and 3, sent joined by a comma.
        assertEquals("1,3", confirm.getStringExtra("reasonIds"));

        Activity c = AppDriver.start(confirm);
        AppDriver.settle(500);
        c.findViewById(R.id.withdrawConfirm_taikaiBtn).performClick();
        // Allows 2 s for the confirm step's backend calls before its records are read.
        AppDriver.settle(2000);
        // The reasons are posted unchanged, the member is marked deleted, and a repro record names
        // 1001.
        assertTrue(StubBackend.records("withdraw_reason").contains("\"reason_id\":\"1,3\""));
        assertEquals("1", new JSONObject(StubBackend.member("1001")).getString("deleted"));
        assertTrue(StubBackend.records("repro").contains("1001"));
        tapDialog(R.id.btn_ok);
        // OK leads to ForceFinishProcessActivity, and a fresh launch then starts at the non-member
        // entry screen.
        assertEquals(ForceFinishProcessActivity.class.getName(), AppDriver.next(1000).getComponent().getClassName());
        assertEquals(EntryNonMemberTopActivity.class, AppDriver.launch().getClass());
    }
}
