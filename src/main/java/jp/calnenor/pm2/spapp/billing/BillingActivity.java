/*
 * Shows a transparent progress spinner and runs either a point purchase or a purchase restore
 * through BillingManager, using the application-wide purchase list. The mode, SKU and settlement
 * id arrive as intent extras set by the two static factories. When the manager reports success,
 * cancel or error through its listener, the matching finisher sets a result and closes the
 * activity without animation. The caller tells the outcome apart by result code: RESULT_OK with
 * reviewRequest and pending flags, RESULT_CANCELED, RESULT_ERROR with fromRestore, or
 * RESULT_UNEXPECTED.
 */
package jp.calnenor.pm2.spapp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

public class BillingActivity extends Pm2BaseAppCompatActivity implements OnResumeDialogCheckSkipMarker {
    /**
     * Both values differ from the platform's RESULT_OK (-1) and RESULT_CANCELED (0), so callers
     * can tell all four outcomes apart.
     */
    public static final int RESULT_ERROR = 10;
    public static final int RESULT_UNEXPECTED = -100;
    private static final String INTENT_KEY_SETUP_MODE = "setupMode";
    private static final String INTENT_KEY_SKU = "sku";
    private static final String INTENT_KEY_SETTLEMENT_ID = "settlementId";

    /**
     * Mode 0 means purchase; the SKU and settlement id must both be non-null, or startBillingFlow
     * ends with RESULT_ERROR.
     */
    public static Intent createIntentForBilling(Context context, String sku, String settlementId) {
        return createIntent(context, 0, sku, settlementId);
    }

    /**
     * Mode 1 means restore; the SKU and settlement id extras are stored as null because the
     * restore path never reads them.
     */
    public static Intent createIntentForRestore(Context context) {
        return createIntent(context, 1, null, null);
    }

    private static Intent createIntent(Context context, int setupMode, String sku, String settlementId) {
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra(INTENT_KEY_SETUP_MODE, setupMode);
        intent.putExtra(INTENT_KEY_SKU, sku);
        intent.putExtra(INTENT_KEY_SETTLEMENT_ID, settlementId);
        // Paired with overridePendingTransition(0, 0) in every finisher, so the screen opens and
        // closes without animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(BillingActivity.this, R.color.transparent));
        setContentView(R.layout.layout_progress_dialog);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.progress_anime, null));

        // An empty list leaves nothing to bill against. A non-null bundle means the activity was
        // re-created, so the flow is not started a second time and the caller gets
        // RESULT_UNEXPECTED.
        List<SpAppCommonApplication.PointPurchase> purchaseArray = BillingUtils.copyPointPurchaseInfoList(SpAppCommonApplication.purchaseArray);
        if (purchaseArray.isEmpty() || bundle != null) {
            finishOnUnexpected();
            return;
        }

        execBilling(purchaseArray);
    }

    private void execBilling(List<SpAppCommonApplication.PointPurchase> purchaseArray) {
        BillingManager.PurchaseResultListener purchaseResultListener = new BillingManager.PurchaseResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                finishOnSuccess(bundle);
            }

            @Override
            public void onCancel() {
                finishOnCancel();
            }

            @Override
            public void onError() {
                finishOnError();
            }
        };

        // A missing mode extra defaults to 1 and runs a restore; any value other than 0 or 1 ends
        // with RESULT_ERROR.
        int setupMode = getIntent().getIntExtra(INTENT_KEY_SETUP_MODE, 1);
        switch (setupMode) {
            case 0:
                //ポイント購入処理
                startBillingFlow(purchaseArray, purchaseResultListener);
                break;
            case 1:
                //購入復元処理
                restore(purchaseArray, purchaseResultListener);
                break;
            default:
                finishOnError();
        }
    }

    private void startBillingFlow(List<SpAppCommonApplication.PointPurchase> purchaseArray, BillingManager.PurchaseResultListener purchaseResultListener) {
        Intent intent = getIntent();
        String sku = intent.getStringExtra(INTENT_KEY_SKU);
        String settlementId = intent.getStringExtra(INTENT_KEY_SETTLEMENT_ID);
        // A missing extra fails before BillingManager is created, so no purchase starts.
        if (sku == null || settlementId == null) {
            finishOnError();
            return;
        }

        new BillingManager().startBillingFlow(BillingActivity.this, purchaseArray, sku, settlementId, purchaseResultListener);
    }

    private void restore(List<SpAppCommonApplication.PointPurchase> purchaseArray, BillingManager.PurchaseResultListener purchaseResultListener) {
        new BillingManager().restoreOnForeground(BillingActivity.this, purchaseArray, purchaseResultListener);
    }

    private void finishOnSuccess(Bundle bundle) {
        Intent data = new Intent();
        // The flag is read under "isReviewRequest" but returned under "reviewRequest". Absent keys
        // in the listener's bundle yield false.
        data.putExtra("reviewRequest", bundle.getBoolean("isReviewRequest", false));
        data.putExtra("key_contains_purchase_state_pending", bundle.getBoolean("key_contains_purchase_state_pending", false));
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(0, 0);
    }

    private void finishOnError() {
        // Uses the same default as execBilling. For example, a purchase intent (mode 0) missing
        // its SKU returns fromRestore false, while an intent without a mode extra returns true.
        int setupMode = getIntent().getIntExtra(INTENT_KEY_SETUP_MODE, 1);

        Intent data = new Intent();
        data.putExtra("fromRestore", setupMode == 1);
        setResult(RESULT_ERROR, data);
        finish();
        overridePendingTransition(0, 0);
    }

    private void finishOnCancel() {
        Intent data = new Intent();
        setResult(Activity.RESULT_CANCELED, data);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Reached only from the onCreate guard, before any BillingManager call.
     */
    private void finishOnUnexpected() {
        Intent data = new Intent();
        setResult(RESULT_UNEXPECTED, data);
        finish();
        overridePendingTransition(0, 0);
    }
}
