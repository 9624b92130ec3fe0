/*
 * Shows the user's message partners as a paged list under four sub tabs: all, unread, not replied
 * and sent. Loads chain through ApiCallSupporter. takeData picks the API for currentSubTabNo, the
 * create* method sends it with the shared offset, and configureListData appends parsed Row objects
 * to mList, which backs ListMessageAdapter. That same step may queue another page on the running
 * supporter. An edit mode, toggled by editBtn, lets up to ten rows be checked for a bulk delete or
 * mark-read call. The fields mList, offset, checkedCount, currentSubTabNo and
 * mDeleteButtonStateNormal are read and written by all of these paths, so a change to one path
 * must keep the others in step.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiDenyUserCreate;
import jp.calnenor.pm2.spapp.apis.ApiMailMultiDelete;
import jp.calnenor.pm2.spapp.apis.ApiMailMultiOpen;
import jp.calnenor.pm2.spapp.apis.ApiMessageReceiveBox;
import jp.calnenor.pm2.spapp.apis.ApiMessageReceiveList;
import jp.calnenor.pm2.spapp.apis.ApiMessageSentList;
import jp.calnenor.pm2.spapp.apis.ApiMyMailResult;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.bitmap.util.ImageApi;
import jp.calnenor.pm2.spapp.bitmap.util.ImageCache;
import jp.calnenor.pm2.spapp.common.ImageUtil;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.FirstMessageNgDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.reject.AlertCannotDisplayDialog;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.UiUtils;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONObject;

/**
 * Row taps arrive through onItemClick and sub tab taps through onClick; both listeners are this
 * fragment itself.
 */
