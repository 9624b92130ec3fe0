// Stand-in for Play Billing's BillingClient: a local store that connects, lists the products asked for and answers unpaid; only a test's own call to setTestPurchase makes a billing flow end with a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    /** Purchase state the next billing flow ends with (UNSPECIFIED_STATE: cancelled, unpaid). */
    private static int testPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    /** Purchases made through this store and not consumed yet. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /**
     * Test hook: the next billing flow (one only) ends with a purchase in this state
     * (Purchase.PurchaseState.PURCHASED or PENDING) of the product in the flow.
     * Purchase.PurchaseState.UNSPECIFIED_STATE (the default) makes flows end USER_CANCELED and also
     * forgets the purchases still owned.
     */
    public static synchronized void setTestPurchase(int purchaseState) {
        testPurchaseState = purchaseState;
        if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            ownedPurchases.clear();
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        MAIN.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            list.add(new ProductDetails(product.getProductId()));
        }
        MAIN.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int state;
        synchronized (BillingClient.class) {
            state = testPurchaseState;
            testPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        }
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE || params.getProductDetailsParamsList().isEmpty()) {
            MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        String token = UUID.randomUUID().toString();
        Purchase purchase;
        try {
            JSONObject json = new JSONObject()
                    .put("packageName", context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", state)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", params.getObfuscatedAccountId())
                    .put("quantity", 1);
            purchase = new Purchase(json.toString(), "signature-" + token);
        } catch (JSONException e) {
            return new BillingResult(BillingResponseCode.ERROR);
        }
        synchronized (BillingClient.class) {
            ownedPurchases.add(purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = BillingResponseCode.DEVELOPER_ERROR;
        synchronized (BillingClient.class) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    ownedPurchases.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(code);
        MAIN.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(ownedPurchases);
        }
        MAIN.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }
}
