/*
 * Shows a paged grid of users from a user search that always sends today_empty=on, and supports
 * picking up to ten of them for a bulk mail. loadData first makes sure the purposes map has been
 * fetched, then builds a queue of API steps in takeData. When the normal search runs out, the
 * queue walks through a list of nearby prefecture numbers. An initial load also fetches that list.
 * The callbacks in callUserSearchApi decide what to queue next: another page, the next prefecture,
 * a visibility check, or nothing. The offset, the prefecture index and the no-more-data flags are
 * shared across these steps. A bottom menu panel switches bulk-mail selection mode, sends the
 * selection to BulkMailSendActivity and can resume loading from nearby prefectures.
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
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendActivity;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendSelectUsersAlertDialog;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.search_flat.SearchUtils;
import jp.calnenor.pm2.spapp.search_flat.widget.CompleteBulkSendToast;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchExMenuPanelViewHelper;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchHimaListAdapter;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONException;

/**
 * Shows the search results of users who are free now as a grid.
 */
public class SubTabSearchHimaFragment extends SwipeRefreshAbsListBaseFragment<GridView, AppData> {

    /**
     * Called from loadData each time it gets past its purposes and already-running guards and
     * starts a load. setHimaLoadedDataListener must be called before that point.
     */
    protected interface HimaLoadedDataListener {
        void himaLoadedData();
    }

    /**
     * Prefecture number sent as pref_no while nearbyPrefIndex is above zero. Only nextNearbyPrefNo
     * assigns it.
     */
    private String nearbyPrefNo = "";
    private List<String> nearbyPrefNoList;
    /**
     * Becomes true once a normal, non-nearby search page comes back empty. After that, takeData
     * moves to nearby prefectures instead of repeating the normal search.
     */
    private boolean noMoreDataSearchNormal = false;
    /**
     * Index of the next nearbyPrefNoList entry to search. Zero means the normal search is still in
     * use. After the first nextNearbyPrefNo call it is 1, with entry 0 in nearbyPrefNo.
     */
    private int nearbyPrefIndex;
    private SharedPreferences pref;
    private ProfilePassListDataUtils profilePassListDataUtils;
    private HimaLoadedDataListener himaLoadedDataListener;
    private SearchExMenuPanelViewHelper searchExMenuPanelViewHelper;
    /**
     * Stays null until callApiPurpose parses it, and loadData fetches it before any search. The
     * map is passed to SearchCommonData.parseJsonArray for every page.
     */
    protected Map<Integer, String> purposes;
    protected boolean isScrolling = false;

    private boolean isFirstView = false;
    private boolean isBulkMailSelectionMode = false;
    private boolean forceCloseBulkMailSelectionMode = false;
    /**
     * Users ticked in selection mode. updateUserBulkMailSelectionState caps the list at 10.
     */
    private List<SearchCommonData> bulkMailSelectedUsers;

    /**
     * Keeps the last loadData argument, because takeData and the asynchronous search callbacks
     * read it after loadData has returned.
     */
    private boolean isInitialize = false;
    /**
     * Once set, a non-initial loadData returns at once. Only an initial load clears it.
     */
    private boolean noMoreData = false;

    /**
     * Read by the purposes callback so that a fetch that finishes in the background does not start
     * a search.
     */
    private boolean isPaused = false;

    public SubTabSearchHimaFragment() {
        layoutId = R.layout.fragment_app_over_scroll_grid_search_common;
    }

