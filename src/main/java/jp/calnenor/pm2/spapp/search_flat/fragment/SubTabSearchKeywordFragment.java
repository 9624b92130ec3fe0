/*
 * Shows the results of a profile keyword search in a paged grid and lets the user pick up to ten
 * of those users for a bulk mail. Pressing the keyboard's search action stores the term in shared
 * preferences and starts a fresh load. loadData first fetches the purpose map through ApiPurpose
 * when it has not been fetched yet. takeData then asks ApiProfileKeyWordSearch for the page at the
 * current offset, and updateData filters that page into the shared list and advances the offset.
 * Further pages load when scrolling stops, when the ex-menu panel requests one, or when the
 * profile screen reports an offset beyond the current one. The noMoreData, isBulkMailSelectionMode
 * and offset fields link these paths together.
 */
package jp.calnenor.pm2.spapp.search_flat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiProfileKeyWordSearch;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.keywordsearch.KeyWordSearchUtils;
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
import jp.calnenor.pm2.spapp.search_flat.widget.SearchCommonListAdapter;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchExMenuPanelViewHelper;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubTabSearchKeywordFragment extends SwipeRefreshAbsListBaseFragment<GridView, AppData> {
    /**
     * Set to true by every scrolling callback and back to false when scrolling goes idle.
     */
    protected boolean isScrolling = false;
    /**
     * Set in onViewCreated and cleared on the first resume after it, so firstAppear and the MyMenu
     * call run once per created view.
     */
    private boolean isFirstView = false;
    /**
     * Current search term, restored from preferences. While it is empty, loadData and the
     * resume-time load do nothing.
     */
    private String keyWord;
    private SearchExMenuPanelViewHelper searchExMenuPanelViewHelper;

    public static final String ALL_DISPLAY_FLAG_ON = "1";

    /**
     * Stays null until the purpose response is parsed. loadData fetches it before any search, and
     * each page is parsed against it.
     */
    protected Map<Integer, String> purposes;

    /**
     * Users ticked in bulk-mail mode, at most ten. The list is cleared on every mode switch and on
     * an initial reload made while the mode is on.
     */
    private List<SearchCommonData> bulkMailSelectedUsers;
    private boolean isBulkMailSelectionMode = false;
    /**
     * Set when the bulk send screen returns, and applied on the next resume to turn selection mode
     * off.
     */
    private boolean forceCloseBulkMailSelectionMode = false;

    private SharedPreferences pref;
    /**
     * Blocks further page loads after an empty page, a maintenance response or a JSON error. Only
     * an initial load resets it.
     */
    private boolean noMoreData = false;
    /**
     * Both flags start from the fragment arguments. isMaintenance is updated from each search
     * response, and isUnPay from the MyMenu response for gender "1". While either is true, resume
     * does not start a load.
     */
    private boolean isMaintenance = false;
    private boolean isUnPay = false;
    private boolean isPaused = false;

    private ProfilePassListDataUtils profilePassListDataUtils;
    /**
     * Offset the profile screen reports as read. The search keeps chaining pages until offset
     * reaches it, and an initial load resets it to 0.
     */
    private int offsetReadInPicProf;

    public SubTabSearchKeywordFragment() {
        super();
        layoutId = R.layout.fragment_app_over_scroll_grid_search_keyword;
    }

    public static SubTabSearchKeywordFragment newInstance(Bundle bundle) {
        // A null bundle is replaced by an empty one, so getArguments is never null for fragments
        // built here.
        Bundle args = bundle;
        if (args == null) {
            args = new Bundle();
        }
        SubTabSearchKeywordFragment fragment = new SubTabSearchKeywordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceCloseBulkMailSelectionMode = false;
        bulkMailSelectedUsers = new ArrayList<>();
        noMoreData = false;
        pref = getContext().getSharedPreferences(getString(R.string.pref_key), android.content.Context.MODE_PRIVATE);

        // Both flags default to false when the arguments lack these keys.
        Bundle initialArgs = NullCheckUtils.defaultIfNull(getArguments(), new Bundle());
        isMaintenance = initialArgs.getBoolean(getString(R.string.keyword_maintenance_flg_key), false);
        isUnPay = initialArgs.getBoolean(getString(R.string.keyword_un_pay_flg_key), false);
        isPaused = false;
        isScrolling = false;
        profilePassListDataUtils = new ProfilePassListDataUtils(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built on the same data list that updateData appends to, so calling
        // notifyDataSetChanged is enough to show new rows.
        SearchCommonListAdapter adapter = new SearchCommonListAdapter(getContext(), data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(view, position);
            }
        });

        // A stored gender of "1", or no stored gender, counts as not female. Female users start
        // the panel in mode 0 and all others in mode 2.
        boolean isFemale = !TextUtils.equals(pref.getString(getString(R.string.gender_key), "1"), "1");
        int initialMode = isFemale ? 0 : 2;
        View childPanelView = view.findViewById(R.id.search_ex_menu_panel_view);
        searchExMenuPanelViewHelper = new SearchExMenuPanelViewHelper(childPanelView, initialMode);
        searchExMenuPanelViewHelper.setOnClickEvent(this::handleOnClickExMenu);

        searchExMenuPanelViewHelper.setOnChangeBottomPaddingListener(this::updateBottomPadding);

        // Stopping a scroll unlocks panel clicks, brings back the bottom area unless selection
        // mode is on, and tries to load the next page.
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
                // Only scroll state 2 locks the panel and hides the bottom area. Every other state
                // just marks the list as scrolling.
                if (scrollState == 2) {
                    searchExMenuPanelViewHelper.setClickLocked(true);
                    if (!isBulkMailSelectionMode) {
                        searchExMenuPanelViewHelper.disappearBottomAreaExclusively();
                    }
                }
                isScrolling = true;
            }

            @Override
            public void onFling(int scrollState) {
                HeaderViewTranslationSupport.notifyOnScrollFling(getParentFragment(), scrollState);
            }
        });

        isFirstView = true;

        View btnKeywordDesc = view.findViewById(R.id.btn_keyword_desc);
        btnKeywordDesc.setOnClickListener(v -> KeyWordSearchUtils.showAboutKeyword(getActivity()));

        // 有料会員アイコン
        if (!isFemale) {
            // For non-female users, the crown shows only when they are unpaid. For female users
            // its visibility is left as the layout sets it.
            view.findViewById(R.id.keyword_search_bar_crown_icon).setVisibility(isUnPay ? View.VISIBLE : View.GONE);
        }

        final EditText searchBar = view.findViewById(R.id.key_word_search_bar);

        keyWord = pref.getString(getString(R.string.search_keyword_key), "");
        searchBar.setText(keyWord);
        searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Returning false lets the EditText handle the touch as usual after the helper has run.
        searchBar.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                KeyWordSearchUtils.onTouchSearchBar(getActivity(), searchBar, isUnPay, isMaintenance, KeyWordSearchUtils.Mode.Profile);
            }
            return false;
        });
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A non-empty term replaces keyWord, restarts from the first page and is saved for
                // the next view. An empty term only hides the soft keyboard.
                if (!TextUtils.isEmpty(searchBar.getText().toString())) {
                    keyWord = searchBar.getText().toString();
                    loadData(true);

                    pref.edit().putString(getString(R.string.search_keyword_key), keyWord).apply();
                    ReproHelper.track("【タップ】お相手探し_キーワード検索バー");
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                }
            }
            return false;
        });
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
    public void onResume() {
        super.onResume();
        ReproHelper.trackByGender(getActivity(), "【画面】♂_お相手探し_キーワード", "【画面】♀_お相手探し_キーワード");
    }

    @Override
    protected void onResumeInnerProcess() {
        // A load starts only when it was requested or the list is empty, the user is neither
        // unpaid nor under maintenance, and a keyword exists.
        if (needLoadDataOnResume || data.isEmpty()) {
            needLoadDataOnResume = false;
            if (!isUnPay && !isMaintenance) {
                if (!TextUtils.isEmpty(keyWord)) {
                    loadData(true);
                }
            }
        }
        isPaused = false;

        if (isFirstView) {
            isFirstView = false;
            searchExMenuPanelViewHelper.firstAppear();
            callMyMenuApi();
        }
        // Finishes the mode switch that was deferred from onActivityResult, now that the view is
        // resumed.
        if (forceCloseBulkMailSelectionMode) {
            forceCloseBulkMailSelectionMode = false;
            searchExMenuPanelViewHelper.performChangeBulkMailSelectionModeOff();
        }

        // When there is no context, isReloadAgain keeps its previous value.
        NullCheckUtils.runIfNotNull(getContext(), (context) -> isReloadAgain = CommonUtility.isReloadAgainForBackgroundStay(context));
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
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // bulk mail send screen
            case SearchConst.REQUEST_BULK_SEND:
                // A successful send shows the completion toast. Both success and the warning
                // result close selection mode unless the fragment is being restored.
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
                break;
        }
        CommonUtility.requestReload = false;
    }

    protected void onListItemClick(final View view, final int position) {
        CommonUtility.requestReload = false;
        // Position indexes the shared data list directly. Every item in it is a SearchCommonData.
        final SearchCommonData targetData = (SearchCommonData) data.get(position);
        if (isBulkMailSelectionMode) {
            updateUserBulkMailSelectionState(view, targetData);
        } else {
            // Pass data is saved before the profile screen opens. The current offset and keyword
            // go with it, so that screen can page onward and report back how far it read.
            profilePassListDataUtils.putSharedPreferencesPassProfData();
            profileActivityResultLauncher.launch(ProfileActivity.createIntent(getActivity(), "1", targetData.getUserId(), ProfileConst.FROM_LIST_OAITE_KEYWORD, offset, keyWord));
        }
    }

    @Override
    protected void loadData(boolean initial) {
        // With no keyword nothing loads. With no purposes, the purposes are fetched first and
        // loadData is entered again from that callback.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        if (purposes == null) {
            takePurposesBeforeTakeData(initial);
            return;
        }
        if (!alreadyRunningLoadData) {
            // An initial load resets paging, clears any bulk selection and its counter, and
            // forgets the offset read in the profile screen. A paging load stops once noMoreData
            // is set.
            if (initial) {
                noMoreData = false;
                searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(false);
                if (isBulkMailSelectionMode) {
                    bulkMailSelectedUsers.clear();
                    searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
                }
                profilePassListDataUtils.clearPassProfData();
                offsetReadInPicProf = 0;
            } else {
                if (noMoreData)
                {
                    return;
                }
            }

            super.loadData(initial);
            HeaderViewTranslationSupport.notifyOnDataRefresh(getParentFragment());
        }
    }

    private void takePurposesBeforeTakeData(boolean initial) {
        // After the purposes arrive, the load is retried only if the fragment is still resumed and
        // not paused. On cancel, purposes stays null, so the next loadData fetches them again.
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.show(getFragmentManager(), "progress_dialog");

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();

                if (SubTabSearchKeywordFragment.this.isResumed() && !isPaused)
                {
                    loadData(initial);
                }
            }

            @Override
            public void onCancel(String cancelKey) {
                progressDialog.dismiss();
            }
        });
        // The progress dialog is also dismissed through the lifecycle callback registered here.
        supporter.registerLifecycle(this, owner -> progressDialog.dismiss());

        supporter.add(this::callApiPurpose, "callApiPurpose");

        supporter.start();
    }

    private void callApiPurpose(ApiCallSupporter supporter) {
        ApiPurpose apiPurpose = new ApiPurpose();
        ApiCallSupporter.setupApisJsonCancelOnError(supporter, apiPurpose, (result, orderly, resJo, dataOrderly) -> {
            // The parsed map is kept for later pages, and returning Next lets the supporter move
            // on.
            purposes = PurposeSelect.parsePurposeResponse(resJo);

            return ApiCallSupporter.ApiCallState.Next;
        });
        apiPurpose.send(getActivity());
    }

    @Override
    protected void takeData() {
        // finishLoadDataProcess runs on both the finish and the cancel path. onTakeDataFinish runs
        // only on finish and only while the view exists.
        final ProgressDialogFragment lemonProgressDialog = new ProgressDialogFragment();
        lemonProgressDialog.show(getFragmentManager(), "progress_dialog");

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                lemonProgressDialog.dismiss();

                finishLoadDataProcess();

                if (isDestroyView) {
                    return;
                }
                onTakeDataFinish();
            }

            @Override
            public void onCancel(String cancelKey) {
                lemonProgressDialog.dismiss();
                finishLoadDataProcess();
            }
        });
        supporter.registerLifecycle(this, owner -> lemonProgressDialog.dismiss());

        supporter.add(this::callUserSearchApi);

        supporter.start();
    }

    private void callUserSearchApi(ApiCallSupporter apiCallSupporter) {
        ApiProfileKeyWordSearch apiProfileKeyWordSearch = new ApiProfileKeyWordSearch();
        apiProfileKeyWordSearch.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jsonObj, JSONObject reqParams) {
                // A flag above 0 means maintenance. The dialog is shown, paging stops and the
                // chain continues without touching the list.
                String flag = jsonObj.optString("profile_maintenance_flag", "0");
                isMaintenance = (Integer.parseInt(flag) > 0);

                if (isMaintenance) {
                    KeyWordSearchUtils.showMaintenanceDialog(getActivity());
                    noMoreData = true;
                    apiCallSupporter.next();
                    return;
                }

                try {
                    JSONArray resultDataList = jsonObj.getJSONArray("profile");

                    List<AppData> tmpData = SearchCommonData.parseJsonArray(
                            getContext(),
                            resultDataList,
                            purposes
                    );

                    updateData(tmpData);

                    // Because updateData does nothing on an empty page, offset stays put and
                    // noMoreData ends paging.
                    if (tmpData.size() == 0) {
                        noMoreData = true;
                    } else {
                        // keep loading until the position read in the profile screen is reached
                        if (offset < offsetReadInPicProf)
                        {
                            // Queues the next page ahead of the finish step. For example, with
                            // offsetReadInPicProf at 60 and full pages of 20 starting from offset
                            // 20, pages are requested at 20 and 40, after which offset is 60 and
                            // the chain ends.
                            apiCallSupporter.addFirst(supporter -> callUserSearchApi(supporter));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the no-data dialog on an empty list, or the
                    // no-more-data toast otherwise, and in both cases ends paging.
                    if (data.isEmpty()) {
                        CommonUtility.showNoDataToastDialog(getActivity());
                    } else {
                        SearchUtils.showNoMoreDataToast(getActivity());
                    }
                    noMoreData = true;
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int code, String msg) {
                // Any API error cancels the chain, which dismisses the dialog and ends the load
                // through onCancel.
                apiCallSupporter.cancel();
            }
        });
        apiProfileKeyWordSearch.send(getActivity(), keyWord, String.valueOf(offset));
    }

    @Override
    protected void updateData(List<AppData> tmpData) {
        // An empty page returns at once, so offset does not advance.
        if (tmpData.isEmpty()) return;

        for (AppData appData : tmpData) {
            SearchCommonData data = (SearchCommonData) appData;
            // Keeps only users who are not flagged dislike or dislike-registered and whose self PR
            // flag is "1". List contains() drops duplicates.
            if (!TextUtils.equals(data.getDislike(), "1")
                    && !TextUtils.equals(data.getDislikeRegistered(), "1")
                    && TextUtils.equals(data.getSelfPrFlag(), "1")) {
                if (!this.data.contains(appData)) {
                    this.data.add(appData);

                    profilePassListDataUtils.updatePassProfDataForUserSearchList(appData);
                }
            }
        }

        // offset counts every fetched row, filtered or not, so the next request starts after the
        // server's page. For example, 20 rows with 5 filtered out add 15 items but raise offset by
        // 20.
        offset += tmpData.size();

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        // The no-data dialog also appears when a page arrives but the filter removes every row,
        // leaving the list empty.
        if (data.isEmpty()) {
            CommonUtility.showNoDataToastDialog(getActivity());
        }
    }

    @Override
    protected void notifyDataSetCleared() {
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onTakeDataFinish() {
        G2MHelper.trackUserLoginCommon(getContext());

        Fragment parentFragment = getParentFragment();
        // The badge is updated only when this fragment sits inside a SearchMainFragment.
        if (!(parentFragment instanceof SearchMainFragment)) {
            return;
        }
        ((SearchMainFragment) parentFragment).updateBadge();
    }

    private void handleOnClickExMenu(int typeCode, Bundle bundle) {
        switch (typeCode) {
            // Loads the next page with the same keyword. noMoreData can block it.
            case SearchExMenuPanelViewHelper.CLICK_EVENT_LOAD_NEARBY_PREF:
                loadData(false);
                break;
            case SearchExMenuPanelViewHelper.CLICK_EVENT_NEWS_BANNER:
                CommonUtility.goNewsPage(getActivity(), "1");
                break;
            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SEND: {
                if (checkBulkMailSend()) {
                    execBulkMailSend();
                }
            }
            break;
            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_ON: {
                isBulkMailSelectionMode = true;
                switchBulkMailSelectionMode();
            }
            break;
            case SearchExMenuPanelViewHelper.CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_OFF: {
                isBulkMailSelectionMode = false;
                switchBulkMailSelectionMode();
            }
            break;
        }
    }

    /**
     * Always clears the selection. Entering the mode also unticks every loaded item before the
     * adapter shows checkboxes.
     */
    private void switchBulkMailSelectionMode() {
        bulkMailSelectedUsers.clear();
        if (isBulkMailSelectionMode) {
            for (AppData data : data) {
                ((SearchCommonData) data).setBulkMailSelected(false);
            }
        }
        ((SearchCommonListAdapter) listView.getAdapter()).setModeSelection(isBulkMailSelectionMode);
    }

    private boolean checkBulkMailSend() {
        if (bulkMailSelectedUsers.isEmpty()) {
            new BulkMailSendSelectUsersAlertDialog(getActivity()).show();
            return false;
        }
        return true;
    }

    private void execBulkMailSend() {
        // Initial capacity of 10 matches the selection cap.
        List<String> friendIds = new ArrayList<>(10);
        List<String> friendThumbnails = new ArrayList<>(10);
        for (SearchCommonData data : bulkMailSelectedUsers) {
            friendIds.add(data.getUserId());
            // Users without a thumbnail get a placeholder name chosen by gender, "1" giving the
            // male image.
            if (TextUtils.isEmpty(data.getThumbnail())) {
                String thumb;
                if (TextUtils.equals(data.getGender(), "1")) {
                    thumb = "no_img_man";
                } else {
                    thumb = "no_img_woman";
                }
                friendThumbnails.add(thumb);
            } else {
                friendThumbnails.add(data.getThumbnail());
            }
        }

        // The result comes back through onActivityResult under REQUEST_BULK_SEND.
        startActivityForResult(BulkMailSendActivity.createIntent(getContext(), friendIds.toArray(new String[0]), friendThumbnails.toArray(new String[0])), SearchConst.REQUEST_BULK_SEND);
    }

    private void updateBottomPadding(int bottomHeight) {
        // The list's bottom padding follows the panel's height so the last rows are not hidden
        // beneath it.
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), bottomHeight);
        listView.invalidate();
    }

    private void updateUserBulkMailSelectionState(View view, SearchCommonData data) {
        // Toggles the user's tick and updates the checkbox and the count. When ten users are
        // already selected, a new tick is silently ignored.
        if (data.isBulkMailSelected()) {
            data.setBulkMailSelected(false);
            ((SearchCommonListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, false);
            bulkMailSelectedUsers.remove(data);
            searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
        } else {
            if (bulkMailSelectedUsers.size() < 10) {
                data.setBulkMailSelected(true);
                ((SearchCommonListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, true);
                bulkMailSelectedUsers.add(data);
                searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
            }
        }
    }

    private void callMyMenuApi() {
        ApiMyMenu apiMyMenu = new ApiMyMenu();
        // Runs quietly, without progress, error or timeout dialogs, and an error response is
        // ignored.
        apiMyMenu.setShowErrorDialog(false);
        apiMyMenu.setShowProgressDialog(false);
        apiMyMenu.setShowTimeoutDialog(false);
        apiMyMenu.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jsonObj, JSONObject reqParams) {
                if (isDestroyView) {
                    return;
                }

                MyMenuData.fromJson(jsonObj, getActivity());
                // Only for request gender "1": a pay_count_sum of 0 or less marks the user unpaid,
                // shows the crown and makes the search bar non-focusable. A paid result clears the
                // flag but leaves the views unchanged.
                String payCount = jsonObj.optString("pay_count_sum", "0");
                String gender = reqParams.optString("gender", "1");
                if (TextUtils.equals(gender, "1")) {
                    isUnPay = Integer.parseInt(payCount) <= 0;
                    if (isUnPay) {
                        getActivity().findViewById(R.id.keyword_search_bar_crown_icon).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.key_word_search_bar).setFocusable(false);
                    }
                }
            }

            @Override
            public void error(int code, String msg) {
            }
        });
        apiMyMenu.send(getActivity());
    }

    /**
     * A profile screen that reports a rejection reloads the list. Otherwise, the offset it read up
     * to is stored, and if it is past the current offset a paging load starts, which
     * callUserSearchApi chains until offset catches up.
     */
    private final ActivityResultLauncher<Intent> profileActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode()== Activity.RESULT_OK
                && result.getData() != null) {
            if (result.getData().getBooleanExtra("done_reject", false)){
                refresh();
            }else{
                offsetReadInPicProf = result.getData().getIntExtra("offset", 0);
                if (offset < offsetReadInPicProf) {
                    loadData(false);
                }
            }
        }
        CommonUtility.requestReload = false;
    });
}
