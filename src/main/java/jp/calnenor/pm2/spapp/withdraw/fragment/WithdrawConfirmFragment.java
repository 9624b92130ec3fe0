/*
 * Runs the final withdrawal step. It reads the comma-joined reason ids from its arguments and
 * wires back, cancel and withdraw buttons; it refreshes menu badges on each resume and loads an
 * other-apps banner. The withdraw button chains three calls through an ApiCallSupporter: send the
 * reasons, delete the member, then report to Repro. When the chain finishes, it shows the
 * completion dialog, cancels scheduled local notifications, clears preferences and cookies, and
 * tags the Repro profile. Both API callbacks and the finish handler return early once
 * isDestroyView is set, so they leave a torn-down view alone.
 */
package jp.calnenor.pm2.spapp.withdraw.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentActivity;

import java.net.HttpURLConnection;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserDelete;
import jp.calnenor.pm2.spapp.apis.ApiWithdrawalReasonSend;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.localnotification.LocalNotificationReceiver;
import jp.calnenor.pm2.spapp.repro.ReproApiUserDel;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.withdraw.WithdrawCommonAction;
import jp.calnenor.pm2.spapp.withdraw.dialog.WithdrawCompleteDialog;

import org.json.JSONObject;

public class WithdrawConfirmFragment extends Pm2BaseFragment {
    /**
     * Taken from the "reasonIds" argument in onCreate, empty when absent, and passed unchanged to
     * the reason-send API.
     */
    private String reasonIds;

    public WithdrawConfirmFragment() {
        layoutId = R.layout.withdraw_confirm;
    }

    public static WithdrawConfirmFragment newInstance(Bundle bundle) {
        WithdrawConfirmFragment fragment = new WithdrawConfirmFragment();
        // A null bundle is swapped for an empty one, so getArguments() later in onViewCreated
        // returns a Bundle for fragments made here.
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = NullCheckUtils.defaultIfNull(getArguments(), new Bundle());
        reasonIds = bundle.getString("reasonIds", "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 戻るボタン
        view.findViewById(R.id.rtnBtn).setOnClickListener((v) -> {
            handleBackKey();
        });

        // キャンセルボタン
        view.findViewById(R.id.withdrawConfirm_cancelBtn).setOnClickListener((v) -> {
            // TOP画面へ
            goTop(getActivity());
        });

        // 退会するボタン
        view.findViewById(R.id.withdrawConfirm_taikaiBtn).setOnClickListener((v) -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                executionAccountDel(activity);
            }
        });

        // MenuBtnハンドリング
        new MenuBtn(getActivity()).menuBtn(getArguments().getString("tabNo", "5"), view);

