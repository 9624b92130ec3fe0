/*
 * Static helpers for the billing flow. They match store products and purchases to the app-defined
 * point items by product id or point id, save and delete purchase rows in the point database keyed
 * by the raw purchase JSON, and read back the android id that the purchase flow places after a
 * comma in the account id. Item lookups compare ids ignoring case, return the first match and
 * return null when nothing matches.
 */
package jp.calnenor.pm2.spapp.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.PointDBAdapter;

public final class BillingUtils {

    private BillingUtils() {
        // utility class
    }

    /**
     * Non-null input gives a new list, so the caller's later changes do not leak in; null gives an
     * immutable empty list.
     */
    public static List<SpAppCommonApplication.PointPurchase> copyPointPurchaseInfoList(List<SpAppCommonApplication.PointPurchase> pointPurchaseInfoList) {
        List<SpAppCommonApplication.PointPurchase> copy;
        if (pointPurchaseInfoList == null) {
            copy = Collections.emptyList();
        } else {
            copy = new ArrayList<>(pointPurchaseInfoList);  // コピーして保持
        }

        return copy;
    }

    private static void logProductDetails(final List productDetailsList) {
        for (ProductDetails productDetails : (List<ProductDetails>) productDetailsList) {
            Log.d("BillingLog", "productDetails - " + productDetails.getProductId() + " " + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
        }
    }

    /**
     * Returns the first product whose id equals skuId ignoring case, or null; a null details list
     * is treated as empty.
     */
    public static ProductDetails existsSku(String skuId, List<ProductDetails> productDetailsList) {
        ProductDetails result = null;

        for (ProductDetails productDetails : NullCheckUtils.defaultIfNull(productDetailsList, new ArrayList<ProductDetails>())) {
            if (skuId.equalsIgnoreCase(productDetails.getProductId())) {
                result = productDetails;
                break;
            }
        }

        return result;
    }

    /**
     * Only the first product id of the purchase is used, so a purchase with several products is
     * matched by its first one; an empty list gives null.
     */
    public static String getSku(Purchase purchase) {
        List<String> skus = purchase.getSkus();
        return skus.isEmpty() ? null : skus.get(0);
    }

    public static SpAppCommonApplication.PointPurchase getPointPurchaseInfo(Purchase purchase, List<SpAppCommonApplication.PointPurchase> pointList) {
        SpAppCommonApplication.PointPurchase result = null;

        String productId = getSku(purchase);
        if (productId != null) {
            result = getPointPurchaseInfo(productId, pointList);
        }

        return result;
    }

    public static SpAppCommonApplication.PointPurchase getPointPurchaseInfo(String productId, List<SpAppCommonApplication.PointPurchase> pointList) {
        SpAppCommonApplication.PointPurchase result = null;

        for (SpAppCommonApplication.PointPurchase info : pointList) {
            if (productId.equalsIgnoreCase(info.getProduct_id())) {
                result = info;
                break;
            }
        }

        return result;
    }

    public static SpAppCommonApplication.PointPurchase getPointPurchaseInfoFromPointId(String pointId, List<SpAppCommonApplication.PointPurchase> pointList) {
        SpAppCommonApplication.PointPurchase result = null;

        for (SpAppCommonApplication.PointPurchase info : pointList) {
            if (pointId.equalsIgnoreCase(info.getPoint_id())) {
                result = info;
                break;
            }
        }

        return result;
    }

    /**
     * Saves each purchase that maps to an app item and returns those purchases in input order;
     * purchases with no matching item are neither saved nor returned.
     */
    public static List<Purchase> storePurchases(Context context, List<Purchase> purchases, List<SpAppCommonApplication.PointPurchase> pointList) {
        PointDBAdapter db = new PointDBAdapter(context);
        List<Purchase> result = new ArrayList<>();

        for (Purchase purchase : purchases) {
            NullCheckUtils.runIfNotNull(BillingUtils.getPointPurchaseInfo(purchase, pointList), pointInfo -> {
                storePurchase(db, purchase, pointInfo.getPoint_id());
                result.add(purchase);
            });
        }

        return result;
    }

    /**
     * Rows are keyed by the raw purchase JSON: an existing row counts as stored, so saving the
     * same purchase again inserts only once, and an insert result of -1 gives false.
     */
    private static boolean storePurchase(PointDBAdapter db, Purchase purchase, String pointId) {
        boolean result = false;

        String data = purchase.getSignature();
        String json = purchase.getOriginalJson();

        if (db.count(json) == 0) {
            if (db.insert(pointId, json, data) != -1) {
                result = true;
            }

        } else {
            result = true;
        }

        return result;
    }

    public static void deletePurchase(final Context context, String key) {
        PointDBAdapter db = new PointDBAdapter(context);
        db.delete(key);
    }

    /**
     * A purchase without account identifiers is treated as having an empty account id, which gives
     * an empty android id.
     */
    public static String getSettlementAndroidId(Purchase purchase) {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        String androidId = BillingUtils.getSettlementAndroidId(
                accountIdentifiers == null ? "" : accountIdentifiers.getObfuscatedAccountId()
        );
        return androidId;
    }

    /**
     * Splits on commas and returns the second part: "P10,abc" gives abc, while "P10" or null gives
     * an empty string, and any third part is ignored.
     */
    public static String getSettlementAndroidId(String acountId) {
        String androidId = "";
        String[] idInfo = TextUtils.split(NullCheckUtils.defaultIfNull(acountId, ""), ",");

        if (idInfo.length > 1) {
            androidId = idInfo[1];
        }

        return androidId;
    }

    /**
     * Returns true at the first PENDING purchase; an empty list gives false.
     */
    public static boolean containsPurchaseStatePending(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                return true;
            }
        }
        return false;
    }
}
