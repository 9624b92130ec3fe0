/*
 * Builds the screen where a member picks reasons for withdrawing and moves on to a confirmation
 * screen. On the first resume it fetches the reason list behind a progress dialog, then inflates
 * one tappable row per reason into a container. Tapping a row flips that reason's checked flag and
 * a shared counter, and the counter decides whether the withdraw button is enabled. Pressing the
 * button collects the ids of checked reasons into a comma-joined string for the confirmation
 * activity. Each resume also refreshes menu data and the menu badge, and banner areas are hidden
 * while a separate banner request is started.
 */
package jp.calnenor.pm2.spapp.withdraw.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiWithdrawalReasonList;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.data.TaikaiReasonData;
import jp.calnenor.pm2.spapp.data.parser.TaikaiReasonListDataParser;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.withdraw.WithdrawCommonAction;
import jp.calnenor.pm2.spapp.withdraw.WithdrawConfirmActivity;

import org.json.JSONObject;

public class WithdrawReasonFragment extends Pm2BaseFragment {

    /**
     * Ensures the reason list is fetched and rows are built only once per fragment instance; later
     * resumes only refresh the menu.
     */
    private boolean isFirst = true;
    private ImageButton taikaiBtn;
    //退会理由データリスト
    private List<TaikaiReasonData> reasonDataList;
    /**
     * Number of currently checked reasons, kept in step with the checked flags by switchCheckBtn
     * and reset in onCreate; the withdraw button is enabled exactly when it is above zero.
     */
    private int checkCount;

    public WithdrawReasonFragment() {
        this.layoutId = R.layout.withdraw_reason;
    }

    public static WithdrawReasonFragment newInstance(Bundle args) {
        WithdrawReasonFragment fragment = new WithdrawReasonFragment();
        // A null argument becomes an empty Bundle so the getArguments() lookup in onViewCreated
        // has a Bundle to read.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reasonDataList = new ArrayList<>();
        checkCount = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rtnBtn).setOnClickListener(v -> handleBackKey());

        taikaiBtn = view.findViewById(R.id.withdrawSelect_taikaiBtn);
        // Starts disabled because no reason is checked until the rows are built and tapped.
        taikaiBtn.setEnabled(false);

        // One list is reused by every click and cleared first, so tapping twice with reasons A and
        // B checked sends A,B each time rather than A,B,A,B.
        List<String> reasonIds = new ArrayList<>();
        taikaiBtn.setOnClickListener(v -> {
            reasonIds.clear();
            for (TaikaiReasonData data : reasonDataList) {
                if (data.isCheck()) {
                    reasonIds.add(data.getId());
                }
            }
            goTaikaiConfirm(reasonIds);
        });

        //動的バナーの非表示処理
        view.findViewById(R.id.bannerHeaderArea).setVisibility(View.GONE);
        view.findViewById(R.id.bannerFooterArea).setVisibility(View.GONE);
        checkGuideToOtherApps(view);

