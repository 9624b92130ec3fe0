/*
 * Robolectric tests that drive the buy-point screen end to end against StubBackend, with the
 * billing stub's purchase state chosen per test through BillingClient.setTestPurchase. Each test
 * opens the screen with openBuyPoint, taps the sixth buy banner, and runs the billing activity
 * with runBilling, which feeds its result back to the screen. It then checks dialogs, toasts, the
 * member's point balance in the stub backend, the local PointDBAdapter table and the settlement
 * and purchase records. Balances are compared against the value read after the screen opens, not a
 * fixed number, since setUp only resets the backend and binds this device to member 1001.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.buypoint.BuyPointCommonAction;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.PointDBAdapter;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyPointJobsTest {

    /**
     * Device UUID the app reports, kept so a test can rebind it to another member partway through
     * a flow.
     */
    private String uuid;

    @Before
    public void setUp() {
        StubBackend.start();
        // Reset follows start, so every test begins from fresh stub state before the device is
        // bound to member 1001.
        StubBackend.reset();
        // Billing returns an unpaid purchase unless a test sets another state before tapping a
        // banner.
        BillingClient.setTestPurchase(Purchase.PurchaseState.UNSPECIFIED_STATE);
        uuid = CommonUtility.getUuid(RuntimeEnvironment.getApplication());
        StubBackend.bind(uuid, "1001");
    }

    /** The buy-point screen as my page's point button opens it (the background restore it starts ends after 1 s). */
    private static Activity openBuyPoint(boolean backScreen) {
        Activity top = AppDriver.launch();
        // With is_back_screen true, the paid-purchase test expects OK on the review dialog to
        // finish this screen.
        Activity a = AppDriver.start(new Intent(top, BuyPoint.class).putExtra("tabNo", "5").putExtra("is_back_screen", backScreen));
        // Waits past the background restore so later balance and record checks are not disturbed
        // by it.
        AppDriver.settle(1500);
        return a;
    }

    /** Runs the billing screen the buy-point screen started for a result and hands the result back, as the system does. */
    private static void runBilling(Activity buyPoint) {
        // The screen starts billing for a result; this waits up to 2000 ms for that Intent.
        Intent billing = AppDriver.next(2000);
        Activity b = AppDriver.start(billing);
        // Polls in 100 ms steps, at most 50 times (5 s), until billing finishes itself; after that
        // the result is read as it stands.
        for (int i = 0; i < 50 && !b.isFinishing(); i++) {
            AppDriver.settle(100);
        }
        ShadowActivity sb = shadowOf(b);
        // Delivers the billing result code and data to the buy-point screen against the same
        // Intent, as onActivityResult would receive them.
        shadowOf(buyPoint).receiveResult(billing, sb.getResultCode(), sb.getResultIntent());
        AppDriver.settle(500);
    }

    /** Whether a dialog shown so far shows this text. */
    private static boolean shown(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Searches the dumped text of the dialog's whole view tree, so the text may sit in any
            // child view.
            if (AppDriver.dump(d.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static int points() throws Exception {
        // Balance as the backend stores it for member 1001, not as the screen shows it.
        return new JSONObject(StubBackend.member("1001")).getInt("point");
    }

    private static String shownPoints(Activity a) {
        return ((TextView) a.findViewById(R.id.nowPointTxt)).getText().toString();
    }

    @Test
    public void unpaidPurchaseEndsCancelled() throws Exception {
        Activity a = openBuyPoint(false);
        int before = points();
        // The screen shows the backend balance with a pt suffix, e.g. 500 is shown as "500pt".
        assertEquals(before + "pt", shownPoints(a));
        // With the reset member's own pay_count_sum, the first-campaign banner is the one
        // expected.
        assertEquals(View.VISIBLE, a.findViewById(R.id.first_campaign_banner_of_buy_point).getVisibility());
        BuyPointCommonAction.getBuyPointBanner(a, 6).performClick();
        runBilling(a);
        assertTrue(shown(a.getString(R.string.point_buy_cancel)));
        // Banner 6 is expected to send item 11, and a settlement record is written even though
        // nothing was paid.
        assertTrue(StubBackend.records("settlement").contains("\"item_id\":\"11\""));
        // No purchase record and an unchanged balance: an unpaid result credits nothing.
        assertEquals("[]", StubBackend.records("purchase"));
        assertEquals(before, points());

        // Restore runs billing again; with the state still unpaid it reports success yet adds no
        // points.
        a.findViewById(R.id.button_restore).performClick();
        runBilling(a);
        assertTrue(shown(a.getString(R.string.restore_ok_msg)));
        assertEquals(before, points());
    }

    @Test
    public void paidPurchaseIsCreditedThenReviewAndBack() throws Exception {
        // A pay_count_sum of 1 selects the second-campaign banner, checked below.
        StubBackend.set("1001", "pay_count_sum", "1");
        Activity a = openBuyPoint(true);
        int before = points();
        assertEquals(View.VISIBLE, a.findViewById(R.id.second_campaign_banner_of_buy_point).getVisibility());
        BillingClient.setTestPurchase(Purchase.PurchaseState.PURCHASED);
        BuyPointCommonAction.getBuyPointBanner(a, 6).performClick();
        runBilling(a);
        assertEquals(a.getString(R.string.point_buy_msg), ShadowToast.getTextOfLatestToast());
        // Item 11 credits 100 points in the backend and on screen.
        assertEquals(before + 100, points());
        assertEquals((before + 100) + "pt", shownPoints(a));
        // The local table is empty once the backend has confirmed the purchase.
        assertEquals(0, new PointDBAdapter(a).getAllData().getCount());
        assertTrue(shown(a.getString(R.string.review_ok)));
        java.util.List<Purchase> owned = new java.util.ArrayList<>(); // consumed: the store holds it no more
        // The callback copies whatever the store still owns into owned.
        BillingClient.newBuilder(a).build().queryPurchasesAsync(BillingClient.ProductType.INAPP, (r, list) -> owned.addAll(list));
        AppDriver.settle(100);
        assertTrue(owned.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pendingPurchaseIsNotCredited() throws Exception {
        // Only with this flag at 0 and a pay_count_sum of 2 is the general campaign banner
        // expected.
        StubBackend.set("settings", "settlement_campaign_flg", "0"); // a campaign for all buyers
        StubBackend.set("1001", "pay_count_sum", "2");
        Activity a = openBuyPoint(false);
        int before = points();
        assertEquals(View.VISIBLE, a.findViewById(R.id.campaign_banner_of_buy_point).getVisibility());
        BillingClient.setTestPurchase(Purchase.PurchaseState.PENDING);
        BuyPointCommonAction.getBuyPointBanner(a, 6).performClick();
        runBilling(a);
        // A pending purchase shows its own dialog and leaves the balance unchanged.
        assertTrue(shown(a.getString(R.string.dialog_pending_purchase_message)));
        assertEquals(before, points());
    }

    @Test
    public void unconfirmedPurchaseIsResentByMenuTab() throws Exception {
        Activity a = openBuyPoint(false);
        int before = points();
        BillingClient.setTestPurchase(Purchase.PurchaseState.PURCHASED);
        BuyPointCommonAction.getBuyPointBanner(a, 6).performClick();
        // Lets work started by the tap run while the device is still bound to 1001, before the
        // confirmation is made to fail.
        AppDriver.settle(500);
        StubBackend.bind(uuid, ""); // the confirmation call fails: the purchase stays in the local table
        runBilling(a);
        assertTrue(shown(a.getString(R.string.point_buy_error)));
        // The failed confirmation leaves exactly one row in the local table and credits nothing.
        assertEquals(1, new PointDBAdapter(a).getAllData().getCount());
        assertEquals(before, points());

        StubBackend.bind(uuid, "1001");
        // Relaunching the app sends the leftover row again, crediting the 100 points and clearing
        // the table.
        AppDriver.launch();
        AppDriver.settle(1000);
        assertEquals(before + 100, points());
        assertEquals(0, new PointDBAdapter(a).getAllData().getCount());
    }
}
