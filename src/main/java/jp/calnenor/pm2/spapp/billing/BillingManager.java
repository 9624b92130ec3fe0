/*
 * Drives Google Play in-app point purchases and their restoration. It builds a BillingClient,
 * connects, queries the product and launches the purchase flow, then saves each purchase in the
 * local point database, sends each to the buy-point API for receipt verification and consumes the
 * verified ones. The billingClient and appPointPurchaseInfoList fields are set by the public entry
 * methods and read by the later asynchronous steps, so one of those entry methods must run first.
 * Restore reads the store's owned purchases and verifies them, then re-sends whatever rows are
 * still left in the database. Results reach the caller through PurchaseResultListener, and the
 * connection is ended when the observed lifecycle owner is destroyed.
 */
package jp.calnenor.pm2.spapp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.repro.android.tracking.PurchaseProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiPointsBuypoint;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.PointDBAdapter;

import org.json.JSONObject;

/**
 * Registered as a lifecycle observer by connect(activity, ...), so its onDestroy handler runs when
 * that activity is destroyed; an instance holds one BillingClient at a time in its field.
 */
public class BillingManager implements LifecycleObserver {

    /**
     * Key set in the success bundle of doTaskAddPoint; it is true when any purchase handed to
     * doTaskAddPoint, verified or not, is still in the PENDING state.
     */
    public static final String KEY_CONTAINS_PURCHASE_STATE_PENDING = "key_contains_purchase_state_pending";

    public static final int MODE_NORMAL = 0;
    public static final int MODE_RESTORE = 1;

    /**
     * Outcome callback for a purchase or restore; in the purchase flow onSuccess carries the
     * shared verifyReceipt bundle, and in the database restore flow it carries an empty bundle.
     */
    public interface PurchaseResultListener {
        void onSuccess(Bundle bundle);
        void onCancel();
        void onError();
    }

    /**
     * Keeps the given list by reference; every later lookup by product id or point id searches it,
     * and until this is called the field is an empty list, so no lookup can match.
     */
    public void setAppPointPurchaseInfoList(List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList) {
        appPointPurchaseInfoList = pointPurchaseInfoList;
    }

    // バックグラウンドでの復元用フレームワーク /// /////////////////////////////////////////////////////////////////

    public static class RestoreOnBackground {
        /**
         * Runs one restore variant on a fresh manager, using a listener that ends the run on any
         * outcome.
         */
        private interface Executor {
            void run(BillingManager manager, PurchaseResultListener listener);
        }

        /**
         * Guards against overlapping background restores: a request made while one is in flight is
         * dropped, not queued.
         */
        private boolean running = false;

        private RestoreOnBackground() { /* インスタンス化させない */ }

        /**
         * Copies the item list so the caller's later changes cannot affect the run; a null or
         * empty list yields an empty copy and the method returns without starting anything.
         */
        private void execFramework(final Activity activity, List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList, Executor executor) {
            if (running) {
                // すでにリクエストが流れているのでリクエストをキャンセルする
                return;
            }

            List<SpAppCommonApplication.PointPurchase> tempPointPurchaseInfoList = BillingUtils.copyPointPurchaseInfoList(pointPurchaseInfoList);

            if (tempPointPurchaseInfoList.isEmpty()) {
                // アイテム情報が無い場合
                return;
            }

            // Set only after both early returns, so a dropped or empty request never leaves the
            // flag set.
            running = true; // リクエスト状況を保持

            // Each run gets its own manager, so its BillingClient and item list are separate from
            // any foreground purchase flow.
            BillingManager manager = new BillingManager();
            manager.setAppPointPurchaseInfoList(tempPointPurchaseInfoList);
            executor.run(manager, new PurchaseResultListener() {
                // Every outcome funnels here: the flag is cleared first, then the connection is
                // released; for a LifecycleOwner activity, onDestroy both ends the connection and
                // removes this manager as an observer.
                private void onFinish() {
                    running = false;

                    // リソース片付け
                    if (activity instanceof LifecycleOwner) {
                        manager.onDestroy((LifecycleOwner) activity);
                    } else {
                        manager.endConnection();
                    }
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    onFinish();
                }

                @Override
                public void onCancel() {
                    onFinish();
                }

                @Override
                public void onError() {
                    onFinish();
                }
            });
        }