        // 他アプリ誘導バナー
        view.findViewById(R.id.bannerHeaderArea).setVisibility(View.GONE);
        checkGuideToOtherApps(view);
    }

    @Override
    protected void onResumeInnerProcess() {
        callMyMenuApi();
    }

    @Override
    public boolean handleBackKey() {
        // Back closes the whole hosting activity instead of popping a fragment, and returning true
        // reports the key as handled.
        getActivity().finish();
        return true;
    }

    /**
     * マイメニューAPI
     */
    private void callMyMenuApi() {
        ApiMyMenu apiMyMenu = new ApiMyMenu();
        // All three built-in dialogs are turned off, so this background badge refresh never
        // interrupts the screen. Errors are ignored in the handler below.
        apiMyMenu.setShowErrorDialog(false);
        apiMyMenu.setShowProgressDialog(false);
        apiMyMenu.setShowTimeoutDialog(false);
        apiMyMenu.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject response) {
                if (isDestroyView) {
                    return;
                }
                MyMenuData.fromJson(json, getActivity());
                CommonProcessUtility.updateMenuTabBadge(getActivity());
            }

            @Override
            public void error(int errCode, String errMessage) {
                // 何もせず
            }
        });

        apiMyMenu.send(getActivity());
    }

    /**
     * 退会申請する
     *
     * @param activity 呼び出し元アクティビティ
     */
    private void executionAccountDel(final Activity activity) {
        // The progress dialog stays up for the whole three-step chain and is closed in onFinish or
        // onCancel, unless the view is gone by then.
        final LemonProgressDialog progressDialog = new LemonProgressDialog(activity);
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
                // 退会完了ダイアログ表示
                showCompleteDialog(activity);
                // ローカルプッシュ解除
                cancelLocalPush(activity);
                // プリファレンスのクリア
                WithdrawCommonAction.Companion.clearPref(activity, true);
                // クッキーの破棄
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(null);
                // REPROに退会を報告
                ReproHelper.setStringUserProfile("退会", "ON");
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });

        // 退会理由送信API
        apiCallSupporter.add((response) -> callTaikaiReasonSendApi(activity, apiCallSupporter));
        // 会員退会API
        apiCallSupporter.add((response) -> callUserDeleteApi(activity, apiCallSupporter));
        // REPRO退会報告
        apiCallSupporter.add((response) -> callReproUserDeleteApi(activity, apiCallSupporter));

        // Steps run in the order they were added. Each step moves the chain on by calling next()
        // or stops it by calling cancel() in its own callback.
        apiCallSupporter.start();
    }

    /**
     * 退会理由を送信します。
     *
     * @param activity          アクティビティ
     * @param apiCallSupporter  　進行助っ人
     */
    private void callTaikaiReasonSendApi(Activity activity, final ApiCallSupporter apiCallSupporter) {
        ApiWithdrawalReasonSend apiWithdrawalReasonSend = new ApiWithdrawalReasonSend();
        apiWithdrawalReasonSend.setShowProgressDialog(false);
        apiWithdrawalReasonSend.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject response) {
                // 次へ
                apiCallSupporter.next();
            }

            @Override
            public void error(int errCode, String errMessage) {
                // 次へ
                apiCallSupporter.next();
            }
        });
        apiWithdrawalReasonSend.send(activity, reasonIds);
    }

    /**
     * 会員退会APIを呼び出します。
     *
     * @param activity          アクティビティ
     * @param apiCallSupporter  　進行助っ人
     */
    private void callUserDeleteApi(Activity activity, final ApiCallSupporter apiCallSupporter) {
        ApiUserDelete apiUserDelete = new ApiUserDelete();
        apiUserDelete.setShowProgressDialog(false);
        apiUserDelete.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject response) {
                apiCallSupporter.next();
            }

            @Override
            public void error(int errCode, String errMessage) {
                // Unlike the reason step, a deletion error calls cancel(), and the onCancel
                // handler above only closes the progress dialog, so none of the local cleanup in
                // onFinish runs.
                apiCallSupporter.cancel();
            }
        });
        apiUserDelete.send(activity, true);
    }

    /**
     * REPRO退会報告apiを呼び出します
     * @param activity  アクティビティ
     * @param apiCallSupporter  進行助っ人
     */
    private void callReproUserDeleteApi(Activity activity, final ApiCallSupporter apiCallSupporter) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // The user id is read before the call and captured for the callback, falling back to an
        // empty string when none is stored.
        final String userId = sharedPreferences.getString(getString(R.string.user_id_key), "");
        ReproApiUserDel reproApiUserDel = new ReproApiUserDel();
        reproApiUserDel.setListener((responseCode) -> {
            // 受理されなかった場合はユーザーIDを退避しておく
            if (responseCode != HttpURLConnection.HTTP_ACCEPTED) {
                SharedPreferences evacuationSp = activity.getSharedPreferences(getString(R.string.evacuation_pref_key), Context.MODE_PRIVATE);
                evacuationSp.edit().putString(getString(R.string.user_id_key), userId).apply();
            }
            apiCallSupporter.next();
        });
        reproApiUserDel.send(userId);
    }

    /**
     * 他アプリ誘導バナーAPI.
     *
     * @param view 画面のルートビュー
     */
    private void checkGuideToOtherApps(View view) {
        // The banner uses its own single-step ApiCallSupporter, independent of the withdrawal
        // chain, with the last two arguments passed as null.
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.add((response) ->
            WithdrawCommonAction.Companion.callApiBannerList(
                    getActivity(),
                    apiCallSupporter,
                    view.findViewById(R.id.bannerHeaderArea),
                    view.findViewById(R.id.bannerHeader),
                    null,
                    null));
        apiCallSupporter.start();
    }

    /**
     * ローカルプッシュ解除
     *
     * @param activity 呼び出し元アクティビティ
     */
    private void cancelLocalPush(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String pushIds = sp.getString("pushIds", "");
        if (!TextUtils.isEmpty(pushIds)) {
            // The ids are stored as comma-separated integers used as request codes. Because split
            // with limit 0 drops trailing empty strings, "3,7," yields the request codes 3 and 7.
            for (String id : pushIds.split(",", 0)) {
                AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationReceiver.class);
                intent.setAction("jp.calnenor.pm2.spapp.action.LOCAL_PUSH");
                // The receiver class, action and request code must match the PendingIntent used
                // when the notification was scheduled for Android to treat them as the same. Both
                // the PendingIntent and its alarm are then cancelled.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        activity.getApplicationContext(), Integer.parseInt(id), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                pendingIntent.cancel();
                am.cancel(pendingIntent);
            }
            // The key is removed only when ids were present; an empty value leaves preferences
            // untouched.
            sp.edit().remove("pushIds").apply();
        }
    }

    /**
     * 退会完了ダイアログ
     *
     * @param activity 呼び出し元アクティビティ
     */
    private void showCompleteDialog(final Activity activity) {
        // Passing true selects the account-deletion variant, with the close-app button and
        // deletion texts. OK dismisses the dialog and then closes the app.
        WithdrawCompleteDialog completeDialog = new WithdrawCompleteDialog(activity, true);
        completeDialog.setOnOkClickListener((dialogInterface) -> {
            dialogInterface.dismiss();
            CommonUtility.closeAppAndGoHome(activity);
        });
        completeDialog.show();
    }

    /**
     * TOPへ遷移
     */
    private void goTop(Activity activity) {
        Intent goTopView = new Intent(activity, MenuTab.class);
        goTopView.putExtra("tabNo", "1");
        // CLEAR_TOP together with NEW_TASK brings MenuTab forward with tab "1", clearing any
        // activities stacked above it. The current activity is then finished.
        goTopView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goTopView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goTopView);
        activity.finish();
        // Zero for both animation resources turns off the transition animation for this finish.
        activity.overridePendingTransition(0, 0);
    }

}
