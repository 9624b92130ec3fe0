/*
 * Application class that keeps process-wide state in static fields and push-dialog state in
 * instance fields reached through accessors. onCreate restores values from two preference files
 * and the default preferences, and sets up Adjust with an attribution listener that copies
 * attribution fields into the Repro user profile. It then registers activity lifecycle callbacks,
 * opens the point database adapter, resets a set of flags and initialises the dialog managers,
 * shared bundle and Repro helper. AdjustLifecycleCallbacks counts started activities to answer the
 * foreground and back-from-background queries, and forwards each resume and pause to Adjust.
 */
package jp.calnenor.pm2.spapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import io.repro.android.Repro;

import java.util.ArrayList;

import jp.calnenor.pm2.spapp.banner.AoccaGuidDialog;
import jp.calnenor.pm2.spapp.common.GlobalSharedBundle;
import jp.calnenor.pm2.spapp.common.LoginBonusChecker;
import jp.calnenor.pm2.spapp.customview.CommonHimaSettingDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.point.PointCampaignDialogManager;
import jp.calnenor.pm2.spapp.news.NewsDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.PointDBAdapter;

public class SpAppCommonApplication extends Application {

    public static LemonProgressDialog consumeDialog;

    public static int commonItem = 0;

    private static LemonProgressDialog prgDialog;

    public static Uri common_mImageUri;
    public static final int REQUEST_CODE = 1;

    public static final int COMMON_REQUEST_CAMERA = 0;

    private static final String PROPERTY_ID = "UA-00000000-0";

    /**
     * Holder for one purchasable point item; all four values are kept as strings, so numeric use
     * must parse them.
     */
    public static class PointPurchase {
        private String point_id;
        private String money;
        private String point;
        private String product_id;
        public String getPoint_id() {
            return point_id;
        }
        public void setPoint_id(String point_id) {
            this.point_id = point_id;
        }
        public String getMoney() {
            return money;
        }
        public void setMoney(String money) {
            this.money = money;
        }
        public String getPoint() {
            return point;
        }
        public void setPoint(String point) {
            this.point = point;
        }
        public String getProduct_id() {
            return product_id;
        }
        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }

    public static UserData userData;

    public static String settlement_android_id = "";

    public static PointDBAdapter dbAdapter;

    public static PointPurchase purchase;

    /**
     * Reset to a new empty list whenever a Pm2GaActivity is created.
     */
    public static ArrayList<PointPurchase> purchaseArray;

    public static boolean confirmPictureExaminationShown = false;

    /**
     * Read in onResume by Pm2BaseFragment and Pm2BaseDialogFragment, which skip their resume hooks
     * while this is true; reset to false in onCreate.
     */
    public static boolean needUpdateNewVersion = false;
    /**
     * The push-dialog and activity-showing flags are instance state read through the accessors
     * below. onCreate resets the boolean flags, while the text, title and user id keep their empty
     * initial strings until set.
     */
    private boolean necessaryShowingPushDialog;
    /**
     * プッシュ通知 ダイアログ表示用テキスト
     */
    private String pushDialogText = "";
    /**
     * 利用制限アクティビティを表示しているか
     */
    private boolean showingRestrictingUsageActivity = false;
    /**
     * 退会アクティビティを表示しているか
     */
    private boolean showingWithdrawalActivity = false;

    public static boolean isIntroPickUpComplete = false;

    /**
     * プッシュ通知 アラートダイアログ表示用タイトル
     */
    private String pushDialogTitle = "";
    /**
     * プッシュ通知 アラートダイアログ表示用フラグ
     */
    private boolean isPushDialogTypeAlert = false;

    /**
     * プッシュ通知 39メール表示用フラグ
     */
    private boolean isPushDialogType39Mail = false;

    /**
     * プッシュ通知 年齢確認促しバナー表示用フラグ
     */
    private boolean isPushBannerTypeAgeAuth = false;

    /**
     * ユーザID
     */
    private String pushDialogUserId = "";

    public static boolean sIsGAFlag = false;

    public static boolean usingAppFlag = false;

    public static boolean isFirstEntry = false;
    public static boolean isFirstRegistration = false;

    public static String age_auth = "";

    public static String sharedDomain = "";
    public static String sharedSupportMail = "";