        /**
         * Restores from the store first and then from the database; the activity must be a
         * LifecycleOwner because restoreOnBackground registers the manager as its observer.
         */
        public <T extends Activity & LifecycleOwner> void requestRestore(final T activity, List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList) {
            execFramework(activity, pointPurchaseInfoList, (manager, listener) -> {
                manager.restoreOnBackground(activity, listener);
            });
        }

        /**
         * Skips the store query and re-sends only rows already saved in the point database, so any
         * Activity is accepted.
         */
        public void requestRestoreFromDb(Activity activity, List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList) {
            execFramework(activity, pointPurchaseInfoList, (manager, listener) -> {
                manager.restoreFromDb(activity, listener);
            });
        }
    }

    /**
     * A single shared instance, so its running flag covers all callers of both static entry points
     * below.
     */
    private static final RestoreOnBackground getInstanceRestoreOnBackground = new RestoreOnBackground();

    public static <T extends Activity & LifecycleOwner> void requestRestoreOnBackground(final T activity, List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList) {
        getInstanceRestoreOnBackground.requestRestore(activity, pointPurchaseInfoList);
    }

    public static void requestRestoreFromDbOnBackground(Activity activity, List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList) {
        getInstanceRestoreOnBackground.requestRestoreFromDb(activity, pointPurchaseInfoList);
    }

    // コンストラクタ ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public BillingManager() {}

    // メンバ変数 ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    // アプリ定義のポイントアイテム情報
    private List<SpAppCommonApplication.PointPurchase> appPointPurchaseInfoList = Collections.emptyList();

    // GoogleBillingへの接続保持変数
    private BillingClient billingClient;

    public interface BillingClientConnectListener {
        void onSuccess();
        void onError();
    }

    /**
     * Registers this manager on the activity lifecycle before connecting, so the connection is
     * ended and the observer removed when the activity is destroyed.
     */
    public <T extends Activity & LifecycleOwner> void connect(T activity, final BillingClient billingClient, final BillingClientConnectListener listener) {
        activity.getLifecycle().addObserver(this);
        connect(billingClient, listener);
    }

    /**
     * Maps the setup result onto the listener: only BillingResponseCode.OK counts as success, and
     * any other code or a service disconnect reports onError. Callers move their handling onto the
     * UI thread themselves.
     */
    public void connect(final BillingClient billingClient, final BillingClientConnectListener listener) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                listener.onError();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onSuccess();
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Pending purchases are enabled, so purchases may be delivered in the PENDING state; the given
     * listener receives every purchase update for this client.
     */
    private BillingClient makeDefaultBillingClient(Context context, final PurchasesUpdatedListener listener) {
        return BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(listener)
                .build()
                ;
    }

    /**
     * Purchase path: store the item list, build a client whose update listener handles the result,
     * connect, query details for skuId, then launch the flow. The listener gets onCancel only for
     * USER_CANCELED; any other non-OK code, or an OK code with a null purchase list, gives
     * onError.
     */
    public <T extends Activity & LifecycleOwner> void startBillingFlow(final T activity, List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList, final String skuId, final String androidId, final PurchaseResultListener listener) {
        // アプリ定義ポイントアイテムリスト保持
        setAppPointPurchaseInfoList(pointPurchaseInfoList);

        // 作成
        billingClient = makeDefaultBillingClient(activity, ((billingResult, purchases) -> {
            // Handled on the UI thread before the database, the API step chain and the caller's
            // listener are touched.
            activity.runOnUiThread(() -> {
                // 結果
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    // Storeに成功（購入済みアイテムリスト）
                    // データを内部DBに保存しておく（購入→消費に至るまでの途中のため）
                    // データベースのポイント購入データに保存する
                    List<Purchase> validPurchases = BillingUtils.storePurchases(activity, purchases, pointPurchaseInfoList);

                    // 購入成立
                    // APIに課金情報送信
                    doTaskAddPoint(activity, validPurchases, listener);
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    listener.onCancel();
                } else {
                    listener.onError();
                }
            });
        }));

