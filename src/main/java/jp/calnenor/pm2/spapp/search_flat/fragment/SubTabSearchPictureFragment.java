/*
 * Shows user search results as a list or photo grid, paging through ApiCallSupporter step chains
 * and switching to nearby pref codes when the normal search runs dry. loadData resets or guards
 * the paging state, and takeData queues the steps. On a fresh load callNearbyPrefApi fills
 * nearbyPrefNoList first, then callUserSearchApi pages results into the inherited data list and
 * picks the next step: another page, a visibility check, or takeNearbyPrefData. Two activity
 * result launchers feed back in: the profile screen returns a read offset to load up to, and the
 * bulk mail screen asks for the selection mode to close on the next resume. Bulk mail mode lets
 * the user select up to 10 users from the same list.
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
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiNearbyPref;
import jp.calnenor.pm2.spapp.apis.ApiUserSearch;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.profile.PictureProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileConst;
import jp.calnenor.pm2.spapp.profile.ProfilePassListDataUtils;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendActivity;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendSelectUsersAlertDialog;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;
import jp.calnenor.pm2.spapp.search_flat.SearchPictureColumnTypeManager;
import jp.calnenor.pm2.spapp.search_flat.SearchUtils;
import jp.calnenor.pm2.spapp.search_flat.widget.CompleteBulkSendToast;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchCommonListAdapter;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchExMenuPanelViewHelper;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchGridAdapter;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONException;

/**
 * Shares the inherited data list, offset counter, listView and load flags with the base class'
 * swipe-refresh loading cycle.
 */
public class SubTabSearchPictureFragment extends SwipeRefreshAbsListBaseFragment<GridView, AppData> {

	/**
	 * Set true by the scroll listener while scrolling and back to false once the list is idle.
	 */
	protected boolean isScrolling = false;

	private SharedPreferences pref;
	private ProfilePassListDataUtils profilePassListDataUtils;
	private SearchExMenuPanelViewHelper searchExMenuPanelViewHelper;
	private boolean isFirstView = false;
	/**
	 * Offset reported back by a profile screen; while offset is below it, callUserSearchApi keeps
	 * requesting pages. Reset to 0 on every initializing load.
	 */
	private int offsetReadInPicProf;
	/**
	 * Filled by callNearbyPrefApi on each initializing load; nearbyPrefIndex points at the next
	 * unused entry, so an index above 0 means the nearby search has begun.
	 */
	private List<String> nearbyPrefNoList;
	/**
	 * Passed into the search parameters; stays "" until nextNearbyPrefNo takes the first list
	 * entry.
	 */
	private String nearbyPrefNo = "";
	private int nearbyPrefIndex;
	/**
	 * Set when the normal search returns an empty page; takeData then skips the normal search and
	 * moves on to the nearby entries.
	 */
	private boolean noMoreDataSearchNormal = false;
	private boolean isBulkMailSelectionMode = false;
	/**
	 * Set by the bulk send result and consumed in onResumeInnerProcess, where the panel can switch
	 * the mode off.
	 */
	private boolean forceCloseBulkMailSelectionMode = false;
	/**
	 * Users picked in bulk mail mode, capped at 10 by updateUserBulkMailSelectionState and cleared
	 * on every mode switch or initializing load.
	 */
	private List<SearchCommonData> bulkMailSelectedUsers;
	/**
	 * Mirrors the last loadData argument so that takeData and the search callback know whether
	 * this is a fresh load.
	 */
	private boolean isInitialize = false;
	/**
	 * Set once both searches are exhausted; it makes loadData(false) return early until an
	 * initializing load resets it.
	 */
	private boolean noMoreData = false;

	private static final String ARGS_INIT_COLUMN_TYPE = "args_init_column_type";

	public SubTabSearchPictureFragment() {
		layoutId = R.layout.fragment_app_over_scroll_grid_search_pic;
	}