    //課金リトライ
    public static boolean isRetry = false;
    /**
     * Purchase retry data, restored in onCreate from the default preferences under productData,
     * purchaseData, signatureData and isRetryData, each empty or false when absent.
     */
    public static String productId = "";
    public static String purchaseData = "";
    public static String dataSignature = "";
    public static String loadRetry;
    public static String saveRetry;
    public static Context retryContext;
    private static Resources resources;
    /**
     * Set to the application context in onCreate but replaced by each Pm2GaActivity when it is
     * created.
     */
    public static Context context;
    /**
     * Assigned in onCreate; the foreground and background queries delegate to it, so they work
     * only after onCreate has run.
     */
    private AdjustLifecycleCallbacks activityLifecycleCallbacks;
    public static int queryCount = 0;
    public static boolean needSendUserAgent = false;//UA格納リクエスト用フラグ
    public static boolean sIsSendAchievement = false;
    public static boolean flg = false;// 背景変更用フラグ
    /**
     * Opened in onCreate; flg holds its backGroundFlg value read at startup, false when never
     * stored.
     */
    public static SharedPreferences preBg;// 背景変更用プリファレンス

    public static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    public static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

    @Override
    public void onCreate() {
        super.onCreate();

        // ライフサイクルオブザーバーを設定
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycle(this));

        final SharedPreferences sp = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Shared domain and support mail default to empty strings when never stored.
        sharedDomain = sp.getString(getString(R.string.shared_domain_key), "");
        sharedSupportMail = sp.getString(getString(R.string.shared_support_mail_key), "");
        // Written false at every process start, so this flag does not carry over from a previous
        // run.
        sp.edit().putBoolean("is_via_access_control_activity_key", false).apply();
        //背景変更用フラグ設定
        preBg = getSharedPreferences(
                PREFERRENCES_BACKGROUND_FILE_NAME, MODE_PRIVATE);
        flg = preBg.getBoolean(PREFERRENCES_BACKGROUND_COL1, false);

        //課金データリトライ
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        productId = preferences.getString("productData", "");
        purchaseData = preferences.getString("purchaseData", "");
        dataSignature = preferences.getString("signatureData", "");
        isRetry = preferences.getBoolean("isRetryData", false);
        //決済リトライ用Android_id
        settlement_android_id = preferences.getString("settlement_android_id","");

        context = this.getApplicationContext();
        resources = this.getResources();

        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN",
                AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Verbose SDK logging, set on the config before Adjust.onCreate reads it.
        config.setLogLevel(LogLevel.VERBOSE);