        // BillingClient接続
        connect(activity, billingClient, new BillingClientConnectListener() {
            @Override
            public void onSuccess() {
                // Product details are queried only after the connection succeeds, because the
                // query needs a ready client.
                activity.runOnUiThread(() -> querySkuDetailsAsync(activity, skuId, androidId, listener));
            }

            @Override
            public void onError() {
                activity.runOnUiThread(listener::onError);
            }
        });
    }

    /**
     * Asks the store for the single in-app product skuId. The flow is launched only on an OK
     * response whose list contains that id, compared ignoring case; every other case ends in
     * onError.
     */
    private void querySkuDetailsAsync(final Activity activity, final String skuId, final String androidId, final PurchaseResultListener listener) {
        if (!isReadyBillingClient()) {
            listener.onError();
            return;
        }

        // 商品ID
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(skuId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        );

        // 問い合わせ情報
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        paramsBuilder.setProductList(productList);

        // リクエスト
        billingClient.queryProductDetailsAsync(paramsBuilder.build(), (billingResult, productDetailsList) -> activity.runOnUiThread(() -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (BillingUtils.existsSku(skuId, productDetailsList) != null) {
                    // The list passed on is built from every returned entry, not only the one
                    // existsSku matched.
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = getProductDetailsParams(new ArrayList<>(productDetailsList));
                    // 購入開始
                    launchBillingFlow(activity, skuId, androidId, productDetailsParamsList, listener);
                } else {
                    listener.onError();
                }
            } else {
                listener.onError();
            }
        }));
    }

    /**
     * Wraps each ProductDetails in a ProductDetailsParams, keeping the order; an empty input gives
     * an empty list, which launchBillingFlow rejects.
     */
    public List<BillingFlowParams.ProductDetailsParams> getProductDetailsParams(List<ProductDetails> productDetailsList) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        for (ProductDetails productDetails : productDetailsList) {
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
            );
        }
        return productDetailsParamsList;
    }

    /**
     * Each of three checks ends in onError: the client is not ready, productId is not in the app
     * item list, or there are no product details. The purchase result does not come back from this
     * call but through the update listener built in startBillingFlow.
     */
    private void launchBillingFlow(Activity activity, String productId, String androidId, List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList, PurchaseResultListener listener) {
        if (!isReadyBillingClient()) {
            listener.onError();
            return;
        }

        // アプリ定義の情報リスト内から、今回購入するアイテムの情報を取得する
        SpAppCommonApplication.PointPurchase pointInfo = BillingUtils.getPointPurchaseInfo(productId, appPointPurchaseInfoList);
        if (pointInfo == null) {
            listener.onError();
            return;
        }

        if (productDetailsParamsList.isEmpty()) {
            listener.onError();
            return;
        }

        // Purchase
        String obfuscatedAccountId = pointInfo.getPoint_id() + "," + androidId;
        BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .build();

        billingClient.launchBillingFlow(activity, billingParams);
    }

    /**
     * Builds a step chain: one verifyReceipt step per purchase that maps to an app item, then a
     * final step that consumes the purchases whose signatures were recorded as successful and
     * moves on after one second. onFinish reports success only if at least one verification set
     * success_point_add.
     */
    private void doTaskAddPoint(Activity activity, List<Purchase> purchases, PurchaseResultListener listener) {
        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                Bundle bundle = supporter.getData("verifyReceipt");
                if (bundle.getBoolean("success_point_add", false)) {
                    // The pending check runs over every purchase passed in, including any that
                    // failed verification.
                    bundle.putBoolean(KEY_CONTAINS_PURCHASE_STATE_PENDING, BillingUtils.containsPurchaseStatePending(purchases));
                    listener.onSuccess(bundle);
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onCancel(String message) {
                listener.onError();
            }
        });

        // A purchase whose product id matches no app item gets no verification step; its signature
        // is never recorded, so it is also not consumed.
        for (Purchase purchase : purchases) {
            NullCheckUtils.runIfNotNull(BillingUtils.getPointPurchaseInfo(purchase, appPointPurchaseInfoList), purchaseInfo -> {
                supporter.add(supporter1 -> verifyReceipt(supporter1, activity, purchaseInfo, purchase));
            });
        }

        supporter.add(supporter1 -> {
            Bundle data = supporter1.getData("verifyReceipt");
            // Recorded signatures are matched back to purchase objects: for each signature, the
            // first purchase with an equal signature is taken, and with no list at all nothing is
            // consumed.
            List<String> successPurchaseSignatureList = NullCheckUtils.defaultIfNull(data.getStringArrayList("success_purchase_signature_list"), Collections.emptyList());
            List<Purchase> successPurchases = new ArrayList<>();
            for (String successSignature : successPurchaseSignatureList) {
                for (Purchase purchase : purchases) {
                    if (TextUtils.equals(successSignature, purchase.getSignature())) {
                        successPurchases.add(purchase);
                        break;
                    }
                }
            }

            // 消費処理
            consumeOnBackground(successPurchases);

            // 1秒後に次の処理へ
            final Handler handler = new Handler();
            // The next step is posted one second later through a Handler bound to the current
            // thread's looper.
            handler.postDelayed(supporter1::next, 1000);
        });
        supporter.start();
    }

    /**
     * RestoreOnBackground also calls this directly when a run ends; removing the observer here
     * means the real destroy event does not call it again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        endConnection();

        owner.getLifecycle().removeObserver(this);
    }

    /**
     * A client that was never built, is still connecting or has been disconnected counts as not
     * ready.
     */
    private boolean isReadyBillingClient() {
        return (billingClient != null && billingClient.isReady());
    }

    /**
     * Ends the connection only when the client reports ready.
     */
    private void endConnection() {
        if (isReadyBillingClient()) {
            billingClient.endConnection();
        }
    }

    /**
     * Takes the android id from the account identifiers stored with the purchase, and sends the
     * raw purchase JSON and its signature.
     */
    private void verifyReceipt(ApiCallSupporter supporter, Activity activity, SpAppCommonApplication.PointPurchase pointInfo, Purchase purchase) {
        String androidId = BillingUtils.getSettlementAndroidId(purchase);
        String signature = purchase.getSignature();
        verifyReceipt(supporter, activity, pointInfo, purchase.getOriginalJson(), signature, androidId);
    }

    /**
     * Sends one receipt to the buy-point API with its error dialog turned off. On success or on
     * response code 380, the purchase row is removed and its signature is appended to
     * success_purchase_signature_list in the shared verifyReceipt bundle. Any other result leaves
     * the row in place for a later restore.
     */
    private void verifyReceipt(ApiCallSupporter supporter, Activity activity, SpAppCommonApplication.PointPurchase pointInfo, String jsonText, String signature, String androidId) {
        ApiPointsBuypoint apiPointsBuypoint = new ApiPointsBuypoint();
        apiPointsBuypoint.setShowErrorDialog(false);

        ApiCallSupporter.setupApisJson(supporter, apiPointsBuypoint, (api, success, message, resp) -> {
            // Marks the shared bundle as having at least one added purchase and appends this
            // signature; doTaskAddPoint later uses the list to choose which purchases to consume.
            Runnable addSuccessPurchaseListIfNotExist = () -> {
                Bundle bundle = supporter.getData("verifyReceipt");

                bundle.putBoolean("success_point_add", true);

                ArrayList<String> purchaseResultSignatureList = NullCheckUtils.defaultIfNull(
                        bundle.getStringArrayList("success_purchase_signature_list"),
                        new ArrayList<>()
                );

                purchaseResultSignatureList.add(signature);
                bundle.putStringArrayList("success_purchase_signature_list", purchaseResultSignatureList);

                supporter.addData("verifyReceipt", bundle);
            };

            // The row is deleted by its raw JSON, which is also the key storePurchase uses to
            // detect a duplicate.
            if (api.isSuccess()) {
                // ポイント付与完了
                addSuccessPurchaseListIfNotExist.run();
                // ポイント付与完了後には不要なので内部データ保持DBは削除
                BillingUtils.deletePurchase(activity, jsonText);

                // 購入成功時の処理
                String point = pointInfo.getPoint();
                // getPoint and getMoney must be numeric strings, and getMoney must also be an
                // integer for the Adjust revenue, or parsing throws inside this callback.
                PurchaseProperties purchaseProperties = new PurchaseProperties();
                purchaseProperties.setExtras(new HashMap<String, Object>() {
                    {
                        put("planType", Double.valueOf(point));
                    }
                });
                ReproHelper.trackPurchase(pointInfo.getPoint_id(), Double.parseDouble(pointInfo.getMoney()), "JPY", purchaseProperties);

                // The response's user_id is attached to both Adjust events; optString yields an
                // empty string when the field is missing.
                String partnerParameters = resp.optString("user_id");
                AdjustEvent aEvent = new AdjustEvent("kt8gvp");
                aEvent.setRevenue(Integer.parseInt(pointInfo.getMoney()), "JPY");
                aEvent.addCallbackParameter("partner_parameters", partnerParameters);
                aEvent.addCallbackParameter("event", "kt8gvp");
                Adjust.trackEvent(aEvent);

                // The Launch flag records that a first payment was already reported, so the
                // first-payment Adjust and Firebase Analytics events fire at most once while the
                // flag stays stored.
                SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("Preference Name", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                boolean first = preferences.getBoolean("Launch", false);
                if (!first) {
                    // 初回決済のみ
                    AdjustEvent bEvent = new AdjustEvent("oaxlyd");
                    bEvent.addCallbackParameter("partner_parameters", partnerParameters);
                    bEvent.addCallbackParameter("event", "oaxlyd");
                    Adjust.trackEvent(bEvent);

                    Bundle params = new Bundle();
                    FirebaseAnalytics mFirebase = FirebaseAnalytics.getInstance(activity);
                    params.putInt("content", 1);
                    mFirebase.logEvent("first_time_payment", params);
                    editor.putBoolean("Launch", true);
                    editor.apply();
                }

                // A stored ReviewRequest flag is cleared by the next successful purchase and
                // passed on to the caller as isReviewRequest in the result bundle.
                boolean reviewRequest = preferences.getBoolean("ReviewRequest", false);
                if (reviewRequest) {
                    // レビュー用フラグ解除
                    editor.putBoolean("ReviewRequest", false);
                    editor.apply();

                    Bundle bundle = supporter.getData("verifyReceipt");
                    bundle.putBoolean("isReviewRequest", true);
                    supporter.addData("verifyReceipt", bundle);
                }
            } else if (api.getCode() == 380) {
                // コード380の場合も内部データを削除し、成功扱いにする
                BillingUtils.deletePurchase(activity, jsonText);
                // Unlike success, this code sends no Repro, Adjust or Firebase events.
                addSuccessPurchaseListIfNotExist.run();
            }

            // Returned for every outcome, so the chain moves on to the next receipt even after a
            // failure.
            return ApiCallSupporter.ApiCallState.Next;
        });
        apiPointsBuypoint.send(activity, pointInfo.getPoint_id(), jsonText, signature, androidId);
    }

    /**
     * Requests consumption of each verified purchase and ignores the result; PENDING purchases are
     * skipped and stay as they are. Nothing happens if the client is no longer ready.
     */
    private void consumeOnBackground(List<Purchase> consumePurchases) {
        if (isReadyBillingClient()) {
            for (Purchase purchase : consumePurchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // 保留中の購入は消費しない
                    continue;
                }

                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                    // 反応無し
                });
            }
        }
    }

    /**
     * Restore path on the foreground: the client's update listener ignores updates, because
     * startRestore reads the existing purchases once the client is connected; a connect error is
     * delivered on the UI thread.
     */
    public <T extends Activity & LifecycleOwner> void restoreOnForeground(final T activity, List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList, final PurchaseResultListener listener) {

        // アプリ定義ポイントアイテムリスト保持
        setAppPointPurchaseInfoList(pointPurchaseInfoList);

        billingClient = makeDefaultBillingClient(activity, (billingResult, list) -> {
            // Nop. not support CALLBACK
        });

        connect(activity, billingClient, new BillingClientConnectListener() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(() -> startRestore(activity, listener));
            }

            @Override
            public void onError() {
                activity.runOnUiThread(listener::onError);
            }
        });
    }

    /**
     * Queries owned in-app purchases. On an OK response those that match app items are saved to
     * the database; on any other response the list stays empty. restore runs in both cases, so
     * saved database rows are still re-sent.
     */
    private void startRestore(Activity activity, PurchaseResultListener listener) {

        if (!isReadyBillingClient()) {
            listener.onError();
            return;
        }

        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, (billingResult, purchases) -> {
            activity.runOnUiThread(() -> {
                List<Purchase> validPurchases = new ArrayList<>();

                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // 購買アイテムリスト取得成功

                    // データを内部DBに保存しておく（購入→消費に至るまでの途中）
                    // データベースのポイント購入データベースに保存する
                    validPurchases.addAll(BillingUtils.storePurchases(activity, purchases, appPointPurchaseInfoList));
                }

                // 復元
                restore(activity, validPurchases, listener);
            });
        });
    }

    /**
     * Whatever the verification outcome, continues with restoreFromDb, which picks up the rows
     * left after verified ones were deleted; the caller's listener gets only the result of that
     * database pass.
     */
    private void restore(Activity activity, List<Purchase> purchases, PurchaseResultListener listener) {
        Runnable runRestoreFromDb = () -> restoreFromDb(activity, listener);
        doTaskAddPoint(activity, purchases, new PurchaseResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // 復元フローではBundleの情報は使わない
                runRestoreFromDb.run();
            }

            @Override
            public void onCancel() {
                runRestoreFromDb.run();
            }

            @Override
            public void onError() {
                runRestoreFromDb.run();
            }
        });
    }

    /**
     * Reads every saved purchase row, with column 0 as the point id, 1 as the purchase JSON and 2
     * as the signature. The android id comes from the account id in the JSON, falling back to
     * developerPayload, and stays empty if the JSON cannot be parsed. With no rows, the listener
     * gets an empty success bundle at once.
     */
    private void restoreFromDb(Activity activity, PurchaseResultListener listener) {
        List<Map<String, String>> restoreFromDbList = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = new PointDBAdapter(activity).getAllData()) {
            if (cursor.moveToFirst()) {
                do {
                    String pointId = cursor.getString(0);
                    String jsonData = cursor.getString(1);
                    String signature = cursor.getString(2);

                    Map<String, String> restoreFromDb = new HashMap<>();

                    restoreFromDb.put("point_id", pointId);
                    restoreFromDb.put("purchase_data", jsonData);
                    restoreFromDb.put("data_signature", signature);

                    String androidId = "";
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        String acountId = json.optString("obfuscatedAccountId");
                        if (TextUtils.isEmpty(acountId)) {
                            // obfuscatedAccountId が無い場合は developerPayload から取得する
                            acountId = json.optString("developerPayload");
                        }
                        // For example, "P10,abc" gives abc, and a value without a comma gives an
                        // empty id.
                        androidId = BillingUtils.getSettlementAndroidId(acountId);
                    } catch (Exception ignore) {
                        // Nop.
                    }
                    restoreFromDb.put("settlement_android_id", androidId);

                    restoreFromDbList.add(restoreFromDb);
                } while (cursor.moveToNext());
            }
        }

        if (restoreFromDbList.isEmpty()) {
            listener.onSuccess(new Bundle());
        } else {
            doTaskAddPointRestore(activity, restoreFromDbList, listener);
        }
    }

    /**
     * Adds one verifyReceipt step per row whose point id matches an app item and whose fields are
     * all present; other rows stay in the database unsent. Success here means the chain finished,
     * not that any receipt was accepted, so the bundle is always empty.
     */
    private void doTaskAddPointRestore(Activity activity, List<Map<String, String>> restoreFromDbList, PurchaseResultListener listener) {
        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                listener.onSuccess(new Bundle());
            }

            @Override
            public void onCancel(String message) {
                listener.onError();
            }
        });

        for (Map<String, String> purchaseDb : restoreFromDbList) {
            String pointId = purchaseDb.get("point_id");
            String jsonData = purchaseDb.get("purchase_data");
            String signature = purchaseDb.get("data_signature");
            String androidId = purchaseDb.get("settlement_android_id");

            SpAppCommonApplication.PointPurchase pointInfo = BillingUtils.getPointPurchaseInfoFromPointId(
                    NullCheckUtils.defaultIfNull(pointId, ""),
                    appPointPurchaseInfoList
            );

            if (pointInfo != null && jsonData != null && signature != null && androidId != null) {
                supporter.add(supporter1 -> {
                    verifyReceipt(supporter1, activity, pointInfo, jsonData, signature, androidId);
                });
            }
        }

        supporter.start();
    }

    /**
     * Works like restoreOnForeground, but it leaves the item list to RestoreOnBackground, which
     * sets it before calling, and its connect error reaches the listener without a move to the UI
     * thread.
     */
    public <T extends Activity & LifecycleOwner> void restoreOnBackground(final T activity, final PurchaseResultListener listener) {
        billingClient = makeDefaultBillingClient(activity, (billingResult, list) -> {
            // Nop. not support CALLBACK
        });

        connect(activity, billingClient, new BillingClientConnectListener() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(() -> startRestore(activity, listener));
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }
}
