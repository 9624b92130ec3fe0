/*
 * Shows a paged, pull-to-refresh list of diary entries filtered by search settings from shared
 * preferences, and handles the actions each row sends back. Loading runs from loadData through the
 * base class into takeData, which queues searchCore on an ApiCallSupporter. searchCore posts the
 * filters and the current offset, and updateData then appends the reply, skipping repeats, and
 * moves the offset on. Page views are counted when the list stays idle for 500 ms, and also on
 * some row actions. A static set shared by all instances keeps each entry from being counted
 * twice. Favorite, like, delete, report, reject and edit each run their own dialog or request from
 * actionRequestFromRow.
 */
package jp.calnenor.pm2.spapp.diary.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.AgaloveHttpParameters;
import jp.calnenor.pm2.spapp.apis.ApiArrayJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiDenyUserCreate;
import jp.calnenor.pm2.spapp.apis.ApiDiaryDelete;
import jp.calnenor.pm2.spapp.apis.ApiDiaryList;
import jp.calnenor.pm2.spapp.apis.ApiDiaryViewCount;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteCreate;
import jp.calnenor.pm2.spapp.apis.ApiMyDiaryResult;
import jp.calnenor.pm2.spapp.apis.ApiSendLike;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.CommonAlertSelectorDialog;
import jp.calnenor.pm2.spapp.customview.CommonAppToast;
import jp.calnenor.pm2.spapp.customview.ConfirmAddRefusalDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.diary.ConfirmDeleteDialog;
import jp.calnenor.pm2.spapp.diary.DiaryBaseDialog;
import jp.calnenor.pm2.spapp.diary.DiaryCommonActions;
import jp.calnenor.pm2.spapp.diary.DiaryConst;
import jp.calnenor.pm2.spapp.diary.DiaryData;
import jp.calnenor.pm2.spapp.diary.DiaryUtils;
import jp.calnenor.pm2.spapp.diary.DiaryWriteActivity;
import jp.calnenor.pm2.spapp.diary.DoneDeleteDialog;
import jp.calnenor.pm2.spapp.diary.widget.DiaryListAdapter;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.ContactUsActivity;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.util.TakeImageFromWebTask;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiarySearchCoreFragment extends BaseDiarySubTabFragment {

    /**
     * Diary IDs whose PV has already been counted
     */
    protected static Set<String> duplicatePVCheckSet = null;

    /**
     * IDs already appended to data for the current list. notifyDataSetCleared empties it so that a
     * refresh can add the same entries again.
     */
    protected Set<String> duplicateCheckSet;

    /**
     * Set to true only after a reject is confirmed and the list is reloaded.
     */
    protected boolean doneReject = false;

    /**
     * Decides whether an empty result shows the no-data toast. onCreate resets it to false, and
     * nothing in this class sets it to true.
     */
    protected boolean isNormalSearch = false;

    /**
     * Becomes true when a page comes back empty. It blocks appending loads in loadData until a
     * clearing load resets it in notifyDataSetCleared.
     */
    protected boolean noMoreData = false;

    /**
     * Each of these two sets holds the keys of requests in flight: diary IDs for likes, user IDs
     * for favorites. Each is created on first use, and a key is removed on success or error, so
     * repeated taps send only one request at a time.
     */
    protected Set<String> checkRunGoodApi;
    protected Set<String> checkRunFavoriteApi;

    /**
     * Call PV timer
     */
    protected Handler pvTimer;

    /**
     * Read from the arguments in onViewCreated. It is passed to the adapter and also decides
     * whether a confirmed reject closes the activity or reloads the list.
     */
    private boolean isDisabledJumpToProfile = false;


    /**
     * The layout and an empty list are set here so the base class can inflate the view and the
     * adapter can wrap the list before any load runs.
     */
    public DiarySearchCoreFragment() {
        layoutId = R.layout.fragment_diary_search;
        data = new ArrayList<>();

        duplicateCheckSet = new HashSet<>();
    }

    /**
     * A null argument bundle is replaced by an empty one before it goes through setupDefaultArgs,
     * so getArguments is set for onViewCreated.
     */
    public static DiarySearchCoreFragment newInstance(Bundle args) {
        DiarySearchCoreFragment fragment = new DiarySearchCoreFragment();

        Bundle _args = (args == null) ? new Bundle() : args;
        fragment.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(_args));

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doneReject = false;
        isNormalSearch = false;

        SharedPreferences preferences = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String gender = preferences.getString(getString(R.string.gender_key), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Only the first instance to build a view allocates the set. Later instances keep what
        // earlier ones counted, so an entry is counted once per process unless its request failed.
        if (duplicatePVCheckSet == null)
            duplicatePVCheckSet = new HashSet<>();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When scrolling stops, the 500 ms view-count timer starts and the next page loads if the
        // last row is visible. Any other scroll state cancels the pending timer, so only rows that
        // stay on screen that long are counted.
        setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                startPVTimer();
                loadNextDataIfLastPositionVisible();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

                if (scrollState != SCROLL_STATE_IDLE) {
                    cancelPVTimer();
                }
            }

            @Override
            public void onFling(int velocityY) {
                // Fling speed goes to the parent fragment, which moves its header to match.
                HeaderViewTranslationSupport.notifyOnScrollFling(getParentFragment(), velocityY);
            }
        });


        // The adapter wraps the same list object as data, so every later change to data shows once
        // notifyDataSetChanged is called.
        DiaryListAdapter adapter = new DiaryListAdapter(getActivity(), data);
        adapter.setListRowActionListener(new ListRowActionListener() {
            @Override
            public void action(int action, int position, Bundle arg) {
                actionRequestFromRow(action, position, arg);
            }
        });

        // Defaults to false when the argument is absent.
        isDisabledJumpToProfile = getArguments().getBoolean("disabled_jump_to_profile", false);
        adapter.setDisabledJumpToProfile(isDisabledJumpToProfile);

        listView.setAdapter(adapter);
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View rootView) {
        return (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected ListView getListView(View rootView) {
        return (ListView) rootView.findViewById(R.id.diary_search_result_list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a delayed count from running after the view and its list are gone.
        cancelPVTimer();
    }


    /**
     * Maps each row action to its flow. Opening an image, writing a comment, and expanding or
     * collapsing the body also count a view of that entry; checking comments does not.
     */
    protected void actionRequestFromRow(int action, int position, Bundle arg) {

        // action codes sent from the list rows
        switch (action) {
            case DiaryConst.ROW_ACTION_ID_SHOW_IMAGE:
                goDiaryPictureActivity(position, arg);
                updatePVInAction(position);
                break;

            case DiaryConst.ROW_ACTION_ID_SHOW_PROF:
                goProfile(position, arg);
                break;

            case DiaryConst.ROW_ACTION_ID_DO_FAVORITE:
                doFavorite(position, arg);
                break;

            case DiaryConst.ROW_ACTION_ID_DO_GOOD:
                doGood(position, arg);
                break;

            case DiaryConst.ROW_ACTION_ID_SHOW_MENU:
                showMenu(position, arg);
                break;

            case DiaryConst.ROW_ACTION_ID_DO_COMMENT:
                goCommentActivity(position, arg);
                updatePVInAction(position);
                break;

            case DiaryConst.ROW_ACTION_ID_CHECK_COMMENT:
                goCommentActivity(position, arg);
                break;

            case DiaryConst.ROW_ACTION_ID_DELETE_SELF:
                deleteDiary(position, arg);
                break;

            case DiaryConst.ROW_ACTION_ID_MODIFY_SELF:
                goUpdateDiary(position, arg);
                break;

            case DiaryConst.ROW_ACTION_ID_OPEN_BODY_ALL:
            case DiaryConst.ROW_ACTION_ID_CLOSE_BODY_SHORT:
                updatePVInAction(position);
                break;

            case DiaryConst.ROW_ACTION_ID_DO_MESSAGE:
                goMessage(position, arg);
                break;

            default:
                break;
        }
    }

    protected void goProfile(int position, Bundle args) {
        DiaryCommonActions.goProfile(getActivity(), args);
    }

    protected void goDiaryPictureActivity(int position, Bundle args) {
        DiaryCommonActions.goDiaryPictureActivity(getParentFragment(), args);
    }

    protected void goCommentActivity(int position, Bundle args) {
        // The position goes back to the caller in the result bundle, and
        // updateCommentCountFromRequest reads it to know which entry to update.
        args.putInt("position", position);
        DiaryCommonActions.goCommentActivity(getParentFragment(), args);
    }

    protected void goMessage(int position, Bundle args) {
        DiaryCommonActions.goMessage(getActivity(), args);
        ReproHelper.track("【タップ】ひとりごと_メッセージを送る");
    }

    /**
     * Only the right button of the confirm dialog goes on to the delete request; the left button
     * just closes it.
     */
    protected void deleteDiary(final int position, final Bundle args) {

        ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog(getActivity());
        deleteDialog.setDialogListener(new DiaryBaseDialog.BaseDialogListener() {
            @Override
            public void onClickLeft(DialogInterface dialog) {
            }

            @Override
            public void onClickRight(DialogInterface dialog) {
                execDeleteDiary(args);
            }
        });
        deleteDialog.show();

    }

    /**
     * An entry without an ID is dropped silently. On success the done dialog appears unless the
     * view has been destroyed, and errors are left to the request's own handling.
     */
    protected void execDeleteDiary(Bundle args) {
        final String diaryId = args.getString("diary_id", "");

        if (TextUtils.isEmpty(diaryId))
            return;

        ApiDiaryDelete api = new ApiDiaryDelete();
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject responseJSON, JSONObject optionParam) {
                if (isDestroyView)
                    return;

                doneDelete();
            }

            @Override
            public void error(int errorCode, String errorMessage) {

            }
        });
        api.send(getActivity(), diaryId);
    }

    /**
     * The left button reloads the list so the deleted entry disappears; the right button does
     * nothing.
     */
    protected void doneDelete() {
        DoneDeleteDialog deleteDialog = new DoneDeleteDialog(getActivity());
        deleteDialog.setDialogListener(new DiaryBaseDialog.BaseDialogListener() {
            @Override
            public void onClickLeft(DialogInterface dialog) {
                refresh();
            }

            @Override
            public void onClickRight(DialogInterface dialog) {
            }
        });
        deleteDialog.show();
    }


    /**
     * Keyed by user ID. For example, if the user taps favorite twice on the same person before the
     * reply arrives, the second call returns at the contains check. The request shows no progress,
     * error or timeout dialogs.
     */
    protected void doFavorite(final int position, Bundle args) {
        final String userId = args.getString("user_id", "");

        if (TextUtils.isEmpty(userId))
            return;

        if (checkRunFavoriteApi == null)
            checkRunFavoriteApi = new HashSet<>();

        if (checkRunFavoriteApi.contains(userId))
            return;

        checkRunFavoriteApi.add(userId);

        final ApiFavoriteCreate api = new ApiFavoriteCreate();
        api.setShowProgressDialog(false);
        api.setShowErrorDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject responseJSON, JSONObject optionParam) {
                checkRunFavoriteApi.remove(userId);
                doneFavorite(position);
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                checkRunFavoriteApi.remove(userId);
            }
        });

        api.send(getActivity(), userId);
    }

    /**
     * The model is updated before the isDestroyView check, so the entry keeps its favorite flag
     * even if the view has gone. The catch handles a position that is no longer in data after a
     * refresh.
     */
    protected void doneFavorite(int position) {
        try {
            data.get(position).setCheckFavorite("1");
        } catch (Exception e) {
        }

        if (isDestroyView)
            return;

        ((DiaryListAdapter) (listView.getAdapter())).notifyDataSetChanged();
        CommonAppToast.show(getActivity(), R.string.diary_toast_favorite);

    }

    /**
     * Keyed by diary ID, unlike favorites. The request is sent with "1" and the ID, and shows no
     * dialogs.
     */
    protected void doGood(final int position, Bundle args) {
        final String diaryId = args.getString("diary_id", "");

        if (TextUtils.isEmpty(diaryId))
            return;

        if (checkRunGoodApi == null)
            checkRunGoodApi = new HashSet<>();

        if (checkRunGoodApi.contains(diaryId))
            return;

        checkRunGoodApi.add(diaryId);

        ApiSendLike api = new ApiSendLike();
        api.setShowProgressDialog(false);
        api.setShowErrorDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject responseJSON, JSONObject optionParam) {
                checkRunGoodApi.remove(diaryId);
                doneGood(position);
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                checkRunGoodApi.remove(diaryId);
            }
        });
        api.send(getActivity(), "1", diaryId);
    }

    /**
     * The model is updated first and the view is redrawn only while it exists, as in doneFavorite.
     */
    protected void doneGood(int position) {
        try {
            data.get(position).setCheckGood("NULL");
        } catch (Exception e) {
        }

        if (isDestroyView)
            return;


        ((DiaryListAdapter) (listView.getAdapter())).notifyDataSetChanged();
        CommonAppToast.show(getActivity(), R.string.diary_toast_good);

    }


    /**
     * A row without a user ID opens no menu. Gender defaults to "1" when the row gives none.
     * Report opens the contact screen with the profile data, and reject sends the deny request.
     */
    protected void showMenu(final int position, Bundle args) {
        final String userId = args.getString("user_id", "");
        final String name = args.getString("name", "");
        final String thumbnail = args.getString("thumbnail", "");
        final String gender = args.getString("gender", "1");

        if(TextUtils.isEmpty(userId))
            return;

        CommonAlertSelectorDialog dialog = new CommonAlertSelectorDialog(getActivity());

        dialog.setCommonAlertSelectorListener(new CommonAlertSelectorDialog.CommonAlertSelectorListener() {
            @Override
            public void onSelect(CommonAlertSelectorDialog.SelectStatus status) {
                if (status == CommonAlertSelectorDialog.SelectStatus.REPORT)
                    doReport(userId, name, thumbnail, gender);
                else if (status == CommonAlertSelectorDialog.SelectStatus.REJECT)
                    doReject(userId);
            }
        });

        dialog.show();
    }

    /**
     * Copies the entry's text under the key names the write screen takes. The progress dialog
     * shown here is dismissed by goUpdateDiaryWithImages on every path.
     */
    private void goUpdateDiary(int position, Bundle arg) {
        final String diaryId = arg.getString("diary_id", "");
        final String title = arg.getString("title", "");
        final String body = arg.getString("body", "");
        final String imageUrl1 = arg.getString("image_url_1", "");
        final String imageUrl2 = arg.getString("image_url_2", "");
        final Bundle bundle = new Bundle();
        bundle.putString("key_diary_id", diaryId);
        bundle.putString("key_title", title);
        bundle.putString("key_body", body);

        LemonProgressDialog loadingDialog = new LemonProgressDialog(getActivity());
        loadingDialog.show();

        goUpdateDiaryWithImages(imageUrl1, imageUrl2, bundle, loadingDialog);
    }

    /**
     * Calls itself once for each image it downloads, clearing the URL it has handled. With both
     * URLs set, it downloads image 1 into key_pic_1, then image 2 into key_pic_2, then opens the
     * editor. With only the second URL set, it fills key_pic_2 only. A failed download dismisses
     * the dialog and stops without opening the editor.
     */
    private void goUpdateDiaryWithImages(String imageUrl1, String imageUrl2, final Bundle bundle, final LemonProgressDialog loadingDialog) {
        if (!TextUtils.isEmpty(imageUrl1)) {
            final String outPath = TakeImageHelper.getOutFile(getContext()).getPath();
            TakeImageFromWebTask task = new TakeImageFromWebTask(imageUrl1, outPath);
            task.setOnResultListener(new TakeImageFromWebTask.OnResultListener() {
                @Override
                public void onResult(boolean b) {
                    if (b) {
                        bundle.putString("key_pic_1", outPath);
                        goUpdateDiaryWithImages("", imageUrl2, bundle, loadingDialog);
                    } else
                        loadingDialog.dismiss();
                }
            });
            task.execute();
        } else if (!TextUtils.isEmpty(imageUrl2)) {
            final String outPath = TakeImageHelper.getOutFile(getContext()).getPath();
            TakeImageFromWebTask task = new TakeImageFromWebTask(imageUrl2, outPath);
            task.setOnResultListener(new TakeImageFromWebTask.OnResultListener() {
                @Override
                public void onResult(boolean b) {
                    if (b) {
                        bundle.putString("key_pic_2", outPath);
                        goUpdateDiaryWithImages("", "", bundle, loadingDialog);
                    } else
                        loadingDialog.dismiss();
                }
            });
            task.execute();
        } else {
            loadingDialog.dismiss();
            Intent intent = new Intent(getActivity(), DiaryWriteActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Started from the parent fragment, so the result with REQUEST_DIARY_WRITE goes to the
            // parent rather than to this fragment.
            getParentFragment().startActivityForResult(intent, DiaryConst.REQUEST_DIARY_WRITE);
        }
    }


    /**
     * Opens the contact screen with the reported user's ID, name, thumbnail and gender, plus fixed
     * place and tab values.
     */
    private void doReport(String userId, String name, String thumbnail, String gender) {
        Intent i = new Intent(getActivity(), ContactUsActivity.class);
        i.putExtra("profile_other", userId);
        i.putExtra("profile_name", name);
        i.putExtra("place_report", "4");
        i.putExtra("tabNo", "5");
        i.putExtra("profile_thumbnail", thumbnail);
        i.putExtra("profile_gender", gender);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    /**
     * After the server accepts the reject, the register flag is set and a dialog is shown. Its
     * first button also opens the refusal list. After the dialog, the activity either finishes,
     * when opened from a profile, or the list reloads and the flag is cleared again.
     */
    private void doReject(String userId) {
        ApiDenyUserCreate api = new ApiDenyUserCreate();
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject responseJSON, JSONObject optionParam) {
                if (isDestroyView)
                    return;

                // The response can arrive after the fragment is detached, and the dialog and
                // storage calls below need a context and activity.
                if (getContext() == null || getActivity() == null)
                    return;

                CommonUtility.setFlagInLocalStorage(getContext(), R.string.reject_register_flg_key, true);

                ConfirmAddRefusalDialog dialog = new ConfirmAddRefusalDialog(getContext());

                dialog.setOnAppGenericDialogListener((dialog1, which) -> {
                    if (which == 0) {

                        CommonUtility.goRefusalList(getActivity(), "5");
                    }

                    // プロフィールから拒否した場合
                    if (isDisabledJumpToProfile) {
                        getActivity().finish();
                    } else {
                        loadData(true);
                        doneReject = true;
                        CommonUtility.removeRejectRegisterFlg(getContext());
                    }
                });

                dialog.show();
            }

            @Override
            public void error(int errorCode, String errorMessage) {

            }
        });
        api.send(getActivity(), userId);
    }

    /**
     * An appending load (false) is skipped once noMoreData is set; a clearing load always runs.
     * The parent is then told to reset its header.
     */
    @Override
    protected void loadData(boolean enableDataClear) {
        if (!enableDataClear && noMoreData)
            return;

        super.loadData(enableDataClear);
        HeaderViewTranslationSupport.notifyOnDataRefresh(getParentFragment());
    }

    /**
     * Reset along with the cleared data so that the first page of the new load is neither blocked
     * nor filtered as duplicates.
     */
    @Override
    protected void notifyDataSetCleared() {
        noMoreData = false;
        this.duplicateCheckSet.clear();
        ((DiaryListAdapter) listView.getAdapter()).notifyDataSetChanged();

    }

    /**
     * An offset of 0 means the first page of a fresh load, so the diary-count statistics request
     * runs once per refresh and not on each appended page.
     */
    @Override
    protected void takeData() {
        if (offset == 0)
            callMyDiaryResultApi();

        takeDiaryData();
    }

    private void takeDiaryData() {



        // Both supporter callbacks dismiss this dialog and finish the load, so it closes whether
        // the search ends or is cancelled.
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.show(getFragmentManager(), "progress_dialog");

        final ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                finishLoadDataProcess();

                if (isDestroyView)
                    return;
            }

            @Override
            public void onCancel(String cancelMessage) {
                progressDialog.dismiss();
                finishLoadDataProcess();
            }
        });

        // searchCore is the only queued step, and it must call next or cancel for one of the
        // callbacks above to run.
        supporter.add(this::searchCore);
        supporter.start();
    }

    /**
     * Fetches one page from the current offset. If the view is gone, the supporter is cancelled.
     * If DiaryUtils reports a restriction, the chain moves on without touching data. For example,
     * if a request at offset 20 returns 0 rows, noMoreData becomes true and later scroll loads are
     * skipped.
     */
    protected void searchCore(final ApiCallSupporter supporter) {
        ApiDiaryList api = new ApiDiaryList();
        api.setShowProgressDialog(false);
        api.setApiArryayJSONListener(new ApiArrayJSONListener() {
            @Override
            public void success(JSONArray responseJSON, JSONObject optionParam) {

                if (isDestroyView) {
                    supporter.cancel();
                    return;
                }

                if (DiaryUtils.checkDiaryRestrict(getActivity(), optionParam)) {
                    supporter.next();
                    return;
                }

                // A null array is treated as an empty page, so length is 0 and noMoreData is set.
                if (responseJSON == null)
                    responseJSON = new JSONArray();

                int length = responseJSON.length();
                noMoreData = (length == 0);

                try {
                    // The user ID from the option block is passed to the parser, which receives it
                    // alongside each row.
                    String userId = optionParam.optString("user_id", "");
                    List<DiaryData> list = DiaryData.fromJsonArray(getContext(), responseJSON, userId);
                    updateData(list);

                } catch (JSONException e) {
                }

                // Checks the whole list, not just this page, so the no-data path runs only when
                // nothing has been loaded.
                if (DiarySearchCoreFragment.this.data.isEmpty()) {
                    onSearchCoreNoDataFinish();
                    showNoDataToast(isNormalSearch);
                } else {
                    onSearchCoreFinish();
                }

                supporter.next();
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                supporter.cancel();
            }
        });

        ArrayList<UserSearchParam> params = new ArrayList<>();
        addApiParams(params);

        // The offset is sent as text, so the server returns rows starting after those already
        // received.
        api.send(getActivity(), params, String.valueOf(offset));


    }

    /**
     * Sends the diary-count request without any dialogs and passes the result to the tracking
     * helper's user profile. Failures are ignored.
     */
    private void callMyDiaryResultApi() {

        ApiMyDiaryResult api = new ApiMyDiaryResult();
        api.setShowProgressDialog(false);
        api.setShowErrorDialog(false);
        api.setShowTimeoutDialog(false);

        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject responseJSON, JSONObject optionParam) {

                if (isDestroyView)
                    return;

                // Defaults to "0" when the field is absent, and is passed on as a string.
                String diaryCount = responseJSON.optString("diary_count", "0");

                ReproHelper.setStringUserProfile("ひとりごと投稿経験の有無", ReproHelper.getUserProfilePresenceValue(!TextUtils.isEmpty(diaryCount)));
                ReproHelper.setIntUserProfile("ひとりごと投稿数", diaryCount);

            }

            @Override
            public void error(int errorCode, String errorMessage) {
            }
        });

        api.send(getActivity());
    }

    /**
     * Shows the toast only when the flag is true.
     */
    private void showNoDataToast(boolean isNormalSearch) {
        if (!isNormalSearch)
            return;

        CommonUtility.showNoDataToastDialog(getActivity());
    }


    /**
     * Entries with a non-empty dislike value and IDs already shown are skipped, but offset still
     * moves by the full page size so paging stays aligned with the server. For example, with 20
     * rows, 2 disliked and 1 repeat, 17 are appended and offset grows by 20. An empty list changes
     * nothing.
     */
    @Override
    protected void updateData(List<DiaryData> list) {
        if (!list.isEmpty()) {
            for (DiaryData dd : list) {
                String diaryId = dd.getDiaryId();
                if (!TextUtils.isEmpty(dd.getDislike())) {
                } else if (!duplicateCheckSet.contains(diaryId)) {
                    duplicateCheckSet.add(diaryId);
                    data.add(dd);
                }
            }

            offset += list.size();
            ((DiaryListAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Builds the filter list. Sort is always "1", and gender is "2" for a male user and "1"
     * otherwise. The other filters come from preferences, and each is sent only when non-empty.
     */
    protected void addApiParams(ArrayList<UserSearchParam> arrayList) {
        SharedPreferences preferences = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String gender;

        if (CommonUtility.getIsMale(getContext()))
            gender = "2";
        else
            gender = "1";

        String fromAge = preferences.getString(getString(R.string.diary_search_key_from_age), "");
        String toAge = preferences.getString(getString(R.string.diary_search_key_to_age), "");
        String region = preferences.getString(getString(R.string.diary_search_key_region), "");
        String pictureOnOffTmp = preferences.getString(getString(R.string.diary_search_key_picture_on_off), "");

        String pictureOnOff;
        // A stored picture setting of "0" is treated like no setting, so no photo filter is sent.
        if (TextUtils.equals(pictureOnOffTmp, "0"))
            pictureOnOff = "";
        else
            pictureOnOff = pictureOnOffTmp;


        arrayList.add(new UserSearchParam(AgaloveHttpParameters.DiaryList.sort.name(), "1"));

        if (!TextUtils.equals(gender, ""))
            arrayList.add(new UserSearchParam(AgaloveHttpParameters.DiaryList.gender.name(), gender));

        if (!TextUtils.equals(fromAge, ""))
            arrayList.add(new UserSearchParam(AgaloveHttpParameters.DiaryList.from_age.name(), fromAge));

        if (!TextUtils.equals(toAge, ""))
            arrayList.add(new UserSearchParam(AgaloveHttpParameters.DiaryList.to_age.name(), toAge));

        if (!TextUtils.equals(region, ""))
            arrayList.add(new UserSearchParam(AgaloveHttpParameters.DiaryList.pref_no.name(), region));

        if (!TextUtils.equals(pictureOnOff, ""))
            arrayList.add(new UserSearchParam(AgaloveHttpParameters.DiaryList.photo.name(), pictureOnOff));
    }

    /**
     * Both finish hooks only refresh the menu tab badge. Subclasses can override either to react
     * to a page with or without data.
     */
    protected void onSearchCoreFinish() {

        CommonProcessUtility.updateMenuTabBadge(getActivity());

    }

    protected void onSearchCoreNoDataFinish() {

        CommonProcessUtility.updateMenuTabBadge(getActivity());
    }

    /**
     * Request code 1 carries an updated comment count, which comes back from the comment screen
     * with the position stored in goCommentActivity.
     */
    @Override
    public void requestProcessing(int requestCode, Bundle arg) {
        switch (requestCode) {
            case 1:
                updateCommentCountFromRequest(arg);
                break;

            default:
                break;
        }
    }

    /**
     * A position that no longer exists, for example after a refresh, ends in the catch and the
     * list stays as it is.
     */
    protected void updateCommentCountFromRequest(Bundle arg) {
        try {
            int position = arg.getInt("position");
            int count = arg.getInt("comment_count");
            data.get(position).setDiaryCommentCount(String.valueOf(count));
            ((DiaryListAdapter) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    /**
     * Any pending count is cancelled first, so stopping for 300 ms and then scrolling again sends
     * nothing. Only a full 500 ms idle runs updatePV.
     */
    protected void startPVTimer() {
        cancelPVTimer();
        pvTimer = new Handler();
        pvTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePV();
                pvTimer = null;
            }
        }, 500);
    }

    /**
     * Removing all callbacks with a null token clears the pending run before the handler reference
     * is dropped.
     */
    protected void cancelPVTimer() {
        if (pvTimer != null) {
            pvTimer.removeCallbacksAndMessages(null);
            pvTimer = null;
        }
    }


    /**
     * Each pair from takeVisibleDiaryIds holds the list position as text and the diary ID, and
     * each pair sends one count request.
     */
    protected void updatePV() {

        List<String[]> countArray = takeVisibleDiaryIds();
        for (String[] count : countArray) {
            int p = Integer.parseInt(count[0]);
            String diaryId = count[1];
            updatePVInBackground(p, diaryId);
        }
    }

    /**
     * Sends a view count without dialogs and shows the returned view_count. The reply is applied
     * only if the same position still holds the same diary ID, since the list may have been
     * refreshed or changed between send and reply.
     */
    protected void updatePVInBackground(final int position, final String diaryId) {
        // 通信終了後、条件を満たしていたらPVを増加
        ApiDiaryViewCount api = new ApiDiaryViewCount();
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject responseJSON, JSONObject optionParam) {

                if (isDestroyView)
                    return;

                if (responseJSON == null)
                    return;

                try {
                    String pv = responseJSON.getString("view_count");
                    DiaryData diaryData = data.get(position);

                    if (!TextUtils.equals(diaryData.getDiaryId(), diaryId))
                        return;

                    diaryData.setDiaryPVCount(pv);
                    ((DiaryListAdapter) listView.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                // 通信に失敗したときは再度チェックするように除外
                duplicatePVCheckSet.remove(diaryId);
            }
        });

        api.send(getActivity(), diaryId);
    }


    /**
     * The last visible position is inclusive, hence the +1 for the exclusive loop bound. Only
     * entries of type Other are counted. Each ID is added to the shared set before its request, so
     * an overlapping timer or row action cannot send it twice.
     */
    protected List<String[]> takeVisibleDiaryIds() {
        DiaryData diaryData;
        DiaryConst.DataType type;

        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition() + 1;

        List<String[]> ids = new ArrayList<>();
        for (int p = start; p < end; p++) {
            diaryData = data.get(p);
            type = diaryData.getType();
            if (type == DiaryConst.DataType.Other) {
                String id = diaryData.getDiaryId();
                if (!duplicatePVCheckSet.contains(id)) {
                    ids.add(new String[]{String.valueOf(p), id});
                    duplicatePVCheckSet.add(id);
                }
            }
        }

        return ids;
    }

    /**
     * Counts a view for a single entry at the moment of a row action, using the same shared set as
     * the scroll-based count.
     */
    protected void updatePVInAction(int position) {
        String id = data.get(position).getDiaryId();
        if (!duplicatePVCheckSet.contains(id)) {
            duplicatePVCheckSet.add(id);
            // API
            updatePVInBackground(position, id);
        }
    }

}
