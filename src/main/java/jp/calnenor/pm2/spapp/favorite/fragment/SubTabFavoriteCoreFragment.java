/*
 * Shared list logic for both favorites sub tabs. Pages of AppData are appended to a ListView,
 * duplicates are skipped, and loading stops after an empty page until the next initial load.
 * Tapping a row opens the profile screen, or toggles the row's selection while bulk mail mode is
 * on. Up to 10 selected users are handed to the bulk mail send screen. Results from the profile
 * screen either refresh the list or load more. Results from the bulk mail screen set a flag that
 * closes selection mode on the next resume. A type / super type action runs two API calls through
 * a supporter and updates the row when both finish.
 */
package jp.calnenor.pm2.spapp.favorite.fragment;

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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiMyFriendResult;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.ConnectCommonData;
import jp.calnenor.pm2.spapp.favorite.FavoriteCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileDetailData;
import jp.calnenor.pm2.spapp.profile.ProfilePassListDataUtils;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendActivity;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendSelectUsersAlertDialog;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.search_flat.widget.CompleteBulkSendToast;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchExMenuPanelViewHelper;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;
import jp.calnenor.pm2.spapp.widget.ConnectCommonApiAction;
import jp.calnenor.pm2.spapp.widget.ConnectCommonListAdapter;

import org.json.JSONObject;

/**
 * お気に入りカテゴリの画面の共通部分
 * マイお気に入り・お気に入りされたユーザ
 */
public class SubTabFavoriteCoreFragment extends SwipeRefreshAbsListBaseFragment<ListView, AppData> {
    /**
     * FavoriteMainFragment sets this to true only when no sub tab was displayed before.
     */
    public static final String KEY_ARGS_NEED_LOAD_DATA = "args_need_load_data";

    /**
     * Created in setupBulkSendMail during onViewCreated; the scroll listener, onResumeInnerProcess
     * and the bulk mail handlers all use it afterwards.
     */
    private SearchExMenuPanelViewHelper searchExMenuPanelViewHelper;
    // バルクメール送信のユーザーリスト
    private List<ConnectCommonData> bulkMailSelectedUsers;
    /**
     * The list offset reported back by the profile screen. It is reset to 0 in onCreate and on
     * every initial load.
     */
    protected int offsetReadInPicProf;
    // SPに保存するクラスのインスタンス化
    private ProfilePassListDataUtils profilePassListDataUtils;
    /**
     * Assigned in onViewCreated; the profile result callback uses it to clear the good-action
     * flag.
     */
    private SharedPreferences pref;
    /**
     * 一次通過のフラグ。
     */
    private boolean isFirstView = false;
    /**
     * Changed only by the extended menu switch events. It decides whether a row tap opens a
     * profile or toggles selection, and whether scrolling hides the bottom area.
     */
    protected boolean isBulkMailSelectionMode = false;
    /**
     * Set by the bulk mail result callback and consumed in onResumeInnerProcess, so selection mode
     * is switched off only once the fragment is resumed.
     */
    private boolean forceCloseBulkMailSelectionMode = false;
    /**
     * Holds the last row opened in the profile screen; -1 means none.
     */
    private int clickPositionBuffer;
    /**
     * Replaced from the arguments in onViewCreated, falling back to the same "5".
     */
    private String tabNo = "5";

    /**
     * Records whether the most recent loadData call was an initial load.
     */
    protected boolean isInitialize = true;

    protected boolean isFavoriteRegist = false;
    /**
     * Set when a page comes back empty. It blocks non-initial loads until an initial load resets
     * it.
     */
    protected boolean noMoreData = false;
    /**
     * Passed unchanged to the profile screen intent.
     */
    protected int listCord = 0;

    /**
     * プロフ画面からの結果を受け取るためのインスタンス
     */
    private final ActivityResultLauncher<Intent> profileActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Registered during field initialization, because the activity result API requires
                // registration before the fragment is created.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Intent receiveData = result.getData();
                    boolean isDoneReject = receiveData.getBooleanExtra("done_reject", false);

                    // グッドが実行されたフラグ
                    boolean isActionFlg = receiveData.getBooleanExtra("is_action_type_flg", false);

