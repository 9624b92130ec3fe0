/*
 * Shows the comment thread of one diary entry and lets the user post comments, reply to them and
 * delete them. onCreate reads the host user, diary id and comment count from the launching intent,
 * and wires up the list, the swipe-refresh layout and the input box. The first
 * onResumeInnerProcess triggers loadData(true). loadData pages through ApiDiaryCommentList by
 * offset and appends to the data list that CommentListAdapter renders, while
 * alreadyRunningLoadData blocks overlapping requests. A finished post or delete shows a dialog
 * whose left button reloads from scratch. endProcess hands position, comment count and is_send
 * back to the caller, and restriction responses leave through forceEndRestriction instead.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiDiaryCommentDelete;
import jp.calnenor.pm2.spapp.apis.ApiDiaryCommentList;
import jp.calnenor.pm2.spapp.apis.ApiDiaryCommentWrite;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.diary.widget.CommentListAdapter;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

import org.json.JSONObject;

public class DiaryCommentActivity extends Pm2BaseAppCompatActivity {
    /** 制限検知 */
    public final static int ACTIVITY_RESULT_COMMENT_WRITE_RESTRICTION = 200;
    private final static String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    private final static String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

    private String diaryId = "";
    private ListView overScrollListView;
    /**
     * Backing list shared with the CommentListAdapter; it is only mutated in place, so the adapter
     * sees changes once notifyDataSetChanged is called.
     */
    private List<CommentData> data;
    /**
     * Ids of comments already in data, used to drop repeats across pages; cleared together with
     * data on a full reload.
     */
    private Set<String> duplicateCheckSet;
    private boolean isFirstResume = true;
    /**
     * Number of comments received from the server so far, counting ones filtered out locally; it
     * is sent as the paging offset.
     */
    private int offset = 0;
    private TextView commentCounterText;
    private EditText editCommentText;
    /**
     * Last count written to the header, returned to the caller by endProcess.
     */
    private int curCommentCount = 0;
    /**
     * Becomes true once a comment is posted; kept across recreation through onSaveInstanceState.
     */
    private boolean isSend = false;
    /**
     * Set while a list request is in flight and cleared in both its success and error callbacks.
     */
    private boolean alreadyRunningLoadData = false;
    /**
     * Stops scroll-triggered paging; only a full reload resets it.
     */
    private boolean noMoreData = false;
    private String hostUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_diary_comment);

        int commentCount = 0;
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            hostUserId = extras.getString("host_user_id", "");
            diaryId = extras.getString("diary_id", "");
            commentCount = extras.getInt("comment_count", 0);
        }
        updateHeaderText(commentCount);
        findViewById(R.id.rtnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        data = new ArrayList<>();
        duplicateCheckSet = new HashSet<>();
        alreadyRunningLoadData = false;
        SwipeRefreshLayout layout = findViewById(R.id.swipe_refresh_layout);
        layout.setOnRefreshListener(() -> {
            // The spinner is hidden at once because loadData does not report when it finishes.
            layout.setRefreshing(false);//これはギミック
            loadData(true);
        });
        // Rotating the layout 180 degrees turns it upside down, so the pull-to-refresh gesture
        // acts from the bottom edge on screen.
        layout.setRotation(180);
        overScrollListView = findViewById(R.id.diary_comment_result_list);
        // Paging is checked only when scrolling comes to rest, not on every scroll step.
        overScrollListView.setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                loadNextDataIfLastPositionVisible();
            }
        });
        final CommentListAdapter adapter = new CommentListAdapter(this, data, hostUserId);
        adapter.setListRowActionListener(new ListRowActionListener() {
            @Override
            public void action(int rowActionId, int position, Bundle info) {
                actionRequestFromRow(rowActionId, position, info);
            }
        });
        overScrollListView.setAdapter(adapter);
        overScrollListView.setVerticalScrollbarPosition(ListView.SCROLLBAR_POSITION_LEFT);

        commentCounterText = findViewById(R.id.comment_char_counter);
        editCommentText = findViewById(R.id.edit_comment);
        // Re-evaluated on every layout pass, so the character counter appears only while the input
        // spans three or more lines.
        editCommentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (2 < editCommentText.getLineCount()) {
                    commentCounterText.setVisibility(View.VISIBLE);
                } else {
                    commentCounterText.setVisibility(View.GONE);
                }
            }
        });
        final int commentMaxCount = getResources().getInteger(R.integer.comment_max_length);
        // On each change the counter shows the current length against the resource maximum, for
        // example 12 of comment_max_length.
        editCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int input = s.length();
                String text = getString(R.string.diary_comment_char_count_format, input, commentMaxCount);
                commentCounterText.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.postBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        isFirstResume = true;
        isSend = false;
        // Restores isSend so that a post made before recreation is still reported by endProcess.
        if (savedInstanceState != null) {
            isSend = savedInstanceState.getBoolean("is_send");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The profile screen reports a reject through done_reject. The list is reloaded unless
            // the reject-register flag is set in local storage, because in that case
            // onResumeInnerProcess ends this screen.
            case DiaryConst.REQUEST_DIARY_PROFILE:
                if (data != null) {
                    boolean doneReject = data.getBooleanExtra("done_reject", false);
                    if (doneReject) {
                        if (CommonUtility.getFlagInLocalStorage(this, R.string.reject_register_flg_key)) {
                            return;
                        }
                        this.loadData(true);
                    }
                }
                break;

            case DiaryConst.REQUEST_DIARY_PENALTY_INQUIRY:
                // Returning from the penalty inquiry screen always ends this screen with the
                // restriction result.
                forceEndRestriction();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        G2MHelper.beginView("ひとりごとコメント");
    }

    @Override
    protected void onResumeInnerProcess() {
        // A set reject-register flag closes the screen through endProcess. The first resume
        // performs the initial load, and later resumes clear the flag.
        if (CommonUtility.getFlagInLocalStorage(this, R.string.reject_register_flg_key)) {
            endProcess();
        } else if (isFirstResume) {
            isFirstResume = false;
            loadData(true);
        } else {
            CommonUtility.removeRejectRegisterFlg(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView("ひとりごとコメント");
    }

    @Override
    public void onBackPressed() {
        // Back is routed through endProcess so the caller receives RESULT_OK with the counts
        // rather than a plain cancel.
        endProcess();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_send", isSend);
    }

    private void actionRequestFromRow(int rowActionId, int position, Bundle info) {
        // Row actions other than delete, profile and reply are ignored.
        switch (rowActionId) {
            case DiaryConst.ROW_ACTION_ID_DELETE_COMMENT:
                deleteComment(info);
                break;

            case DiaryConst.ROW_ACTION_ID_SHOW_PROF:
                DiaryCommonActions.goProfile(this, info);
                break;

            case DiaryConst.ROW_ACTION_ID_REPLY:
                insertReply(info);
                break;
        }
    }

    private void insertReply(Bundle info) {
        // The input is cleared first, so the prefix is inserted into an empty field. For the name
        // abc the field becomes "＞ abcさん ".
        editCommentText.setText("");
        String name = info.getString("to_reply_name", "");
        String reply = "＞ " + name + "さん ";
        editCommentText.getText().insert(editCommentText.getSelectionStart(), reply);
    }

    private void deleteComment(final Bundle info) {
        // Only the right button proceeds to execDelete; the left button just closes the dialog.
        final ConfirmDeleteCommentDialog dialog = new ConfirmDeleteCommentDialog(this);
        dialog.setDialogListener(new DiaryBaseDialog.BaseDialogListener() {
            @Override
            public void onClickRight(DialogInterface dialogInterface) {
                execDelete(info);
            }

            @Override
            public void onClickLeft(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    private void execDelete(Bundle info) {
        // The comment id comes from the row's info bundle; the request also carries diaryId.
        String commentId = info.getString("comment_id", "");
        ApiDiaryCommentDelete api = new ApiDiaryCommentDelete();
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jsonObject, JSONObject globalInfo) {
                doneDelete();
            }

            @Override
            public void error(int i, String s) {

            }
        });
        api.send(this, diaryId, commentId);
    }

    private void doneDelete() {
        final DoneDeleteDialog dialog = new DoneDeleteDialog(this);
        // The list is reloaded only when the dialog's left button is pressed.
        dialog.setDialogListener(new DiaryBaseDialog.BaseDialogListener() {
            @Override
            public void onClickRight(DialogInterface dialogInterface) {
            }

            @Override
            public void onClickLeft(DialogInterface dialogInterface) {
                loadData(true);
            }
        });
        dialog.show();
    }

    private void sendComment() {
        String comment = editCommentText.getText().toString();
        // Empty input sends no request.
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        ApiDiaryCommentWrite api = new ApiDiaryCommentWrite();
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jsonObject, JSONObject globalInfo) {
                // Even a successful write can come back restricted, in which case the screen
                // closes with the restriction result instead of showing the done dialog.
                if (DiaryUtils.isDiaryAllowReadWrite(globalInfo)) {
                    doneSendComment();
                } else {
                    forceEndRestriction();
                }
            }

            @Override
            public void error(int i, String s) {
                // Only the NG-word error code (322) shows a message; other errors produce no
                // reaction.
                if (i == DiaryConst.ERROR_CODE_DIARY_NG_WORD) {
                    DiaryUtils.diaryNgWordError(DiaryCommentActivity.this);
                }
            }
        });
        api.send(this, diaryId, comment);
    }

    private void doneSendComment() {
        // Set before the dialog appears, so the post is reported even if the user leaves without
        // pressing a dialog button.
        isSend = true;
        final DoneSendCommentDialog dialog = new DoneSendCommentDialog(this);
        dialog.setDialogListener(new DiaryBaseDialog.BaseDialogListener() {
            @Override
            public void onClickRight(DialogInterface dialogInterface) {

            }

            @Override
            public void onClickLeft(DialogInterface dialogInterface) {
                // The left button clears the input and reloads the whole thread.
                editCommentText.setText("");
                loadData(true);
            }
        });
        dialog.show();
    }

    private void endProcess() {
        final Bundle bundle = getIntent().getExtras();
        // The position is echoed back from the launching extras. It is -1 only when there are no
        // extras; if the extras lack the key, getInt returns 0.
        int position = bundle != null ? bundle.getInt("position") : -1;

        Intent intent = new Intent();
        Bundle extra = new Bundle();
        extra.putInt("position", position);
        extra.putInt("comment_count", curCommentCount);
        extra.putBoolean("is_send", isSend);
        intent.putExtras(extra);
        setResult(RESULT_OK, intent);
        finish();
        // Zero animations make the screen close without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * With isInitAll true, everything is reset and fetched from offset 0. With false, the next
     * page is fetched, unless the end is already known.
     */
    private void loadData(boolean isInitAll) {
        if (!isInitAll && noMoreData) {
            return;
        }

        if (alreadyRunningLoadData) {
            return;
        }

        if (isInitAll) {
            // The old rows are removed and the adapter notified at once, so they vanish before the
            // response arrives; the header shows 0 until then.
            data.clear();
            duplicateCheckSet.clear();
            offset = 0;
            CommentListAdapter adapter = (CommentListAdapter) overScrollListView.getAdapter();
            adapter.notifyDataSetChanged();
            updateHeaderText(0);
            noMoreData = false;
        }

        // Set before sending and cleared first thing in both callbacks, so a failed request does
        // not block later loads.
        alreadyRunningLoadData = true;
        ApiDiaryCommentList api = new ApiDiaryCommentList();
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject jsonObject, JSONObject globalInfo) {
                alreadyRunningLoadData = false;

                // The restriction check comes before any parsing, so a restricted response never
                // touches the list.
                if (!DiaryUtils.isDiaryAllowReadWrite(globalInfo)) {
                    forceEndRestriction();
                    return;
                }

                // A null body is treated as the end of the thread.
                if (jsonObject == null) {
                    noMoreData = true;
                    return;
                }

                final int lastOffset = overScrollListView.getCount();
                final String currentHostUserId = globalInfo.optString("user_id", "");
                final List<CommentData> receivedData = new ArrayList<CommentData>();
                int commentCount = 0;
                // The response is keyed: diary_comment_count holds the total, and a parse failure
                // leaves it at 0. Every other key holding an object is parsed into a CommentData.
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    final String key = it.next();
                    if (TextUtils.equals(key, "diary_comment_count")) {
                        try {
                            commentCount = Integer.parseInt(jsonObject.optString(key, "0"));
                        } catch (Exception e) {
                        }
                    } else {
                        final OrderlyJSONObject object = jsonObject.optJSONObject(key);
                        if (object != null) {
                            final CommentData data = CommentData.fromOrderlyJson(object, currentHostUserId);
                            receivedData.add(data);
                        }
                        // Recomputed after each non-count key, so it ends true only when no
                        // comment object was found. A body with only the count key leaves it
                        // unchanged.
                        noMoreData = receivedData.isEmpty();
                    }
                }

                updateHeaderText(commentCount);

                // Comments with a non-empty dislike value and ids already seen are skipped, but
                // offset still advances by everything received. For example, 20 received with 2
                // disliked and 1 repeat adds 17 rows and moves offset by 20, keeping server paging
                // aligned.
                if (!receivedData.isEmpty()) {
                    for (CommentData c : receivedData) {
                        if (TextUtils.isEmpty(c.getDislike())) {
                            String cId = c.getDiaryCommentId();
                            if (!duplicateCheckSet.contains(cId)) {
                                duplicateCheckSet.add(cId);
                                data.add(c);
                            }
                        }
                    }
                    offset += receivedData.size();
                    CommentListAdapter adapter = (CommentListAdapter) overScrollListView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(int i, String s) {
                // Only the in-flight flag is cleared, so the next scroll-idle check can retry.
                alreadyRunningLoadData = false;
            }
        });
        api.send(this, diaryId, String.valueOf(offset));
    }

    private void updateHeaderText(int commentCount) {
        // The format groups thousands using the default locale's separator and pads to width 3,
        // and trim removes the padding. For example, 5 becomes "5" and 1234 becomes "1,234" in an
        // English locale.
        String cnt = String.format("%1$,3d", commentCount).trim();
        TextView headerText = findViewById(R.id.headerText);
        String headerTxt = getString(R.string.header_title_diary_comment, cnt);
        headerText.setText(headerTxt);
        curCommentCount = commentCount;
    }

    private void forceEndRestriction() {
        // No transition override is applied here, unlike endProcess.
        setResult(ACTIVITY_RESULT_COMMENT_WRITE_RESTRICTION);
        finish();
    }

    private void loadNextDataIfLastPositionVisible() {
        ListView listview = findViewById(R.id.diary_comment_result_list);
        // post defers the check until the list has laid out. The next page is requested only when
        // the last visible row is the last element of data.
        listview.post(() -> {
            if (listview.getLastVisiblePosition() == data.size() - 1) {
                loadData(false);
            }
        });
    }
}
