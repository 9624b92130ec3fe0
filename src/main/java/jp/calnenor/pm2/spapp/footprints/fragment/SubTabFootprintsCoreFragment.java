/*
 * Shows a pull-to-refresh list of user rows loaded page by page through the base class, opens a
 * profile screen when a row is tapped, and offers a bulk-mail mode in which up to ten rows can be
 * picked and handed to a bulk send screen. Pages arrive in updateData, which appends only unseen
 * items and records each one in profilePassListDataUtils; that record is written to shared
 * preferences just before a profile is launched. The profile result either reloads the list or
 * loads one more page and marks a range of rows as visited. The data list, offset, noMoreData and
 * the selection list and flags are shared between the list callbacks, the two result launchers and
 * the menu panel. onCreate must run before onViewCreated, which must run before the first resume,
 * because each step uses objects the previous one created.
 */
package jp.calnenor.pm2.spapp.footprints.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserShowUser;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.ActiveUserListData;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.ConnectCommonData;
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
import jp.calnenor.pm2.spapp.widget.ConnectCommonConst;
import jp.calnenor.pm2.spapp.widget.ConnectCommonListAdapter;
import jp.calnenor.pm2.spapp.widget.ViewClickLocker;

import org.json.JSONObject;

/**
 * Binds the base class's swipe-refresh list to a ListView of AppData rows; each row is cast to
 * ConnectCommonData wherever it is read.
 */
public class SubTabFootprintsCoreFragment extends SwipeRefreshAbsListBaseFragment<ListView, AppData> {


    /**
     * Created in setupBulkSendMail during onViewCreated; the resume and scroll callbacks use it,
     * so they must not run before the view exists.
     */
    private SearchExMenuPanelViewHelper searchExMenuPanelViewHelper;

    /**
     * Set when the view is created so that only the first following resume calls firstAppear on
     * the panel.
     */
    private boolean isFirstView = false;


    /**
     * Page step added to offset after every response, whether or not the page returned that many
     * rows or any new ones.
     */
    protected static final int RESPONSE_LIST_COUNT = 30;

    /**
     * Offset reported back by the profile screen; if it is past the list's own offset, one more
     * page is loaded.
     */
    protected int offsetReadInPicProf;

    protected static boolean isBulkRead;

    protected List<ActiveUserListData> activeUserDataList;


    /**
     * Collects every row newly added by updateData; it is cleared on a fresh load and written to
     * shared preferences before a profile opens.
     */
    private ProfilePassListDataUtils profilePassListDataUtils;

    /**
     * Kept from onViewCreated so the profile result handler can remove the same flag key again.
     */
    private SharedPreferences pref;

    /**
     * Defaults to "5" and is replaced by the "tabNo" argument in onViewCreated; it is passed on to
     * the profile screen.
     */
    private String tabNo = "5";

    protected boolean isInitialize = true;

    /**
     * Set when a page comes back empty; further non-initial loads return early until a fresh load
     * clears it.
     */
    protected boolean noMoreData = false;

    /**
     * Passed unchanged to the profile screen as part of its intent.
     */
    protected int listCord = 0;

    /**
     * Only when true does tapping an unread row with status "4" send the show-user request.
     */
    protected boolean isOtherList = false;

    public SubTabFootprintsCoreFragment() {
        // This layout must contain the swipe_refresh_layout, list_view and
        // search_ex_menu_panel_view ids that the lookups below expect.
        this.layoutId = R.layout.fragment_app_over_scroll_list_with_bulk_send;
    }


