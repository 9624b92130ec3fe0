/*
 * Shared base for the two good-list tabs. It shows a swipe-refresh ListView of ConnectCommonData
 * rows, pages them by adding GoodConst.LIST_LOAD_NUM to offset for each non-empty page, and opens
 * a profile screen when a row is tapped. Subclasses supply takeData, which fetches one page and
 * passes it to updateData, while loadData gates paging with noMoreData and resets the pass-through
 * buffer on an initial load. The profile screen's result either forces a refresh or sets
 * offsetReadInPicProf so that more pages are fetched until this list reaches the offset the
 * profile screen had paged to. Row buttons send a good or super-good request followed by a profile
 * fetch, then update the row in place.
 */
package jp.calnenor.pm2.spapp.good.fragment;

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
import jp.calnenor.pm2.spapp.good.GoodCommonAction;
import jp.calnenor.pm2.spapp.good.GoodConst;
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

public class SubTabGoodCoreFragment extends SwipeRefreshAbsListBaseFragment<ListView, AppData> {

    // tabNoはどのタブからデータを引いているのかを分けるためのもの。
    private String tabNo = "5";

    // 画面遷移前に何番目のデータをタッチしたかを記憶しておくための変数
    private int clickPositionBuffer;
    // 画面遷移後にオフセットがこの値に満たない場合はもう1ページデータを引いてくる
    protected int offsetReadInPicProf;
    protected boolean isInitialize = true;
    /**
     * Set once a fetched page comes back empty and cleared in notifyDataSetCleared; while it is
     * set, loadData lets only initial loads through.
     */
    protected boolean noMoreData = false;
    // プロフィール画面に渡すリスト種別コード
    protected int listCord = 0;
    /**
     * Holds the rows handed on to the profile screen: updateData fills it, each tap saves it to
     * SharedPreferences before launching, and initial loads clear it.
     */
    private ProfilePassListDataUtils profilePassListDataUtils;
    private SharedPreferences pref;


    public SubTabGoodCoreFragment(){
        this.layoutId = R.layout.fragment_app_swipe_refresh_list;
    }

