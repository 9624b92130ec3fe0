/*
 * Screen offering three ways to leave: Kyushi and Taikai, which both send the user-delete request
 * with false as its second argument, and a full data deletion, gated by a checkbox, that runs a
 * server delete and then a Repro delete in sequence. Each button opens a confirmation dialog whose
 * positive button branches into callUserWithdrawalApi or executionAccountDel. A completion dialog
 * then either closes the app or clears preferences, sets "BYE" and finishes with FINISH_RESULT so
 * that onDestroy kills the process. The async callbacks share isDestroyed so they skip UI work
 * once the activity is gone. On creation the screen also requests a banner list and fills up to
 * two banner slots.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiBannerList;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserDelete;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.banner.BannerListCommonActions;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.data.BannerListData;
import jp.calnenor.pm2.spapp.data.parser.BannerListDataParser;
import jp.calnenor.pm2.spapp.localnotification.LocalNotificationReceiver;
import jp.calnenor.pm2.spapp.repro.ReproApiUserDel;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.withdraw.dialog.WithdrawCompleteDialog;
import jp.calnenor.pm2.spapp.withdraw.dialog.WithdrawSelectDialog;

import org.json.JSONObject;

public class Withdraw extends Pm2BaseAppCompatActivity {

    /**
     * Passed to setResult only after a Kyushi or Taikai withdrawal is confirmed, so the caller can
     * tell that exit apart from a plain close.
     */
    public static final int FINISH_RESULT = 99999;

    private static final String TAB_NO = "tabNo";
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";

    /**
     * Tab number read from the launching intent and handed to MenuBtn. It is null when the extra
     * is absent.
     */
    private String mTabSet = null;
    /**
     * Set only by the withdrawal branch of the completion dialog, just before finish(). onDestroy
     * reads it to end the process.
     */
    private boolean mLogoutFlg = false;
    /**
     * Read by the API and banner callbacks, which may arrive after onDestroy, so they do not touch
     * dialogs or views of a dead activity.
     */
    private boolean isDestroyed = false;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //タイトルを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must come after requestWindowFeature, because the framework rejects window features once
        // content has been set.
        setContentView(R.layout.withdraw);

        Intent it = getIntent();
        mTabSet = it.getStringExtra(TAB_NO);

        MenuBtn menuBtn = new MenuBtn(this);
        menuBtn.menuBtn(mTabSet);

        isDestroyed = false;

        boolean isMale = CommonUtility.getIsMale(this);

        // 戻りボタン
        ImageButton rtnBtn = findViewById(R.id.rtnBtn);
        // The on-screen back button uses the same handler as the back gesture, so it also closes
        // without an animation.
        rtnBtn.setOnClickListener(view -> handleBackPressed());

        // 休止
        findViewById(R.id.kyushi_btn).setOnClickListener(view ->
                showSelectDialog(WithdrawSelectDialog.SelectMode.Kyushi)
        );

        // 退会
        ((ImageView) findViewById(R.id.taikai_txt_image)).setImageResource(
                isMale ? R.drawable.txt_taikai_man : R.drawable.txt_taikai_woman
        );
        // 退会
        findViewById(R.id.taikai_btn).setOnClickListener(view ->
                showSelectDialog(WithdrawSelectDialog.SelectMode.Taikai)
        );

        //アカウントデータのイメージ更新
        ((ImageView) findViewById(R.id.withdraw_deleteTextImage)).setImageResource(
                isMale ? R.drawable.txt_delete_account_man : R.drawable.txt_delete_account_woman
        );

        //アカウントデータを削除
        ImageButton delBtn = findViewById(R.id.withdraw_deleteBtn);
        // Deletion starts disabled, and only the check area below enables it, so the Delete dialog
        // needs an explicit opt-in.
        delBtn.setEnabled(false);
        delBtn.setOnClickListener(view ->
                showSelectDialog(WithdrawSelectDialog.SelectMode.Delete)
        );

        //アカウント削除チェック領域
        (findViewById(R.id.withdraw_accountDelCheckArea)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView checkImage = findViewById(R.id.withdraw_accountDelCheckImg);
                        // The button's enabled state doubles as the checkbox state. Each tap flips
                        // it and swaps the icon to match.
                        if (delBtn.isEnabled()) {
                            checkImage.setImageResource(R.drawable.icon_check_delete_account_off);
                            delBtn.setEnabled(false);
                        } else {
                            checkImage.setImageResource(R.drawable.icon_check_delete_account_on);
                            delBtn.setEnabled(true);
                        }
                    }
                }
        );

        // Both banner areas stay hidden until the banner request returns an entry with an image
        // URL.
        checkGuideToOtherApps();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After a withdrawal the whole process is killed, not just this activity, so no in-memory
        // state of the logged-out user survives.
        if (mLogoutFlg) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        isDestroyed = true;
    }

    /**
     * 戻る操作で画面を閉じる（遷移アニメーションなし）
     */
    @Override
    public boolean handleBackPressed() {
        finish();
        // Zero for both animations removes the close transition. It only has an effect when called
        // right after finish().
        overridePendingTransition(0, 0);
        return true;
    }

    // -----------------------------------
    // アカウント退会
    // -----------------------------------
    public void callUserWithdrawalApi() {
        // Used by both Kyushi and Taikai. On success the withdrawal variant of the completion
        // dialog is shown. Errors are dropped, so the screen simply stays open with no message.
        ApiUserDelete apiUserDelete = new ApiUserDelete();
        apiUserDelete.setApiSendListener(new ApiSendListener() {
            @Override
            public void error(int errornum, String errorstr) {
                // ignore if error
            }

            @Override
            public void success(JSONObject paramJsonobject, JSONObject apidata) {
                showCompleteDialog(false);
            }
        });
        apiUserDelete.send(this, false);
    }

    // -----------------------------------
    // アカウントデータ削除
    // -----------------------------------

    private void executionAccountDel() {
        // Stays visible until the supporter reports either onFinish or onCancel.
        LemonProgressDialog lemonProgressDialog = new LemonProgressDialog(this);
        lemonProgressDialog.show();
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // When the activity is already destroyed, everything below is skipped, including
                // the local cleanup.
                if (!isDestroyed) {
                    lemonProgressDialog.dismiss();
                    showCompleteDialog(true);
                    // Must run before clearPref, because it reads pushIds from the same preference
                    // file that clearPref empties.
                    cancelLocalPush();

                    // 端末内のデータ削除(preference)
                    clearPref(true);

                    // Cookie削除
                    CookieManager cookieManager = CookieManager.getInstance();
                    // A null callback means the caller is not told when removal completes.
                    cookieManager.removeAllCookies(null);

                    ReproHelper.setStringUserProfile("退会", "ON");
                }
            }

            @Override
            public void onCancel(String tag) {
                // Only the progress dialog closes on this path. No local data is wiped and no
                // completion dialog appears.
                if (!isDestroyed) {
                    lemonProgressDialog.dismiss();
                }
            }
        });

        // サーバ側api呼び出し
        apiCallSupporter.add(this::callUserDeleteApi);

        // Repro側api呼び出し
        apiCallSupporter.add(this::callReproUserDeleteApi);

        // Steps are added server first, then Repro. Each step advances the chain by calling next()
        // or stops it by calling cancel().
        apiCallSupporter.start();
    }

    private void callUserDeleteApi(ApiCallSupporter apiCallSupporter) {
        ApiUserDelete apiUserDelete = new ApiUserDelete();
        // Turned off because executionAccountDel already shows its own progress dialog for the
        // whole chain.
        apiUserDelete.setShowProgressDialog(false);
        apiUserDelete.setApiSendListener(new ApiSendListener() {
            @Override
            public void error(int errornum, String errorstr) {
                // Cancelling here stops the chain before the Repro step runs.
                apiCallSupporter.cancel();
            }

            @Override
            public void success(JSONObject paramJsonobject, JSONObject apidata) {
                apiCallSupporter.next();
            }
        });
        // Sent with true, unlike the withdrawal call in callUserWithdrawalApi, which sends false.
        apiUserDelete.send(this, true);
    }

    private void callReproUserDeleteApi(ApiCallSupporter apiCallSupporter) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
        // Read while the main preferences still hold the id, since they are cleared later in
        // onFinish. Defaults to an empty string.
        String userId = sharedPreferences.getString(getString(R.string.user_id_key), "");

        ReproApiUserDel reproApiUserDel = new ReproApiUserDel();
        reproApiUserDel.setListener(code -> {
            // Any status other than 202 stores the id in a separate evacuation file that clearPref
            // never clears. For example, 500 stores userId, while 202 stores nothing. next() runs
            // either way, so a Repro failure never blocks the local wipe.
            if (code != 202) {
                // 失敗したときはバックアップとしてpreferenceに残す
                SharedPreferences evacuationPref = getSharedPreferences(getString(R.string.evacuation_pref_key), MODE_PRIVATE);
                evacuationPref.edit().putString(getString(R.string.user_id_key), userId).apply();
            }

            apiCallSupporter.next();
        });
        reproApiUserDel.send(userId);
    }

    // -----------------------------------
    // 共通
    // -----------------------------------

    /**
     * 端末内のデータ削除(preference)
     */
    private void clearPref(boolean isAccountDel) {
        // 通常preference削除
        getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).edit().clear().apply();

        // 背景画像情報
        getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();

        // Only the data-deletion path records a date, in a third file that this method leaves
        // intact. The withdrawal path passes false and skips this step.
        if (isAccountDel) {
            // 特殊preferenceに退会日を保存する
            SharedPreferences pref = getSharedPreferences(getString(R.string.another_pref_key), Context.MODE_PRIVATE);
            long delTime = CommonUtility.getCurrentTimeForComparison(); // アカウントデータ削除した日時
            // A non-positive time from getCurrentTimeForComparison is not stored, so the key keeps
            // any earlier value.
            if (delTime > 0) {
                pref.edit().putLong("key_account_del_date", delTime).apply();
            }

        }
    }

    // -----------------------------------
    // ダイアログ表示
    // -----------------------------------
    private void showSelectDialog(WithdrawSelectDialog.SelectMode mode) {
        WithdrawSelectDialog dialog = new WithdrawSelectDialog(this);

        dialog.setWithdrawSelectDialogListener(new WithdrawSelectDialog.WithdrawSelectDialogListener() {
            @Override
            public void onClickPositive(DialogInterface dialog) {
                // Delete runs the full data deletion. Kyushi and Taikai both go to
                // callUserWithdrawalApi.
                if (mode == WithdrawSelectDialog.SelectMode.Delete) {
                    executionAccountDel();
                } else {
                    callUserWithdrawalApi();
                }
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showCompleteDialog(boolean isDelete) {
        WithdrawCompleteDialog dialog = new WithdrawCompleteDialog(this, isDelete);

        dialog.setOnOkClickListener((dialog1) -> {
            dialog1.dismiss();
            // Preferences, cookies and alarms were already wiped in onFinish before this dialog
            // appeared.
            if (isDelete) { //アカウントデータ削除後呼び出し元は、アプリ再起動
                CommonUtility.closeAppAndGoHome(this);
            } else { // 退会
                // Passing false clears both preference files but records no deletion date.
                clearPref(false);

                // Written after clearPref has emptied the same file, so "BYE" is kept after the
                // wipe.
                SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("BYE", true);
                editor.apply();
                setResult(FINISH_RESULT);

                // Must be set before finish() so that onDestroy sees it and kills the process.
                mLogoutFlg = true;
                this.finish();

            }
        });

        dialog.show();
    }


    /**
     * 他アプリへの誘導バナー処理
     */
    private void checkGuideToOtherApps() {
        findViewById(R.id.bannerHeaderArea).setVisibility(View.GONE);
        findViewById(R.id.bannerFooterArea).setVisibility(View.GONE);

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.add(this::callApiBannerList);
        apiCallSupporter.start();
    }

    private void callApiBannerList(ApiCallSupporter apiCallSupporter) {
        ApiBannerList apiBannerList = new ApiBannerList();
        // The callback always returns Next. When the activity is gone, the response is not parsed
        // at all.
        ApiCallSupporter.setupApisJsonCancelOnError(apiCallSupporter, apiBannerList, (result, orderly, response, dataOrderly) -> {
            if (!isDestroyed) {
                List<BannerListData> displayList = BannerListDataParser.parseBannerListData(response);
                setupBanner(displayList);
            }
            return ApiCallSupporter.ApiCallState.Next;
        });
        // Requests the banners for the display place number of the Withdraw mode.
        apiBannerList.send(this, BannerListCommonActions.getDisplayPlaceNum(BannerListCommonActions.BannerListMode.Withdraw));
    }

    private void setupBanner(List<BannerListData> displayList) {
        // With an empty list, both areas stay hidden as set in checkGuideToOtherApps.
        if (displayList.isEmpty()) {
            return;
        }

        // With one banner, the same banner fills both the header and the footer. With two or more,
        // the first goes to the header and the second to the footer, and the rest are ignored.
        BannerListData headerData = displayList.get(0);
        BannerListData footerData = displayList.get(0);

        if (displayList.size() > 1) {
            footerData = displayList.get(1);
        }

        ImageButton headerImage = findViewById(R.id.bannerHeader);
        ImageButton footerImage = findViewById(R.id.bannerFooter);

        setupBanner(headerData, findViewById(R.id.bannerHeaderArea), headerImage);
        setupBanner(footerData, findViewById(R.id.bannerFooterArea), footerImage);
    }

    private void setupBanner(BannerListData data, View parent, ImageButton destImage) {
        String bannerImgUrl = data.getBannerImgUrl();
        // A banner with no image URL leaves its area hidden and its button without a click
        // listener.
        if (!TextUtils.isEmpty(bannerImgUrl)) {
            destImage.setOnClickListener(v -> BannerListCommonActions.transitionBannerPage(this, data, BannerListCommonActions.BannerListMode.Withdraw));
            Picasso.get()
                    .load(bannerImgUrl)
                    .into(destImage);
            parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * プッシュのスケジュールをキャンセルする
     */
    private void cancelLocalPush() {
        // プッシュの情報を取得
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Ids are stored as one comma-separated string. An empty string means nothing is
        // scheduled.
        String ids = pref.getString("pushIds", "");
        if (!TextUtils.isEmpty(ids)) {
            for (String pushId : ids.split(",")) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // A PendingIntent only matches an existing one when the component, action and
                // request code agree, so these must stay in step with wherever the alarms are set.
                Intent it = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
                it = it.setAction("jp.calnenor.pm2.spapp.action.LOCAL_PUSH");
                int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                // Each id serves as the request code. A non-numeric id makes Integer.parseInt
                // throw NumberFormatException.
                PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(pushId), it, intentFlags);
                pi.cancel();
                alarmManager.cancel(pi);
            }

            // The key is removed only after every id has been cancelled.
            pref.edit().remove("pushIds").apply();
        }


    }

}