    public static SubTabFootprintsCoreFragment newInstance(Bundle args) {
        SubTabFootprintsCoreFragment frag = new SubTabFootprintsCoreFragment();
        // A null argument is replaced with an empty Bundle so that onViewCreated always finds
        // arguments and falls back to tab "5".
        if (args == null) {
            args = new Bundle();
        }
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The selection list is created here because setupBulkSendMail clears it during
        // onViewCreated and row taps add to it.
        this.bulkMailSelectedUsers = new ArrayList<>();
        this.profilePassListDataUtils = new ProfilePassListDataUtils(this.getContext());
        this.offsetReadInPicProf = 0;
    }


    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        this.pref = v.getContext().getSharedPreferences(this.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Drops any profile action flag left in preferences each time the view is created; the
        // profile result handler removes the same key after a reload.
        this.pref.edit().remove(this.getString(R.string.profile_good_type_action_flg_key)).apply();

        // The click position is used directly as an index into this.data.
        this.listView.setOnItemClickListener((parent, view, position, id) ->  {
            onListItemClick(view, position);
        });

        this.setupBulkSendMail(v);

        // Set after the panel helper exists, so the first resume can call firstAppear on it.
        this.isFirstView = true;

        this.tabNo = this.getArguments() != null ? this.getArguments().getString("tabNo", "5") : "5";
    }