public class MessageRoomList extends Pm2BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Directory name handed to ImageCache.ImageCacheParams in onCreate for the thumbnail cache.
     */
    private static final String IMAGE_CACHE_DIR = "thumbs";
    /**
     * True in normal browsing mode, false in edit mode. Pull-to-refresh and the resume reload run
     * only when true; when false, a row or image tap toggles its check instead of opening a
     * screen.
     */
    private boolean mDeleteButtonStateNormal = true;
    /**
     * Backing data of ListMessageAdapter, created once in onCreate. It is cleared and refilled in
     * place, so the adapter keeps pointing at the same list.
     */
    private List<Row> mList;
    /**
     * Paging offset sent with every list request. takeData(true) sets it to 0, each non-null
     * response adds RESPONSE_LIST_COUNT, and a bulk delete subtracts the deleted count.
     */
    private int offset = 0;
    /**
     * Added to offset after each non-null response in configureListData. It is not passed to any
     * request here.
     */
    private static final int RESPONSE_LIST_COUNT = 30;
    private ListMessageAdapter mAdapter;
    private ImageButton editBtn, delBtn, readBtn;
    /**
     * Set true when takeData starts a chain and false in that chain's onFinish or onCancel.
     * loadNextDataIfLastPositionVisible checks it so scrolling does not start a second chain.
     */
    private boolean isTakeData = false;
    /**
     * Copied from the "age_auth" meta field of every list response. A value of "0" keeps readBtn
     * disabled and shows the unaged notice when edit mode opens.
     */
    private String age_auth = "0";
    private ImageApi mImageApi;

    private static final String GROUP_ID = "groupID";
    private static final String USER_ID = "userID";
    /**
     * Preferences file named by R.string.pref_key, fetched in onCreate and read again while rows
     * are drawn.
     */
    private SharedPreferences pref;
    /**
     * User id from the fragment arguments. After the first chain that finishes, the chat with this
     * user is opened once, and then the field is set to empty so it does not open again.
     */
    private String messagePushNoticeUserId = "";
    /**
     * Sub tab codes held in currentSubTabNo. "0" and "1" use ApiMessageReceiveBox, "2" uses
     * ApiMessageReceiveList and "3" uses ApiMessageSentList.
     */
    private static final String SUB_TAB_NO_ALL = "0";
    private static final String SUB_TAB_NO_UNREAD = "1";
    private static final String SUB_TAB_NO_NOT_REPLY = "2";
    private static final String SUB_TAB_NO_SEND_DONE = "3";
    private String currentSubTabNo = SUB_TAB_NO_ALL;
    private ImageButton allTab, unreadTab, notReplyTab, sendDoneTab;
    /**
     * Lets callMyMailResultApi run only on the first resume after onCreate.
     */
    private boolean isFirstView = true;

    /**
     * Upper limit on checked rows. With ten rows already checked, checking an eleventh shows a
     * dialog instead.
     */
    private static final int CHECK_COUNT_MAX = 10;
    /**
     * Number of rows whose checked flag is set. checkButtonCount keeps it in step with
     * Row.checked; it goes back to 0 on a clearing load, on entering edit mode, and after a delete
     * or read completes.
     */
    private int checkedCount = 0;

    public MessageRoomList() {
        // Sets the inherited layoutId field to the message room list layout.
        layoutId = R.layout.message_room_list;
    }

    /**
     * Replaces a null Bundle with an empty one, so getArguments() is non-null later; the image
     * click handler calls getArguments().getString without a null check.
     */
    public static MessageRoomList newInstance(Bundle args) {
        MessageRoomList fragment = new MessageRoomList();
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The thumbnail cache may use 25% of the memory cache budget. The ImageApi created here is
        // paused and resumed in onPause and onResumeInnerProcess and closed in onDestroy.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(getActivity(), 0.25f);
        mImageApi = new ImageApi(getActivity());
        NullCheckUtils.runIfNotNull(getActivity(), activity -> mImageApi.addImageCache(activity.getSupportFragmentManager(), cacheParams));

        mList = new ArrayList<Row>();
        mAdapter = new ListMessageAdapter(getActivity());

        NullCheckUtils.runIfNotNull(getActivity(), activity -> pref = activity.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE));

        // Records MessageChat.FromType.MessageRoomList in the preferences before any chat is
        // opened from this screen.
        pref.edit().putString("fromType", MessageChat.FromType.MessageRoomList.toString()).apply();
        // A stored gender of "1", the default, counts as male and picks which variant of
        // FirstMessageNgDialog is shown.
        String gender = pref.getString(getString(R.string.gender_key), "1");
        boolean isMale = TextUtils.equals(gender, "1");
        // The dialog appears on every create while the stored flag is non-empty; nothing here
        // clears the flag.
        if (!TextUtils.isEmpty(pref.getString(getString(R.string.mail_first_ng_flg_key), ""))) {
            FirstMessageNgDialog dialog = new FirstMessageNgDialog(getContext(), isMale);
            dialog.show();
        }

        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        // An empty string means there is no pending chat to open after loading.
        messagePushNoticeUserId = bundle.getString("messagePushNoticeUserId", "");

        // Starts each new instance on the all tab at offset 0 with no load running, and marks it
        // as a first view.
        offset = 0;
        isTakeData = false;
        currentSubTabNo = SUB_TAB_NO_ALL;
        isFirstView = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editBtn = view.findViewById(R.id.editBtn);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // The swipe spinner is stopped at once because takeData shows its own progress dialog. In
        // edit mode the refresh is ignored, since takeData(true) would clear the list and drop the
        // user's checks.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            if (mDeleteButtonStateNormal) {
                takeData(true);
            }
        });

        ListView listView = view.findViewById(R.id.listView1);
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mImageApi.setPauseWork(scrollState == SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // AbsScrollStateEventListener calls onIdle when scrolling stops, which loads the next page
        // if the last row is on screen.
        listView.setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                loadNextDataIfLastPositionVisible();
            }
        });

        delBtn = view.findViewById(R.id.messageRoom_delBtn);
        // Both action buttons start disabled; updateEnabledDelReadButton enables them once rows
        // are checked.
        delBtn.setEnabled(false);
        // In edit mode, collects the user ids of checked rows in list order. Confirming in
        // ConfirmMsgRoomDeleteDialog, identifyNumber 1, sends them to removeMessage; any other
        // button does nothing. With no checked rows, no dialog appears.
        delBtn.setOnClickListener((view1) -> {
            if (!mDeleteButtonStateNormal) {
                List<String> userIds = new ArrayList<>();
                for (Row row : mList) {
                    if (row.isChecked()) {
                        userIds.add(row.getUserId());
                    }
                }
                if (!userIds.isEmpty()) {
                    ConfirmMsgRoomDeleteDialog dialog = new ConfirmMsgRoomDeleteDialog(getActivity());
                    dialog.setOnAppGenericDialogListener((d, identifyNumber) -> {
                        switch (identifyNumber) {
                            case 1 -> removeMessage(userIds);
                        }
                    });
                    dialog.show();
                }
            }
        });

        readBtn = view.findViewById(R.id.messageRoom_readBtn);
        readBtn.setEnabled(false);
        // Same flow as the delete button, but confirming in ConfirmMsgRoomReadDialog sends the ids
        // to readMessage.
        readBtn.setOnClickListener((view1) -> {
            if (!mDeleteButtonStateNormal) {
                List<String> userIds = new ArrayList<>();
                for (Row row : mList) {
                    if (row.isChecked()) {
                        userIds.add(row.getUserId());
                    }
                }
                if (!userIds.isEmpty()) {
                    ConfirmMsgRoomReadDialog dialog = new ConfirmMsgRoomReadDialog(getActivity());
                    dialog.setOnAppGenericDialogListener((d, identifyNumber) -> {
                        switch (identifyNumber) {
                            case 1 -> readMessage(userIds);
                        }
                    });
                    dialog.show();
                }
            }
        });

        View delReadBtnMsgArea = view.findViewById(R.id.messageRoom_delReadBtnMsgArea);
        View topTabArea = view.findViewById(R.id.top_tab_area);
        View headerLine = view.findViewById(R.id.header_line);

        TextView delReadNoticeText = view.findViewById(R.id.messageRoom_delReadNoticeText);
        // The notice string resource holds HTML markup, so it is parsed with Html.fromHtml before
        // being set.
        delReadNoticeText.setText(Html.fromHtml(getString(R.string.message_room_del_read_notice)));

        mDeleteButtonStateNormal = true;
        // Entering edit mode swaps the sub tab bar for the delete/read area, shows the unaged
        // notice when age_auth is "0", and zeroes checkedCount. Leaving it clears every
        // Row.checked flag through resetCheck and restores the tab bar. checkedCount itself is
        // zeroed on the next entry or on the next clearing load.
        editBtn.setOnClickListener(v -> {
            if (mDeleteButtonStateNormal) {
                mDeleteButtonStateNormal = false;
                editBtn.setImageResource(R.drawable.btn_pickup_data_close_selector);
                View delReadUnAgedText = view.findViewById(R.id.messageRoom_delReadUnAgedText);
                delReadUnAgedText.setVisibility(TextUtils.equals(age_auth, "0") ? View.VISIBLE : View.GONE);
                topTabArea.setVisibility(View.GONE);
                delReadBtnMsgArea.setVisibility(View.VISIBLE);
                headerLine.setVisibility(View.VISIBLE);

                checkedCount = 0;
                updateEnabledDelReadButton();
                // Redraws rows so getView shows or hides the check images for the new mode.
                mAdapter.notifyDataSetChanged();
            } else {
                mDeleteButtonStateNormal = true;
                resetCheck();
                editBtn.setImageResource(R.drawable.btn_menu_check_selector);
                topTabArea.setVisibility(View.VISIBLE);
                delReadBtnMsgArea.setVisibility(View.GONE);
                headerLine.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });

        allTab = view.findViewById(R.id.messageRoom_subTabAll);
        unreadTab = view.findViewById(R.id.messageRoom_subTabUnread);
        notReplyTab = view.findViewById(R.id.messageRoom_subTabNotReply);
        sendDoneTab = view.findViewById(R.id.messageRoom_subTabSendDone);
        // All four sub tabs share onClick, which tells them apart by view id.
        allTab.setOnClickListener(this);
        unreadTab.setOnClickListener(this);
        notReplyTab.setOnClickListener(this);
        sendDoneTab.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the screen event for the currently selected sub tab.
        ReproHelper.track(this.getAnalysisEventId());
    }

    @Override
    protected void onResumeInnerProcess() {
        // Refreshes the tab highlight, turns image loading back on after onPause stopped it, and
        // in normal mode reloads from offset 0. Edit mode keeps the list, so checked rows survive
        // a pause. The menu data call runs on every resume; the mail result call runs only on the
        // first one.
        updateHeaderButton(currentSubTabNo);

        mImageApi.setExitTasksEarly(false);

        if (this.mDeleteButtonStateNormal) {
            takeData(true);
        }

        callMyMenuApi();
        if (this.isFirstView) {
            this.isFirstView = false;
            callMyMailResultApi();
        }
        if (getContext() != null) CommonUtility.removeRejectRegisterFlg(getContext());
    }

    @Override
    protected void onPauseInnerProcess() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with setExitTasksEarly(false) in onResumeInnerProcess; image tasks end early
        // while the fragment is paused, and pending cache writes are flushed.
        mImageApi.setExitTasksEarly(true);
        mImageApi.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cache that onCreate attached to mImageApi.
        mImageApi.closeCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly to mList, since the list view has no header rows.
        Row row = mList.get(position);
        if (mDeleteButtonStateNormal) {
            // In normal mode, writes the send_mail title, category and bbsid preferences before
            // leaving the list. A row with user status "5" gets AlertCannotDisplayDialog instead
            // of the chat screen.
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(getString(R.string.send_mail_title), "1");
            edit.putString(getString(R.string.send_mail_category), "73");
            edit.putString(getString(R.string.send_mail_bbsid), "");
            edit.apply();

            if (TextUtils.equals(row.getUserStatus(), "5")) {
                // 退会ユーザー
                showAlertCannotWithdrawUserDialog(row);
            } else {
                startActivity(MessageChatActivity.createIntent(view.getContext(), "4", row.getUserId(), "3"));
            }

        } else {
            // In edit mode a row tap toggles its check, subject to CHECK_COUNT_MAX.
            checkButtonCount(row, view);
        }
    }

    /**
     * Unchecking always succeeds. Checking succeeds only while fewer than CHECK_COUNT_MAX rows are
     * checked; for example, with checkedCount at 10, a tap on an unchecked row shows the
     * over-limit dialog and the count stays 10. The buttons and rows are refreshed either way.
     */
    private void checkButtonCount(Row row, View view) {
        if (row.isChecked()) {
            row.setChecked(false);
            checkedCount--;
        } else {
            if (checkedCount >= CHECK_COUNT_MAX) {
                SimpleOkDialog dialog = new SimpleOkDialog(view.getContext());
                dialog.setMessageResId(R.string.message_room_check_over_dialog_msg, true);
                dialog.show();
            } else {
                row.setChecked(true);
                checkedCount++;
            }
        }

        updateEnabledDelReadButton();
        mAdapter.notifyDataSetChanged();
    }

    private void goMessageDetail(String partnerUserId) {
        // Opens the same chat intent as a row tap. takeData uses it for the user id that arrived
        // with the fragment arguments.
        startActivity(MessageChatActivity.createIntent(getContext(), "4", partnerUserId, "3"));
    }

    /**
     * チェックしたユーザーとの連絡を削除する
     *
     * @param targetUserIds 対象のユーザーID
     */
    private void removeMessage(List<String> targetUserIds) {
        // The progress dialog covers the whole chain; the API call itself has its own progress
        // dialog turned off, so only one appears.
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // Once the view is destroyed, the UI work is skipped, including dismissing the
                // dialog.
                if (isDestroyView) return;

                progressDialog.dismiss();

                ToastDialogFragment.makeText(getString(R.string.delete_complete), ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER).show(getActivity());


                // Copies mList and removes every checked row from the copy, so the removal does
                // not change the list being iterated. For example, five rows with two checked
                // leave three.
                List<Row> removeTargetList = new ArrayList<>(mList); // 元
                for (Row row : mList) {
                    if (row.isChecked()) {
                        removeTargetList.remove(row);
                    }
                }

                // Refills mList in place so the adapter still holds the same list object.
                mList.clear();
                mList.addAll(removeTargetList);

                mAdapter.notifyDataSetChanged();

                // リストが0件になったらリスト部分とデータ無し部分のvisibilityを切り替えるための処理実施
                if (removeTargetList.isEmpty()) {
                    updateContentsAreaVisibility();
                } else {
                    // データ取得offsetを減らす。(削除件数分要素が減るため)
                    offset -= checkedCount;
                }

                checkedCount = 0;
                updateEnabledDelReadButton();
            }

            @Override
            public void onCancel(String code) {
                // On failure only the dialog closes; rows and their checks stay as they were.
                progressDialog.dismiss();
            }
        });
        // A single-step chain: the delete call's success or error decides between onFinish and
        // onCancel.
        supporter.add((apiCallSupporter) -> callApiMessageMultiDelete(apiCallSupporter, targetUserIds));

        supporter.start();
    }

    /**
     * Sends one request for all target users. Success advances the chain with next(); an error
     * stops it with cancel().
     */
    private void callApiMessageMultiDelete(ApiCallSupporter apiCallSupporter, List<String> targetUserIds) {
        ApiMailMultiDelete api = new ApiMailMultiDelete();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject response, JSONObject meta) {
                apiCallSupporter.next();
            }

            @Override
            public void error(int apiCode, String message) {
                apiCallSupporter.cancel();
            }
        });
        // The ids are sent as one comma-joined string, so ["12","34"] becomes "12,34".
        String targetId = String.join(",", targetUserIds);
        api.send(getActivity(), targetId);
    }

    /**
     * チェックしたユーザーとの連絡を既読にする
     *
     * @param targetUserIds 対象のユーザーID
     */
    private void readMessage(List<String> targetUserIds) {
        // Same shape as removeMessage, but the rows stay in the list and are only marked read.
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;

                progressDialog.dismiss();

                ToastDialogFragment.makeText(getString(R.string.read_complete), ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER).show(getActivity());

                // Updates the rows locally, without reloading: status "1" is not "0", so
                // showPartOfMessage draws them in the read style with no unread badge. Their
                // checks are also cleared.
                for (Row row : mList) {
                    if (row.isChecked()) {
                        row.setLastReceiveMailStatus("1");
                        row.setChecked(false);
                    }
                }

                mAdapter.notifyDataSetChanged();

                checkedCount = 0;
                updateEnabledDelReadButton();
            }

            @Override
            public void onCancel(String code) {
                progressDialog.dismiss();
            }
        });

        supporter.add((apiCallSupporter) -> callApiMessageMultiRead(apiCallSupporter, targetUserIds));

        supporter.start();
    }

    private void callApiMessageMultiRead(ApiCallSupporter apiCallSupporter, List<String> targetUserIds) {
        // Same request shape as callApiMessageMultiDelete, using ApiMailMultiOpen with the
        // comma-joined ids.
        ApiMailMultiOpen api = new ApiMailMultiOpen();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject response, JSONObject meta) {
                apiCallSupporter.next();
            }

            @Override
            public void error(int apiCode, String message) {
                apiCallSupporter.cancel();
            }
        });
        String targetId = String.join(",", targetUserIds);
        api.send(getActivity(), targetId);
    }


    /**
     * 受信BOXの一覧を取得する(すべて・未読タブ)
     */
    private void createMessageList(ApiCallSupporter apiCallSupporter, boolean isClear) {
        // Serves both the all and unread tabs. The only difference is the status argument sent
        // below.
        ApiMessageReceiveBox api = new ApiMessageReceiveBox();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject response, JSONObject meta) {
                // A response that arrives after the view is destroyed cancels the chain instead of
                // touching the list.
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                // Only on the all tab, copies the stored last_receive_mail_total preference,
                // default "0", into an integer user profile value through ReproHelper.
                if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_ALL)) {
                    String lastReceiveMailTotal = pref.getString(getActivity().getString(R.string.last_receive_mail_total_key), "0");
                    ReproHelper.setIntUserProfile("未返信メッセージ数", lastReceiveMailTotal);
                }

                // configureListData may append another step to the supporter, so it must run
                // before next(), which then carries on to that step.
                configureListData(isClear, response, meta, apiCallSupporter);
                apiCallSupporter.next();
            }

            @Override
            public void error(int apiCode, String message) {
                apiCallSupporter.cancel();
            }
        });

        // すべてタブのみステータスを空で送る
        String status = TextUtils.equals(currentSubTabNo, SUB_TAB_NO_ALL) ? "" : "0";
        // Paging uses the shared offset field, which configureListData advances once this response
        // is parsed.
        api.send(getActivity(), "0", status, "", offset);
    }

    /**
     * 未返信の一覧を取得する
     */
    private void createMessageReceiveList(ApiCallSupporter apiCallSupporter, boolean isClear) {
        // Loads the not-replied tab. Apart from the API class and its send arguments, it matches
        // createMessageList.
        ApiMessageReceiveList api = new ApiMessageReceiveList();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject response, JSONObject meta) {
                // As in createMessageList, a late response after view destruction cancels the
                // chain and changes nothing.
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                configureListData(isClear, response, meta, apiCallSupporter);
                apiCallSupporter.next();
            }

            @Override
            public void error(int apiCode, String message) {
                apiCallSupporter.cancel();
            }
        });

        api.send(getActivity(), offset);
    }

    /**
     * 送信済みの一覧を取得する
     */
    private void createMessageSentList(ApiCallSupporter apiCallSupporter, boolean isClear) {
        // Loads the sent tab in the same way, using ApiMessageSentList with only the offset.
        ApiMessageSentList api = new ApiMessageSentList();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject response, JSONObject meta) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                configureListData(isClear, response, meta, apiCallSupporter);
                apiCallSupporter.next();
            }

            @Override
            public void error(int apiCode, String message) {
                apiCallSupporter.cancel();
            }
        });

        api.send(getActivity(), offset);
    }

    /**
     * メッセージ送信経験の有無を取得し、Reproのユーザープロフィールに設定する
     */
    private void callMyMailResultApi() {
        // All three of its dialogs are turned off and error() is empty, so a failure is silent.
        ApiMyMailResult api = new ApiMyMailResult();
        api.setShowProgressDialog(false);
        api.setShowErrorDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject response, JSONObject meta) {
                if (isDestroyView) {
                    return;
                }

                // A mail_send_log value of "1" is sent as the presence value for true; anything
                // else, including a missing key, is sent as false.
                String mailSendLog = response.optString("mail_send_log", "");
                ReproHelper.setStringUserProfile("メッセージの送信経験の有無", ReproHelper.getUserProfilePresenceValue(TextUtils.equals(mailSendLog, "1")));
            }

            @Override
            public void error(int apiCode, String message) {

            }
        });
        api.send(getActivity());
    }

    /**
     * With isClear true, the list, offset, checks and button states are reset first, and the list
     * area is made invisible until the response decides between list and no-data views. With
     * isClear false, the next page is appended at the current offset.
     */
    private void takeData(boolean isClear) {
        if (isClear) {
            offset = 0;
            mList.clear();
            mAdapter.notifyDataSetChanged();
            // データ取得前に画面上のViewをリスト表示のものに戻す
            initContentsAreaVisibility();

            checkedCount = 0;
            updateEnabledDelReadButton();
        }

        // Stays true until the chain finishes or is cancelled, which blocks scroll-triggered loads
        // in the meantime.
        isTakeData = true;

        LemonProgressDialog dialog = new LemonProgressDialog(getActivity());
        dialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // When the view is already destroyed, onFinish returns before any of the steps
                // below, isTakeData included.
                if (isDestroyView) return;
                dialog.dismiss();
                // リストが0件かどうかをもとに表示状態を切り替える。
                updateContentsAreaVisibility();
                // The pending chat opens only after the first chain that finishes, and the field
                // is then cleared so later loads do not open it again.
                if (!TextUtils.isEmpty(messagePushNoticeUserId)) {
                    goMessageDetail(messagePushNoticeUserId);
                    messagePushNoticeUserId = "";
                }

                isTakeData = false;
            }

            @Override
            public void onCancel(String code) {
                if (MessageRoomList.this.isDestroyView) return;

                dialog.dismiss();
                isTakeData = false;
            }
        });
        // Adds exactly one step for the current tab code; an unknown code adds none.
        if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_ALL) || TextUtils.equals(currentSubTabNo, SUB_TAB_NO_UNREAD)) {
            supporter.add((_supporter) -> createMessageList(_supporter, isClear));
        } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_NOT_REPLY)) {
            supporter.add((_supporter) -> createMessageReceiveList(_supporter, isClear));
        } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_SEND_DONE)) {
            supporter.add((_supporter) -> createMessageSentList(_supporter, isClear));
        }

        supporter.start();
    }

    /**
     * リスト表示のViewとリストが空の時に表示するViewのvisibilityを切り替えるメソッドです。
     */
    private void updateContentsAreaVisibility() {
        // Does nothing when the fragment has no view. An empty mList shows the no-data area with
        // tab-specific text.
        NullCheckUtils.runIfNotNull(getView(), view -> {
            View listViewArea = view.findViewById(R.id.listView1);
            View noDataArea = view.findViewById(R.id.no_data_area);

            if (mList.isEmpty()) {
                listViewArea.setVisibility(View.GONE);
                noDataArea.setVisibility(View.VISIBLE);
                showNoDataMessage(noDataArea);
            } else {
                listViewArea.setVisibility(View.VISIBLE);
                noDataArea.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The delete button needs at least one checked row. The read button also needs age_auth to
     * differ from "0"; with "0" it stays disabled whatever is checked.
     */
    private void updateEnabledDelReadButton() {
        delBtn.setEnabled(checkedCount > 0);

        if (TextUtils.equals(age_auth, "0")) {
            readBtn.setEnabled(false);
        } else {
            readBtn.setEnabled(checkedCount > 0);
        }
    }

    /**
     * まだデータが表示されていない時の表示処理を書いたメソッドです。
     */
    private void initContentsAreaVisibility() {
        // INVISIBLE hides the list but keeps its layout space, while the no-data area is GONE;
        // neither shows until updateContentsAreaVisibility runs after the load.
        NullCheckUtils.runIfNotNull(getView(), view -> {
            View listViewArea = view.findViewById(R.id.listView1);
            View noDataArea = view.findViewById(R.id.no_data_area);

            listViewArea.setVisibility(View.INVISIBLE);
            noDataArea.setVisibility(View.GONE);
        });
    }

    /**
     * The final else covers the sent tab and any other code. The first line is set as HTML through
     * UiUtils and the second as plain text.
     */
    private void showNoDataMessage(View view) {
        int messageId1;
        int messageId2;
        if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_ALL)) {
            messageId1 = R.string.msg_room_no_data_message_1_mail_sort_new;
            messageId2 = R.string.msg_room_no_data_message_2_mail;
        } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_UNREAD)) {
            messageId1 = R.string.msg_room_no_data_message_1_mail_sort_unread;
            messageId2 = R.string.msg_room_no_data_message_2_unread;
        } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_NOT_REPLY)) {
            messageId1 = R.string.msg_room_no_data_message_1_mail_sort_not_reply;
            messageId2 = R.string.msg_room_no_data_message_2_not_reply;
        } else {
            messageId1 = R.string.msg_room_no_data_message_1_mail_sort_send_done;
            messageId2 = R.string.msg_room_no_data_message_2_send_done;
        }

        TextView noDataMessageText1 = view.findViewById(R.id.no_data_message_1);
        UiUtils.setHtmlText(noDataMessageText1, messageId1);

        TextView noDataMessageText2 = view.findViewById(R.id.no_data_message_2);
        noDataMessageText2.setText(messageId2);
    }

    /**
     * 退会済みユーザーをタップした時に表示するダイアログを出す
     *
     * @param row ユーザー情報
     */
    private void showAlertCannotWithdrawUserDialog(Row row) {
        // Button 0 blocks the user through doRejectInUserStatusCheckNg and passes this dialog so
        // it closes on success. Button 1 just closes it. Button 2 closes it and opens the chat
        // anyway.
        AlertCannotDisplayDialog dialog = new AlertCannotDisplayDialog(getActivity(), AlertCannotDisplayDialog.Mode.messageList);
        dialog.setTitle(getString(R.string.alert_cannot_display_dialog_title_on_message_room));
        dialog.setMessage(getString(R.string.alert_cannot_display_dialog_message_on_message_send));
        dialog.setMessageItem(getString(R.string.alert_cannot_display_dialog_detail_on_message_room));

        dialog.setOnAppGenericDialogListener((dialog1, buttonNo) -> {
            switch (buttonNo) {
                case 0 ->
                        doRejectInUserStatusCheckNg(row.getUserId(), dialog);
                case 1 -> dialog.dismiss();
                case 2 -> {
                    dialog.dismiss();
                    startActivity(MessageChatActivity.createIntent(getContext(), "4", row.getUserId(), "3"));
                }
            }
        });
        dialog.show();
    }

    /**
     * チャットが送れないユーザーをブロックする
     *
     * @param userId 追加するユーザーID
     */
    private void doRejectInUserStatusCheckNg(String userId, DialogInterface parentDialog) {
        // On success both dialogs close, a toast confirms the block, and the list reloads from
        // offset 0 so the new state comes from the server. On failure only the progress dialog
        // closes, and the alert dialog stays open.
        LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) return;
                progressDialog.dismiss();
                parentDialog.dismiss();

                ToastDialogFragment.makeText(getString(R.string.block_user_add_toast_msg), ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER).show(getActivity());

                takeData(true);
            }

            @Override
            public void onCancel(String code) {
                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });
        supporter.add((_supporter) -> callDoReject(_supporter, userId));

        supporter.start();
    }

    private void callDoReject(ApiCallSupporter apiCallSupporter, String userId) {
        // Unlike the list calls, this API keeps its default dialog settings; success advances the
        // chain and an error cancels it.
        ApiDenyUserCreate api = new ApiDenyUserCreate();
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject successResult, JSONObject meta) {
                apiCallSupporter.next();
            }

            @Override
            public void error(int apiCode, String message) {
                apiCallSupporter.cancel();
            }
        });
        api.send(getActivity(), userId);
    }

    /**
     * Any tap on a sub tab, including the one already selected, sets the code and reloads from
     * zero. The tab bar is hidden in edit mode, so these taps happen only in normal mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.messageRoom_subTabAll) {
            currentSubTabNo = SUB_TAB_NO_ALL;
            takeData(true);
        } else if (v.getId() == R.id.messageRoom_subTabUnread) {
            currentSubTabNo = SUB_TAB_NO_UNREAD;
            takeData(true);
        } else if (v.getId() == R.id.messageRoom_subTabNotReply) {
            currentSubTabNo = SUB_TAB_NO_NOT_REPLY;
            takeData(true);
        } else if (v.getId() == R.id.messageRoom_subTabSendDone) {
            currentSubTabNo = SUB_TAB_NO_SEND_DONE;
            takeData(true);
        }
        updateHeaderButton(this.currentSubTabNo);
        ReproHelper.track(this.getAnalysisEventId());
    }

    /**
     * The parameter shadows the field with the same name. For any of the four codes, exactly one
     * tab is marked selected.
     */
    private void updateHeaderButton(String currentSubTabNo) {
        allTab.setSelected(TextUtils.equals(currentSubTabNo, SUB_TAB_NO_ALL));
        unreadTab.setSelected(TextUtils.equals(currentSubTabNo, SUB_TAB_NO_UNREAD));
        notReplyTab.setSelected(TextUtils.equals(currentSubTabNo, SUB_TAB_NO_NOT_REPLY));
        sendDoneTab.setSelected(TextUtils.equals(currentSubTabNo, SUB_TAB_NO_SEND_DONE));
    }

    /**
     * Clears the check flags only; callers handle checkedCount and the redraw.
     */
    private void resetCheck() {
        for (Row row : mList) {
            row.setChecked(false);
        }
    }

    private void callMyMenuApi() {
        // Runs silently, with all dialogs off and an empty error handler. On success it parses the
        // menu data and refreshes the tab badge.
        ApiMyMenu api = new ApiMyMenu();
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject response, JSONObject meta) {
                if (isDestroyView) return;

                MyMenuData.fromJson(response, getActivity());
                CommonProcessUtility.updateMenuTabBadge(getActivity());

            }

            @Override
            public void error(int apiCode, String message) {

            }
        });

        api.send(getActivity());
    }

    /**
     * Maps each tab code to its analytics event name and returns null for an unknown code; both
     * onResume and onClick pass the result to ReproHelper.track.
     */
    private String getAnalysisEventId() {
        String eventId;
        if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_ALL)) {
            eventId = "【画面】メッセージルーム_すべて";
        } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_UNREAD)) {
            eventId = "【画面】メッセージルーム_未読";
        } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_NOT_REPLY)) {
            eventId = "【画面】メッセージルーム_未返信";
        } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_SEND_DONE)) {
            eventId = "【画面】メッセージルーム_送信済み";
        } else {
            eventId = null;
        }

        return eventId;
    }

    /**
     * 最後の受信メールと送信メールのどちらかの文面を表示する
     *
     * @param row    ユーザー情報
     * @param holder ViewHolder
     */
    private void showPartOfMessage(Row row, ViewHolder holder) {
        // checkMail true means the received message is previewed. It is true when only a receive
        // time exists, false when the receive time is missing, and for two times the later one
        // wins, with a tie going to the sent side. For example, received 10:05 and sent 10:00
        // previews the received message. A parse failure falls back to the sent side.
        boolean checkMail;
        if (!TextUtils.isEmpty(row.getReceiveTime()) && TextUtils.isEmpty(row.getTransmitTime())) {
            checkMail = true;
        } else if (TextUtils.isEmpty(row.getReceiveTime()) || TextUtils.isEmpty(row.getTransmitTime())) {
            checkMail = false;
        } else {
            try {
                long receiveTime = ChangeFormat.changeServerDateFormatToMillis(row.getReceiveTime());
                long transmitTime = ChangeFormat.changeServerDateFormatToMillis(row.getTransmitTime());
                if (receiveTime > transmitTime) {
                    checkMail = true;
                } else {
                    checkMail = false;
                }
            } catch (ParseException e) {
                checkMail = false;
                e.printStackTrace();
            }
        }

        // The age check is read from the stored preference here, not from the age_auth field that
        // configureListData sets.
        if (pref.getString(getString(R.string.age_auth_key), "0").equals("1")) {
            // When the received side wins: status "0" draws bold text with the unread badge, and
            // any other status draws normal text without the badge.
            if (checkMail) {
                holder.messageText.setText(row.getLastReceiveMailMessage());
                holder.unopenedBadge.setVisibility(View.VISIBLE);
                if (TextUtils.equals(row.getLastReceiveMailStatus(), "0")) {
                    // 未読
                    holder.messageText.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    // 既読
                    holder.messageText.setTypeface(Typeface.DEFAULT);
                    holder.unopenedBadge.setVisibility(View.GONE);
                }
            } else {
                holder.messageText.setText(row.getLastTransmitMessage());
                holder.messageText.setTypeface(Typeface.DEFAULT);
                holder.unopenedBadge.setVisibility(View.GONE);
            }

        } else {
            // Without the age check, received messages in categories "75", "68", "81" or "82" are
            // previewed as text. Any other category has its text replaced by the string resource,
            // and the badge is shown whatever the read status; the typeface is not set in that
            // branch.
            if (checkMail) {
                // メール種別判定
                if (TextUtils.equals(row.getLastReceiveMailCategory(), "75") ||
                        TextUtils.equals(row.getLastReceiveMailCategory(), "68") ||
                        TextUtils.equals(row.getLastReceiveMailCategory(), "81") ||
                        TextUtils.equals(row.getLastReceiveMailCategory(), "82")) {
                    if (TextUtils.equals(row.getLastReceiveMailStatus(), "0")) {
                        holder.messageText.setText(row.getLastReceiveMailMessage());
                        holder.messageText.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.unopenedBadge.setVisibility(View.VISIBLE);
                    } else {
                        holder.messageText.setText(row.getLastReceiveMailMessage());
                        holder.messageText.setTypeface(Typeface.DEFAULT);
                        holder.unopenedBadge.setVisibility(View.GONE);
                    }
                } else {
                    holder.unopenedBadge.setVisibility(View.VISIBLE);
                    NullCheckUtils.runIfNotNull(getActivity(), activity -> holder.messageText.setText(Html.fromHtml(activity.getString(R.string.msg_room_text_non_age_auth))));
                }
            } else {
                // The sent side always uses normal text and no badge.
                holder.messageText.setText(row.getLastTransmitMessage());
                holder.messageText.setTypeface(Typeface.DEFAULT);
                holder.unopenedBadge.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reads mList directly, so every change to mList must be followed by notifyDataSetChanged on
     * the UI thread.
     */
    private class ListMessageAdapter extends BaseAdapter {

        private Context context;

        public ListMessageAdapter(Context ctx) {
            super();
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, since rows carry no stable numeric id.
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder tag when available, so every visible property must
         * be set on each call, or a recycled row will show the previous row's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonUtility commonUtility = new CommonUtility();
            ViewHolder holder;
            if (convertView == null) {
                // The row layout is inflated without a parent.
                convertView = LayoutInflater.from(context).inflate(R.layout.message_room_list_row, null);

                holder = new ViewHolder();
                holder.rlBackgroundMain = convertView.findViewById(R.id.rlBackgroundMain);

                holder.nameText = convertView.findViewById(R.id.nameText);
                holder.timeText = convertView.findViewById(R.id.timeText);
                holder.imgView = convertView.findViewById(R.id.imageView1);
                holder.checkImg = convertView.findViewById(R.id.checkImg);
                holder.unopenedBadge = convertView.findViewById(R.id.unopened_badge);
                holder.tvAge = convertView.findViewById(R.id.tvAge);
                holder.tvAddress = convertView.findViewById(R.id.address);
                holder.tvCity = convertView.findViewById(R.id.city);
                holder.iconMemberNew = convertView.findViewById(R.id.icon_member_new);
                holder.messageText = convertView.findViewById(R.id.messageText);
                holder.kyuText = convertView.findViewById(R.id.messageRoom_kyuText);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Row row = (Row) getItem(position);

            // A gender of "1" picks the male name colour and placeholder image, and anything else
            // the female ones. A null gender throws here, but configureListData always sets it,
            // defaulting to "1".
            boolean isMale = row.getGender().equals("1");
            NullCheckUtils.runIfNotNull(getActivity(), activity -> holder.nameText.setTextColor(ContextCompat.getColor(activity, isMale ? R.color.color_common_male : R.color.color_common_female)));
            NullCheckUtils.runIfNotNull(getActivity(), activity -> holder.nameText.setTextColor(ContextCompat.getColor(activity, isMale ? R.color.color_common_male : R.color.color_common_female)));
            holder.nameText.setText(row.getNameText());

            String status = row.getUserStatus();
            // User status "4" shows the kyuText label; the image click handler checks the same
            // code.
            boolean isKyu = TextUtils.equals(status, "4");
            holder.kyuText.setVisibility(isKyu ? View.VISIBLE : View.GONE);

            // The time always shows the receive time, even when the preview shows the sent
            // message.
            holder.timeText.setText(ChangeFormat.changeDateFormatTimeForChat(row.getReceiveTime()));

            // The prefecture code was derived in configureListData from the city code when one was
            // present.
            String pref_no = row.getPref_no();
            NullCheckUtils.runIfNotNull(getActivity(), activity -> holder.tvAddress.setText(commonUtility.getTodofukenName(activity, pref_no)));

            String city1 = row.getCity1();
            if (TextUtils.isEmpty(city1)) {
                holder.tvCity.setVisibility(View.GONE);
            } else {
                holder.tvCity.setVisibility(View.VISIBLE);
                holder.tvCity.setText(city1);
            }
            // The age is shown with a 歳 suffix; a missing age was stored as "0".
            holder.tvAge.setText(String.format("%s歳", row.getAge()));

            holder.imgView.setTag(row.getThumbnail());
            // For rows without an image, any pending Picasso request on this recycled view is
            // cancelled first, so a late load cannot overwrite the placeholder. A row with an
            // image loads its thumbnail through CircleTransformation.
            if (!row.isResideImg()) {
                Picasso.get().cancelRequest(holder.imgView);
                int resId = isMale ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman;
                holder.imgView.setImageBitmap(ImageUtil.getRoundedCircleBitmap(BitmapFactory.decodeResource(getContext().getResources(), resId)));
            } else {
                // 丸く設定
                Picasso.get().load(row.getThumbnail()).transform(new CircleTransformation()).into(holder.imgView);
            }

            View rowView = convertView;
            // In normal mode, a user with status "4" gets a toast and anyone else opens the
            // profile, using the "tabNo" argument with "5" as default. In edit mode the tap
            // toggles the check like a row tap; rowView only supplies a Context for the dialog.
            holder.imgView.setOnClickListener((view) -> {
                if (mDeleteButtonStateNormal) {
                    if (TextUtils.equals(row.getUserStatus(), "4")) {
                        CommonUtility.showToastKyuKai(getActivity(), row.getNameText());
                    } else {
                        startActivity(ProfileActivity.createIntent(getActivity(), getArguments().getString("tabNo", "5"), row.userId));
                    }
                } else {
                    checkButtonCount(row, rowView);
                }
            });


            // Check images are INVISIBLE in normal mode, so they keep their space, and VISIBLE in
            // edit mode; the enabled state mirrors the row's check flag.
            holder.checkImg.setVisibility(mDeleteButtonStateNormal ? View.INVISIBLE : View.VISIBLE);
            holder.checkImg.setEnabled(row.isChecked());

            showPartOfMessage(row, holder);


            // Reset on each bind because views are recycled; only the Within7Days type shows the
            // new member icon.
            holder.iconMemberNew.setVisibility(View.GONE);
            if (row.getBeginnerIconType() == BeginnerIcon.Type.Within7Days) {
                holder.iconMemberNew.setVisibility(View.VISIBLE);
            }

            return convertView;
        }


    }

    /**
     * Holds the row's child views after the first lookup so rebinding skips findViewById.
     */
    private static class ViewHolder {
        View rlBackgroundMain;
        ImageView imgView, checkImg, unopenedBadge, iconMemberNew;
        TextView nameText, timeText, tvAge, tvAddress, tvCity, messageText, kyuText;
    }

    /**
     * One partner entry built by configureListData. The checked flag is the only field changed
     * after parsing, apart from the read status set by readMessage.
     */
    private static class Row {
        private String groupId, userId, nameText, receiveTime, transmitTime, imgId, pushCount, photo_url,
                thumbnail,
                age, pref_no, city1, city2, city3, lastReceiveMailCategory, lastReceiveMailStatus, gender, lastReceiveMailMessage, lastTransmitMailMessage, userStatus;
        /**
         * resideImg is true only when every ProfileImages field parsed; getView uses it to choose
         * between Picasso and the placeholder.
         */
        private boolean resideImg, opendImg, checked = false;
        private BeginnerIcon.Type beginnerIconType;

        public Row() {
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNameText() {
            return nameText;
        }

        public void setNameText(String nameText) {
            this.nameText = nameText;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getTransmitTime() {
            return transmitTime;
        }

        public void setTransmitTime(String transmitTime) {
            this.transmitTime = transmitTime;
        }

        public boolean isResideImg() {
            return resideImg;
        }

        public void setResideImg(boolean resideImg) {
            this.resideImg = resideImg;
        }

        public String getImgId() {
            return imgId;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }

        public boolean isOpendImg() {
            return opendImg;
        }

        public void setOpendImg(boolean opendImg) {
            this.opendImg = opendImg;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getPushCount() {
            return pushCount;
        }

        public void setPushCount(String pushCount) {
            this.pushCount = pushCount;
        }

        public String getPhotoUrl() {
            return photo_url;
        }

        public void setPhotoUrl(String photo_url) {
            this.photo_url = photo_url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getPref_no() {
            return pref_no;
        }

        public void setPref_no(String pref_no) {
            this.pref_no = pref_no;
        }

        public String getCity1() {
            return city1;
        }

        public void setCity1(String city1) {
            this.city1 = city1;
        }

        public String getCity2() {
            return city2;
        }

        public void setCity2(String city2) {
            this.city2 = city2;
        }

        public String getCity3() {
            return city3;
        }

        public void setCity3(String city3) {
            this.city3 = city3;
        }

        public String getLastReceiveMailCategory() {
            return lastReceiveMailCategory;
        }

        public void setLastReceiveMailCategory(String lastReceiveMailCategory) {
            this.lastReceiveMailCategory = lastReceiveMailCategory;
        }

        public String getLastReceiveMailStatus() {
            return lastReceiveMailStatus;
        }

        public void setLastReceiveMailStatus(String lastReceiveMailStatus) {
            this.lastReceiveMailStatus = lastReceiveMailStatus;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return gender;
        }

        public BeginnerIcon.Type getBeginnerIconType() {
            return beginnerIconType;
        }

        public void setBeginnerIconType(BeginnerIcon.Type beginnerIconType) {
            this.beginnerIconType = beginnerIconType;
        }

        public String getLastReceiveMailMessage() {
            return lastReceiveMailMessage;
        }

        public void setLastReceiveMailMessage(String lastReceiveMailMessage) {
            this.lastReceiveMailMessage = lastReceiveMailMessage;
        }

        public String getLastTransmitMessage() {
            return lastTransmitMailMessage;
        }

        public void setLastTransmitMessage(String lastTransmitMailMessage) {
            this.lastTransmitMailMessage = lastTransmitMailMessage;
        }

        public String getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(String userStatus) {
            this.userStatus = userStatus;
        }

    }

    /**
     * リストの最後尾が表示されている場合、次ページ以降のデータをロードします。
     */
    private void loadNextDataIfLastPositionVisible() {
        // Posting defers the check until the list has laid out. The next page loads only when the
        // last visible position equals the last index and no load is running.
        NullCheckUtils.runIfNotNull(getView(), view -> {
            ListView listView = view.findViewById(R.id.listView1);

            // リストの描画後に確認する
            listView.post(() -> {
                // リストの最後の行が表示されたかどうかを確認する
                if (listView.getLastVisiblePosition() == mList.size() - 1) {
                    if (!isTakeData) {
                        takeData(false);
                    }
                }
            });
        });
    }

    /**
     * 先頭の空白を除去し、「掲示板」を「募集」に置き換えた文面を返します
     *
     * @param mailMessage 変換前の文面
     * @return 変換後の文面
     */
    private static String cutOutMailMessage(String mailMessage) {
        return mailMessage
                .replaceFirst("^[\\s　]+", "")
                .replace("掲示板", "募集");
    }

    /**
     * Parses one page into Row objects, appends them to mList, and may queue a further page on the
     * running supporter. Any exception, such as a missing required key, is logged and drops the
     * whole page: no rows are added and offset does not advance.
     */
    private void configureListData(boolean isClear, OrderlyJSONObject apiResult, JSONObject meta, ApiCallSupporter apiCallSupporter) {
        ArrayList<Row> list = new ArrayList<>();

        try {
            // A missing "age_auth" meta key throws here, before any row is read.
            age_auth = meta.getString("age_auth");

            if (apiResult != null) {
                // Rows are appended in the order keys() returns them; each value is one partner's
                // data object.
                Iterator<?> keys = apiResult.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    OrderlyJSONObject listUserData = apiResult.getJSONObject(key);

                    Row row = new Row();
                    // user_id and name are read with getString, so a missing one aborts the whole
                    // page.
                    row.setUserId(listUserData.getString("user_id"));
                    row.setNameText(listUserData.getString("name"));
                    row.setReceiveTime(listUserData.optString("last_receive_mail_time", ""));
                    row.setTransmitTime(listUserData.optString("last_transmit_mail_time", ""));
                    row.setLastReceiveMailCategory(listUserData.optString("last_receive_mail_category", ""));
                    // A missing status defaults to "0", which the preview treats as unread.
                    row.setLastReceiveMailStatus(listUserData.optString("last_receive_mail_status", "0"));
                    String messageJuString = listUserData.optString("last_receive_mail_message", "");
                    String messageJuStr = listUserData.optString("last_transmit_mail_message", "");
                    messageJuString = cutOutMailMessage(messageJuString);
                    messageJuStr = cutOutMailMessage(messageJuStr);
                    row.setLastReceiveMailMessage(messageJuString);
                    row.setLastTransmitMessage(messageJuStr);
                    // pushCount is "1" for status "0" and "0" otherwise. This read uses getString,
                    // so the key must be present.
                    if (listUserData.getString("last_receive_mail_status").equals("0")) {
                        row.setPushCount("1");
                    } else {
                        row.setPushCount("0");
                    }

                    try {
                        // optInt yields 0 for a missing or non-numeric age, so such rows show "0".
                        row.setAge(String.valueOf(listUserData.optInt("age")));
                    } catch (Exception e) {
                        row.setAge("0");
                    }

                    // When a city id is present, the prefecture code comes from it; otherwise the
                    // raw pref_no is used.
                    String city1 = listUserData.optString("city_id1");
                    row.setCity1(CommonDataUtility.getCityText(getContext(), city1));


                    if (TextUtils.isEmpty(city1)) {
                        row.setPref_no(listUserData.optString("pref_no"));
                    } else {
                        row.setPref_no(CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(getContext(), city1));
                    }

                    try {
                        // Any missing ProfileImages field makes the row use the placeholder image.
                        OrderlyJSONObject ProfileImages = listUserData.getJSONObject("ProfileImages");

                        row.setImgId(ProfileImages.getString("photo_id"));
                        row.setPhotoUrl(ProfileImages.getString("photo_url"));
                        row.setThumbnail(ProfileImages.getString("thumbnail"));

                        row.setResideImg(true);
                        row.setOpendImg(true);
                    } catch (Exception e) {
                        row.setResideImg(false);
                        row.setOpendImg(false);
                    }

                    // Defaults to "1", which getView treats as male.
                    row.setGender(listUserData.optString("gender", "1"));

                    row.setBeginnerIconType(BeginnerIcon.getType(listUserData.optString("member_regist_time", "")));

                    String dislikeResgistFlg = listUserData.optString("dislike_regist", "");
                    String dislikeRegistedFlg = listUserData.optString("dislike_registered", "");
                    // Rows with either dislike flag set to "1" are skipped after parsing. They
                    // still count toward the page, because offset below always grows by a full
                    // RESPONSE_LIST_COUNT.
                    if (dislikeResgistFlg.equals("1") || dislikeRegistedFlg.equals("1")) {
                        continue;
                    }

                    row.setUserStatus(listUserData.optString("user_status", ""));

                    list.add(row);
                }

                // Added once per non-null response, however many keys it held and however many
                // rows were skipped.
                offset += RESPONSE_LIST_COUNT;
            }

            mList.addAll(list);

            mAdapter.notifyDataSetChanged();

            if (apiResult != null) {
                // 表示対象の件数が0件かどうかを判定します。
                boolean isZeroCount = list.isEmpty();
                // A non-null page that yields no visible rows, for example 30 entries that are all
                // flagged, queues the same tab's request again at the new offset. This repeats for
                // as long as pages keep coming back empty.
                if (isZeroCount) {
                    // 表示対象の件数が0件の時に、呼び出し元のメソッドを再度呼び出し、次のページのデータを取得します。
                    if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_ALL) || TextUtils.equals(currentSubTabNo, SUB_TAB_NO_UNREAD)) {
                        apiCallSupporter.add((_apiCallSupporter) -> createMessageList(_apiCallSupporter, false));
                    } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_NOT_REPLY)) {
                        apiCallSupporter.add((_apiCallSupporter) -> createMessageReceiveList(_apiCallSupporter, false));
                    } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_SEND_DONE)) {
                        apiCallSupporter.add((_apiCallSupporter) -> createMessageSentList(_apiCallSupporter, false));
                    }
                } else {
                    // After layout, if the last row is already on screen because the list is
                    // shorter than the view, another page is queued on the running supporter so
                    // the screen fills up.
                    NullCheckUtils.runIfNotNull(getView(), view -> {
                        ListView listView = view.findViewById(R.id.listView1);
                        // リストの最後尾が表示されるかどうかを確認するための処理です。
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                // リストの現在最後に表示されている位置を取得します。
                                int lastVisiblePosition = listView.getLastVisiblePosition();

                                // リストの最後尾が表示されていたら、次ページ以降のデータをロードします。
                                if (mList.size() - 1 <= lastVisiblePosition) {
                                    if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_ALL) || TextUtils.equals(currentSubTabNo, SUB_TAB_NO_UNREAD)) {
                                        apiCallSupporter.add((_supporter) -> createMessageList(_supporter, false));
                                    } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_NOT_REPLY)) {
                                        apiCallSupporter.add((_supporter) -> createMessageReceiveList(_supporter, false));
                                    } else if (TextUtils.equals(currentSubTabNo, SUB_TAB_NO_SEND_DONE)) {
                                        apiCallSupporter.add((_supporter) -> createMessageSentList(_supporter, false));
                                    }
                                }
                            }
                        });
                    });
                }
            }

            // Refreshes the badge on the parent activity, cast to MenuTab, after every parsed
            // page.
            MenuTab menuTab = (MenuTab) getActivity().getParent();
            menuTab.setBadgeText();
        } catch (Exception e) {
            // Logs only; rows parsed so far in this page are discarded and the caller still calls
            // next().
            Log.d("createMessageList", "[ERROR]:" + e.getMessage());
        }
    }
}
