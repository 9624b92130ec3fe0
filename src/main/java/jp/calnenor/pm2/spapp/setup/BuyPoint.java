/*
 * Runs the point purchase screen. onCreate builds the fixed parts of the screen and resets the
 * shared purchaseArray and userData. Each resume calls startRetryProcesses, which runs
 * getPointList through an ApiCallSupporter. getPointList fills purchaseArray from the points API,
 * picks the campaign banners and wires six banner slots to purchases found by fixed point ids. A
 * banner tap goes through buySelectItem to startBuyProcess, which logs the purchase on the server
 * and then opens BillingActivity with request code 1000. The restore button uses code 2000, and
 * onActivityResult turns both results into dialogs and a balance refresh through updatePoint.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiPointsBuypointLog;
import jp.calnenor.pm2.spapp.apis.ApiPointsIndex;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.billing.BillingActivity;
import jp.calnenor.pm2.spapp.billing.BillingManager;
import jp.calnenor.pm2.spapp.buypoint.BuyPointCommonAction;
import jp.calnenor.pm2.spapp.buypoint.BuyPointConst;
import jp.calnenor.pm2.spapp.customview.CommonBuyPointBackDialog;
import jp.calnenor.pm2.spapp.customview.CustomDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONException;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.reviewrequest.ReviewRequestDialog;
import jp.calnenor.pm2.spapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the base class hooks onResumeInnerProcess and onPauseInnerProcess to keep isPause in
 * step with the screen's visibility.
 */
public class BuyPoint extends Pm2BaseAppCompatActivity {

    /**
     * Used as the log tag when the points response cannot be turned into UserData.
     */
    private static final String TAG = "BuyPoint";

    //------------------------------
    // インスタンス変数
    //------------------------------
    private LinearLayout buyPointAddonArea;
    private String mTabSet = "";

    //------------------------------
    // フラグ
    //------------------------------
    private boolean isPause = false;
    //バックボタン押下時のダイアログ表示用フラグ
    private boolean isBackScreen = false;

    //------------------
    // life cycle
    //------------------

    public static final class BuyPointClickListener implements View.OnClickListener {

        /**
         * A weak reference lets the activity be collected while a banner view still holds this
         * listener, so onClick must check for null.
         */
        private WeakReference<BuyPoint> outer;
        /**
         * The purchase is fixed when the listener is built, so a later refill of purchaseArray
         * does not change what an existing banner buys.
         */
        private final SpAppCommonApplication.PointPurchase purchase;
        /**
         * The event name is sent to ReproHelper on every tap, before the purchase starts.
         */
        private String reproEventId;

        /**
         * Built only inside getPointList, with one instance for each of the six banner slots.
         */
        private BuyPointClickListener(BuyPoint activity, SpAppCommonApplication.PointPurchase requestPurchaseInfo, String reproEventId) {
            outer = new WeakReference<>(activity);
            purchase = requestPurchaseInfo;
            this.reproEventId = reproEventId;
        }