    @Override
    protected void onResumeInnerProcess() {
        super.onResumeInnerProcess();

        if (this.isFirstView) {
            this.isFirstView = false;
            // firstAppear runs only on the first resume after the view was created, not on later
            // resumes.
            this.searchExMenuPanelViewHelper.firstAppear();
        }

        // The bulk send result only sets this flag; turning selection mode off in the panel
        // happens here on the next resume.
        if (this.forceCloseBulkMailSelectionMode) {
            this.forceCloseBulkMailSelectionMode = false;
            this.searchExMenuPanelViewHelper.performChangeBulkMailSelectionModeOff();
        }

        // Set by the base class; when true every resume reloads the list from the start.
        if (this.isReloadAgain) {
            this.refresh();
        }
    }


    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View frameLayout) {
        return frameLayout.findViewById(R.id.swipe_refresh_layout);
    }


    @Override
    protected ListView getListView(View frameLayout) {
        return frameLayout.findViewById(R.id.list_view);
    }


    // SwipeRefreshAbsListBaseFragmentの処理、更新処理呼ばないようにする
    @Override
    protected void takeData() {
        return;
    }


    @Override
    protected void loadData(boolean isInit) {

        // A fresh load resets the paging state and the pass data; a paging load is skipped once an
        // empty page has been seen.
        if (isInit) {
            this.noMoreData = false;
            this.profilePassListDataUtils.clearPassProfData();
            this.offsetReadInPicProf = 0;
        } else {
            if (this.noMoreData) {
                return;
            }
        }

        // Remembers whether the load now running is a fresh one or the next page.
        this.isInitialize = isInit;

        // On a fresh load in selection mode the picked users are dropped and the panel counter is
        // set back to zero.
        if (this.isBulkMailSelectionMode && isInit) {
            this.bulkMailSelectedUsers.clear();
            this.searchExMenuPanelViewHelper.updateBulkSendTextCount(this.bulkMailSelectedUsers.size());
        }

        super.loadData(isInit);
    }


    // SwipeRefreshAbsListBaseFragmentの処理
    @Override
    protected void updateData(List<AppData> l) {
        // The offset moves by 30 per response. After three pages it is 90, even if the last page
        // was empty or held only duplicates.
        offset += RESPONSE_LIST_COUNT;

        // An empty page sets noMoreData, so scrolling to the end stops asking for more until the
        // next fresh load.
        if (l.isEmpty()) {
            this.noMoreData = true;
        } else {
            for (AppData data : l) {
                // Items already in the list, judged by equals, are skipped and are not added to
                // the pass data a second time.
                if (this.data.contains(data)) {
                    continue;
                }
                this.data.add(data);
                this.profilePassListDataUtils.updatePassProfDataForConnectCommonList(data);
            }
            ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        }

    }


    // SwipeRefreshAbsListBaseFragmentの処理
    @Override
    protected void notifyDataSetCleared() {
        ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
    }


    // SwipeRefreshAbsListBaseFragmentの処理
    @Override
    protected void onTakeDataFinish() {
        // Runs when a load finishes and refreshes the menu button badge for the hosting activity.
        CommonProcessUtility.updateMenuBtnBadge(this.getActivity());
    }


    protected void onListItemClick(View view, int position) {
        // The tapped row is read by position from this.data, the same list the adapter shows.
        ConnectCommonData selectedData = (ConnectCommonData) this.data.get(position);

        if (this.isBulkMailSelectionMode) {
            // A row with status "4" cannot be picked in selection mode; it only shows a toast with
            // the user's name.
            if (TextUtils.equals(selectedData.getUserStatus(), "4")) {
                CommonUtility.showToastKyuKai(this.getActivity(), selectedData.getName());
            } else {
                this.updateUserBulkMailSelectionState(view, (ConnectCommonData) this.data.get(position));
            }
        } else {

            if (TextUtils.equals(selectedData.getUserStatus(), "4")) {
                CommonUtility.showToastKyuKai(this.getActivity(), selectedData.getName());

                // 未読の場合のみapi叩く
                if (this.isOtherList && TextUtils.equals(selectedData.getVisitUnreadFlg(), "0")) {
                    // The row is marked read locally before the request is sent, so the list
                    // updates at once; the flag is not reset if the request fails.
                    selectedData.setVisitUnreadFlg("1");
                    ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
                    final ApiUserShowUser apiUserShowUser = new ApiUserShowUser();
                    apiUserShowUser.setShowErrorDialog(false); // エラー時の処理は自身で記述
                    apiUserShowUser.setThroughRejectedError(true); // 拒否系のエラーも出さないようにする
                    apiUserShowUser.setApiSendListener(new ApiSendListener() {
                        @Override
                        public void success(JSONObject json, JSONObject headerArray) {
                            // 何もしない
                        }

                        @Override
                        public void error(int statusCode, String statusMessage) {
                            // エラーは無視する
                        }
                    });
                    apiUserShowUser.send(this.getActivity(), selectedData.getUserId(), "");
                }

                // Rows with status "4" never open the profile screen, whether or not the request
                // was sent.
                return;
            }

            // The pass data gathered from the loaded pages is written to shared preferences right
            // before the profile screen is launched.
            this.profilePassListDataUtils.putSharedPreferencesPassProfData();

            // Passes the tab number, the tapped user's id, listCord and the current paging offset
            // to the profile screen.
            this.profileActivityResultLauncher.launch(ProfileActivity.createIntent(
                    getActivity(),
                    this.tabNo,
                    ((ConnectCommonData) this.data.get(position)).getUserId(),
                    this.listCord,
                    offset));
        }
    }


    private final ActivityResultLauncher<Intent> profileActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only an OK result that carries data is handled; cancelled or empty results leave
                // the list as it is.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {

                        boolean doneReject = result.getData().getBooleanExtra("done_reject", false);
                        boolean isActionTypeFlg = result.getData().getBooleanExtra("is_action_type_flg", false);
                        // After a reject or an action on the profile screen, the whole list is
                        // reloaded and the action flag is removed from preferences.
                        if (doneReject || isActionTypeFlg) { // 拒否済みまたはaction済みの場合は再読み込み
                            this.refresh();
                            pref.edit().remove(this.getString(R.string.profile_good_type_action_flg_key)).apply();
                        } else {
                            // If the profile screen paged past what the list holds, one page is
                            // loaded. Example: offset 60 and a returned 75 load one page and move
                            // the offset to 90. A returned 120 still loads only one page.
                            offsetReadInPicProf = result.getData().getIntExtra("offset", 0);

                            if (offset < offsetReadInPicProf) {
                                this.loadData(false);
                            }

                            // キーが無い場合はデフォルトで-1が入る
                            int visitProfilePosMin = result.getData().getIntExtra("visit_profile_pos_min", -1);
                            int visitProfilePosMax = result.getData().getIntExtra("visit_profile_pos_max", -1);
                            // Both bounds must be present, so a missing key (-1) skips the
                            // marking.
                            if (visitProfilePosMin > -1 &&  visitProfilePosMax > -1) {
                                int size = this.data.size();
                                // Marks each row from min through max as read and stops at the end
                                // of the list. With 40 rows, min 35 and max 45, rows 35 to 39 are
                                // marked. If min is greater than max, no row is marked but the
                                // adapter is still notified.
                                while (visitProfilePosMin <= visitProfilePosMax) {
                                    if (size > visitProfilePosMin) {
                                        ((ConnectCommonData) this.data.get(visitProfilePosMin)).setVisitUnreadFlg("1");
                                        visitProfilePosMin++;
                                    } else {
                                        break;
                                    }
                                }
                                ((BaseAdapter)this.listView.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    }
                }
            });


    // -----------------------------------------------------------------------------------//
    // ★　一斉メール送信 関連
    // -----------------------------------------------------------------------------------//

    private List<ConnectCommonData> bulkMailSelectedUsers;

    /**
     * When true, row taps toggle selection instead of opening a profile, row actions are ignored,
     * and scrolling no longer hides or shows the panel's bottom area.
     */
    protected boolean isBulkMailSelectionMode = false;

    /**
     * Set by the bulk send result unless needRestoration is true; consumed by the next resume.
     */
    private boolean forceCloseBulkMailSelectionMode = false;

    private void setupBulkSendMail(View m) {

        // 初期化
        this.bulkMailSelectedUsers.clear();
        // Each new view starts outside selection mode with nothing picked.
        this.isBulkMailSelectionMode = false;
        this.forceCloseBulkMailSelectionMode = false;

        // 男性の時は一斉メール人数表示を使う
        boolean isBulkMailSelectCountViewUseOption;
        { // ブロックで開始させているのは変数名の被りを防ぐため
            // A local preference object that hides the field of the same name inside this block; a
            // missing gender reads as "1".
            SharedPreferences pref = this.getContext().getSharedPreferences(this.getString(R.string.pref_key), Context.MODE_PRIVATE);
            String gender = pref.getString(this.getString(R.string.gender_key), "1");
            isBulkMailSelectCountViewUseOption = TextUtils.equals(gender, "1");
        }

        // The panel helper receives 2 when the stored gender is "1" and 0 otherwise.
        this.searchExMenuPanelViewHelper = new SearchExMenuPanelViewHelper(m.findViewById(R.id.search_ex_menu_panel_view), isBulkMailSelectCountViewUseOption ? 2 : 0);
        this.searchExMenuPanelViewHelper.setOnClickEvent(this::handleOnClickExMenu);
        this.searchExMenuPanelViewHelper.setOnChangeBottomPaddingListener(this::updateBottomPadding);

        // Scroll handling drives both the panel and paging: a fling locks clicks and hides the
        // bottom area, and idle unlocks clicks, shows the bottom area again and asks for the next
        // page if the last row is visible.
        this.setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                searchExMenuPanelViewHelper.setClickLocked(false);
                if (!isBulkMailSelectionMode) {
                    searchExMenuPanelViewHelper.appearBottomAreaExclusively();
                }

                loadNextDataIfLastPositionVisible();

            }

            @Override
            public void onScrolling(int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    searchExMenuPanelViewHelper.setClickLocked(true);
                    if (!isBulkMailSelectionMode) {
                        searchExMenuPanelViewHelper.disappearBottomAreaExclusively();
                    }
                }
            }
        });
    }


    // 10: 選択モード開始 / 20: 選択モード終了 / 30: 一斉送信
    private void handleOnClickExMenu(int menuId, Bundle args) {
        // Selection is turned on or off only through these panel events. Sending also needs at
        // least one picked user, and any other menu id is ignored.
        switch (menuId) {
            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_ON:
                isBulkMailSelectionMode = true;
                switchBulkMailSelectionMode();
                break;
            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_OFF:
                isBulkMailSelectionMode = false;
                switchBulkMailSelectionMode();
                break;
            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SEND:
                if (checkBulkMailSend()) {
                    execBulkMailSend();
                }
                break;
        }
    }


    private void switchBulkMailSelectionMode() {
        // Switching either way drops the picked users. Only switching on clears each row's
        // selected flag, so rows never start out checked in a new selection session.
        this.bulkMailSelectedUsers.clear();
        if (this.isBulkMailSelectionMode) {
            // 一度全ユーザーを非選択状態にする
            for (AppData d: this.data) {
                ((ConnectCommonData)d).setBulkMailSelected(false);
            }
        }
        ((ConnectCommonListAdapter)this.listView.getAdapter()).setModeSelection(this.isBulkMailSelectionMode);
    }


    private boolean checkBulkMailSend() {

        // With nothing picked, an alert is shown when the activity is still attached, and false is
        // returned either way, so no send starts.
        if (this.bulkMailSelectedUsers.isEmpty()) {
            NullCheckUtils.runIfNotNull(this.getActivity(), (a) -> {
                SimpleDialogLifecycleWrapper.show(a, new BulkMailSendSelectUsersAlertDialog(a));
            });
            return false;
        }

        return true;
    }


    private void updateBottomPadding(int bottomPaddingValue) {
        // Only the bottom padding changes, set to the value the panel reports, and the list is
        // then redrawn.
        this.listView.setPadding(this.listView.getPaddingLeft(), this.listView.getPaddingTop(), this.listView.getPaddingRight(), bottomPaddingValue);
        this.listView.invalidate();
    }


    private void updateUserBulkMailSelectionState(View clickedView, ConnectCommonData data) {
        // Tapping a picked row unpicks it. An unpicked row is added only while fewer than ten are
        // picked, so an eleventh tap is silently ignored.
        if (data.isBulkMailSelected()) {
            data.setBulkMailSelected(false);
            ((ConnectCommonListAdapter)this.listView.getAdapter()).notifyUpdateCheckBoxState(clickedView, false);
            this.bulkMailSelectedUsers.remove(data);
            this.searchExMenuPanelViewHelper.updateBulkSendTextCount(this.bulkMailSelectedUsers.size());
        } else if (this.bulkMailSelectedUsers.size() < 10) {
            data.setBulkMailSelected(true);
            ((ConnectCommonListAdapter)this.listView.getAdapter()).notifyUpdateCheckBoxState(clickedView, true);
            this.bulkMailSelectedUsers.add(data);
            this.searchExMenuPanelViewHelper.updateBulkSendTextCount(this.bulkMailSelectedUsers.size());
        }
    }


    private void execBulkMailSend() {
        // Capacity matches the ten-user limit; userIds and thumbnailUrls stay parallel, one entry
        // per picked user in pick order.
        List<String> userIds = new ArrayList<>(10);
        List<String> thumbnailUrls = new ArrayList<>(10);
        for (ConnectCommonData d: this.bulkMailSelectedUsers) {
            userIds.add(d.getUserId());
            // Users without a thumbnail get a placeholder name chosen by gender, with "1" taking
            // the man image and anything else the woman image.
            if (TextUtils.isEmpty(d.getThumbnail())) {
                if (TextUtils.equals(d.getGender(), "1")) {
                    thumbnailUrls.add("no_img_man");
                } else {
                    thumbnailUrls.add("no_img_woman");
                }
            } else {
                thumbnailUrls.add(d.getThumbnail());
            }
        }

        Intent intent = BulkMailSendActivity.createIntent(this.getContext(), userIds.toArray(new String[0]), thumbnailUrls.toArray(new String[0]));
        this.bulkMailActivityResultLauncher.launch(intent);
    }


    private final ActivityResultLauncher<Intent> bulkMailActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // A successful send shows the completion toast. Both success and the warning code
                // close selection mode on the next resume, unless the fragment needs restoration.
                // Other result codes keep selection mode on.
                if (result.getResultCode() ==  Activity.RESULT_OK) {
                    // 完了トーストの表示
                    new CompleteBulkSendToast().show(this.getActivity());

                    if (!this.needRestoration) {
                        this.forceCloseBulkMailSelectionMode = true;
                    }

                } else if (result.getResultCode() == SearchConst.RESULT_CODE_BULK_SEND_WARNING) {
                    if (!this.needRestoration) {
                        this.forceCloseBulkMailSelectionMode = true;
                    }
                }
            });


    // -----------------------------------------------------------------------------------//
    // ★　一斉メール送信 関連
    // -----------------------------------------------------------------------------------//


    protected void rowAction(int requestCode, int position, Bundle b) {

        if (this.isBulkMailSelectionMode) return; // 選択モード時はスルー

        // The position indexes this.data, as with row clicks.
        ConnectCommonData data = (ConnectCommonData) this.data.get(position);

        // Only the good-type action is handled; other request codes do nothing.
        switch (requestCode) {
            case ConnectCommonConst.ROW_ACTION_ID_DO_GOOD_TYPE: // タイプ / 超タイプ
                // As with row taps, a status "4" user only gets a toast and no request is sent.
                if (TextUtils.equals(data.getUserStatus(), "4")) {
                    CommonUtility.showToastKyuKai(this.getActivity(), data.getName());
                    return;
                }

                this.execGoodOrSuperGood(data);
                break;
        }
    }


    private void execGoodOrSuperGood(ConnectCommonData data) {

        final boolean isDoneGoodType = data.isDoneGoodType(); // trueならsuper
        // Read once here so the callbacks and the requests use the same id even if the row changes
        // later.
        final String userId = data.userId;

        new ViewClickLocker(this.getView());

        // 準備中ダイアログ
        final LemonProgressDialog progressDialog = new LemonProgressDialog(this.getActivity());
        // The dialog is dismissed in both onFinish and onCancel, except when the view has already
        // been destroyed.
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {

                // Once the view is destroyed, nothing is touched: no dialog, adapter or toast.
                if (isDestroyView) {
                    return;
                }

                progressDialog.dismiss();

                // The key must match the one used when the call is added below; the same holds for
                // "takeProfileCall".
                Bundle goodTypeRes = apiCallSupporter.getData("doGoodTypeCall");
                // If the row already had a normal good type, the request was a super one, so only
                // the super flag is updated from the response. Otherwise only the normal flag is
                // updated.
                if (isDoneGoodType) {
                    data.setDoneSuperGoodType(goodTypeRes.getBoolean("key_is_super_good_type", false));
                } else {
                    data.setDoneGoodType(goodTypeRes.getBoolean("key_is_good_type", false));
                }

                // プロフィール情報の表示更新
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();


                // 完了表示
                ToastDialogFragment
                        .makeText(getString(
                                isDoneGoodType ? R.string.good_super_type_done_text : R.string.good_type_done_text),
                                ToastDialogFragment.LENGTH_SHORT,
                                ToastDialogFragment.GravityType.CENTER)
                        .show(getActivity());

                // repro
                ProfileDetailData profileDetailData = (ProfileDetailData) apiCallSupporter.getData("takeProfileCall").getSerializable("profile_detail_data");
                // The tracking event uses the profile returned by the second call, so it depends
                // on both registered calls having stored their data.
                ReproHelper.track(
                        isDoneGoodType ? "【完了】超タイプ" : "【完了】タイプ",
                        ProfileCommonActions.getReproEventProperties(userId, profileDetailData));
            }


            @Override
            public void onCancel(String errMsg) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }

        });

        // Sends a normal or super request depending on the row's current state, and stores the
        // response under "doGoodTypeCall".
        apiCallSupporter.add(supporter -> ConnectCommonApiAction.callGoodType(getActivity(), apiCallSupporter, userId, isDoneGoodType), "doGoodTypeCall");

        apiCallSupporter.add(supporter -> ConnectCommonApiAction.callTakeProfileData(getActivity(), apiCallSupporter, userId), "takeProfileCall");

        // Runs the registered calls; the listener above then receives either onFinish or onCancel.
        apiCallSupporter.start();
    }

}