    public static SubTabSearchHimaFragment newInstance(Bundle args) {
        SubTabSearchHimaFragment frg = new SubTabSearchHimaFragment();
        // A null args bundle is replaced by an empty one, so setupDefaultArgs always gets a
        // Bundle.
        Bundle argsActual = (args == null) ? (new Bundle()) : (args);
        frg.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(argsActual));
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceCloseBulkMailSelectionMode = false;
        bulkMailSelectedUsers = new ArrayList<>();
        nearbyPrefNoList = new ArrayList<>();
        nearbyPrefIndex = 0;
        isInitialize = false;
        noMoreDataSearchNormal = false;
        noMoreData = false;
        // Holds the gender and every search filter value read by setCommonSearchParams.
        pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        isPaused = false;
        isScrolling = false;
        profilePassListDataUtils = new ProfilePassListDataUtils(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter shares the data list. updateData appends to it and then notifies the
        // adapter.
        final SearchHimaListAdapter adapter = new SearchHimaListAdapter(getContext(), data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onListItemClick(view, position);
                    }
                });

        // The gender value defaults to "1" when it is unset. Gender "1" starts the panel with
        // button 2 active, and any other value with button 0.
        int initActiveButton = TextUtils.equals(pref.getString(getString(R.string.gender_key), "1"), "1")
                ? 2
                : 0;

        searchExMenuPanelViewHelper = new SearchExMenuPanelViewHelper(view.findViewById(R.id.search_ex_menu_panel_view), initActiveButton);
        searchExMenuPanelViewHelper.setOnClickEvent(this::handleOnClickExMenu);
        searchExMenuPanelViewHelper.setOnChangeBottomPaddingListener(this::updateBottomPadding);
        setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                // sometimes state changed TOUCH_SCROLL to IDLE. then never cancel click guard.
                searchExMenuPanelViewHelper.setClickLocked(false);
                // sometimes state changed TOUCH_SCROLL to IDLE. then never appear panel
                if (!isBulkMailSelectionMode)
                    searchExMenuPanelViewHelper.appearBottomAreaExclusively();
                loadNextDataIfLastPositionVisible();
                isScrolling = false;
            }

            @Override
            public void onScrolling(int first) {
                // Only the fling state locks panel clicks and hides the panel. onIdle undoes both.
                if (first == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    searchExMenuPanelViewHelper.setClickLocked(true);
                    if (!isBulkMailSelectionMode)
                        searchExMenuPanelViewHelper.disappearBottomAreaExclusively();
                }
                isScrolling = true;
            }

            @Override
            public void onFling(int flingY) {
                HeaderViewTranslationSupport.notifyOnScrollFling(getParentFragment(), flingY);
            }
        });

        // Consumed by the next onResumeInnerProcess, so firstAppear runs once per created view.
        isFirstView = true;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View view) {
        return (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected GridView getListView(View view) {
        return (GridView) view.findViewById(R.id.grid_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReproHelper.trackByGender(getActivity(),
                "\u3010\u753b\u9762\u3011\u2642_\u304a\u76f8\u624b\u63a2\u3057_\u3044\u307e\u30d2\u30de",
                "\u3010\u753b\u9762\u3011\u2640_\u304a\u76f8\u624b\u63a2\u3057_\u3044\u307e\u30d2\u30de");
    }

    @Override
    protected void onResumeInnerProcess() {
        super.onResumeInnerProcess();
        isPaused = false;
        // The panel's first appearance waits for the resume after the view is created.
        if (isFirstView) {
            isFirstView = false;
            searchExMenuPanelViewHelper.firstAppear();
        }
        // Set by onActivityResult after a bulk send. Selection mode is closed here, once the
        // fragment is resumed again.
        if (forceCloseBulkMailSelectionMode) {
            forceCloseBulkMailSelectionMode = false;
            searchExMenuPanelViewHelper.performChangeBulkMailSelectionModeOff();
        }
        // isReloadAgain comes from the base class. refresh reloads the list from the start.
        if (isReloadAgain) {
            refresh();
        }
    }

    @Override
    protected void onPauseInnerProcess() {
        super.onPauseInnerProcess();
        isPaused = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a successful send and the warning result close selection mode, but only when
        // needRestoration is false. Only a successful send shows the completion toast.
        if (requestCode == SearchConst.REQUEST_BULK_SEND) {
            if (resultCode == Activity.RESULT_OK) {
                new CompleteBulkSendToast().show(getActivity());
                if (!needRestoration) {
                    forceCloseBulkMailSelectionMode = true;
                }
            } else if (resultCode == SearchConst.RESULT_CODE_BULK_SEND_WARNING) {
                if (!needRestoration) {
                    forceCloseBulkMailSelectionMode = true;
                }
            }
        }
        // Cleared after any activity result, whatever its request code.
        CommonUtility.requestReload = false;
    }

    /**
     * Handles a click on an item of the grid.
     */
    protected void onListItemClick(View listItemView, int position) {
        CommonUtility.requestReload = false;
        SearchCommonData item = (SearchCommonData) data.get(position);
        // In selection mode a tap toggles the user's checkbox instead of opening the profile.
        if (isBulkMailSelectionMode) {
            updateUserBulkMailSelectionState(listItemView, item);
        } else {
            // Saves the pass-list data before launching, so the profile screen can page through
            // the same users. The current offset is sent along with the intent.
            profilePassListDataUtils.putSharedPreferencesPassProfData();

            profileActivityResultLauncher.launch(
                    ProfileActivity.createIntent(getActivity(), "1", item.getUserId(), ProfileConst.FROM_LIST_OAITE_HIMA, offset));
        }
    }

    /**
     * Offset the profile screen reported having paged to. callUserSearchApi keeps fetching pages
     * until offset catches up with it, and initial loads reset it to 0.
     */
    private int offsetReadInPicProf;

    private final ActivityResultLauncher<Intent> profileActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            activityResult -> {
                // A result with done_reject=true reloads everything, so the rejected user drops
                // out of the grid. Otherwise, if the profile screen paged past what the grid
                // holds, a non-initial load fetches up to that point.
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    boolean doneReject = activityResult.getData().getBooleanExtra("done_reject", false);
                    if (doneReject) {
                        refresh();
                    } else {
                        offsetReadInPicProf = activityResult.getData().getIntExtra("offset", 0);
                        if (offset < offsetReadInPicProf) {
                            loadData(false);
                        }
                    }
                }
                // Cleared whatever the result was, even when RESULT_OK is missing or there is no
                // data.
                CommonUtility.requestReload = false;
            }
    );

    @Override
    protected void loadData(boolean isInitialize) {
        // Without purposes the search cannot be parsed. The purposes fetch calls loadData again
        // with the same flag when it finishes.
        if (purposes == null) {
            takePurposesBeforeTakeData(isInitialize);
        } else if (!alreadyRunningLoadData) {
            this.isInitialize = isInitialize;
            // An initial load resets paging to the normal search and clears the no-more flags and
            // the label that offers nearby prefectures. In selection mode it also empties the
            // selection and its counter.
            if (isInitialize) {
                nearbyPrefIndex = 0;
                noMoreDataSearchNormal = false;
                noMoreData = false;

                searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(false);
                if (isBulkMailSelectionMode) {
                    bulkMailSelectedUsers.clear();
                    searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
                }

                // The saved pass data and the profile read-ahead offset describe the old list, so
                // both are reset together.
                profilePassListDataUtils.clearPassProfData();

                offsetReadInPicProf = 0;
            } else if (noMoreData) {
                return;
            }
            super.loadData(isInitialize);
            // The parent header and the listener are told each time a load starts, not when it
            // finishes.
            HeaderViewTranslationSupport.notifyOnDataRefresh(getParentFragment());
            himaLoadedDataListener.himaLoadedData();
        }
    }

    /**
     * Fetches only the purposes behind a progress dialog, then calls loadData again. If that call
     * fails, purposes stays null and the next loadData tries again.
     */
    private void takePurposesBeforeTakeData(boolean isInitialize) {
        // show progress dialog
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.show(getFragmentManager(), "progress_dialog");

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // The retry runs only while the fragment is resumed and not paused. Otherwise
                // purposes is kept, and a later loadData skips straight to the search.
                progressDialog.dismiss();
                // load the data only while this fragment is still shown
                if (isResumed() && !isPaused) {
                    loadData(isInitialize);
                }
            }

            @Override
            public void onCancel(String tag) {
                progressDialog.dismiss();
            }
        });
        // Lifecycle registration gives the dialog a second path to dismissal through the lifecycle
        // callback.
        apiCallSupporter.registerLifecycle(this, lifecycleOwner -> progressDialog.dismiss());
        apiCallSupporter.add(this::callApiPurpose, "callApiPurpose");
        apiCallSupporter.start();
    }

    private void callApiPurpose(ApiCallSupporter apiCallSupport) {
        ApiPurpose apiPurpose = new ApiPurpose();
        // The CancelOnError variant is used here, unlike the nearby-prefecture call, so a failed
        // purposes request cancels the queue and purposes stays null.
        ApiCallSupporter.setupApisJsonCancelOnError(apiCallSupport, apiPurpose, (result, orderly, jsonObject, dataOrderly) -> {
            purposes = PurposeSelect.parsePurposeResponse(jsonObject);
            return ApiCallSupporter.ApiCallState.Next;
        });
        apiPurpose.send(getActivity());
    }

    /**
     * Builds the queue for one load. Later steps can add more search calls to the queue
     * themselves. The progress dialog stays up until the whole queue finishes or is cancelled.
     */
    @Override
    protected void takeData() {
        // show progress dialog
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.show(getFragmentManager(), "progress_dialog");

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                finishLoadDataProcess();
                // finishLoadDataProcess runs before this check, so the loading state is always
                // released even when the view is gone.
                if (isDestroyView)
                    return; // If onDestroyView / onDestroy / onDetach called during load data, return
                onTakeDataFinish();

                // Hides the label offering a nearby-prefecture search once such a search has run.
                if (isSearchingNearbyPref())
                    searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(false);
            }

            @Override
            public void onCancel(String tag) {
                progressDialog.dismiss();
                finishLoadDataProcess();
            }
        });
        // Any registered step dismisses the dialog through the lifecycle callback as well as
        // through onFinish and onCancel.
        apiCallSupporter.registerLifecycle(this, lifecycleOwner -> progressDialog.dismiss());
        // nearby prefecture list (initial load only) -> normal search -> nearby prefecture search
        if (isInitialize)
            apiCallSupporter.add(this::callNearbyPrefApi);

        // The else branch runs only when the normal search is exhausted and no nearby search has
        // started, which is the label-tap path. It passes false, so no toast or delay happens
        // there.
        if (isSearchingNearbyPref() || !noMoreDataSearchNormal)
            apiCallSupporter.add(this::callUserSearchApi);
        else
            apiCallSupporter.add(callSupporter -> takeNearbyPrefData(callSupporter, false));

        apiCallSupporter.start();
    }

    private void callNearbyPrefApi(ApiCallSupporter apiCallSupport) {
        ApiNearbyPref apiNearbyPref = new ApiNearbyPref();
        // The list is rebuilt on each initial load from the response and the user's chosen
        // prefecture number.
        ApiCallSupporter.setupApisJson(apiCallSupport, apiNearbyPref, (result, orderly, jsonObject, dataOrderly) -> {
            String favoritePrefNo = pref.getString(getString(R.string.search_picture_pref_no_key), "");
            nearbyPrefNoList.addAll(SearchCommonData.parseJsonObjectNearbyPrefNo(favoritePrefNo, jsonObject));
            return ApiCallSupporter.ApiCallState.Next;
        });
        nearbyPrefNoList.clear();                // cleared before the call, so a failed request leaves the list empty
        apiNearbyPref.send(getActivity());
    }

    private void callUserSearchApi(ApiCallSupporter apiCallSupport) {
        ApiUserSearch apiUserSearch = new ApiUserSearch();
        // Decides the next step from the page size. The check uses the raw page, so a page whose
        // users are all filtered out still counts as non-empty.
        ApiCallSupporter.setupApisJsonArrayCancelOnError(apiCallSupport, apiUserSearch, (result, dataJsonArray, dataJsonObject) -> {
            if (isDestroyView)
                return ApiCallSupporter.ApiCallState.Cancel; // If onDestroyView / onDestroy / onDetach called during load data, cancel
            try {
                // A JSONException while parsing drops the page, but the state Next still lets the
                // queue go on.
                List<AppData> loadedData = SearchCommonData.parseJsonArray(getContext(), dataJsonArray, purposes);
                updateData(loadedData);

                // An empty page during a nearby search moves to the next prefecture. When no
                // prefecture is left, the results are finished.
                if (loadedData.size() == 0) {
                    if (isSearchingNearbyPref()) {
                        if (hasNearbyPrefNo())
                            apiCallSupport.add(this::takeNearbyPrefData);
                        else {
                            noMoreData = true;
                            SearchUtils.showNoMoreDataToast(getActivity());
                        }
                    } else {
                        // An empty normal page on an initial load never chains on by itself. With
                        // users shown and nearby prefectures available, it shows the label
                        // instead, and the user's tap continues the search through
                        // loadData(false).
                        noMoreDataSearchNormal = true;
                        if (this.isInitialize) {
                            // Nothing was found at all, so the no-more toast appears even if
                            // nearby prefectures exist.
                            if (data.size() == 0)
                            {
                                noMoreData = true;
                                SearchUtils.showNoMoreDataToast(getActivity());
                            }
                            else if (hasNearbyPrefNo())
                                searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(true);
                            else
                            {
                                noMoreData = true;
                                SearchUtils.showNoMoreDataToast(getActivity());
                            }
                        } else {
                            // During scroll paging, an exhausted normal search moves into nearby
                            // prefectures without asking. takeNearbyPrefData then shows the toast
                            // and the delay.
                            if (hasNearbyPrefNo())
                                apiCallSupport.add(this::takeNearbyPrefData);
                            else {
                                noMoreData = true;
                                SearchUtils.showNoMoreDataToast(getActivity());
                            }
                        }
                    }
                } else {
                    // Keeps fetching pages until offset reaches the point the profile screen paged
                    // to.
                    if (offset < offsetReadInPicProf) {
                        apiCallSupport.addFirst(this::callUserSearchApi);
                    } else {
                        // An initial load keeps fetching until at least 40 users are shown. For
                        // example, pages of 20 with nothing filtered make two requests. Every
                        // other case checks whether the grid's end is visible.
                        if (this.isInitialize && data.size() < 40) {
                            apiCallSupport.addFirst(this::callUserSearchApi);
                        } else
                            apiCallSupport.add(this::checkDataLastVisiblePos);
                    }
                }
            } catch (JSONException e) {
            }
            return ApiCallSupporter.ApiCallState.Next;
        });
        ArrayList<UserSearchParam> apiParams = new ArrayList<>();
        setCommonSearchParams(apiParams);
        apiUserSearch.send(getActivity(), apiParams, String.valueOf(offset));
    }

    private void checkDataLastVisiblePos(ApiCallSupporter apiCallSupport) {
        // Posting waits until the grid has laid out the new items. If the last item is then on
        // screen, another page is fetched before the queue goes on.
        listView.post(() -> {
            if (listView.getLastVisiblePosition() == data.size() - 1)
                apiCallSupport.addFirst(this::callUserSearchApi);
            // Called in every case, because this step holds the queue until the check has run.
            apiCallSupport.next();
        });
    }

    /**
     * Automatic variant, used when searches chain on their own. On the first prefecture it shows
     * the toast and delays the next step.
     */
    private void takeNearbyPrefData(ApiCallSupporter apiCallSupport) {
        takeNearbyPrefData(apiCallSupport, true);
    }

    private void takeNearbyPrefData(ApiCallSupporter apiCallSupport, boolean isAutomatic) {
        if (hasNearbyPrefNo()) {
            // The toast appears only on the first move to a nearby prefecture, not on later ones
            // or on the manual label-tap path.
            boolean toastVisibility = nearbyPrefIndex == 0 && isAutomatic;
            nextNearbyPrefNo();
            apiCallSupport.addFirst(this::callUserSearchApi);
            if (toastVisibility) {
                SearchUtils.showNearbyPrefToast(getActivity());
                // The queue waits 3500 ms, so the toast is seen before the next search runs.
                new Handler().postDelayed(apiCallSupport::next, 3500);
                return;
            }
        }
        // With no prefecture left, nothing is queued and the queue simply goes on.
        apiCallSupport.next();
    }

    private boolean hasNearbyPrefNo() {
        // The index counts entries already used. With three entries, this is true for indices 0 to
        // 2.
        return !nearbyPrefNoList.isEmpty() && nearbyPrefIndex < nearbyPrefNoList.size();
    }

    private void nextNearbyPrefNo() {
        nearbyPrefNo = nearbyPrefNoList.get(nearbyPrefIndex);
        // Each prefecture is paged from its first result.
        offset = 0;
        nearbyPrefIndex++;
    }

    protected void setCommonSearchParams(ArrayList<UserSearchParam> params) {
        String from_age = pref.getString(this.getString(R.string.search_picture_from_age_key), "");
        String to_age = pref.getString(this.getString(R.string.search_picture_to_age_key), "");
        String pref_no = pref.getString(this.getString(R.string.search_picture_pref_no_key), "");
        String body_type = pref.getString(this.getString(R.string.search_picture_body_type_key), "");
        String height_from = pref.getString(this.getString(R.string.search_picture_height_from_key), "");
        String height_to = pref.getString(this.getString(R.string.search_picture_height_to_key), "");
        String smoke = pref.getString(this.getString(R.string.search_picture_smoke_key), "");
        String bbs = pref.getString(this.getString(R.string.search_picture_bbs_key), "");
        String photo = pref.getString(this.getString(R.string.search_picture_photo_key), "");
        String self_pr = pref.getString(this.getString(R.string.search_picture_self_pr_key), "");
        String phrase = pref.getString(this.getString(R.string.search_picture_phrase_key), "");
        String datingProcess = pref.getString(this.getString(R.string.search_hima_dating_process_key), "");
        String communityGenre = pref.getString(this.getString(R.string.search_hima_community_genre_key), "");

        // Always sent, whatever the stored filters are, and so is the sort.
        params.add(new UserSearchParam("today_empty", "on"));

        if (!from_age.equals("")) {
            params.add(new UserSearchParam("from_age", from_age));
        }
        if (!to_age.equals("")) {
            params.add(new UserSearchParam("to_age", to_age));
        }

        // During a nearby search, the current nearby prefecture replaces the stored prefecture
        // filter.
        if (nearbyPrefIndex > 0) {
            params.add(new UserSearchParam("pref_no", nearbyPrefNo));
        } else {
            if (!pref_no.equals("")) {
                params.add(new UserSearchParam("pref_no", pref_no));
            }
        }

        if (!body_type.equals("")) {
            params.add(new UserSearchParam("body_type", body_type));
        }
        if (!height_from.equals("")) {
            params.add(new UserSearchParam("height_from", height_from));
        }
        if (!height_to.equals("")) {
            params.add(new UserSearchParam("height_to", height_to));
        }
        if (!smoke.equals("")) {
            params.add(new UserSearchParam("smoke", smoke));
        }
        if (!bbs.equals("")) {
            params.add(new UserSearchParam("bbs", "0"));
        }
        if (!photo.equals("")) {
            params.add(new UserSearchParam("photo", photo));
        }
        if (!self_pr.equals("")) {
            params.add(new UserSearchParam("self_pr", self_pr));
        }
        params.add(new UserSearchParam("sort", SearchConst.PROFILE_LOGIN_SORT));
        if (!phrase.equals("")) {
            params.add(new UserSearchParam("phrase", phrase));
        }
        if (!datingProcess.equals("")) {
            params.add(new UserSearchParam("dating_process", datingProcess));
        }
        if (!communityGenre.equals("")) {
            params.add(new UserSearchParam("bbs_lite_request", communityGenre));
        }
        // Appended last on every request, after the optional filters.
        params.add(new UserSearchParam("stealth_user_on", "1"));
    }

    @Override
    protected void updateData(List<AppData> loadedData) {
        // An empty page leaves the offset unchanged.
        if (loadedData.isEmpty())
            return;

        SearchCommonData data = null;
        for (AppData item : loadedData) {
            //dislike、dislike_registeredをチェックし、リジェクトしたユーザは表示させない。
            data = (SearchCommonData) item;
            if (TextUtils.equals(data.getDislike(), "1") || TextUtils.equals(data.getDislikeRegistered(), "1"))
                continue;

            // Users already in the list are skipped, so pages that overlap do not duplicate
            // entries.
            if (this.data.contains(item))
                continue;
            this.data.add(item);
            profilePassListDataUtils.updatePassProfDataForUserSearchList(item);
        }
        // The offset advances by the full page size, counting skipped users too. For example, a
        // page of 20 with 2 rejected users shows 18 but moves the offset by 20.
        offset += loadedData.size();
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void notifyDataSetCleared() {
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onTakeDataFinish() {
        // onTakeDataFinish runs from takeData's onFinish after each completed load.
        G2MHelper.trackUserLoginCommon(getContext());
        //バッジを更新する
        Fragment parentFragment = getParentFragment();

        // The badge is updated only when the parent is a SearchMainFragment.
        if (!(parentFragment instanceof SearchMainFragment)) {
            return;
        }

        SearchMainFragment parent = (SearchMainFragment) parentFragment;
        parent.updateBadge();
    }

    protected void setHimaLoadedDataListener(HimaLoadedDataListener himaLoadedDataListener) {
        this.himaLoadedDataListener = himaLoadedDataListener;
    }

    private void handleOnClickExMenu(int type, Bundle bundle) {
        switch (type) {
            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_ON: // bulk mail selection mode on
                isBulkMailSelectionMode = true;
                switchBulkMailSelectionMode();
                break;

            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_OFF: // bulk mail selection mode off
                isBulkMailSelectionMode = false;
                switchBulkMailSelectionMode();
                break;

            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SEND: // bulk mail send
                if (checkBulkMailSend()) {
                    execBulkMailSend();
                }
                break;

            case SearchExMenuPanelViewHelper.CLICK_EVENT_NEWS_BANNER: // open news page
                CommonUtility.goNewsPage(getActivity(), "1");
                break;

            // Started by the label shown when the normal search runs out. takeData then begins the
            // nearby search without a toast.
            case SearchExMenuPanelViewHelper.CLICK_EVENT_LOAD_NEARBY_PREF: // load next data
                loadData(false);
        }
    }

    private void switchBulkMailSelectionMode() {
        // The selection is emptied both on entering and on leaving the mode. The per-user flags
        // are reset only on entry, so stale flags from an earlier session are cleared before they
        // show.
        bulkMailSelectedUsers.clear();
        if (isBulkMailSelectionMode)
        {
            for (AppData item : data) {
                SearchCommonData user = (SearchCommonData) item;
                user.setBulkMailSelected(false);
            }
        }
        ((SearchHimaListAdapter) listView.getAdapter()).setModeSelection(isBulkMailSelectionMode);
    }

    private boolean checkBulkMailSend() {
        // Sending with nothing selected shows a dialog instead of opening the send screen.
        if (bulkMailSelectedUsers.isEmpty()) {
            new BulkMailSendSelectUsersAlertDialog(getActivity()).show();
            return false;
        }
        return true;
    }

    private void execBulkMailSend() {
        List<String> userIdArray = new ArrayList<>(10);
        List<String> thumbNail = new ArrayList<>(10);
        for (SearchCommonData item : bulkMailSelectedUsers) {
            userIdArray.add(item.getUserId());
            // A user without a thumbnail gets a placeholder name chosen by gender, so both arrays
            // stay the same length and in the same order.
            if (TextUtils.isEmpty(item.getThumbnail())) {
                if (TextUtils.equals(item.getGender(), "1")) {
                    thumbNail.add("no_img_man");
                } else {
                    thumbNail.add("no_img_woman");
                }
            } else {
                thumbNail.add(item.getThumbnail());
            }
        }

        String[] userIds = new String[userIdArray.size()];
        userIdArray.toArray(userIds);

        String[] thumbnailFileNames = new String[thumbNail.size()];
        thumbNail.toArray(thumbnailFileNames);

        // The result comes back with REQUEST_BULK_SEND to onActivityResult.
        Intent intent = BulkMailSendActivity.createIntent(getContext(), userIds, thumbnailFileNames);
        startActivityForResult(intent, SearchConst.REQUEST_BULK_SEND);
    }

    /**
     * The panel reports its height here, so the last grid row is not hidden behind it.
     */
    private void updateBottomPadding(final int bottomPadding) {
        listView.setPadding(
                listView.getPaddingLeft(),
                listView.getPaddingTop(),
                listView.getPaddingRight(),
                bottomPadding
        );
        listView.invalidate();
    }

    private void updateUserBulkMailSelectionState(final View view, final SearchCommonData user) {
        // Tapping a selected user always unselects it. Selecting needs the list to be under 10.
        if (user.isBulkMailSelected()) {
            user.setBulkMailSelected(false);
            ((SearchHimaListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, false);
            bulkMailSelectedUsers.remove(user);
            searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
            return;
        }
        // An eleventh selection is silently ignored, with no change to the checkbox or the count.
        if (bulkMailSelectedUsers.size() < 10) {
            user.setBulkMailSelected(true);
            ((SearchHimaListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, true);
            bulkMailSelectedUsers.add(user);
            searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
        }
    }

    /**
     * True only after nextNearbyPrefNo has run at least once since the last initial load and the
     * list is not empty.
     */
    private boolean isSearchingNearbyPref() {
        if (nearbyPrefNoList.isEmpty())
            return false;
        return nearbyPrefIndex > 0;
    }
}