        @Override
        public void onClick(View v) {
            BuyPoint activity = outer.get();
            // If the activity has already been collected, the tap is ignored and no event is
            // tracked.
            if (activity == null) {
                return;
            }

            ReproHelper.track(reproEventId);

            // Starts the purchase only if the stored purchase has a non-empty point id.
            activity.buySelectItem(purchase);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // content already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_point);

        Intent intent = getIntent();
        // The static list and user data are replaced with empty ones, so values from an earlier
        // screen are not shown or restored before the points API answers.
        SpAppCommonApplication.purchaseArray = new ArrayList<>();
        SpAppCommonApplication.userData = new UserData();;

        // When the extra is true, a successful purchase also shows the dialog that offers to leave
        // this screen.
        isBackScreen = intent.getBooleanExtra("is_back_screen", false);

        // ----------------------------
        ImageButton rtnBtn = (ImageButton) findViewById(R.id.rtnBtn);
        // Back closes the screen through handleBackPressed, with no transition animation.
        rtnBtn.setOnClickListener(v -> handleBackPressed());

        ImageButton restoreBtn = (ImageButton) findViewById(R.id.button_restore);
        // Request code 2000 marks restore results in onActivityResult.
        restoreBtn.setOnClickListener(v -> {
            Intent restoreIntent = BillingActivity.createIntentForRestore(BuyPoint.this);
            startActivityForResult(restoreIntent, 2000);
        });

        ImageView buyWebBannerImageView = findViewById(R.id.buyWebBannerImageView);
        BuyPointCommonAction.loadBannerImageWithPicasso(this, BuyPointConst.WEB_BANNER_URL, buyWebBannerImageView);
        buyWebBannerImageView.setOnClickListener(v -> {

            // The login id is read from the private prefs and defaults to an empty string when it
            // has never been stored.
            SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
            String loginId = pref.getString(getString(R.string.secret_id_key), "");
            // The page address is built from the shared domain and the login id, then opened in an
            // external viewer rather than inside the app.
            String url = "https://" + SpAppCommonApplication.sharedDomain + "/mobile/point.php?app=on&mmscheme=on&login=" + loginId;

            Uri uri = Uri.parse(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(webIntent);
        });

        ImageButton btnTicketContents = findViewById(R.id.btn_ticket_contents);
        btnTicketContents.setOnClickListener(v -> {
            // Opens the ticket explanation screen with this activity as context.
            BuyPointCommonAction.goTicketExplanation(this);
        });
        // This prefs file is separate from the pref_key file and also holds the ReviewRequest flag
        // that getPointList writes.
        SharedPreferences sharedPreferences = getSharedPreferences("Preference Name", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        //データを取り出す・・・初回時のみ注意ダイアログを出す
        if (!sharedPreferences.getBoolean("First", false)) {
            LogUtil.d("初回時のみ注意ダイアログを出す");
            // The warning dialog appears only while "First" is false. The flag is saved right
            // after show(), so the dialog appears once even if the user never presses OK.
            AlertDialog.Builder kaConfDlg = new AlertDialog.Builder(BuyPoint.this);
            kaConfDlg.setTitle("注意");
            kaConfDlg.setIcon(android.R.drawable.ic_dialog_alert);
            kaConfDlg.setMessage("課金の際は、必ず電波があることを確認してください。また、購入中にアプリを切らないでください。");
            // The handler is empty because an AlertDialog button closes the dialog by itself.
            kaConfDlg.setPositiveButton("OK", (dialog, which) -> {

            });
            kaConfDlg.create().show();

            // apply() writes in the background, which is enough because the flag is only read the
            // next time the screen is created.
            editor.putBoolean("First", true);
            editor.apply();
        } else {
            LogUtil.d("二回目以降はダイアログを出さない！");
        }


        // 購入履歴を見る
        findViewById(R.id.buyPoint_historyArea).setOnClickListener(v -> {
            // The history area passes its own view to goPointHistory along with the activity.
            BuyPointCommonAction.goPointHistory(BuyPoint.this, v);
        });

        //----------------------
        isPause = false;
        // The add-on area is filled below but made visible only after the points API succeeds.
        buyPointAddonArea = findViewById(R.id.buyPointAddonArea);

        // Any non-empty mass ticket flag picks the ascending layout, and an empty or missing flag
        // picks the descending one.
        String massTicketFlag = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
                .getString(getString(R.string.mass_ticket_flg), "");
        boolean hasMassTicket = !TextUtils.isEmpty(massTicketFlag);
        View addon = getLayoutInflater().inflate(hasMassTicket ?
                R.layout.buy_point_common_ascending_order : R.layout.buy_point_common_descending_order,
                null);
        // The inflated view is added without a parent at inflate time, so the area's layout params
        // apply when it is attached.
        buyPointAddonArea.addView(addon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen-view event on every resume, including returns from billing or restore.
        ReproHelper.track("【画面】ポイント購入");
    }

    @Override
    protected void onResumeInnerProcess() {
        if (isPause) {
            isPause = false;
        }
        startRetryProcesses();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPauseInnerProcess() {
        // While isPause is true, updatePoint and its response callback do nothing.
        isPause = true;
    }

    /**
     * Shows one progress dialog for the whole load. getPointList ends it by calling next() on
     * success, which leads to onFinish, or cancel() on failure, which leads to onCancel.
     */
    private void startRetryProcesses() {
        LemonProgressDialog progress = new LemonProgressDialog(BuyPoint.this);
        progress.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // A response can arrive after the activity is destroyed; returning early avoids
                // dismissing a dialog whose window is gone.
                if (isDestroyed()) {
                    return;
                }

                progress.dismiss();

                // A background restore is requested only while the screen is still resumed. It
                // gets the list that getPointList has just filled.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    BillingManager.requestRestoreOnBackground(BuyPoint.this, SpAppCommonApplication.purchaseArray);
                }
            }

            @Override
            public void onCancel(String errorMessage) {
                if (isDestroyed()) {
                    return;
                }

                progress.dismiss();
            }
        });

        // Only one step is queued, and it receives the supporter so that it can call next() or
        // cancel() itself.
        apiCallSupporter.add(this::getPointList);

        apiCallSupporter.start();
    }

