/*
 * Shows user search results in a paged grid and runs each load as a queued chain of API steps on
 * an ApiCallSupporter. The purposes list is fetched first, then the nearby-prefecture list on
 * initial loads, then repeated user searches. callUserSearchApi appends each page through
 * updateData and decides what to queue next: another page, a switch to the next nearby prefecture,
 * or a check of whether the last item is visible. When the normal search returns an empty page,
 * the search moves on to nearby prefectures one at a time, each paged from offset 0. A bulk-mail
 * mode lets the user pick up to 10 users from the grid for one send.
 */
package jp.calnenor.pm2.spapp.search_flat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiNearbyPref;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiUserSearch;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileConst;
import jp.calnenor.pm2.spapp.profile.ProfilePassListDataUtils;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendActivity;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendSelectUsersAlertDialog;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.search_flat.SearchUtils;
import jp.calnenor.pm2.spapp.search_flat.widget.CompleteBulkSendToast;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchCommonListAdapter;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchExMenuPanelViewHelper;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONException;

public class SubTabSearchListCoreFragment extends SwipeRefreshAbsListBaseFragment<GridView, AppData> {

    /**
     * Stays null until the purpose API succeeds; loadData uses that null to fetch purposes before
     * any search, and the map is passed to the result parser.
     */
    protected Map<Integer, String> purposes;

    /**
     * Prefecture number that replaces pref_no in search params while nearby prefectures are being
     * searched; nextNearbyPrefNo sets it.
     */
    private String nearbyPrefNo = "";
    /**
     * Refilled by callNearbyPrefApi on each initial load; nearbyPrefIndex is the next entry to
     * use, and a value above 0 means nearby searching has started.
     */
    private List<String> nearbyPrefNoList;
    private int nearbyPrefIndex;

    private SearchExMenuPanelViewHelper searchExMenuPanelViewHelper;
    /**
     * Set once a normal (non-nearby) search returns an empty page; takeData then goes to nearby
     * prefectures instead of searching normally again.
     */
    private boolean noMoreDataSearchNormal = false;

    protected boolean isScrolling = false;
    /**
     * Set when the view is created and consumed by the next resume so that firstAppear runs once
     * per view.
     */
    private boolean isFirstView = false;
    private boolean isBulkMailSelectionMode = false;
    /**
     * Set from onActivityResult and acted on at the next resume, where the menu panel is switched
     * out of selection mode.
     */
    private boolean forceCloseBulkMailSelectionMode = false;

    /**
     * Holds at most 10 users, matching each item's bulkMailSelected flag, and is cleared whenever
     * the mode toggles or an initial load starts.
     */
    private List<SearchCommonData> bulkMailSelectedUsers;

    /**
     * Copy of the last loadData argument, read later by takeData and the search callback to tell a
     * first load from paging.
     */
    private boolean isInitialize = false;
    /**
     * Blocks further paging loads; only an initial load resets it.
     */
    private boolean noMoreData = false;

    private SharedPreferences pref;
    private boolean isPaused = false;
    /**
     * Taken from the "sort" argument. The login-sort value selects login-order params and the
     * matching profile origin; any other value, including the default "", selects new-order
     * params.
     */
    private String sortType = "";

    private ProfilePassListDataUtils profilePassListDataUtils;
    /**
     * Offset reported back by the profile screen; searches keep repeating until offset reaches it,
     * so the grid holds every user the profile screen paged through.
     */
    private int offsetReadInPicProf;

    public static SubTabSearchListCoreFragment newInstance(Bundle inputData) {
        SubTabSearchListCoreFragment f = new SubTabSearchListCoreFragment();
        // A null bundle is replaced so that getArguments() in onCreate never returns null.
        if (inputData == null) inputData = new Bundle();
        f.setArguments(inputData);
        return f;
    }

