/*
 * Static helpers for the point-purchase screen. They load banner images without caching, pick a
 * banner view by number, build banner URLs on the shared domain, switch which banner area is
 * visible, and open pages in WebviewModalActivity. Both page openers read a stored login value
 * from the app's private preferences and append it to a base URL before adding the scheme
 * parameter.
 */
package jp.calnenor.pm2.spapp.buypoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.util.CommonUtility;

public class BuyPointCommonAction {
    public static void loadBannerImageWithPicasso(Activity activity, String imageUrl, ImageView addonBannerView) {
        // Memory and network caches are both skipped for reading and writing, so each call
        // downloads the image again.
        Picasso.get()
                .load(imageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(addonBannerView);
    }
    /**
     * Numbers map to views in reverse order: 1 gives buyPointAddonBanner8 and 6 gives
     * buyPointAddonBanner3. Any other number returns null, so callers must check the result before
     * using it.
     */
    public static ImageView getBuyPointBanner(Activity activity, int bannerId) {
        ImageView addonBannerView = null;
        switch (bannerId) {
            case 1:
                addonBannerView = (ImageView)activity.findViewById(R.id.buyPointAddonBanner8);
                break;
            case 2:
                addonBannerView = (ImageView)activity.findViewById(R.id.buyPointAddonBanner7);
                break;
            case 3:
                addonBannerView = (ImageView)activity.findViewById(R.id.buyPointAddonBanner6);
                break;
            case 4:
                addonBannerView = (ImageView)activity.findViewById(R.id.buyPointAddonBanner5);
                break;
            case 5:
                addonBannerView = (ImageView)activity.findViewById(R.id.buyPointAddonBanner4);
                break;
            case 6:
                addonBannerView = (ImageView)activity.findViewById(R.id.buyPointAddonBanner3);
                break;
        }
        return addonBannerView;
    }
    public static String[] bannerUrlsFrom(String[] paths) {
        List<String> urls = new ArrayList<>();
        for (String path : paths) {
            urls.add("https://" + SpAppCommonApplication.sharedDomain + path);
        }
        return urls.toArray(new String[]{});
    }
    public static void changeBannerVisibleState(Activity activity, UserData.BuyPointBannerStatus bannerStatus) {
        View addOnImageBannersContainer = null;
        View nativeAndWebBannerContainer = null;

        addOnImageBannersContainer = activity.findViewById(R.id.buyPointAddonLayout);
        nativeAndWebBannerContainer = activity.findViewById(R.id.buyWebBannerImageView);

        // AddonAndBanner shows only the add-on container, Addon shows only the web banner view,
        // and every other status shows both. Both views are looked up in the activity, so its
        // layout must contain them.
        switch (bannerStatus) {
            case AddonAndBanner:
                addOnImageBannersContainer.setVisibility(View.VISIBLE);
                nativeAndWebBannerContainer.setVisibility(View.GONE);
                break;
            case Addon:
                addOnImageBannersContainer.setVisibility(View.GONE);
                nativeAndWebBannerContainer.setVisibility(View.VISIBLE);
                break;
            default:
                addOnImageBannersContainer.setVisibility(View.VISIBLE);
                nativeAndWebBannerContainer.setVisibility(View.VISIBLE);
                break;
        }
    }
    public static void goPointHistory(Activity activity, View view) {
        Intent historyIntent = new Intent(activity, WebviewModalActivity.class);
        historyIntent.putExtra("tabNo", "5");


        // The login value is stored under secret_id_key in the preference file named by pref_key;
        // when it is absent it is empty and the base URL is used unchanged.
        SharedPreferences pickUpCastPrefs = activity.getSharedPreferences(activity.getString(R.string.pref_key),
                Context.MODE_PRIVATE);
        String loginDataStr = pickUpCastPrefs.getString(activity.getString(R.string.secret_id_key), "");

        String pointHistoryUrl = AgaloveUrls.pointHistoryURL.getWEB();

        // The login value is appended as is, and the scheme parameter is added to the joined URL.
        String addSchemeURL = CommonUtility.addSwitchUrlSchemeReqParam(pointHistoryUrl + loginDataStr);
        historyIntent.putExtra("webviewtitle", activity.getString(R.string.point_history_title));
        historyIntent.putExtra("webviewurl", addSchemeURL);
        historyIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(historyIntent);
    }

    /**
     * Same flow as goPointHistory but for the ticket explanation page with a fixed title; it takes
     * any Context rather than an Activity.
     */
    public static void goTicketExplanation(Context context) {
        Intent showTicketIntent = new Intent(context, WebviewModalActivity.class);
        showTicketIntent.putExtra("tabNo", "5");

        SharedPreferences pickUpCastPrefs = context.getSharedPreferences(context.getString(R.string.pref_key),
                Context.MODE_PRIVATE);

        String loginDataStr = pickUpCastPrefs.getString(context.getString(R.string.secret_id_key), "");
        String pointHistoryUrl = AgaloveUrls.descreptionTicketURL.getWEB();

        String addSchemeURL = CommonUtility.addSwitchUrlSchemeReqParam(pointHistoryUrl + loginDataStr);
        showTicketIntent.putExtra("webviewtitle", "見るチケット");
        showTicketIntent.putExtra("webviewurl", addSchemeURL);

        showTicketIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(showTicketIntent);
    }

    /**
     * Returns -1 when the ID is absent and the first position when it occurs more than once,
     * comparing with equals.
     */
    public static int getArrayIndexFromPointId(List<String> pointIds, String pointId) {
        return pointIds.indexOf(pointId);
    }
}
