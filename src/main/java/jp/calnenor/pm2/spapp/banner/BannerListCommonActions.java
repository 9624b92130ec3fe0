/*
 * Maps banner placement modes to the display-place code sent to the banner API and to the tab
 * number passed to the web view. It also opens banner links in WebviewModalActivity.
 * transitionBannerPage records an event for Top and Mypage banners, then builds the link with
 * generateWebUrl, which AoccaGuidDialog uses too.
 */
package jp.calnenor.pm2.spapp.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.data.BannerListData;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;

public class BannerListCommonActions {

    /**
     * Intent extra key for the tab number, used by this class and by AoccaGuidDialog.
     */
    public static final String TAB_NO = "tabNo";

    public enum BannerListMode {
        Top, //トップ
        Mypage, //マイページ
        Message, //メッセージ
        Withdraw, //退会画面
        InWithdraw,//退会中画面
        IdDesignated,//ID指定
    }

    public static String getDisplayPlaceNum(BannerListMode bannerListMode) {
        // The default label shares the Top case, so any unlisted mode yields "1"; Mypage and
        // Message share "2", and no mode yields "3".
        switch (bannerListMode) {
            //Top画面
            default:
            case Top:
                return "1";
            case Mypage:
            case Message:
                return "2";
            case Withdraw:
                return "4";
            case InWithdraw:
                return "5";
            case IdDesignated:
                return "6";
        }
    }

    private static String getTabNo(BannerListMode bannerListMode){
        // InWithdraw and IdDesignated fall to the default and get "1"; Mypage and Withdraw both
        // get "5".
        switch (bannerListMode) {
            default:
            case Top:
                return "1";
            case Mypage:
                return "5";
            case Message:
                return "4";
            case Withdraw:
                return "5";
        }
    }

    public static void transitionBannerPage(Activity activity,BannerListData bannerListData, BannerListMode bannerListMode) {
        // Tracking runs only for Top and Mypage; a null event id means this banner has no event.
        if(bannerListMode==BannerListMode.Top || bannerListMode == BannerListMode.Mypage) {
            String eventId = ReproHelper.getBannerEventId(bannerListData.getBannerId());
            if (eventId != null) {
                ReproHelper.track(eventId);
            }
        }

        Intent intent = new Intent(activity, WebviewModalActivity.class);
        String url = generateWebUrl(bannerListData.getBannerLinkUrl(),activity);
        intent.putExtra(BannerListCommonActions.TAB_NO,getTabNo(bannerListMode));
        intent.putExtra("webviewtitle","");
        intent.putExtra("webviewurl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * Appends app=on and login set to the value stored under secret_id_key (empty if none),
     * choosing the joiner by the URL's current shape: "/p" becomes "/p?app=on&login=X", "/p?a=1"
     * becomes "/p?a=1&app=on&login=X", and "/p?" or "/p?a=1&" get the pair appended directly. The
     * result then passes through CommonUtility.addSwitchUrlSchemeReqParam. linkUrl must be
     * non-null, or contains throws.
     */
    public static String generateWebUrl(String linkUrl,Context context){
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secret_id = pref.getString(context.getString(R.string.secret_id_key),"");
        String url;
        if(linkUrl.contains("?")){
            if(linkUrl.endsWith("?") || linkUrl.endsWith("&")){
                url = CommonUtility.addSwitchUrlSchemeReqParam(linkUrl + "app=on&login=" + secret_id);
            }else{
                url = CommonUtility.addSwitchUrlSchemeReqParam(linkUrl + "&app=on&login=" + secret_id);
            }
        }else{
            url = CommonUtility.addSwitchUrlSchemeReqParam(linkUrl + "?app=on&login=" + secret_id);
        }
        return url;
    }
}