    private void getPointList(final ApiCallSupporter apiCallSupporter) {
        ApiPointsIndex api = new ApiPointsIndex();
        // The API's own progress dialog is turned off because startRetryProcesses already shows
        // one.
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject json, JSONObject rawResponse) {

                // If the raw response cannot be turned into UserData, the load is cancelled before
                // the shared list is touched, so earlier purchases stay in place.
                UserData newUserData = UserData.fromJson(rawResponse);
                if (newUserData == null) {
                    Log.w(TAG, "invalid api response.");
                    apiCallSupporter.cancel();
                    return;
                }

                // The list is cleared before it is filled again, so repeated resumes do not add
                // duplicate entries.
                SpAppCommonApplication.purchaseArray.clear();
                SpAppCommonApplication.userData = newUserData;

                boolean isCampaign = false;
                boolean isFirstCampaign = false;
                boolean isSecondCampaign = false;
                if (json != null) {
                    // Any non-empty reject_flg value is used as a URL: it is opened in a viewer
                    // and this screen closes before the list is built.
                    String relectUrl = json.optString("reject_flg", "");
                    if (!TextUtils.equals(relectUrl, "")) {
                        Uri uri = Uri.parse(relectUrl);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                        handleBackPressed();
                        return;
                    }

                    // A missing or non-integer settlement_campaign_flg is swallowed, so isCampaign
                    // stays false. A value of 0 turns the general campaign on, and 1 leaves it
                    // off.
                    int result = 0;
                    try {
                        result = json.getInt("settlement_campaign_flg");
                        if (result == 0) {
                            isCampaign = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // pay_count_sum 0 selects the first-purchase campaign and 1 selects the
                        // second. A value such as 2 selects neither.
                        int result2 = json.getInt("pay_count_sum");
                        if (result2 == 0) {
                            isFirstCampaign = true;
                        } else if (result2 == 1) {
                            isSecondCampaign = true;
                        }

                        // 購入回数が取得できた場合のみ保存する
                        try {
                            SharedPreferences sharedPreferences = getSharedPreferences("Preference Name", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Written only when pay_count_sum was read, because an exception above
                            // skips this block. It stores true only when the count is exactly 1.
                            editor.putBoolean("ReviewRequest", isSecondCampaign);
                            editor.apply();
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }

                    try {
                        int point = json.getInt("point_sum");
                        // "%1$,3dpt" adds grouping separators and pads to at least three
                        // characters, so 12345 becomes "12,345pt" and 5 becomes "  5pt".
                        String nowPoint = String.format("%1$,3dpt", point);
                        ((TextView) findViewById(R.id.nowPointTxt)).setText(nowPoint);
                        int money;
                        int getpoint;
                        int point_id;
                        OrderlyJSONObject json_t;
                        OrderlyJSONObject json1 = json.getJSONObject("point");
                        // roops caps the loop at the object's reported length even if the iterator
                        // would yield more keys.
                        int roops = 0;
                        Iterator iterator = json1.keys();
                        while (iterator.hasNext() && roops < json1.length()) {
                            String key = (String) iterator.next();
                            json_t = json1.getJSONObject(key);
                            money = json_t.getInt("money");
                            getpoint = json_t.getInt("point");
                            point_id = json_t.getInt("point_id");
                            // A new object is made for each entry, so list elements never share
                            // state.
                            SpAppCommonApplication.PointPurchase newPurchase = new SpAppCommonApplication.PointPurchase(); //purchaseArrayの実体。１要素毎にnew
                            newPurchase.setPoint_id(String.valueOf(point_id));
                            newPurchase.setPoint(String.valueOf(getpoint));
                            newPurchase.setMoney(String.valueOf(money));

                            // A null product_id becomes an empty string, and that value is what
                            // startBuyProcess later passes to BillingActivity.
                            if (json_t.isNull("product_id")) {
                                newPurchase.setProduct_id("");
                            } else {
                                newPurchase.setProduct_id(json_t.getString("product_id"));
                            }

                            SpAppCommonApplication.purchaseArray.add(newPurchase);
                            roops = roops + 1;
                        }
                        // Sorts by numeric point_id in ascending order. The ids came from getInt,
                        // so parseInt cannot fail here; for example, ids "12" and "9" sort as 9,
                        // 12, not as strings.
                        Collections.sort(SpAppCommonApplication.purchaseArray, (purchase1, purchase2) ->
                            Integer.compare(Integer.parseInt(purchase1.getPoint_id()), Integer.parseInt(purchase2.getPoint_id()))
                        );

                    } catch (OrderlyJSONException e) {
                        // An exception inside the loop stops the fill part-way, and the entries
                        // already added are kept.
                        Log.d("ApiPointsIndex", "[ERROR]:" + e.getMessage());
                    }
                } else {
                    apiCallSupporter.cancel();
                }

                UserData.BuyPointBannerStatus bannerStatus = newUserData.getBuyPointBannerStatus();
                // Each banner's visibility comes from the status held in the newly parsed user
                // data.
                BuyPointCommonAction.changeBannerVisibleState(BuyPoint.this, bannerStatus);
                buyPointAddonArea.setVisibility(View.VISIBLE);
                View headerImageArea = findViewById(R.id.header_image_area);
                ImageView firstCampaignTextBanner = findViewById(R.id.first_campaign_text_banner);
                ImageButton btnTicketContents = findViewById(R.id.btn_ticket_contents);
                // The first-campaign text banner and the ticket button's container start hidden on
                // every load, whichever branch follows.
                firstCampaignTextBanner.setVisibility(View.GONE);
                ((View) btnTicketContents.getParent()).setVisibility(View.GONE);
                String[] buyPointUrls;
                // Campaigns are checked in order: first, second, general, normal. For example,
                // pay_count_sum 1 together with settlement_campaign_flg 0 takes the
                // second-campaign branch. The second campaign uses the same URL array as the
                // first.
                if (isFirstCampaign) { // 初回はここ
                    // 初回キャンペーン
                    buyPointUrls = BuyPointCommonAction.bannerUrlsFrom(getResources().getStringArray(R.array.point_banner_url_first_campaign));

                    ImageView campaignBanner = findViewById(R.id.first_campaign_banner_of_buy_point);
                    BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, BuyPointConst.FIRST_CAMPAIGN_BANNER_URL, campaignBanner);
                    campaignBanner.setVisibility(View.VISIBLE);

                    BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, BuyPointConst.FIRST_CAMPAIGN_TEXT_BANNER_URL, firstCampaignTextBanner);
                } else if (isSecondCampaign) {
                    // 2回目キャンペーン
                    buyPointUrls = BuyPointCommonAction.bannerUrlsFrom(getResources().getStringArray(R.array.point_banner_url_first_campaign));
                    ImageView campaignBanner = findViewById(R.id.second_campaign_banner_of_buy_point);
                    BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, BuyPointConst.SECOND_CAMPAIGN_BANNER_URL, campaignBanner);
                    campaignBanner.setVisibility(View.VISIBLE);

                } else if (isCampaign) {
                    // 全キャンペーン
                    buyPointUrls = BuyPointCommonAction.bannerUrlsFrom(getResources().getStringArray(R.array.point_banner_url_campaign));

                    ImageView campaignBanner = findViewById(R.id.campaign_banner_of_buy_point);
                    BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, BuyPointConst.CAMPAIGN_BANNER_URL, campaignBanner);
                    campaignBanner.setVisibility(View.VISIBLE);

                    // Only the general campaign shows the header area and only the normal case
                    // hides it. The first and second branches leave its current visibility as it
                    // is.
                    headerImageArea.setVisibility(View.VISIBLE);
                } else {
                    // 初回キャンペーンでない場合
                    buyPointUrls = BuyPointCommonAction.bannerUrlsFrom(getResources().getStringArray(R.array.point_banner_url_normal));

                    headerImageArea.setVisibility(View.GONE);
                }

