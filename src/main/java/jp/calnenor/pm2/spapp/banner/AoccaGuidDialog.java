/*
 * Shows a one-time image dialog built from a banner API result, and decides when it may appear.
 * Manager.showIfNeeded runs a chain of early-return checks: activity type, a shared skip rule, an
 * intro flag, an open dialog, a stored shown-once flag, and whether more than four days have
 * passed since registration. Only then does it call the banner API with a banner id chosen by
 * gender. On success, the first banner's image and link URLs build the dialog, which is shown and
 * marked as shown in preferences. The static flags isDialogShowing and isApiRunning are shared by
 * every Manager and the dialog, and show and dismiss keep the first one in step.
 */
package jp.calnenor.pm2.spapp.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.text.ParseException;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiBannerList;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.util.AppLifecycleObserver;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AoccaGuidDialog  extends Dialog{

    private String imgUrl;
    private String linkUrl;

    /**
     * Banner ids sent to the API; showIfNeeded picks BANNER_ID_MALE when the stored gender is "1"
     * or missing, and BANNER_ID_FEMALE for any other value.
     */
    private static final String BANNER_ID_MALE = "78";
    private static final String BANNER_ID_FEMALE = "79";
    /**
     * Preference key written as true once the dialog has been shown; while it is true,
     * showIfNeeded returns early, so the dialog appears at most once per stored preferences.
     */
    private static final String ONLY_ONE_TIME_DISPLAY_KEY = "aoccaGuidOnlyOneTimeDisplayKey";

    private static final int ID_CLOSE = 0;
    private static final int ID_GO_LINK = 1;

    /**
     * 4*24*60*60*1000 = 345,600,000 ms; the L suffix keeps the product a long.
     */
    private static final long DAY_4_MILLIS = 4 * 24 * 60 * 60 * 1000L;

    /**
     * Private: only Manager creates instances, and only after checking that both URLs are
     * non-empty.
     */
    private AoccaGuidDialog(@NonNull Context context, String imgUrl,String linkUrl) {
        super(context);
        this.imgUrl = imgUrl;
        this.linkUrl = linkUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_aocca_guid_confirm);
        // Back presses and outside touches do not close the dialog, so only the two buttons end
        // it, and both go through dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ImageView image = findViewById(R.id.aocca_guid_image);
        // Picasso loads the image asynchronously, so the dialog can appear before the picture
        // does.
        Picasso.get().load(imgUrl).into(image);
        findViewById(R.id.btn_look).setOnClickListener(v -> onClickToDetail(ID_GO_LINK));
        findViewById(R.id.btn_close).setOnClickListener(v -> onClickToDetail(ID_CLOSE));
    }

    @Override
    public void show() {
        super.show();
        // Read by showIfNeeded so a second dialog is not stacked on this one; dismiss and
        // Manager.onDestroy clear it.
        Manager.isDialogShowing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Manager.isDialogShowing = false;
    }

    /**
     * The look button opens the link first and then dismisses; the close button only dismisses.
     */
    private void onClickToDetail(int id_action){
        if(id_action==ID_GO_LINK){
            goLink(linkUrl);
        }
        dismiss();
    }

    /**
     * Builds the same intent as BannerListCommonActions.transitionBannerPage, with tab "1" and an
     * empty title; generateWebUrl adds the app and login parameters.
     */
    private void goLink(String linkUrl){
        Intent intent = new Intent(getContext(), WebviewModalActivity.class);
        intent.putExtra(BannerListCommonActions.TAB_NO,"1");
        intent.putExtra("webviewtitle","");
        intent.putExtra("webviewurl", BannerListCommonActions.generateWebUrl(linkUrl,getContext()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getContext().startActivity(intent);
    }



    /**
     * setup(activity) ties each Manager to the hosting activity's lifecycle, so a late API result
     * is dropped after destroy and a shown dialog is dismissed then.
     */
    public static class Manager extends AppLifecycleObserver {

        private static boolean isDialogShowing = false;
        /**
         * Set before the request and cleared when success runs, so repeated showIfNeeded calls
         * during a request start no second one.
         */
        private static boolean isApiRunning = false;
        /**
         * Per-instance reference, filled only after show, so onDestroy can dismiss the dialog this
         * manager opened.
         */
        private DialogInterface dialog = null;

        private Manager() {
            super();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Cleared here as well because the dialog may be torn down with its window without
            // dismiss having reset the flag.
            isDialogShowing = false;
            NullCheckUtils.runIfNotNull(dialog, DialogInterface::dismiss);
            dialog = null;
        }

        public static void init() {
            isDialogShowing = false;
            isApiRunning = false;
        }

        public static void showIfNeeded(AppCompatActivity activity) {
            // Preferences are read before the activity type check, but their values are used only
            // after it.
            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
            String registTime = pref.getString(activity.getString(R.string.regist_time_key),"");//登録時間
            boolean onlyOnce = pref.getBoolean(ONLY_ONE_TIME_DISPLAY_KEY,false);
            if (!(activity instanceof Pm2BaseAppCompatActivity)) {
                return;
            }

            if(isCheckSkip(activity)){
                return;
            }

            if(SpAppCommonApplication.isIntroPickUpComplete){
                return;
            }

            if(isDialogShowing){
                return;
            }

            if(onlyOnce){
                return;
            }

            // An empty or unparsable registration time makes this false, so no dialog is shown.
            if(!isCheckUntilShowDate(registTime)){
                return;
            }

            if(!isApiRunning){
                isApiRunning = true;
                Manager manager = new Manager();
                manager.setup(activity);
                // A gender of "1", or no stored gender (default "1"), selects BANNER_ID_MALE; for
                // example "2" selects BANNER_ID_FEMALE.
                manager.callBannerListApiAndShowDialog(activity,pref, TextUtils.equals(pref.getString(activity.getString(R.string.gender_key),"1"),"1")?BANNER_ID_MALE:BANNER_ID_FEMALE);
            }

        }

        private void callBannerListApiAndShowDialog(Activity activity, SharedPreferences pref,String bannerId){
            ApiBannerList api = new ApiBannerList();
            // All three API dialogs are off, so a failed request shows nothing, and the error
            // callback below does nothing either.
            api.setShowErrorDialog(false);
            api.setShowProgressDialog(false);
            api.setShowTimeoutDialog(false);
            api.setApiSendListener(new ApiSendListener() {
                @Override
                public void success(JSONObject jsonObject, JSONObject jsonObject1) {
                    isApiRunning = false;
                    // The inherited isDestroyed flag is checked so no dialog is shown on an
                    // activity that is already gone.
                    if(isDestroyed){
                        return;
                    }
                    if (jsonObject != null) {
                        JSONArray jsArray = jsonObject.optJSONArray("banner");
                        if (jsArray == null) {
                            return;
                        }
                        try {
                            // Only the first banner is used; an empty array makes getJSONObject
                            // throw a JSONException, which is caught below, so nothing is shown.
                            JSONObject jsObj = jsArray.getJSONObject(0);
                            String imgUrl = jsObj.optString("banner_img_url","");
                            String bannerLinkUrl = jsObj.optString("banner_link_url","");
                            if(TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(bannerLinkUrl)){
                                return;
                            }
                            AoccaGuidDialog beckoningDialog = new AoccaGuidDialog(activity,imgUrl,bannerLinkUrl);
                            beckoningDialog.show();
                            dialog = beckoningDialog;
                            // The shown-once flag is saved only after show; apply writes it
                            // asynchronously.
                            pref.edit().putBoolean(ONLY_ONE_TIME_DISPLAY_KEY,true).apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void error(int i, String s) {

                }
            });
            // The IdDesignated display place "6" plus the banner id ask for one specific banner.
            api.send(activity, BannerListCommonActions.getDisplayPlaceNum(BannerListCommonActions.BannerListMode.IdDesignated),bannerId);
        }

        private static boolean isCheckSkip(Activity activity) {
            return CommonProcessUtility.isOnResumeDialogCheckSkipCommon(activity);
        }

        /**
         * 登録時間から表示できる日付まで経過していることのチェック
         */
        private static boolean isCheckUntilShowDate(String registTime){
            long oldRegistTime;

            // Returns true only when strictly more than DAY_4_MILLIS has elapsed; exactly
            // 345,600,000 ms gives false, and a ParseException also gives false.
            try {
                oldRegistTime = ChangeFormat.changeServerDateFormatToMillis(registTime);
                if(System.currentTimeMillis() - oldRegistTime > DAY_4_MILLIS){
                    return true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
