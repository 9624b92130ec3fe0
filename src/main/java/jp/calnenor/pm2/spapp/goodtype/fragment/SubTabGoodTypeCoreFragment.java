/*
 * Shows one paged, pull-to-refresh list of ConnectCommonData rows for a type list and lets the
 * user open a profile or send a type from a row. Pages arrive through updateData, which appends
 * unseen items, records them for profile paging and advances offset by LIST_LOAD_NUM. An empty
 * page stops further paging until the list is cleared. An initial load also reports the type
 * result to Repro and resets the profile-paging state. Returning from the profile screen either
 * refreshes the list or loads the next page when the profile screen paged past the current offset.
 */
package jp.calnenor.pm2.spapp.goodtype.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiMyGoodResult;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.ConnectCommonData;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeCommonAction;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeConst;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.ProfilePassListDataUtils;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;
import jp.calnenor.pm2.spapp.widget.ConnectCommonApiAction;
import jp.calnenor.pm2.spapp.widget.ConnectCommonConst;

import org.json.JSONObject;

public class SubTabGoodTypeCoreFragment extends SwipeRefreshAbsListBaseFragment<ListView, AppData> {

    private ProfilePassListDataUtils profilePassListDataUtils;
    /**
     * The offset reported back by the profile screen; it is reset to 0 on every initial load.
     */
    protected int offsetReadInPicProf;

    protected boolean isInitialize = true;
    /**
     * Set when a page comes back empty and cleared in notifyDataSetCleared; while set, non-initial
     * loads are ignored.
     */
    protected boolean noMoreData = false;
    /**
     * Passed unchanged to ProfileActivity.createIntent; this class never changes it from 0.
     */
    protected int listCord = 0;
    private String tabNo = "5";

    private SharedPreferences pref;
    private int clickPositionBuffer;

    /**
     * Only an OK result that carries data is acted on; cancelled returns leave the list as it is.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    boolean done_reject = data.getBooleanExtra("done_reject", false);
                    boolean isActionTypeFlg = data.getBooleanExtra("is_action_type_flg", false);
                    // A reject or a type action on the profile screen changes the rows, so the
                    // whole list is reloaded and the pending action flag is cleared.
                    if(done_reject || isActionTypeFlg) {
                        refresh();
                        pref.edit().remove(getString(R.string.profile_good_type_action_flg_key)).apply();
                    } else{
                        offsetReadInPicProf = result.getData().getIntExtra("offset" , 0);
                        // For example, with offset 30 and the profile screen returning 45, the
                        // next page is loaded; a returned 30 or less loads nothing.
                        if(offset < offsetReadInPicProf){
                            loadData(false);
                        }
                    }
                }
            });

    public static SubTabGoodTypeCoreFragment newInstance(Bundle args) {
        SubTabGoodTypeCoreFragment fragment = new SubTabGoodTypeCoreFragment();
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    public SubTabGoodTypeCoreFragment() {
        super();
        this.layoutId = R.layout.fragment_app_swipe_refresh_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profilePassListDataUtils = new ProfilePassListDataUtils(getContext());
        offsetReadInPicProf = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Stored for the result callback, which clears the same preference flag after a refresh.
        pref = view.getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // なるべく一番最初に通してください。
        pref.edit().remove(getString(R.string.profile_good_type_action_flg_key)).apply();
        // リスト表示
        this.listView.setOnItemClickListener((parent, view12, position, id) -> onListItemClick(view12, position));
        this.setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                // Loads the next page when scrolling stops with the last row visible.
                loadNextDataIfLastPositionVisible();
            }
        });

        tabNo = this.getArguments() != null ? getArguments().getString("tabNo", "5") : "5" ;
        // Reset to -1 here and set to the tapped position when a profile is opened.
        clickPositionBuffer = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View v) {
        return v.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected ListView getListView(View v) {
        return v.findViewById(R.id.list_view);
    }

    @Override
    protected void loadData(boolean isInitial) {
        // The no-more-data check applies only to paging; an initial load always proceeds.
        if (!isInitial && noMoreData) {
            return;
        }
        this.isInitialize = isInitial;

        // An initial load restarts paging state: the result profile is sent to Repro, the pass
        // data is cleared and the profile-screen offset goes back to 0.
        if (isInitial) {
            callMyGoodResultApi();
            profilePassListDataUtils.clearPassProfData();
            offsetReadInPicProf = 0;
        }

        // The base class performs the actual page load after the state above is prepared.
        super.loadData(isInitial);
    }

    @Override
    protected void updateData(List<AppData> newData) {
        // An empty page ends paging; offset is left unchanged and the adapter is not notified.
        if (newData.isEmpty()) {
            noMoreData = true;
            return;
        }

        for (AppData item : newData) {
            // Items already in the list, as judged by contains, are skipped, so overlapping pages
            // add no duplicates or pass data.
            if (!this.data.contains(item)) {
                this.data.add(item);
                profilePassListDataUtils.updatePassProfDataForConnectCommonList(item);
            }
        }

        // offset grows by 30 for each non-empty page, even if every item was a duplicate; two
        // pages give offset 60.
        this.offset += GoodTypeConst.LIST_LOAD_NUM;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    private void onListItemClick(final View view, int position) {
        // Rows are cast to ConnectCommonData, which is what GoodTypeCommonParse produces.
        ConnectCommonData item = (ConnectCommonData) this.data.get(position);

        // user_status が 4 のユーザーはプロフィールを開かずトーストのみ表示
        if (TextUtils.equals(item.getUserStatus(), "4")) {
            CommonUtility.showToastKyuKai(getActivity(), item.getName());
            return;
        }
        // The pass data is written before launching, so the profile screen can read the list it
        // may page through; offset tells it how far the list has loaded.
        profilePassListDataUtils.putSharedPreferencesPassProfData();
        Intent showProfile = ProfileActivity.createIntent(getActivity(), this.tabNo, item.getUserId(), this.listCord, offset);
        resultLauncher.launch(showProfile);
        clickPositionBuffer = position;
    }

    /**
     * Row controls call this with an action id; any action other than the type action does
     * nothing.
     */
    protected void rowAction(int action, int position, Bundle extra) {
        ConnectCommonData item = (ConnectCommonData) this.data.get(position);

        // Only action 55 is handled. Users whose status is "4" get a toast instead of the action,
        // as on a row tap.
        if (action == ConnectCommonConst.ROW_ACTION_ID_DO_GOOD_TYPE) {
            if (TextUtils.equals(item.getUserStatus(), "4")) {
                CommonUtility.showToastKyuKai(getActivity(), item.getName());
                return;
            }
            execGoodOrSuperGood(item);
        }
    }
    