                //-------------
                List<String> pointIdList = new ArrayList();
                for (SpAppCommonApplication.PointPurchase purchase : SpAppCommonApplication.purchaseArray) {
                    pointIdList.add(purchase.getPoint_id());
                }

                int itemIndex;

                // The six blocks below link slots 6 down to 1 to fixed point ids "11" up to "16".
                // Each slot loads buyPointUrls[Idx], except slot 1, which loads buyPointUrls[0].
                int Idx = 6;
                ImageView buyPointBanner = BuyPointCommonAction.getBuyPointBanner(BuyPoint.this, Idx);
                // The index is looked up by point id rather than by position, so the sort order
                // does not change which purchase a slot gets.
                itemIndex = BuyPointCommonAction.getArrayIndexFromPointId(pointIdList, "11");
                SpAppCommonApplication.PointPurchase purchase = SpAppCommonApplication.purchaseArray.get(itemIndex);
                buyPointBanner.setOnClickListener(new BuyPointClickListener(BuyPoint.this, purchase,"【タップ】10000円購入"));
                buyPointBanner.setVisibility(View.VISIBLE);
                BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, buyPointUrls[Idx], buyPointBanner);

                Idx = 5;
                ImageView buyPointBanner2 = BuyPointCommonAction.getBuyPointBanner(BuyPoint.this, Idx);
                itemIndex = BuyPointCommonAction.getArrayIndexFromPointId(pointIdList, "12");
                SpAppCommonApplication.PointPurchase purchase2 = SpAppCommonApplication.purchaseArray.get(itemIndex);
                buyPointBanner2.setOnClickListener(new BuyPointClickListener(BuyPoint.this, purchase2,"【タップ】5000円購入"));
                buyPointBanner2.setVisibility(View.VISIBLE);
                BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, buyPointUrls[Idx], buyPointBanner2);

                Idx = 4;
                ImageView buyPointBanner3 = BuyPointCommonAction.getBuyPointBanner(BuyPoint.this, Idx);
                itemIndex = BuyPointCommonAction.getArrayIndexFromPointId(pointIdList, "13");
                SpAppCommonApplication.PointPurchase purchase3 = SpAppCommonApplication.purchaseArray.get(itemIndex);
                buyPointBanner3.setOnClickListener(new BuyPointClickListener(BuyPoint.this, purchase3,"【タップ】3000円購入"));
                buyPointBanner3.setVisibility(View.VISIBLE);
                BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, buyPointUrls[Idx], buyPointBanner3);

                Idx = 3;
                ImageView buyPointBanner4 = BuyPointCommonAction.getBuyPointBanner(BuyPoint.this, Idx);
                itemIndex = BuyPointCommonAction.getArrayIndexFromPointId(pointIdList, "14");
                SpAppCommonApplication.PointPurchase purchase4 = SpAppCommonApplication.purchaseArray.get(itemIndex);
                buyPointBanner4.setOnClickListener(new BuyPointClickListener(BuyPoint.this, purchase4,"【タップ】2000円購入"));
                buyPointBanner4.setVisibility(View.VISIBLE);
                BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, buyPointUrls[Idx], buyPointBanner4);

                Idx = 2;
                ImageView buyPointBanner5 = BuyPointCommonAction.getBuyPointBanner(BuyPoint.this, Idx);
                itemIndex = BuyPointCommonAction.getArrayIndexFromPointId(pointIdList, "15");
                SpAppCommonApplication.PointPurchase purchase5 = SpAppCommonApplication.purchaseArray.get(itemIndex);
                buyPointBanner5.setOnClickListener(new BuyPointClickListener(BuyPoint.this, purchase5,"【タップ】1000円購入"));
                buyPointBanner5.setVisibility(View.VISIBLE);
                BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, buyPointUrls[Idx], buyPointBanner5);

                Idx = 1;
                ImageView buyPointBanner6 = BuyPointCommonAction.getBuyPointBanner(BuyPoint.this, Idx);
                itemIndex = BuyPointCommonAction.getArrayIndexFromPointId(pointIdList, "16");
                SpAppCommonApplication.PointPurchase purchase6 = SpAppCommonApplication.purchaseArray.get(itemIndex);
                buyPointBanner6.setOnClickListener(new BuyPointClickListener(BuyPoint.this, purchase6,"【タップ】500円購入"));
                buyPointBanner6.setVisibility(View.VISIBLE);
                BuyPointCommonAction.loadBannerImageWithPicasso(BuyPoint.this, buyPointUrls[0], buyPointBanner6);

                // Calling next() only after every banner is wired lets onFinish start the
                // background restore with the complete list.
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                // Any API error cancels the load. onCancel then only dismisses the progress
                // dialog, and the banners keep whatever state they had.
                apiCallSupporter.cancel();
            }
        });

        api.send(BuyPoint.this);
    }


    private void buySelectItem(SpAppCommonApplication.PointPurchase requestPurchaseInfo) {
        String pointId = requestPurchaseInfo.getPoint_id();
        // A purchase with an empty point id is ignored silently.
        if(!TextUtils.isEmpty(pointId)) {
            startBuyProcess(pointId, requestPurchaseInfo);
        }
    }

    //---------------------------------------
    // 購入処理
    //---------------------------------------
    public void startBuyProcess(final String point_id, final SpAppCommonApplication.PointPurchase requestPurchaseInfo) {

        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // The timestamp pattern gives year-month-day_hour:minute:second in the device time zone,
        // and Locale.JAPAN fixes the digits and symbols used.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.JAPAN);
        Date date = new Date();
        String currentDate = sdf.format(date);
        //<<userId>>+<<pointId>>+<<currentDate>>+<<temp_secret>>
        String hashTarget = pref.getString(getString(R.string.user_id_key), "") + point_id + currentDate + "YOUR_HASH_SECRET";

        // The hash input joins the stored user id (empty if absent), the point id, the timestamp
        // and a fixed suffix, in that order. The same timestamp string is sent with the digest.
        ApiPointsBuypointLog api = new ApiPointsBuypointLog();
        // The generic error dialog is off because error() below shows the server's message itself.
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(true);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject rawResponse) {
                // Billing starts only when the server returns a non-empty settlement_android_id.
                // Otherwise the tap ends with no visible result.
                String android_id = json.optString("settlement_android_id");
                if(!TextUtils.isEmpty(android_id)) {
                    // The id is kept in a static field as well as passed to BillingActivity.
                    SpAppCommonApplication.settlement_android_id = android_id;

                    Intent intent = BillingActivity.createIntentForBilling(BuyPoint.this, requestPurchaseInfo.getProduct_id(), android_id);
                    // Request code 1000 marks purchase results in onActivityResult.
                    startActivityForResult(intent, 1000);
                }
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                // The dialog cannot be cancelled and shows the server's error message under a
                // fixed title.
                AlertDialog.Builder builder = new AlertDialog.Builder(BuyPoint.this);
                builder.setTitle("エラー")
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.ok, null)
                        .setCancelable(false)
                        .show();
            }
        });

        try {
            // If the digest algorithm is not available, the exception is swallowed and no log
            // request is sent, so billing never opens.
            api.send2(BuyPoint.this,
                    point_id,
                    currentDate,
                    MD5Used.getStringDigest(hashTarget));
        } catch (NoSuchAlgorithmException e) {
            // エラー処理なし
        }
    }


    /*
     * 購入画面・リストア画面からの結果を処理
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        // For restore, both RESULT_OK and the custom code 10 count as success: a confirmation
        // appears and the balance is reloaded.
        if (requestCode == 2000) {
            if ( resultCode == Activity.RESULT_OK || resultCode == 10) {
                RestoreOkDialog restoreDialog = new RestoreOkDialog(this);
                restoreDialog.show();
                updatePoint();
            }
        }
        else if (requestCode == 1000) {
            // After a successful purchase, the review request dialog can appear first, and a
            // pending purchase replaces the thank-you toast with its own dialog.
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("reviewRequest", false)) {
                    ReviewRequestDialog.newInstance(this).show();
                }

                if (data.getBooleanExtra("key_contains_purchase_state_pending", false)) {
                    showPendingPurchaseDialog();
                } else {
                    Toast.makeText(this, getString(R.string.point_buy_msg), Toast.LENGTH_LONG).show();

                    if (isBackScreen) {
                        showBuyPointBackDialog();
                    }
                }

                // The balance is reloaded after any successful purchase, including a pending one.
                updatePoint();
            }
            else if (resultCode == Activity.RESULT_CANCELED) { //ユーザーのキャンセル
                // A user cancel shows a non-cancellable notice with only an OK button.
                CustomDialog customDialog = new CustomDialog(this,getString(R.string.point_buy_cancel), getString(R.string.ok) ,"");
                customDialog.setCancelable(false);
                customDialog.show();
            } else if (resultCode == 10) {
                // Code 10 means a purchase error; the error dialog is skipped when BillingActivity
                // reports that the result came from restore handling.
                boolean isFromRestore = data.getBooleanExtra("fromRestore", false);
                if (!isFromRestore) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BuyPoint.this);
                    builder.setTitle("エラー")
                            .setMessage(getString(R.string.point_buy_error))
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false)
                            .show();
                }
            }
        }
    }

    //ポイント購入後のポイント残数更新
    public void updatePoint() {
        // Skipped while paused. The next resume reloads the full point list anyway.
        if (isPause) {return;}

        ApiMyMenu api = new ApiMyMenu();
        // All of the API's own dialogs are off, so this refresh runs unseen and fails without a
        // message.
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject rawResponse) {
                // Checked again because the screen may pause while the request is in flight.
                if (isPause) {return;}
                if (json == null) {return;}

                try {
                    // The label changes only when the response has a point key, and it uses the
                    // same format as the initial load.
                    if (json.has("point")) {
                        int myPoint = json.getInt("point");
                        ((TextView)findViewById(R.id.nowPointTxt)).setText(String.format("%1$,3dpt", myPoint));
                    }
                } catch (JSONException e) {
                }

            }
            @Override
            public void error(int errorCode, String errorMessage) {
            }
        });


        api.send(this);
    }

    @Override
    // Androidのバック機能の処理をオーバーライド
    protected boolean handleBackPressed() {
        // The screen closes with both transition animations turned off.
        finish();
        overridePendingTransition(0, 0);

        // Returning true reports the back action as handled.
        return true;
    }


    private void showPendingPurchaseDialog() {
        // The dialog uses the appcompat builder with a custom theme, cannot be cancelled, and has
        // only an OK button that closes it.
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(
                this, R.style.custom_bg_dim_amount_appcompat_dialog_theme)
                .setTitle(R.string.dialog_pending_purchase_title)
                .setMessage(R.string.dialog_pending_purchase_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .create();

        // The dialog is shown through SimpleDialogLifecycleWrapper with this activity, not by
        // calling show() directly.
        SimpleDialogLifecycleWrapper.show(this, alertDialog);
    }

    private void showBuyPointBackDialog() {
        CommonBuyPointBackDialog backDialog = new CommonBuyPointBackDialog(this);
        // Only which == 0 acts: it closes the screen and clears isBackScreen. Any other value
        // leaves the screen open.
        backDialog.setOnAppGenericDialogListener((dialog, which) -> {
            if (which == 0) {
                handleBackPressed();
                isBackScreen = false;
            }
        });
        // Shown only after a successful, non-pending purchase when the screen was opened with
        // is_back_screen set.
        backDialog.show();
    }
}