    public SubTabSearchListCoreFragment() {
        layoutId = R.layout.fragment_app_over_scroll_grid_search_common;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every flag and list is reset here so that a recreated fragment starts with no leftover
        // paging or selection state.
        forceCloseBulkMailSelectionMode = false;
        bulkMailSelectedUsers = new ArrayList<>();
        nearbyPrefNoList = new ArrayList<>();
        nearbyPrefIndex = 0;
        isInitialize = false;
        noMoreDataSearchNormal = false;
        noMoreData = false;
        pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        isPaused = false;
        isScrolling = false;
        profilePassListDataUtils = new ProfilePassListDataUtils(getContext());
        offsetReadInPicProf = 0;

        sortType = getArguments().getString("sort", "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initialize list view
        SearchCommonListAdapter adapter = new SearchCommonListAdapter(getContext(), data);
        // The adapter reads the same data list that updateData appends to, so notifyDataSetChanged
        // is enough to show new items.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onListItemClick(view, i);
            }
        });

        //control view
        int startGenre = TextUtils.equals(pref.getString(getString(R.string.gender_key), "1"), "1") ? 2 : 0;
        // startGenre is 2 when the stored gender is "1" or unset (the default is "1"), and 0
        // otherwise.
        searchExMenuPanelViewHelper = new SearchExMenuPanelViewHelper(view.findViewById(R.id.search_ex_menu_panel_view), startGenre);
        searchExMenuPanelViewHelper.setOnClickEvent(this::handleOnClickExMenu);
        searchExMenuPanelViewHelper.setOnChangeBottomPaddingListener(this::updateBottomPadding);

        // During a fling, menu clicks are locked and the bottom area is hidden unless bulk
        // selection is active. On idle, clicks are unlocked, the area is shown again and the next
        // page is requested if the end of the list is visible.
        setOnScrollListener(new AbsScrollStateEventListener() {

            @Override
            public void onIdle() {
                searchExMenuPanelViewHelper.setClickLocked(false);
                if (!isBulkMailSelectionMode) {
                    searchExMenuPanelViewHelper.appearBottomAreaExclusively();
                }
                loadNextDataIfLastPositionVisible();
                isScrolling = false;
            }

            @Override
            public void onScrolling(int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    searchExMenuPanelViewHelper.setClickLocked(true);
                    if (!isBulkMailSelectionMode) {
                        searchExMenuPanelViewHelper.disappearBottomAreaExclusively();
                    }
                }
                isScrolling = true;
            }

            @Override
            public void onFling(int velocityY) {
                HeaderViewTranslationSupport.notifyOnScrollFling(getParentFragment(), velocityY);
            }
        });

        isFirstView = true;
    }


    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View view) {
        return view.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected GridView getListView(View view) {
        return view.findViewById(R.id.grid_view);
    }

    @Override
    protected void onResumeInnerProcess() {
        super.onResumeInnerProcess();
        isPaused = false;
        // Runs firstAppear only on the first resume after onViewCreated.
        if (isFirstView) {
            isFirstView = false;
            searchExMenuPanelViewHelper.firstAppear();
        }
        if (forceCloseBulkMailSelectionMode) {
            forceCloseBulkMailSelectionMode = false;
            searchExMenuPanelViewHelper.performChangeBulkMailSelectionModeOff();
        }
        // isReloadAgain comes from the base class; when set, the whole list is reloaded on resume.
        if (isReloadAgain) {
            refresh();
        }
    }

    @Override
    protected void onPauseInnerProcess() {
        super.onPauseInnerProcess();
        isPaused = true;
    }

    /**
     * Handles the bulk-send result. Success shows a completion toast, and success or the warning
     * code schedule leaving selection mode, but only when needRestoration is false. Any other
     * result leaves the mode on.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SearchConst.REQUEST_BULK_SEND) {
            if (resultCode == Activity.RESULT_OK) {
                new CompleteBulkSendToast().show(getActivity());
                if (!needRestoration) {
                    forceCloseBulkMailSelectionMode = true;
                }
            } else if (resultCode == SearchConst.RESULT_CODE_BULK_SEND_WARNING && !needRestoration) {
                forceCloseBulkMailSelectionMode = true;
            }
        }
        // requestReload is cleared after every result so that returning here does not trigger a
        // reload.
        CommonUtility.requestReload = false;
    }

    /**
     * Handles the profile screen's result. A rejection triggers a full refresh. Otherwise the
     * reported offset is stored, and if it is past the loaded offset a paging load runs; for
     * example, offset 40 and reported 60 makes callUserSearchApi repeat until offset is at least
     * 60.
     */
    private final ActivityResultLauncher<Intent> profileActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    CommonUtility.requestReload = false;
                    return;
                }
                boolean isDoneReject = result.getData().getBooleanExtra("done_reject", false);
                if (isDoneReject) {
                    refresh();
                } else {
                    offsetReadInPicProf = result.getData().getIntExtra("offset", 0);
                    if (offset < offsetReadInPicProf) {
                        loadData(false);
                    }
                }
                CommonUtility.requestReload = false;
            });

    protected void onListItemClick(View view, int position) {
        CommonUtility.requestReload = false;

        // Items in data are always SearchCommonData, because parseJsonArray produces them.
        SearchCommonData uis = (SearchCommonData) data.get(position);

        if (isBulkMailSelectionMode) {
            updateUserBulkMailSelectionState(view, uis);
        } else {
            //search-from
            int from = TextUtils.equals(sortType, SearchConst.PROFILE_LOGIN_SORT) ? ProfileConst.FROM_LIST_OAITE_LOGIN : ProfileConst.FROM_LIST_OAITE_NEW;
            profilePassListDataUtils.putSharedPreferencesPassProfData();
            // The current offset is passed on so the profile screen can keep paging from where
            // this list stopped; the pass data is stored just before the launch.
            profileActivityResultLauncher.launch(ProfileActivity.createIntent(getActivity(), "1", uis.getUserId(), from, offset));
        }
    }

    /**
     * Without purposes, this method fetches them and is called again from that fetch's onFinish.
     * Otherwise it skips the call when a load is running. An initial load resets paging, nearby
     * state, the bulk selection and the pass data; a paging load stops if noMoreData is set.
     */
    @Override
    protected void loadData(final boolean isInitialize) {

        if (purposes == null) {
            takePurposesBeforeTakeData(isInitialize);
        } else {
            if (alreadyRunningLoadData) {
                return;
            }

            this.isInitialize = isInitialize;

            if (isInitialize) {
                // When the user's own hima status is off, the hima search condition is cleared and
                // the parent is told to update its condition button.
                if (!SearchUtils.getMyHimaStatus(getActivity()))  {
                    pref.edit().putBoolean(getString(R.string.search_picture_hima_key), false).apply();
                    SearchUtils.notifyUpdateSearchConditionBtnToParent(SubTabSearchListCoreFragment.this);
                }

                //reset flags
                nearbyPrefIndex = 0;
                noMoreDataSearchNormal = false;
                noMoreData = false;
                searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(false);

                // Only the selection list and the count are reset here; the items' checked flags
                // go away with the reloaded data.
                if (isBulkMailSelectionMode) {
                    bulkMailSelectedUsers.clear();
                    searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
                }

                //pass profile
                profilePassListDataUtils.clearPassProfData();
                offsetReadInPicProf = 0;
            } else {
                if (noMoreData) {
                    return;
                }
            }
            super.loadData(isInitialize);
            HeaderViewTranslationSupport.notifyOnDataRefresh(getParentFragment());
        }
    }

    /**
     * Shows a progress dialog while purposes load. The retry of loadData happens only if the
     * fragment is still resumed and not paused. A cancel only dismisses the dialog, so purposes
     * stays null and the next loadData tries again.
     */
    private void takePurposesBeforeTakeData(final boolean initialize) {
        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.show(getFragmentManager(), "progress_dialog");
        final ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                if (SubTabSearchListCoreFragment.this.isResumed() && !isPaused) {
                    loadData(initialize);
                }
            }

            @Override
            public void onCancel(String tag) {
                progressDialog.dismiss();
            }
        });
        // Dismisses the dialog when the supporter reports a lifecycle stop, so it does not outlive
        // the fragment.
        supporter.registerLifecycle(this, reason -> progressDialog.dismiss());
        supporter.add(this::callApiPurpose, "callApiPurpose");
        supporter.start();
    }

    private void callApiPurpose(ApiCallSupporter api) {
        ApiPurpose apiPurpose = new ApiPurpose();
        // The cancel-on-error setup stops the chain on failure, so purposes is set only from a
        // successful response.
        ApiCallSupporter.setupApisJsonCancelOnError(api, apiPurpose, (apiResult, results, resultJson, arg) -> {
            purposes = PurposeSelect.parsePurposeResponse(resultJson);
            return ApiCallSupporter.ApiCallState.Next;
        });
        apiPurpose.send(getActivity());
    }

    /**
     * Builds the load chain. Initial loads fetch the nearby-prefecture list first. A user search
     * follows unless the normal search is exhausted and nearby searching has not begun; in that
     * case the first nearby prefecture is picked without the toast, which is the path taken when
     * the user taps the load-nearby label.
     */
    @Override
    protected void takeData() {
        final ProgressDialogFragment lemonProgressDialog = new ProgressDialogFragment();
        lemonProgressDialog.show(getFragmentManager(), "progress_dialog");
        final ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                lemonProgressDialog.dismiss();
                finishLoadDataProcess();
                // After the view is destroyed, the data callbacks and UI updates are skipped, and
                // only the loading state is finished.
                if (isDestroyView) return;

                onTakeDataFinish();

                // Once nearby searching is underway, the load-nearby label is no longer needed.
                if (isSearchingNearbyPref()) {
                    searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(false);
                }
            }

            @Override
            public void onCancel(String tag) {
                lemonProgressDialog.dismiss();
                finishLoadDataProcess();
            }
        });
        supporter.registerLifecycle(this, reason -> lemonProgressDialog.dismiss());
        if (isInitialize) {
            supporter.add(this::callNearbyPrefApi);
        }
        if (isSearchingNearbyPref() || !noMoreDataSearchNormal) {
            supporter.add(this::callUserSearchApi);
        } else {
            supporter.add(api -> takeNearbyPrefData(api, false));
        }
        supporter.start();
    }

    private void callNearbyPrefApi(ApiCallSupporter api) {
        ApiNearbyPref apiNearbyPref = new ApiNearbyPref();
        ApiCallSupporter.setupApisJson(api, apiNearbyPref, (apiResult, results, resultJson, arg) -> {

            // The stored prefecture JSON is combined with the response to build the list of nearby
            // prefecture numbers.
            String currentJsonStr = pref.getString(getString(R.string.search_picture_pref_no_key), "");
            nearbyPrefNoList.addAll(SearchCommonData.parseJsonObjectNearbyPrefNo(currentJsonStr, resultJson));
            return ApiCallSupporter.ApiCallState.Next;

        });
        // Cleared before sending so that the list holds only this response's prefectures; the
        // callback adds to it later.
        nearbyPrefNoList.clear();
        apiNearbyPref.send(getActivity());
    }

    private void callUserSearchApi(ApiCallSupporter api) {
        ApiUserSearch userSearch = new ApiUserSearch();
        ApiCallSupporter.setupApisJsonArrayCancelOnError(api, userSearch, (apiResult, resultJsonArray, dataJsonObject) -> {

            // Returning Cancel stops the chain once the view is gone, before any data is touched.
            if (isDestroyView) {
                return ApiCallSupporter.ApiCallState.Cancel;
            }

            try {
                List<AppData> searchCommonDataList = SearchCommonData.parseJsonArray(getContext(), resultJsonArray, purposes);
                updateData(searchCommonDataList);

                // An empty page means the current search (normal or one prefecture) has no more
                // results.
                if (searchCommonDataList.size() == 0) {
                    // During nearby searching, an empty page moves on to the next prefecture, or
                    // ends paging with a toast when none are left.
                    if (isSearchingNearbyPref()) {
                        if (hasNearbyPrefNo()) {
                            api.add(this::takeNearbyPrefData);
                        } else {
                            noMoreData = true;
                            SearchUtils.showNoMoreDataToast(getActivity());
                        }
                    } else {
                        noMoreDataSearchNormal = true;
                        // On an initial load, an empty grid ends paging. If the grid has items and
                        // nearby prefectures exist, the label is shown and the chain waits for a
                        // tap instead of switching automatically.
                        if (isInitialize) {
                            if (data.size() == 0) {
                                noMoreData = true;
                                SearchUtils.showNoMoreDataToast(getActivity());
                            } else if (hasNearbyPrefNo()) {
                                searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(true);
                            } else {
                                noMoreData = true;
                                SearchUtils.showNoMoreDataToast(getActivity());
                            }
                        } else {
                            // When paging, the search switches to nearby prefectures at once.
                            // Coming from here with nearbyPrefIndex 0 shows the nearby toast.
                            if (hasNearbyPrefNo()) {
                                api.add(this::takeNearbyPrefData);
                            } else {
                                noMoreData = true;
                                SearchUtils.showNoMoreDataToast(getActivity());
                            }
                        }
                    }
                } else {
                    // A full page keeps fetching while offset is behind the profile-reported
                    // offset, or, on an initial load, until at least 40 items are shown.
                    // data.size() counts only the kept items, so filtered users do not count
                    // toward 40.
                    if (offset < offsetReadInPicProf) {
                        api.addFirst(this::callUserSearchApi);
                    } else if (isInitialize && data.size() < 40) {

                        //repeat call search api to get 40 for first get data
                        api.addFirst(this::callUserSearchApi);
                    } else {
                        api.add(this::checkDataLastVisiblePos);
                    }
                }
            } catch (JSONException e) {
                //do nothing
            }
            return ApiCallSupporter.ApiCallState.Next;
        });

        ArrayList<UserSearchParam> userSearchParams;
        if (TextUtils.equals(sortType, SearchConst.PROFILE_LOGIN_SORT)) {
            userSearchParams = SearchUtils.getSearchLoginParams(getActivity(), pref);
        } else {
            userSearchParams = SearchUtils.getSearchNewParams(getActivity(), pref);
        }
        // Subclasses can adjust the params here; the base version swaps in the nearby prefecture.
        setSpecificSearchParams(userSearchParams);

        userSearch.send(
                getActivity(),
                userSearchParams,
                String.valueOf(offset));
    }

    protected void setSpecificSearchParams(ArrayList<UserSearchParam> userSearchParams) {
        // 近隣県の検索中は地域を近隣県に置き換える
        if (isSearchingNearbyPref()) {
            // Any existing pref_no entries are removed first so that only the nearby prefecture is
            // sent.
            userSearchParams.removeIf(param -> TextUtils.equals(param.id, "pref_no"));
            userSearchParams.add(new UserSearchParam("pref_no", nearbyPrefNo));
        }
    }

    private void checkDataLastVisiblePos(ApiCallSupporter api) {
        // Posted so that the grid has laid out the new items before the last visible position is
        // read. If the last item is on screen, one more search is queued ahead of the rest.
        // api.next() is always called so the chain never stalls.
        listView.post(() -> {
            if (listView.getLastVisiblePosition() == data.size() - 1) {

                //repeat call search api to get more data of last position
                api.addFirst(this::callUserSearchApi);
            }
            api.next();
        });
    }

    private void takeNearbyPrefData(ApiCallSupporter api) {
        takeNearbyPrefData(api, true);
    }

    /**
     * When a prefecture is left, it becomes current, offset restarts at 0 and a search is queued
     * first. Only the first switch reached from a search result shows a toast and waits 3500 ms
     * before continuing; with no prefecture left, the chain just continues.
     */
    private void takeNearbyPrefData(ApiCallSupporter api, boolean isCallFromCallUserSearchApi) {
        if (hasNearbyPrefNo()) {
            // For example, index 0 reached from callUserSearchApi shows the toast, while the same
            // index reached from takeData (the label tap) does not.
            boolean isShowNearbyPrefToast = (nearbyPrefIndex == 0) && isCallFromCallUserSearchApi;
            nextNearbyPrefNo();
            api.addFirst(this::callUserSearchApi);

            if (isShowNearbyPrefToast) {
                SearchUtils.showNearbyPrefToast(getActivity());
                new Handler().postDelayed(() -> api.next(), 3500);
                return;
            }

        }
        api.next();
    }

    private boolean hasNearbyPrefNo() {
        // True while some list entry has not been searched yet.
        return !nearbyPrefNoList.isEmpty() && nearbyPrefIndex < nearbyPrefNoList.size();
    }

    private void nextNearbyPrefNo() {
        this.nearbyPrefNo = this.nearbyPrefNoList.get(nearbyPrefIndex);
        // offset is reset because each prefecture is paged from its first result.
        this.offset = 0;
        nearbyPrefIndex++;
    }

    @Override
    protected void updateData(List<AppData> newData) {
        // An empty page returns at once, leaving offset and the adapter untouched.
        if (newData.isEmpty()) {
            return;
        }

        for (AppData newItem : newData) {
            // Disliked users, whether by either flag, and items already in data are not shown.
            // Only the added items are recorded in the pass data.
            if (!TextUtils.equals(((SearchCommonData) newItem).getDislike(), "1")
                    && !TextUtils.equals(((SearchCommonData) newItem).getDislikeRegistered(), "1")) {           //exclude dislike profile

                if (!data.contains(newItem)) {
                    data.add(newItem);

                    profilePassListDataUtils.updatePassProfDataForUserSearchList(newItem);
                }
            }
        }
        // offset grows by the raw page size, including skipped items, so server paging stays
        // aligned; 20 results with 3 disliked add 17 items but 20 to offset.
        offset += newData.size();
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void notifyDataSetCleared() {
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onTakeDataFinish() {
        // The tracking call runs on every finished load. The badge is updated only when the parent
        // is a SearchMainFragment.
        G2MHelper.trackUserLoginCommon(getContext());

        Fragment parent = getParentFragment();
        if (!(parent instanceof SearchMainFragment)) {
            return;
        }
        SearchMainFragment searchMainFragment = (SearchMainFragment) parent;
        searchMainFragment.updateBadge();
    }

    private void handleOnClickExMenu(int type, Bundle data) {
        switch (type) {
            case SearchExMenuPanelViewHelper.CLICK_EVENT_NEWS_BANNER:
                CommonUtility.goNewsPage(getActivity(), "1");
                break;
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
            // Loads the first nearby prefecture after the label was shown; takeData picks it
            // because the normal search is already marked exhausted.
            case SearchExMenuPanelViewHelper.CLICK_EVENT_LOAD_NEARBY_PREF:
                loadData(false);
                break;
        }
    }

    private void switchBulkMailSelectionMode() {
        // Leaving or entering the mode always empties the selection. Entering also unchecks every
        // loaded item so that old flags do not show.
        bulkMailSelectedUsers.clear();
        if (isBulkMailSelectionMode) {
            for (AppData appData : data) {
                ((SearchCommonData) appData).setBulkMailSelected(false);
            }
        }
        ((SearchCommonListAdapter) listView.getAdapter()).setModeSelection(isBulkMailSelectionMode);
    }

    /**
     * An empty selection shows an alert instead of opening the send screen.
     */
    private boolean checkBulkMailSend() {
        if (bulkMailSelectedUsers.isEmpty()) {
            new BulkMailSendSelectUsersAlertDialog(getActivity()).show();
            return false;
        }
        return true;
    }

    private void execBulkMailSend() {
        // The two lists stay in step, one thumbnail or placeholder per user. Gender "1" gets the
        // male placeholder and any other value the female one.
        List<String> userIds = new ArrayList<>(10);
        List<String> thumbUrls = new ArrayList<>(10);
        for (SearchCommonData uis : bulkMailSelectedUsers) {
            userIds.add(uis.getUserId());
            if (!TextUtils.isEmpty(uis.getThumbnail())) {
                thumbUrls.add(uis.getThumbnail());
            } else {
                if (TextUtils.equals(uis.getGender(), "1")) {
                    thumbUrls.add("no_img_man");
                } else {
                    thumbUrls.add("no_img_woman");
                }
            }
        }

        Intent intent = BulkMailSendActivity.createIntent(getContext(), userIds.toArray(new String[]{}), thumbUrls.toArray(new String[]{}));
        // The result comes back through onActivityResult under REQUEST_BULK_SEND.
        startActivityForResult(intent, SearchConst.REQUEST_BULK_SEND);
    }

    private void updateBottomPadding(int height) {
        // The bottom padding follows the menu panel's reported height so that the last grid row is
        // not hidden behind it.
        listView.setPadding(listView.getPaddingLeft(),
                listView.getPaddingTop(),
                listView.getPaddingRight(),
                height);
        listView.invalidate();
    }

    /**
     * Toggles one user's selection and updates the checkbox and the count. Once 10 users are
     * selected, taps on unselected users do nothing.
     */
    private void updateUserBulkMailSelectionState(View view, SearchCommonData uis) {
        if (uis.isBulkMailSelected()) {
            uis.setBulkMailSelected(false);
            ((SearchCommonListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, false);

            bulkMailSelectedUsers.remove(uis);
            searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
        } else {
            if (bulkMailSelectedUsers.size() < 10) {
                uis.setBulkMailSelected(true);
                ((SearchCommonListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, true);

                bulkMailSelectedUsers.add(uis);
                searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
            }
        }
    }

    private boolean isSearchingNearbyPref() {
        // True only after nextNearbyPrefNo has run at least once since the last initial load.
        if (nearbyPrefNoList.isEmpty()) {
            return false;
        }
        return nearbyPrefIndex > 0;
    }
}