    private void execGoodOrSuperGood(ConnectCommonData connectCommonData) {
        // The state at tap time picks the call: a user already typed gets a super type, otherwise
        // a regular type is sent.
        final boolean isDoneGoodType = connectCommonData.isDoneGoodType();
        final String userId = connectCommonData.userId;

        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        // onFinish runs after both queued calls complete; their results are read back by the keys
        // used in add.
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // A view destroyed while the calls ran is skipped, including the progress
                // dismissal, because the dialog belongs to the old view.
                if(isDestroyView){
                    return;
                }

                progressDialog.dismiss();
                Bundle data = apiCallSupporter.getData("doGoodTypeCall");

                // Only the flag matching the sent action is updated, and a missing result key
                // counts as failure.
                if (isDoneGoodType) {
                    boolean isSucceed = data.getBoolean("key_is_super_good_type", false);
                    connectCommonData.setDoneSuperGoodType(isSucceed);

                } else {
                    boolean isSucceed = data.getBoolean("key_is_good_type", false);
                    connectCommonData.setDoneGoodType(isSucceed);
                }

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

                // タイプ 結果 メッセージトースト表示
                String resultMessage = getString(
                        isDoneGoodType ?
                                R.string.good_super_type_done_text
                                : R.string.good_type_done_text
                );
                ToastDialogFragment.makeText(
                        resultMessage,
                        ToastDialogFragment.LENGTH_SHORT,
                        ToastDialogFragment.GravityType.CENTER
                ).show(SubTabGoodTypeCoreFragment.this.getActivity());

                // repro Trackingイベント Good/SuperGood
                Bundle takeProfileCallData = apiCallSupporter.getData("takeProfileCall");
                // The profile detail from the second call supplies the event properties for the
                // Repro tracking event.
                ProfileDetailData profileDetailData =
                        (ProfileDetailData) takeProfileCallData.getSerializable("profile_detail_data");
                String trackEventName = isDoneGoodType ?
                        "\u3010\u5b8c\u4e86\u3011\u8d85\u30bf\u30a4\u30d7" :
                        "\u3010\u5b8c\u4e86\u3011\u30bf\u30a4\u30d7";
                ReproHelper.track(
                        trackEventName,
                        ProfileCommonActions.getReproEventProperties(userId, profileDetailData)
                );

            }

            @Override
            public void onCancel(String timeoutApi) {
                if(isDestroyView){
                    return;
                }
                progressDialog.dismiss();
            }
        });

        // Queues the type call under "doGoodTypeCall", the key onFinish reads its result from.
        apiCallSupporter.add((support) -> {
            ConnectCommonApiAction.callGoodType(
                    getActivity(),
                    apiCallSupporter,
                    userId,
                    isDoneGoodType
            );
        }, "doGoodTypeCall");

        // プロフィール詳細API
        apiCallSupporter.add((support) -> {
            // Queues the profile fetch under "takeProfileCall" for the tracking properties.
            ConnectCommonApiAction.callTakeProfileData(
                    getActivity(),
                    apiCallSupporter,
                    userId
            );
        }, "takeProfileCall");

        // Nothing is sent until start is called, after both calls and the listener are in place.
        apiCallSupporter.start();
    }

    @Override
    protected void notifyDataSetCleared() {
        // Clearing the list reopens paging, so a refresh after an empty page can load more rows
        // again.
        noMoreData = false;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void takeData() {
    }

    @Override
    protected void onTakeDataFinish() {
        // Each finished data load refreshes the menu button badge.
        CommonProcessUtility.updateMenuBtnBadge(getActivity());
    }

    /**
     * タイプ結果を取得し、Reproのユーザープロフィールに反映するAPI
     */
    private void callMyGoodResultApi() {
        // All dialogs are off, so this call runs in the background of an initial load and fails
        // silently.
        ApiMyGoodResult api = new ApiMyGoodResult();
        api.setShowProgressDialog(false);
        api.setShowErrorDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject header) {
                // Skips the Repro update if the view is gone when the response arrives.
                if(isDestroyView){
                    return;
                }

                GoodTypeCommonAction.setReproUserProfileFromApi(getContext(), json);
            }

            @Override
            public void error(int resultCode, String mainCode) {
                // エラー時は何もしない
            }
        });
        api.send(getActivity(), true);
    }
}