        // Adjust設定
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
             @Override
             public void onAttributionChanged(AdjustAttribution attribution) {
                // Repro
                if (null != attribution.network) {
                     // Each attribution field is copied only when non-null, under a key prefixed
                     // with [Adjust]. For example, a campaign value is stored as the profile
                     // string [Adjust]Campaign, and a null adgroup leaves any earlier profile
                     // value untouched.
                     Repro.setStringUserProfile("[Adjust]" + "Network", attribution.network);
                }
                if (null != attribution.campaign) {
                     Repro.setStringUserProfile("[Adjust]" + "Campaign", attribution.campaign);
                }
                if (null != attribution.adgroup) {
                     Repro.setStringUserProfile("[Adjust]" + "Adgroup", attribution.adgroup);
                }
                if (null != attribution.creative) {
                     Repro.setStringUserProfile("[Adjust]" + "Creative", attribution.creative);
                }
             }
        });
        config.setAppSecret(2L, 0L, 0L, 0L, 0L);
        // Adjust starts with the config built above, so the listener and log level must be set
        // before this call.
        Adjust.onCreate(config);

        // Kept in a field because the foreground queries use it; its resume and pause forwarding
        // keeps Adjust's session tracking in step with the activities.
        activityLifecycleCallbacks = new AdjustLifecycleCallbacks();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // Login bonus checking runs on its own lifecycle callbacks, alongside the Adjust ones.
        registerActivityLifecycleCallbacks(new LoginBonusChecker.LoginBonusCheckerLifecycle());

        //「プログレス（消費）」 ダイアログが表示中の場合はダイアログを閉じる
        if (null != SpAppCommonApplication.prgDialog) {
           // Dismisses a progress dialog still held in the static field, then drops the reference
           // so it is not dismissed twice.
           SpAppCommonApplication.prgDialog.dismiss();
           SpAppCommonApplication.prgDialog = null;
        }

        // Shared through the static field and closed in onTerminate.
        dbAdapter = new PointDBAdapter(this.getApplicationContext());
        dbAdapter.delete("");
        LogUtil.d("dbAdapter= " + dbAdapter);
        // Flags reset at each process start; static fields not listed, such as sIsGAFlag, keep
        // their declared initial values.
        usingAppFlag = false;
        necessaryShowingPushDialog = false;
        showingRestrictingUsageActivity = false;
        showingWithdrawalActivity = false;
        isFirstEntry = false;
        isFirstRegistration = false;
        isIntroPickUpComplete = false;
        confirmPictureExaminationShown = false;
        needUpdateNewVersion = false;
        isPushDialogTypeAlert = false;
        isPushDialogType39Mail = false;
        isPushBannerTypeAgeAuth = false;
        // Each dialog manager and the shared bundle are initialised here when the process starts.
        PointCampaignDialogManager.init();
        AoccaGuidDialog.Manager.init();

        CommonHimaSettingDialog.Manager.init();
        NewsDialog.Manager.init();

       GlobalSharedBundle.init();

       ReproHelper.init(this);
    }

    public static Boolean cameraIsprofile;

    public boolean isApplicationForeground() {
        // True while at least one activity has started and not yet stopped.
        return activityLifecycleCallbacks.isActivityForeground();
    }

    public boolean isAppResumeFromBackground() {
        // Stays true from the moment the last activity stops until consumeAppResumeFromBackground
        // clears it, so callers check first and then consume.
        return activityLifecycleCallbacks.isResumeFromBackground();
    }

    public void consumeAppResumeFromBackground() {
        activityLifecycleCallbacks.consumeResumeFromBackground();
    }

    public void setNecessaryShowingPushDialog(boolean n) {
        necessaryShowingPushDialog = n;
    }

    public boolean isNecessaryShowingPushDialog() {
        return necessaryShowingPushDialog;
    }

    public void setPushDialogText(String text) {
        pushDialogText = text;
    }

    public String getPushDialogText() {
        return pushDialogText;
    }

    public void setShowingRestrictingUsageActivity(boolean doShow) {
        showingRestrictingUsageActivity = doShow;
    }

    public boolean isShowingRestrictingUsageActivity() {
        return showingRestrictingUsageActivity;
    }

    public void setShowingWithdrawalActivity(boolean doShow) {
        showingWithdrawalActivity = doShow;
    }

    public boolean isShowingWithdrawalActivity() {
        return showingWithdrawalActivity;
    }

    public void setPushDialogTitle(String title) {
        pushDialogTitle = title;
    }

    public String getPushDialogTitle() {
        return pushDialogTitle;
    }

    public void setPushDialogTypeAlert(boolean isPushAlert) {
        isPushDialogTypeAlert = isPushAlert;
    }

    public boolean isPushDialogTypeAlert() {
        return isPushDialogTypeAlert;
    }

    public void setPushDialogType39Mail(boolean isPush39type) {
        isPushDialogType39Mail = isPush39type;
    }

    public boolean isPushDialogType39Mail() {
        return isPushDialogType39Mail;
    }

    public void setPushBannerTypeAgeAuth(boolean isBannerType) {
        isPushBannerTypeAgeAuth = isBannerType;
    }

    public boolean isPushBannerTypeAgeAuth() {
        return isPushBannerTypeAgeAuth;
    }

    public void setPushDialogUserId(String userId) {
        pushDialogUserId = userId;
    }

    public String getPushDialogUserId() {
        return pushDialogUserId;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        dbAdapter.close();
    }

    /**
     * アプリライフサイクルのコールバック
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        /**
         * Started minus stopped activities, floored at zero.
         */
        private int activityActiveCount = 0;
        private boolean background = false;

        public AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Starting an activity does not clear background; only consumeResumeFromBackground
            // does.
            ++activityActiveCount;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Trace: starting two activities gives 2; stopping one gives 1 and changes nothing
            // else; stopping the second gives 0, which marks background. An extra stop would give
            // -1, which is clamped back to 0.
            if( --activityActiveCount <= 0 ){
                activityActiveCount = 0;
                background = true;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        public boolean isActivityForeground() {
            return activityActiveCount > 0;
        }

        public boolean isResumeFromBackground() {
            return background;
        }

        public void consumeResumeFromBackground() {
            background = false;
        }

    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

}