        //MenuBtnの生成
        MenuBtn menuBtn = new MenuBtn(getActivity());
        // Falls back to tab "5" when no tabNo argument was supplied.
        menuBtn.menuBtn(getArguments().getString("tabNo", "5"), view);
    }

    @Override
    protected void onResumeInnerProcess() {
        // The one-time reason fetch is started before the menu refresh; both calls are
        // asynchronous, so their responses may arrive in either order.
        if (isFirst) {
            firstCallApis();
            isFirst = false;
        }
        callMyMenuApi();
    }

    @Override
    public boolean handleBackKey() {
        // Closes the hosting activity instead of popping a back stack, and returns true so the
        // back press counts as handled.
        getActivity().finish();
        return true;
    }

    /**
     * MyMenuAPIの呼び出し.
     */
    private void callMyMenuApi() {
        ApiMyMenu api = new ApiMyMenu();
        // A silent background refresh: no dialogs are shown, and the empty error handler ignores
        // failures.
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject object, JSONObject params) {
                // Responses that arrive after the view is destroyed are dropped.
                if (isDestroyView) {
                    return;
                }
                MyMenuData.fromJson(object, getActivity());
                // メニューバッジを更新
                CommonProcessUtility.updateMenuTabBadge(getActivity());
            }

            @Override
            public void error(int errorStatus, String errorText) {
            }
        });
        api.send(getActivity());
    }

    /**
     * 初回の API 呼び出し.
     */
    private void firstCallApis() {
        // Shown before the request chain starts; onFinish or onCancel dismisses it, unless the
        // view is already destroyed by then.
        LemonProgressDialog dialog = new LemonProgressDialog(getContext());
        dialog.show();

        //API実行用のクラス
        ApiCallSupporter apis = new ApiCallSupporter();
        apis.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                dialog.dismiss();
                // Rows are built only on finish, after callReasonListApi has filled reasonDataList
                // and called next().
                initReasonContents(getActivity(), reasonDataList);
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }
                dialog.dismiss();
            }
        });

        // The chain has a single step: the reason list request.
        apis.add(this::callReasonListApi);

        apis.start();
    }

    /**
     * 退会理由一覧APIの呼び出し.
     *
     * @param apiCallSupporter API呼び出しクラス
     */
    private void callReasonListApi(final ApiCallSupporter apiCallSupporter) {
        ApiWithdrawalReasonList api = new ApiWithdrawalReasonList();
        api.setShowProgressDialog(false); //すでにfirstCallApisでProgressをだしている
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {

            @Override
            public void success(OrderlyJSONObject orderlyJSONObject, JSONObject params) {
                if (isDestroyView) {
                    // Each failure path, including a destroyed view, a null body and an error
                    // status, cancels the chain so onFinish never builds rows from incomplete
                    // data.
                    apiCallSupporter.cancel();
                    return;
                }
                if (orderlyJSONObject == null) {
                    apiCallSupporter.cancel();
                    return;
                }
                // Cleared before filling so the list holds only the latest response, never a
                // duplicate of an earlier one.
                reasonDataList.clear();
                List<TaikaiReasonData> dataList = TaikaiReasonListDataParser.parseOrderlyJson(orderlyJSONObject);
                reasonDataList.addAll(dataList);
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorStatus, String errorText) {
                apiCallSupporter.cancel();
            }
        });
        api.send(getActivity());
    }

    /**
     * 他アプリへの誘導 バナー領域チェック.
     */
    private void checkGuideToOtherApps(View view) {
        // バナー一覧APIを呼び出してヘッダー・フッターのバナーを設定する
        ApiCallSupporter supporter = new ApiCallSupporter();
        // The step hands the outer supporter and the header and footer banner views to the shared
        // banner call.
        supporter.add(innerSupporter -> {
            WithdrawCommonAction.Companion.callApiBannerList(
                    getActivity(),
                    supporter,
                    view.findViewById(R.id.bannerHeaderArea),
                    (ImageButton) view.findViewById(R.id.bannerHeader),
                    view.findViewById(R.id.bannerFooterArea),
                    (ImageButton) view.findViewById(R.id.bannerFooter));
        });
        supporter.start();
    }

    /**
     * 退会理由のコンテンツ部分を配置.
     *
     * @param activity       アクティビティインスタンス
     * @param reasonDataList 退会理由データ配列
     */
    private void initReasonContents(Activity activity, List<TaikaiReasonData> reasonDataList) {
        // Without an activity no rows are built and the button stays disabled.
        if (activity == null) {
            return;
        }
        // The container is looked up through the activity, not through the fragment's own view.
        LinearLayout contents = activity.findViewById(R.id.withdrawReason_list);

        for (TaikaiReasonData data : reasonDataList) {
            // Inflated without attaching so that addView below can attach it with explicit
            // full-width, wrap-height parameters.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.withdraw_reason_list_item, contents, false);

            // Each row's listener captures its own view and data item, so a tap toggles only that
            // reason.
            itemView.findViewById(R.id.reasonItem_contentsArea).setOnClickListener(view -> switchCheckBtn(itemView, data));

            TextView text = itemView.findViewById(R.id.reasonItem_text);
            text.setText(data.getText());

            contents.addView(itemView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 退会理由のチェックアイコン ON OFF.
     *
     * @param view 対象View
     * @param data 退会理由データ
     */
    private void switchCheckBtn(View view, TaikaiReasonData data) {
        //View取得
        ImageView checkBtn = view.findViewById(R.id.reasonItem_checkBtn);
        TextView text = view.findViewById(R.id.reasonItem_text);

        //ON OFFに応じて変更
        if (data.isCheck()) {
            checkBtn.setImageResource(R.drawable.icon_check_delete_account_off);
            data.setCheck(false);
            text.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_flat_design_common_text));

            //check数減
            checkCount -= 1;

        } else {
            checkBtn.setImageResource(R.drawable.icon_check_delete_account_on);
            data.setCheck(true);
            text.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_common_text_android_emphasis));

            //check数増
            checkCount += 1;
        }

        //退会ボタンの処理
        taikaiBtn.setEnabled(checkCount > 0);
    }

    /**
     * 退会確認画面へ遷移.
     *
     * @param reasonIds 選択された退会理由Idのリスト
     */
    private void goTaikaiConfirm(List<String> reasonIds) {
        // For example, ids "3" and "7" become the string "3,7", passed under the "reasonIds"
        // extra.
        String reasonIdsStr = TextUtils.join(",", reasonIds);

        Intent intent = new Intent(getContext(), WithdrawConfirmActivity.class);
        intent.putExtra("reasonIds", reasonIdsStr);
        // Starts the confirmation activity without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