	/**
	 * A null Bundle is replaced by an empty one, and the result of setupDefaultArgs becomes the
	 * fragment's arguments.
	 */
	public static SubTabSearchPictureFragment newInstance(Bundle args) {
		SubTabSearchPictureFragment fragment = new SubTabSearchPictureFragment();
		if (args == null) {
			args = new Bundle();
		}
		args = setupDefaultArgs(args);

		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Stores only the type id; onViewCreated maps it back with ColumnType.from.
	 */
	public static void appendColumnTypeToArgs(Bundle args, SearchPictureColumnTypeManager.ColumnType type) {
		args.putInt(ARGS_INIT_COLUMN_TYPE, type.getId());
	}

	/**
	 * On RESULT_OK with data, a reject triggers a full refresh; otherwise the returned offset is
	 * stored and more pages load only if it lies beyond what is loaded. Example: offset 40 and a
	 * returned 65 make loadData(false) chain pages until offset reaches 65. requestReload is
	 * cleared whatever the result.
	 */
	private final ActivityResultLauncher<Intent> profileActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> {
		if (result.getResultCode() == Activity.RESULT_OK) {
			if (result.getData() != null) {
				boolean doneReject = result.getData().getBooleanExtra("done_reject", false);
				if (doneReject) {
					refresh();
				} else {
					// Load up to the position the user reached while browsing profiles
					offsetReadInPicProf = result.getData().getIntExtra("offset", 0);
					if (offset < offsetReadInPicProf) {
						loadData(false);
					}
				}
			}
		}
		CommonUtility.requestReload = false;
	});


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resets all paging and selection state so that a recreated fragment starts with a fresh
		// load.
		super.onCreate(savedInstanceState);
		forceCloseBulkMailSelectionMode = false;
		bulkMailSelectedUsers = new ArrayList<>();
		isInitialize = false;
		noMoreData = false;

		// Mode 0 is Context.MODE_PRIVATE.
		pref = getContext().getSharedPreferences(getString(R.string.pref_key), 0);
		profilePassListDataUtils = new ProfilePassListDataUtils(getContext());
		isScrolling = false;
		offsetReadInPicProf = 0;
		nearbyPrefNoList = new ArrayList<>();
		nearbyPrefIndex = 0;
		noMoreDataSearchNormal = false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A missing gender value defaults to "1", which selects menu option 2; every other value
		// selects 0.
		String sex =
				pref.getString(getString(R.string.gender_key), "1");
		int menuOption = 0;
		if (TextUtils.equals(sex, "1")) {
			menuOption = 2;
		}

		searchExMenuPanelViewHelper =
				new SearchExMenuPanelViewHelper(view.findViewById(R.id.search_ex_menu_panel_view), menuOption);
		searchExMenuPanelViewHelper.setOnClickEvent(this::handleOnClickExMenu);
		searchExMenuPanelViewHelper.setOnChangeBottomPaddingListener(this::updateBottomPadding);