    public static SubTabGoodCoreFragment newInstance(Bundle bundle) {
        SubTabGoodCoreFragment fragment = new SubTabGoodCoreFragment();
        if (bundle == null) {
            // argumentがnullの場合、空の状態で初期化する
            bundle = new Bundle();
        }
        fragment.setArguments(bundle);
        return fragment;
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
        pref = view.getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Any leftover post-action flag is dropped when the view is built so it does not carry
        // into this list; the result callback removes it again after its reload.
        pref.edit().remove(getString(R.string.profile_good_type_action_flg_key)).apply();
        super.listView.setOnItemClickListener((adapterView, view1, i, l) -> onListItemClick(view1, i));
        // Paging is driven by scroll-idle events through the inherited helper, so the next page is
        // requested only once scrolling stops.
        super.setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                loadNextDataIfLastPositionVisible();
            }
        });

        tabNo = "5";
        if(getArguments() != null){
            tabNo = getArguments().getString("tabNo", "5");
        }
        clickPositionBuffer = -1;
    }


    /**
     * Registered in a field initializer so that registration happens when the fragment is
     * constructed, before it is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if(result.getData() != null){
                        Intent data = result.getData();
                        // 拒否済み
                        boolean isDoneReject = data.getBooleanExtra("done_reject", false);
                        // いいね（アクション参加後）
                        boolean isGoodAndActionType = data.getBooleanExtra("is_action_type_flg", false);
                        // A rejection or a good sent after joining an action changes which rows
                        // belong in the list, so the whole list is reloaded; any other result only
                        // syncs the paging position.
                        if(isDoneReject || isGoodAndActionType){
                            refresh();
                            // 一度リロードを行ったらアクション後フラグを消す
                            pref.edit().remove(getString(R.string.profile_good_type_action_flg_key)).apply();
                        } else {
                            // Example: if the profile screen returns offset 40 while this list is
                            // at 20, loadData(false) fetches another page, and the subclass page
                            // call keeps chaining pages until offset is at least 40.
                            offsetReadInPicProf = result.getData().getIntExtra("offset", 0);
                            if (offset < offsetReadInPicProf) {
                                // リロードはしない
                                loadData(false);
                            }
                        }
                    }
                }
            }
    );

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View view) {
        return view.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected ListView getListView(View view) {
        return view.findViewById(R.id.list_view);
    }


    @Override
    protected void loadData(boolean isInitializeLoad) {
        // Append requests after an empty page are dropped; initial loads always pass this check.
        if (!isInitializeLoad && noMoreData) {
            return;
        }

        isInitialize = isInitializeLoad;
        if (isInitializeLoad) {
            // The result API is sent without waiting for it, so it does not hold up the list load
            // started by super.loadData.
            callMyGoodResultApi();
            // An initial load discards the pass-through rows and the return offset, so a refresh
            // starts with an empty buffer and a target of zero.
            profilePassListDataUtils.clearPassProfData();
            offsetReadInPicProf = 0;
        }
        super.loadData(isInitializeLoad);
    }

    @Override
    protected void updateData(List<AppData> freshList) {
        // An empty page marks the end of the list and leaves offset unchanged, which is what stops
        // the subclasses' catch-up chain.
        if (freshList.isEmpty()) {
            noMoreData = true;
            return;
        }
        for (AppData data : freshList) {
            // contains relies on AppData equality, so a row already shown is neither added again
            // nor recorded twice in the pass-through buffer.
            if (!this.data.contains(data)) {
                // リストに存在しない要素は追加
                this.data.add(data);
                profilePassListDataUtils.updatePassProfDataForConnectCommonList((ConnectCommonData) data);
            }
        }
        // offset moves forward by one full page even when some rows were duplicates, so it counts
        // pages requested rather than rows held.
        offset += GoodConst.LIST_LOAD_NUM;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    private void onListItemClick(View view, final int position) {
        ConnectCommonData data = (ConnectCommonData) this.data.get(position);
        // Rows with status "4" only show a toast with the user's name and never open the profile
        // screen; rowAction applies the same check.
        if (TextUtils.equals(data.getUserStatus(), "4")) {
            CommonUtility.showToastKyuKai(getActivity(), data.getName());
            return;
        }
        // もし前ページ戻っているならリストの全てのデータを引く
        profilePassListDataUtils.putSharedPreferencesPassProfData();
        // The current offset goes to the profile screen, which can page further and report the
        // offset it reached back through resultLauncher.
        Intent intent = ProfileActivity.createIntent(getActivity(), tabNo, data.getUserId(), listCord, this.offset);
        resultLauncher.launch(intent);
        clickPositionBuffer = position;
    }

    /**
     * Only the good-type row action is handled; any other action id is ignored.
     */
    protected void rowAction(int action, int position, Bundle bundle) {
        ConnectCommonData data = (ConnectCommonData) this.data.get(position);
        if (action == ConnectCommonConst.ROW_ACTION_ID_DO_GOOD_TYPE) {
            if (TextUtils.equals(data.getUserStatus(), "4")) {
                CommonUtility.showToastKyuKai(getActivity(), data.getName());
                return;
            }
            execGoodOrSuperGood(data);
        }
    }

    private void execGoodOrSuperGood(ConnectCommonData data) {
        // A row already marked done-good sends a super good; otherwise a plain good is sent. The
        // same flag selects the result key, the done flag, the toast text and the event name in
        // onFinish.
        boolean isSuperGoodType = data.isDoneGoodType();
        // 対象ユーザー ID
        String targetUserId = data.userId;

        LemonProgressDialog dialog = new LemonProgressDialog(getActivity());
        dialog.show();

        // The calls run in the order they are added, first the good request under "doGoodTypeCall"
        // and then the profile fetch under "takeProfileCall", and onFinish reads each result
        // Bundle by these keys.
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // Once the view is destroyed the callback returns before dismissing the dialog or
                // touching the row.
                if (isDestroyView) {
                    return;
                }
                dialog.dismiss();
                Bundle data1 = apiCallSupporter.getData("doGoodTypeCall");
                if (isSuperGoodType) {
                    // A missing result key reads as false, so the row is shown as not done.
                    data.setDoneSuperGoodType(data1.getBoolean("key_is_super_good_type", false));
                } else {
                    data.setDoneGoodType(data1.getBoolean("key_is_good_type", false));
                }
                ((BaseAdapter) ((ListView) listView).getAdapter()). notifyDataSetChanged();

                ToastDialogFragment.makeText(getString(isSuperGoodType ? R.string.good_super_type_done_text : R.string.good_type_done_text), ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER).show(getActivity());

                // リプロ送信
                ProfileDetailData profileDetailData = (ProfileDetailData) apiCallSupporter.getData("takeProfileCall").getSerializable("profile_detail_data");
                // The tracking event carries the target user id together with the profile that the
                // second call fetched.
                ReproHelper.track( (isSuperGoodType) ? "【完了】超タイプ" : "【完了】タイプ", ProfileCommonActions.getReproEventProperties(targetUserId, profileDetailData));
            }
            @Override
            public void onCancel(String message) {
                if (isDestroyView) {
                    return;
                }
                dialog.dismiss();
            }
        });
        apiCallSupporter.add(
                (supporter) -> {ConnectCommonApiAction.callGoodType(getActivity(), apiCallSupporter, targetUserId, isSuperGoodType);},
                "doGoodTypeCall"
        );
        apiCallSupporter.add(
                (supporter) -> {ConnectCommonApiAction.callTakeProfileData(getActivity(), apiCallSupporter, targetUserId);},
                "takeProfileCall"
        );
        apiCallSupporter.start();
    }

    @Override
    protected void notifyDataSetCleared() {
        // Clearing the list re-enables appending, so the next non-initial load is not dropped.
        noMoreData = false;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void takeData() {
    }

    @Override
    protected void onTakeDataFinish() {
        // Refreshes the menu button badge after each completed load.
        CommonProcessUtility.updateMenuBtnBadge(getActivity());
    }

    /**
     * Runs with no progress, error or timeout dialog, and errors are ignored; a success only sets
     * the Repro user profile, and is skipped if the view is already gone.
     */
    private void callMyGoodResultApi() {
        ApiMyGoodResult ap = new ApiMyGoodResult();
        ap.setShowProgressDialog(false);
        ap.setShowErrorDialog(false);
        ap.setShowTimeoutDialog(false);
        ap.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject result, JSONObject jsonParam) {
                if(isDestroyView) return;
                // Repro.setUserProfile
                GoodCommonAction.setReproUserProfileFromApi(result);
            }

            @Override
            public void error(int status, String message) {
            }
        });
        ap.send(getActivity(),false);
    }
}