                    // A reject or a good action on the profile screen makes the list stale, so it
                    // is reloaded from the start and the action flag is removed.
                    if (isDoneReject || isActionFlg) {
                        refresh();
                        // グッド押下判定フラグをリセット
                        pref.edit().remove(getString(R.string.profile_good_type_action_flg_key)).apply();
                    } else {
                        // For example, list offset 20 with profile offset 35 triggers one
                        // non-initial loadData. Offset 40 with 35 loads nothing.
                        offsetReadInPicProf = result.getData().getIntExtra("offset", 0);
                        // プロフ画面で読み進めた分の一覧を追加で読み込む
                        if (offset < offsetReadInPicProf) {
                            loadData(false);
                        }
                    }
                }
            }
    );

    /**
     * バルクメール画面からの結果を受け取るためのインスタンス
     */
    private final ActivityResultLauncher<Intent> bulkMailActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A successful send shows the completion toast. Closing selection mode is deferred
                // to onResumeInnerProcess through the flag and skipped during restoration.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    new CompleteBulkSendToast().show(getActivity());
                    // 復元中でなければバルクメールの選択モードを解除
                    if (!needRestoration) {
                        forceCloseBulkMailSelectionMode = true;
                    }
                } else if (result.getResultCode() == SearchConst.RESULT_CODE_BULK_SEND_WARNING) {
                    // 対象ユーザーが0人となり一覧画面に戻ってきた場合もバルクメールの選択モードを解除
                    if (!needRestoration) {
                        forceCloseBulkMailSelectionMode = true;
                    }
                }
            }
    );

    public SubTabFavoriteCoreFragment() {
        // Uses the list layout that includes the bulk send panel.
        this.layoutId = R.layout.fragment_app_over_scroll_list_with_bulk_send;
    }

    public static SubTabFavoriteCoreFragment newInstance(Bundle args) {
        SubTabFavoriteCoreFragment fragment = new SubTabFavoriteCoreFragment();
        // A null argument bundle is replaced by an empty one, so onViewCreated always finds a
        // bundle.
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here; setupBulkSendMail clears it again on every view creation.
        bulkMailSelectedUsers = new ArrayList<>();
        clickPositionBuffer = -1;
        // SPに保存するクラスのインスタンス化
        this.profilePassListDataUtils = new ProfilePassListDataUtils(getContext());
        offsetReadInPicProf = 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pref = view.getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Clears any good-action flag left from an earlier visit, so only actions taken after this
        // view opened reach the profile result callback.
        pref.edit().remove(getString(R.string.profile_good_type_action_flg_key)).apply();
        // Row taps are routed to onListItemClick with the adapter position.
        listView.setOnItemClickListener((adapterView, view1, position, id) -> onListItemClick(view1, position));
        setupBulkSendMail(view);
        isFirstView = true;

        Bundle args = getArguments();
        tabNo = (args != null) ? args.getString("tabNo", "5") : "5";
    }

    protected void rowAction(int code, int position, Bundle bundle) {
    }

    @Override
    protected void onResumeInnerProcess() {
        super.onResumeInnerProcess();
        // firstAppear runs on the first resume after each view creation, because onViewCreated
        // sets isFirstView back to true.
        if (isFirstView) {
            isFirstView = false;
            searchExMenuPanelViewHelper.firstAppear();
        }
        // Applies the close requested by the bulk mail result once the fragment is resumed again.
        if (forceCloseBulkMailSelectionMode) {
            forceCloseBulkMailSelectionMode = false;
            searchExMenuPanelViewHelper.performChangeBulkMailSelectionModeOff();
        }
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View rootView) {
        return rootView.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected ListView getListView(View rootView) {
        return rootView.findViewById(R.id.list_view);
    }

    /**
     * An initial load always proceeds and clears noMoreData. A paging load returns at once after
     * an empty page.
     */
    protected void loadData(boolean initialLoad) {
        if (initialLoad) {
            noMoreData = false;
        } else {
            if (noMoreData) {
                return;
            }
        }
        // Recorded before the base class loads, so code that runs while loading sees which kind of
        // load it is.
        this.isInitialize = initialLoad;
        // --- 初期表示・画面更新後の一覧取得時 ---
        if (initialLoad) {
            // バルクメール用選択中の場合、offsetが0になるのでバルクメール選択済みリストクリアと表示件数を更新
            if (isBulkMailSelectionMode) {
                bulkMailSelectedUsers.clear();
                searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
            }
            // マイフレンド登録済み判定のAPI
            callMyFriendResultApi();
            // SPのPassListから表示するデータを削除
            profilePassListDataUtils.clearPassProfData();
            // プロフから帰ってきたカウント初期化
            offsetReadInPicProf = 0;
        }

        // The request and paging are left to the base class after this bookkeeping.
        super.loadData(initialLoad);
    }

    protected void takeData() {
    }

    @Override
    protected void updateData(List<AppData> appDataList) {
        // An empty page marks the end of the list and leaves offset unchanged.
        if (appDataList.isEmpty()) {
            noMoreData = true;
            return;
        }

        for (AppData serverData : appDataList) {
            // Items already present are skipped, but offset still advances by the full page size.
            // For example, a page of 20 with 3 duplicates adds 17 rows and moves offset by 20.
            if (!data.contains(serverData)) {
                data.add(serverData);

                // SP PassProfs内の情報をListへ反映させる
                profilePassListDataUtils.updatePassProfDataForConnectCommonList(serverData);
            }
        }
        offset += appDataList.size();

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * マイ・お気に入り一覧でListViewがタップされた時の処理
     */
    private void onListItemClick(View view, int position) {
        // The adapter position is used directly as the index into data.
        ConnectCommonData data = (ConnectCommonData) this.data.get(position);
        ConnectCommonListAdapter adapter = (ConnectCommonListAdapter) listView.getAdapter();
        // In delete mode, taps are left to the adapter's delete handling and do nothing here.
        if (adapter.isModeDelete()) {
            return;
        }

        // 休会中のユーザーはトーストを表示して終了
        if (TextUtils.equals(data.getUserStatus(), "4")) {
            CommonUtility.showToastKyuKai(getActivity(), data.getName());
            return;
        }

        // In bulk mail mode, a tap toggles the row's selection instead of opening the profile.
        if (isBulkMailSelectionMode) {
            updateUserBulkMailSelectionState(view, data);
            return;
        }

        // プロフィールに飛ぶ前に、SPにリストを保存する
        profilePassListDataUtils.putSharedPreferencesPassProfData();
        // プロフィール画面に遷移
        profileActivityResultLauncher.launch(ProfileActivity.createIntent(getActivity(), tabNo, data.getUserId(), listCord, offset));
        // Stored after the launch, so it holds the row whose profile is open.
        clickPositionBuffer = position;
    }

    /**
     * データのクリア時に一覧を再描画する
     */
    protected void notifyDataSetCleared() {
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onTakeDataFinish() {
        // Runs after each data fetch so the menu badge reflects the new list.
        CommonProcessUtility.updateMenuBtnBadge(getActivity());
    }

    /**
     * マイお気に入りタブ、お気に入りされたタブにおける共通のバルクメール機能の初期化処理
     */
    private void setupBulkSendMail(View rootView) {
        // 管理用のバルク選択ユーザーを初期化
        bulkMailSelectedUsers.clear();
        // 管理用のバルク選択モードのフラグを初期化
        isBulkMailSelectionMode = false;
        // Every view creation starts with selection mode off and no pending forced close.
        forceCloseBulkMailSelectionMode = false;

        // 現在の性別設定を取得。拡張メニューパネルの初期化に利用
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String genderStr = sharedPreferences.getString(getString(R.string.gender_key), "1"); // 性別

        // A missing gender defaults to "1", so that case is treated as male and gives button type
        // 2.
        boolean isMale = TextUtils.equals(genderStr, "1");
        int simpleMailDetailBtnType = isMale ? 2 : 0;

        // 拡張メニューパネルの生成とリスナーのセット
        searchExMenuPanelViewHelper = new SearchExMenuPanelViewHelper(
                rootView.findViewById(R.id.search_ex_menu_panel_view),
                simpleMailDetailBtnType);

        // Menu clicks go to handleOnClickExMenu, and panel height changes adjust the list's bottom
        // padding.
        searchExMenuPanelViewHelper.setOnClickEvent(this::handleOnClickExMenu);
        searchExMenuPanelViewHelper.setOnChangeBottomPaddingListener(this::updateBottomPadding);

        // --- スクロール用リスナー ---
        setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                // When scrolling stops, clicks are unlocked, the bottom area reappears unless bulk
                // mode is on, and the next page is requested if the last row is visible.
                searchExMenuPanelViewHelper.setClickLocked(false);
                if (!isBulkMailSelectionMode) {
                    searchExMenuPanelViewHelper.appearBottomAreaExclusively();
                }
                loadNextDataIfLastPositionVisible();
            }

            @Override
            public void onScrolling(int scrollState) {
                // Only scroll state 2 locks clicks and hides the bottom area; other states leave
                // the panel as it is.
                if (scrollState == 2) {
                    searchExMenuPanelViewHelper.setClickLocked(true);
                    if (!isBulkMailSelectionMode) {
                        searchExMenuPanelViewHelper.disappearBottomAreaExclusively();
                    }
                }
            }
        });
    }

    /**
     * 拡張メニューのクリック処理
     */
    protected void handleOnClickExMenu(final int id, Bundle args) {
        // Each switch event sets the flag first, because switchBulkMailSelectionMode reads it to
        // decide what to reset.
        switch (id) {
            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_ON:
                isBulkMailSelectionMode = true;
                switchBulkMailSelectionMode();
                break;

            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_OFF:
                isBulkMailSelectionMode = false;
                switchBulkMailSelectionMode();
                break;

            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SEND:
                // バルクメール選択数判定
                if (checkBulkMailSend()) {
                    execBulkMailSend();
                }
                break;

            default:
                break;
        }
    }

    /**
     * バルクメール選択モードのON OFFに応じて、バルクメール用選択中ユーザーリストのクリアと表示切り替え制御を行う
     */
    private void switchBulkMailSelectionMode() {
        // The selected-user list is cleared in both directions. Row flags are reset only when the
        // mode turns on, so every row starts unchecked.
        bulkMailSelectedUsers.clear();
        if (isBulkMailSelectionMode) {
            for (AppData data : data) {
                ((ConnectCommonData) data).setBulkMailSelected(false);
            }
        }
        ((ConnectCommonListAdapter) listView.getAdapter()).setModeSelection(isBulkMailSelectionMode);
    }

    /**
     * バルクメール送信前に選択ユーザー数のチェックを行う
     *
     * @return Boolean 送信可能：true、送信不可：false
     */
    private boolean checkBulkMailSend() {
        // With no user selected, an alert is shown when an activity is attached and the send is
        // refused.
        if (bulkMailSelectedUsers.isEmpty()) {
            NullCheckUtils.runIfNotNull(getActivity(),
                    activity -> {
                        BulkMailSendSelectUsersAlertDialog dialog = new BulkMailSendSelectUsersAlertDialog(activity);
                        SimpleDialogLifecycleWrapper.show(activity, dialog);
                    });
            return false;
        } else {
            return true;
        }
    }

    /**
     * 拡張メニューのビューの高さに応じてリストビューの下パディングを変化させる処理
     */
    private void updateBottomPadding(int bottomPadding) {
        // Only the bottom padding changes; the left, top and right values are carried over.
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                listView.getPaddingRight(), bottomPadding);
        listView.invalidate();
    }

    /**
     * ユーザーのバルクメール用選択可否の状態をロジックに基づきユーザーのチェックボックスに反映する
     */
    private void updateUserBulkMailSelectionState(View view, ConnectCommonData data) {
        // A selected row is always deselected. An unselected row is added only while fewer than 10
        // are selected, so with 10 already chosen the tap is ignored.
        if (data.isBulkMailSelected()) {
            // 選択済みユーザーの解除処理
            data.setBulkMailSelected(false);
            ((ConnectCommonListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, false);
            bulkMailSelectedUsers.remove(data);
            searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
        } else if (bulkMailSelectedUsers.size() < 10) {
            // バルクメール用ユーザーを選択する処理
            data.setBulkMailSelected(true);
            ((ConnectCommonListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, true);
            bulkMailSelectedUsers.add(data);
            searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
        }
    }

    /**
     * バルクメール送信用文面を作成するIntentの生成処理
     * 送信対象のユーザーID文字列と、ユーザーのプロフ写真URL文字列の配列作成
     */
    private void execBulkMailSend() {
        // The capacity of 10 matches the selection cap in updateUserBulkMailSelectionState.
        List<String> userIds = new ArrayList<>(10);
        List<String> userImages = new ArrayList<>(10);

        for (ConnectCommonData data : bulkMailSelectedUsers) {
            userIds.add(data.getUserId());
            // The two lists stay parallel, one image entry per user id. A user without a thumbnail
            // gets a placeholder name chosen by the gender field.
            if (TextUtils.isEmpty(data.getThumbnail())) {
                if (TextUtils.equals(data.getGender(), "1")) {
                    userImages.add("no_img_man");
                } else {
                    userImages.add("no_img_woman");
                }
            } else {
                userImages.add(data.getThumbnail());
            }
        }

        Intent intent = BulkMailSendActivity.createIntent(getContext(), userIds.toArray(new String[0]), userImages.toArray(new String[0])
        );
        // The outcome arrives in bulkMailActivityResultLauncher.
        bulkMailActivityResultLauncher.launch(intent);
    }

    /**
     * バルクメール選択状態か否かを返す
     */
    public boolean isBulkMailSelectionMode() {
        return isBulkMailSelectionMode;
    }

    /**
     * バルクメール操作をロックさせるための制御
     */
    protected void setBulkSendClickLock(boolean isLock) {
        // Forces the panel's click lock on or off, unlike the temporary lock the scroll listener
        // sets and clears.
        searchExMenuPanelViewHelper.setForceClickLocked(isLock);
    }

    /**
     * Runs on each initial load with no dialogs. Errors are ignored, and success passes the result
     * to FavoriteCommonActions to set the tracking user profile unless the view is gone.
     */
    private void callMyFriendResultApi() {
        ApiMyFriendResult call = new ApiMyFriendResult();
        call.setShowProgressDialog(false);
        call.setShowErrorDialog(false);
        call.setShowTimeoutDialog(false);
        call.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject result, JSONObject meta) {
                if (isDestroyView) {
                    return;
                }
                // APIの結果からReproのユーザープロフィールを設定
                FavoriteCommonActions.setReproUserProfileFromApi(result);
            }

            @Override
            public void error(int code, String error) {
            }
        });
        call.send(getActivity());
    }

    /**
     * isDoneGoodType is captured before the calls start. It selects which flag is updated from the
     * result, which toast text is shown and which tracking event name is used.
     */
    protected void execGoodOrSuperGood(ConnectCommonData listData) {
        final boolean isDoneGoodType = listData.isDoneGoodType();
        final String userId = listData.userId;

        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();
        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // If the view was destroyed, this returns before dismissing the dialog or touching
                // the list.
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
                // The key matches the tag given to the first task added below.
                Bundle result = supporter.getData("doGoodTypeCall");
                if (isDoneGoodType) {
                    listData.setDoneSuperGoodType(result.getBoolean("key_is_super_good_type", false));
                } else {
                    listData.setDoneGoodType(result.getBoolean("key_is_good_type", false));
                }

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

                String toastMsg = getString(isDoneGoodType ? R.string.good_super_type_done_text : R.string.good_type_done_text);
                ToastDialogFragment
                        .makeText(toastMsg, ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER)
                        .show(getActivity());

                // イベントトラッキング（タイプ／超タイプ 完了）
                Bundle takeProfileBundle = supporter.getData("takeProfileCall");
                // The profile data from the second task supplies the properties of the tracking
                // event.
                ProfileDetailData profileDetailData = (ProfileDetailData) takeProfileBundle.getSerializable("profile_detail_data");
                String reproEventName = isDoneGoodType ? "【完了】超タイプ" : "【完了】タイプ";

                ReproHelper.track(
                        reproEventName,
                        ProfileCommonActions.getReproEventProperties(userId, profileDetailData)
                );
            }

            @Override
            public void onCancel(String message) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });

        // Each task is registered under the tag that onFinish reads its result by.
        supporter.add((unused) -> {
                    ConnectCommonApiAction.callGoodType(getActivity(), supporter, userId, isDoneGoodType);
                },
                "doGoodTypeCall");

        supporter.add((unused) -> {
                    ConnectCommonApiAction.callTakeProfileData(getActivity(), supporter, userId);
                },
                "takeProfileCall");

        // Starts only after both tasks are added, so onFinish can read results for both tags.
        supporter.start();
    }
}