		// Hides the bottom panel and locks its clicks only during a fling (state 2 is
		// AbsListView.SCROLL_STATE_FLING). In bulk mail mode the panel stays visible because it
		// carries the send controls.
		setOnScrollListener(new AbsScrollStateEventListener() {
			@Override
			public void onIdle() {
				searchExMenuPanelViewHelper.setClickLocked(false);
				if (!isBulkMailSelectionMode) {
					searchExMenuPanelViewHelper.appearBottomAreaExclusively();
				}
				// Scrolling to the end is what triggers the next page in normal paging.
				loadNextDataIfLastPositionVisible();
				isScrolling = false;
			}

			@Override
			public void onScrolling(int scrollState) {
				if (scrollState == 2) {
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

		// Consumed once in onResumeInnerProcess to run the panel's first appearance.
		isFirstView = true;

		// Initial column type from arguments, or the default one
		Context context = getContext();
		// With arguments present, the stored id is used, or the default type's id when the key is
		// absent; ColumnType.from turns that id into a type.
		SearchPictureColumnTypeManager.ColumnType type = NullCheckUtils.runIfNotNull(
				getArguments(),
				SearchPictureColumnTypeManager.ColumnType.getDefault(context),
				args -> SearchPictureColumnTypeManager.ColumnType.from(context,
						args.getInt(ARGS_INIT_COLUMN_TYPE, SearchPictureColumnTypeManager.ColumnType.getDefault(context).getId())));
		// isInit true installs the adapter without recording a user profile value.
		updateColumnType(type, true);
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
		// Sends one of two screen labels depending on gender; G2MHelper.beginView here is paired
		// with endView under the same label in onPause.
		ReproHelper.trackByGender(
				getActivity(),
				"\u3010\u753b\u9762\u3011\u2642_\u304a\u76f8\u624b\u63a2\u3057_\u5199\u771f",
				"\u3010\u753b\u9762\u3011\u2640_\u304a\u76f8\u624b\u63a2\u3057_\u5199\u771f");
		G2MHelper.beginView("\u4f1a\u54e1TOP");
	}

	@Override
	protected void onResumeInnerProcess() {
		super.onResumeInnerProcess();
		if (isFirstView) {
			isFirstView = false;
			searchExMenuPanelViewHelper.firstAppear();
		}
		// The bulk send result can arrive while the fragment is not resumed, so the mode is closed
		// here, through the panel, on the next resume.
		if (forceCloseBulkMailSelectionMode) {
			forceCloseBulkMailSelectionMode = false;
			searchExMenuPanelViewHelper.performChangeBulkMailSelectionModeOff();
		}

		// isReloadAgain comes from the base class and forces a full reload on resume.
		if (isReloadAgain) {
			refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		G2MHelper.endView("\u4f1a\u54e1TOP");
	}

	@Override
	protected void loadData(boolean isInitialize) {
		if (alreadyRunningLoadData) {
			return;
		}
		this.isInitialize = isInitialize;
		if (isInitialize) {
			// When the hima status is off, the stored hima search flag is cleared and the parent
			// is told to update its search condition button.
			if (!SearchUtils.getMyHimaStatus(getActivity())) {
				pref.edit()
						.putBoolean(getString(R.string.search_picture_hima_key), false).apply();
				SearchUtils.notifyUpdateSearchConditionBtnToParent(this);
			}
			nearbyPrefIndex = 0;
			noMoreDataSearchNormal = false;
			noMoreData = false;
			searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(false);
			// The list is about to be replaced, so any selection is dropped and the count shown on
			// the panel is reset.
			if (isBulkMailSelectionMode) {
				bulkMailSelectedUsers.clear();
				searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
			}

			// The profile browsing state is rebuilt from the new results, so both the stored pass
			// data and the read offset restart.
			profilePassListDataUtils.clearPassProfData();
			offsetReadInPicProf = 0;
		} else if (noMoreData) {
			return;
		}
		super.loadData(isInitialize);

		HeaderViewTranslationSupport.notifyOnDataRefresh(getParentFragment());
	}

	@Override
	protected void takeData() {
		// One progress dialog per load, dismissed on finish, on cancel, or when the owner's view
		// is destroyed.
		ProgressDialogFragment lemonProgressDialog = new ProgressDialogFragment();
		lemonProgressDialog.show(getFragmentManager(), "progress_dialog");

		ApiCallSupporter supporter = new ApiCallSupporter();
		supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
			@Override
			public void onFinish() {
				lemonProgressDialog.dismiss();

				// Runs before the isDestroyView check so that the base loading state is released
				// even if the view is gone.
				finishLoadDataProcess();

				if (isDestroyView) {
					return;
				}
				SubTabSearchPictureFragment.this.onTakeDataFinish();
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
		supporter.registerLifecycle(this, ownerOnDestroyView -> lemonProgressDialog.dismiss());

		// Order matters: on a fresh load the nearby list request is queued ahead of the search, so
		// the list is ready when an empty result needs it.
		if (isInitialize) {
			supporter.add(this::callNearbyPrefApi);
		}
		// A search page is queued while the nearby search is active or the normal search still has
		// results. This else branch is reached from the panel's load-nearby label, through
		// loadData(false), after the normal search came back empty.
		if (isSearchingNearbyPref() || !noMoreDataSearchNormal) {
			supporter.add(this::callUserSearchApi);
		} else {
			// Normal search is exhausted: continue with nearby prefectures, without the toast
			supporter.add(nearbySupporter -> takeNearbyPrefData(nearbySupporter, false));
		}

		supporter.start();
	}

	/**
	 * Appends the nearby codes parsed from the response, using this user's own pref code from
	 * prefs (default ""), and always moves the chain on.
	 */
	private void callNearbyPrefApi(ApiCallSupporter supsupporter) {
		ApiNearbyPref apiNearbyPref = new ApiNearbyPref();
		ApiCallSupporter.setupApisJson(supsupporter, apiNearbyPref, (result, orderly, response, dataOrderly) -> {
			String myPrefNo = pref.getString(getString(R.string.search_picture_pref_no_key), "");
			nearbyPrefNoList.addAll(SearchCommonData.parseJsonObjectNearbyPrefNo(myPrefNo, response));

			return ApiCallSupporter.ApiCallState.Next;
		});
		// Cleared right before the request is sent, so each fresh load builds the list anew rather
		// than adding to the last one.
		nearbyPrefNoList.clear();
		apiNearbyPref.send(getActivity());
	}

	/**
	 * Requests one page at the current offset and, in the callback, queues the next step. Example
	 * of a fresh load: a first page of 25 kept items leaves data below 40, so another page goes to
	 * the front of the chain; a second page of 20 brings it to 45, so the visibility check
	 * follows.
	 */
	private void callUserSearchApi(ApiCallSupporter supsupporter) {
		ApiUserSearch apiUserSearch = new ApiUserSearch();
		ApiCallSupporter.setupApisJsonArrayCancelOnError(supsupporter, apiUserSearch, (result, response, dataJsonObject) -> {
			// The view is gone, so the rest of the chain is cancelled instead of touching the
			// list.
			if (isDestroyView) {
				return ApiCallSupporter.ApiCallState.Cancel;
			}

			try {
				List<AppData> list = SearchCommonData.parseJsonArray(getContext(), response, null);

				// Adds the filtered items and advances offset by the raw page size.
				updateData(list);

				if (list.size() == 0) {
					if (isSearchingNearbyPref()) {
						if (hasNearbyPrefNo()) {
							supsupporter.add(this::takeNearbyPrefData);
						} else {
							noMoreData = true;
							SearchUtils.showNoMoreDataToast(getActivity());
						}
					} else {
						// Normal search is exhausted. A fresh load with nothing at all ends
						// paging; a fresh load with some results shows the label and lets the user
						// choose; a paging load moves to the nearby entries automatically.
						noMoreDataSearchNormal = true;
						if (isInitialize) {
							if (data.size() == 0) {
								noMoreData = true;
								SearchUtils.showNoMoreDataToast(getActivity());
							} else {
								if (hasNearbyPrefNo()) {
									// Offer loading nearby prefectures via the label
									searchExMenuPanelViewHelper.setLabelLoadNearbyPrefVisibility(true);
								} else {
									noMoreData = true;
									SearchUtils.showNoMoreDataToast(getActivity());
								}
							}
						} else {
							if (hasNearbyPrefNo()) {
								supsupporter.add(this::takeNearbyPrefData);
							} else {
								noMoreData = true;
								SearchUtils.showNoMoreDataToast(getActivity());
							}
						}
					}

				} else if (offset < offsetReadInPicProf || (isInitialize && data.size() < 40)) {
					// Keep loading until the read position or the initial minimum is reached
					supsupporter.addFirst(this::callUserSearchApi);
				} else {
					// The page was enough, but on a tall screen the end of the list may already be
					// visible, so check before stopping.
					supsupporter.add(this::checkDataLastVisiblePos);
				}
			} catch (JSONException e) {
			}

			return ApiCallSupporter.ApiCallState.Next;
		});

		// The nearby code and index select what is searched, and offset, sent as a string, selects
		// the page.
		ArrayList<UserSearchParam> params = SearchUtils.getSearchPicParams(getActivity(), pref, nearbyPrefNo, nearbyPrefIndex);
		apiUserSearch.send(getActivity(), params, String.valueOf(offset));
	}

	/**
	 * Posted to the list so the last visible position is read after the new items are laid out.
	 * addFirst runs before next, so the extra page is the very next step.
	 */
	private void checkDataLastVisiblePos(ApiCallSupporter supsupporter) {
		listView.post(() -> {
			// Load more if the last item is already visible
			if (listView.getLastVisiblePosition() == data.size() - 1) {
				supsupporter.addFirst(this::callUserSearchApi);
			}
			supsupporter.next();
		});
	}

	private void takeNearbyPrefData(ApiCallSupporter supsupporter) {
		takeNearbyPrefData(supsupporter, true);
	}

	/**
	 * Switches to the next nearby code with offset reset to 0 and queues its first page. Example:
	 * list [A, B] with index 0 and the flag true shows the toast, sets A with index 1, then
	 * continues after 3500 ms; the next switch to B shows no toast.
	 */
	private void takeNearbyPrefData(ApiCallSupporter supsupporter, boolean isShowToastFlg) {
		if (hasNearbyPrefNo()) {
			// The toast is shown only when switching to the first nearby prefecture
			boolean isShowPrefToast = nearbyPrefIndex == 0 && isShowToastFlg;
			nextNearbyPrefNo();
			supsupporter.addFirst(this::callUserSearchApi);
			if (isShowPrefToast) {
				SearchUtils.showNearbyPrefToast(getActivity());
				new Handler().postDelayed(supsupporter::next, 3500);
			} else {
				supsupporter.next();
			}
		} else {
			supsupporter.next();
		}
	}

	/**
	 * True while an unused entry remains; an index equal to the size means every nearby code has
	 * been searched.
	 */
	private boolean hasNearbyPrefNo() {
		return !nearbyPrefNoList.isEmpty() && nearbyPrefIndex < nearbyPrefNoList.size();
	}

	/**
	 * Reads the entry before incrementing, and resets offset because each code is paged from its
	 * start.
	 */
	private void nextNearbyPrefNo() {
		nearbyPrefNo = nearbyPrefNoList.get(nearbyPrefIndex);
		offset = 0;
		nearbyPrefIndex++;
	}

	@Override
	protected void updateData(List<AppData> list) {

		if (list.isEmpty()) {
			return;
		}

		for (AppData data : list) {
			boolean add = true;

			SearchCommonData searchCommonData = (SearchCommonData) data;
			if (searchCommonData.getPhotoId().equals("null") ||
					searchCommonData.getPhotoId().equals("") ||
					searchCommonData.getPhotoId().equals("0")) {
				add = false;
			} else if (TextUtils.equals(searchCommonData.getDislike(), "1")) {
				add = false;
			} else if (TextUtils.equals(searchCommonData.getDislikeRegistered(), "1")) {
				add = false;
			} else if (this.data.contains(data)) {
				add = false;
			}

			if (add) {
				this.data.add(data);
				// Records each shown user so that the profile screen, which receives this data
				// through prefs before launch, can browse the same sequence.
				profilePassListDataUtils.updatePassProfDataForUserSearchList(data);
			}
		}
		offset += list.size();

		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	// colNum 1 is the list layout, others are grid layouts
	protected void onGridItemClick(View view, int position, int colNum) {
		// position indexes the data list directly, and colNum picks the list profile screen (1) or
		// the picture profile screen. Both get the current offset so that their result can ask for
		// more pages.
		CommonUtility.requestReload = false;

		SearchCommonData data = (SearchCommonData) this.data.get(position);

		if (isBulkMailSelectionMode) {
			updateUserBulkMailSelectionState(view, data, colNum);
		} else {
			if (colNum == 1) {
				profilePassListDataUtils.putSharedPreferencesPassProfData();
				Intent intent = ProfileActivity.createIntent(getActivity(), "1", data.getUserId(), ProfileConst.FROM_LIST_OAITE_PIC, offset);
				profileActivityResultLauncher.launch(intent);
			} else {
				profilePassListDataUtils.putSharedPreferencesPassProfData();
				Intent intent = PictureProfileActivity.createIntent(getActivity(), "1", data.getUserId(), ProfileConst.FROM_LIST_OAITE_PIC, offset, "");
				profileActivityResultLauncher.launch(intent);
			}
		}
	}

	@Override
	protected void notifyDataSetCleared() {
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onTakeDataFinish() {
		// The badge update only applies when the parent is a SearchMainFragment; any other parent
		// stops after the login tracking.
		G2MHelper.trackUserLoginCommon(getContext());
		Fragment parentFragment = getParentFragment();
		if (!(parentFragment instanceof SearchMainFragment)) {
			return;
		}
		((SearchMainFragment) parentFragment).updateBadge();
	}

	private void handleOnClickExMenu(int event, Bundle args) {
		switch (event) {
			case SearchExMenuPanelViewHelper.CLICK_EVENT_NEWS_BANNER:
				CommonUtility.goNewsPage(getActivity(), "1");
				break;
			case SearchExMenuPanelViewHelper.CLICK_EVENT_LOAD_NEARBY_PREF:
				// A paging load here, with the normal search exhausted and no nearby entry used,
				// makes takeData go to takeNearbyPrefData without the toast.
				loadData(false);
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
				// Sending needs at least one selected user; an empty selection shows the alert
				// instead.
				if (checkBulkMailSend()) {
					execBulkMailSend();
				}
				break;
		}
	}

	private boolean checkBulkMailSend() {
		if (bulkMailSelectedUsers.isEmpty()) {
			new BulkMailSendSelectUsersAlertDialog(getActivity()).show();
			return false;
		}
		return true;
	}

	private void execBulkMailSend() {
		// Parallel arrays in selection order, so an id and its thumbnail share an index; capacity
		// 10 matches the selection cap.
		List<String> userIds = new ArrayList<>(10);
		List<String> userThumbnails = new ArrayList<>(10);
		for (SearchCommonData data : bulkMailSelectedUsers) {
			userIds.add(data.getUserId());
			userThumbnails.add(data.getThumbnail());
		}
		Intent intent = BulkMailSendActivity.createIntent(getContext(),
				userIds.toArray(new String[0]),
				userThumbnails.toArray(new String[0]));
		bulkSendResultLauncher.launch(intent);
	}

	/**
	 * Keeps the bottom of the list clear of the menu panel.
	 *
	 * @param bottomPadding new bottom padding of the list
	 */
	private void updateBottomPadding(int bottomPadding) {
		listView.setPadding(listView.getPaddingLeft(),
				listView.getPaddingTop(), listView.getPaddingRight(), bottomPadding);
		listView.invalidate();
	}

	private void switchBulkMailSelectionMode() {
		// Every switch, on or off, discards the selection; entering the mode also clears the flag
		// on every loaded item so no stale check marks remain.
		bulkMailSelectedUsers.clear();
		if (isBulkMailSelectionMode) {
			for (AppData data : data) {
				((SearchCommonData) data).setBulkMailSelected(false);
			}
		}

		// The cast assumes that the adapter installed by updateColumnType matches the column type
		// stored in prefs.
		int colNum = SearchPictureColumnTypeManager.getColumnTypeFromPref(getContext()).getColNum();
		if (colNum == 1) {
			((SearchCommonListAdapter) listView.getAdapter()).setModeSelection(isBulkMailSelectionMode);
		} else {
			((SearchGridAdapter) listView.getAdapter()).setModeSelection(isBulkMailSelectionMode);
		}
	}

	private boolean isSearchingNearbyPref() {
		// True only after nextNearbyPrefNo has used at least one entry, so the pass over the
		// nearby codes has begun.
		if (nearbyPrefNoList.isEmpty()) {
			return false;
		} else {
			return nearbyPrefIndex > 0;
		}
	}

	// Toggles the selection of a user; at most 10 users can be selected
	private void updateUserBulkMailSelectionState(View view, SearchCommonData data, int colNum) {
		// Removal goes by equals on the item; once 10 users are picked, a tap on an unpicked user
		// leaves everything unchanged.
		if (colNum == 1) {
			if (data.isBulkMailSelected()) {
				data.setBulkMailSelected(false);
				((SearchCommonListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, false);
				bulkMailSelectedUsers.remove(data);
				searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
			} else if (bulkMailSelectedUsers.size() < 10) {
				data.setBulkMailSelected(true);
				((SearchCommonListAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, true);
				bulkMailSelectedUsers.add(data);
				searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
			}
		} else {
			if (data.isBulkMailSelected()) {
				data.setBulkMailSelected(false);
				((SearchGridAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, false);
				bulkMailSelectedUsers.remove(data);
				searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
			} else if (bulkMailSelectedUsers.size() < 10) {
				data.setBulkMailSelected(true);
				((SearchGridAdapter) listView.getAdapter()).notifyUpdateCheckBoxState(view, true);
				bulkMailSelectedUsers.add(data);
				searchExMenuPanelViewHelper.updateBulkSendTextCount(bulkMailSelectedUsers.size());
			}
		}
	}

	public void updateColumnType(SearchPictureColumnTypeManager.ColumnType type, boolean isInit) {
		// Builds a new adapter over the same data list, so loaded items stay and only the layout
		// changes; the click listener captures colNum for onGridItemClick.
		int colNum = type.getColNum();
		if (colNum == 1) {
			SearchCommonListAdapter listAdapter = new SearchCommonListAdapter(getContext(), data);
			listAdapter.setModeSelection(isBulkMailSelectionMode);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener((parent, itemView, position, id) -> onGridItemClick(itemView, position, colNum));
			listView.setNumColumns(colNum);
			listAdapter.notifyDataSetChanged();
		} else {
			SearchGridAdapter gridAdapter = new SearchGridAdapter(getContext(), data, colNum);
			gridAdapter.setModeSelection(isBulkMailSelectionMode);
			listView.setAdapter(gridAdapter);
			listView.setOnItemClickListener((parent, itemView, position, id) -> onGridItemClick(itemView, position, colNum));
			listView.setNumColumns(colNum);
			gridAdapter.notifyDataSetChanged();
		}
		// The user profile is only updated on an explicit change, not on the initial setup
		if (!isInit) {
			ReproHelper.setIntUserProfile("\u5217\u8868\u793a\u30bf\u30a4\u30d7", colNum == 1 ? 0 : colNum);
		}
	}

	private final ActivityResultLauncher<Intent> bulkSendResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> {
		// Either RESULT_OK, which also shows the completion toast when an activity is present, or
		// result code 50 closes the selection mode on the next resume, unless the base class'
		// needRestoration is set.
		if (result.getResultCode() == Activity.RESULT_OK) {
			NullCheckUtils.runIfNotNull(getActivity(), new CompleteBulkSendToast()::show);
			if (!needRestoration) {
				forceCloseBulkMailSelectionMode = true;
			}
		}
		if (result.getResultCode() == 50) {
			if (!needRestoration) {
				forceCloseBulkMailSelectionMode = true;
			}
		}
		CommonUtility.requestReload = false;
	});

}
