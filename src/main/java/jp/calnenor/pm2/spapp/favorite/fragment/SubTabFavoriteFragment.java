/*
 * Shows the user's own favorites list, loading it through a queued chain of API calls and letting
 * rows be deleted one at a time or switched into bulk delete mode. takeData queues a purpose
 * lookup only while purposes is still null, then the favorites fetch. That fetch re-queues itself
 * at the front of the chain while pages come back non-empty below offsetReadInPicProf. Each
 * success cancels the chain if the view is gone, so onTakeDataFinish runs only after every step
 * finished on a live view. A confirmed delete, or a return from a profile where the user was
 * rejected or unfavorited, calls refresh to reload the list.
 */
package jp.calnenor.pm2.spapp.favorite.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteDelete;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteIndex;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.ConnectCommonData;
import jp.calnenor.pm2.spapp.favorite.FavoriteCommonParse;
import jp.calnenor.pm2.spapp.favorite.FavoriteConst;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.widget.ConnectCommonConst;
import jp.calnenor.pm2.spapp.widget.ConnectCommonListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class SubTabFavoriteFragment extends SubTabFavoriteCoreFragment {

    /**
     * Purpose id-to-text map parsed from the purpose API and handed to the list parser; it stays
     * null until the first successful lookup and is then reused, so later loads skip that call.
     */
    protected Map<Integer, String> purposes;
    /**
     * Empty-state panel whose visibility callTakeFavoriteListApi sets after each page arrives.
     */
    private View noCommentMessageArea;
    /**
     * Set only by changeModeDelete, to the mode last requested there.
     */
    boolean isModeDelete = false;

    public static SubTabFavoriteFragment newInstance(Bundle b) {
        SubTabFavoriteFragment fragment = new SubTabFavoriteFragment();
        // A null bundle is replaced by an empty one, so setupDefaultArgs always gets a bundle to
        // fill.
        Bundle args = SwipeRefreshAbsListBaseFragment.setupDefaultArgs(b == null ? new Bundle() : b);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // コメントゼロの場合の表示。初期状態は非表示にしておく
        noCommentMessageArea = view.findViewById(R.id.no_comment_message);
        noCommentMessageArea.setVisibility(View.INVISIBLE);
        String footMessage1 = getString(R.string.favorite_search_no_hit_text_1);
        TextView message1 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_1);
        TextView message2 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_2);
        // Html.fromHtml renders the markup held in the first message string; the second message is
        // set as plain text.
        message1.setText(Html.fromHtml(footMessage1));
        message2.setText(getString(R.string.favorite_search_no_hit_text_2));

        ConnectCommonListAdapter adapter = new ConnectCommonListAdapter(getContext(), data, ConnectCommonListAdapter.ListType.FavoriteMine);
        adapter.setListRowActionListener(this::rowAction);
        listView.setAdapter(adapter);

        listCord = 41;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view under one of two labels, chosen by the user's gender.
        ReproHelper.trackByGender(getActivity(), "【画面】♂_お気に入りリスト", "【画面】♀_お気に入りリスト");
    }

    @Override
    public void onResumeInnerProcess() {
        super.onResumeInnerProcess();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the profile screen that carry an Intent count here; missing extras
        // default to false, so a result with neither extra reads as not favorited and triggers a
        // reload.
        if (requestCode == FavoriteConst.REQUEST_SHOW_PROFILE && data != null) {
            boolean reject = data.getBooleanExtra("done_reject", false);
            boolean favorite = data.getBooleanExtra("done_favorite", false);
            if (reject || !favorite) {
                // お気に入りを解除するとリストの再取得処理を行う。
                refresh();
                return;
            }
        }
    }

    @Override
    protected void takeData() {
        // One progress dialog covers the whole chain and is dismissed on both finish and cancel.
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.show(getFragmentManager(), "progress_dialog");
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                finishLoadDataProcess();
                // After the view is destroyed, the loading state is still closed, but the list and
                // the parent fragment are left untouched.
                if (isDestroyView) {
                    return;
                }
                onTakeDataFinish();
            }

            @Override
            public void onCancel(String message) {
                progressDialog.dismiss();
                finishLoadDataProcess();
            }
        });

        // 目的リスト取得
        if (purposes == null) {
            // Queued first so that purposes is filled before the list parser needs it.
            apiCallSupporter.add(this::callTakePurposeApi);
        }
        // お気に入りリスト取得
        apiCallSupporter.add(this::callTakeFavoriteListApi);
        apiCallSupporter.start();
    }

    /**
     * データ取得完了後の処理
     */
    @Override
    protected void onTakeDataFinish() {
        super.onTakeDataFinish();

        // An empty list leaves nothing to delete, so delete mode is dropped and the parent's
        // delete button is updated; the cast requires the parent to be a FavoriteMainFragment.
        if (data.isEmpty()) {
            ConnectCommonListAdapter adapter = (ConnectCommonListAdapter) listView.getAdapter();
            // 一括削除モードになっている場合は通常モードに戻す（アクションボタンも戻す）
            if (adapter.isModeDelete()) {
                adapter.setModeDelete(false);
                setBulkSendClickLock(false);
            }

            ((FavoriteMainFragment) getParentFragment()).updateDeleteBtnState(true, false);
        }
    }

    /**
     * Keeps list clicks, the adapter's delete mode, the bulk-send lock and isModeDelete in step;
     * rows stop taking clicks while delete mode is on.
     */
    public void changeModeDelete(boolean activate) {
        listView.setClickable(!activate);
        ((ConnectCommonListAdapter) listView.getAdapter()).setModeDelete(activate);
        setBulkSendClickLock(activate);
        isModeDelete = activate;
    }

    @Override
    protected void rowAction(int code, int position, Bundle bundle) {
        // Row actions are ignored while bulk-mail selection is active.
        if (isBulkMailSelectionMode)
            return;
        ConnectCommonData item;
        switch (code) {
            case ConnectCommonConst.ROW_ACTION_ID_DO_GOOD_TYPE:
                // The item is looked up only for this action, so a delete never reads data by
                // position.
                item = (ConnectCommonData) data.get(position);
                if (TextUtils.equals(item.getUserStatus(), "4")) {
                    //退会済の為表示しない
                    CommonUtility.showToastKyuKai(getActivity(), item.getName());
                    return;
                }
                execGoodOrSuperGood(item);
                break;
            case FavoriteConst.ROW_ACTION_ID_DO_DELETE:
                doDelete(bundle);
                break;
        }
    }

    private void doDelete(Bundle bundle) {
        // A missing or empty user_id stops here, without showing a dialog.
        String userId = bundle.getString("user_id", "");
        if (TextUtils.isEmpty(userId))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the dialog is not cancelable, only the yes or no button closes it.
        builder.setMessage(R.string.delete_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, id) -> {
                    execDelete(userId);
                })
                .setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void execDelete(String userId) {
        ApiFavoriteDelete apiFavoriteDelete = new ApiFavoriteDelete();
        // On success the whole list is fetched again through refresh; an error leaves the list as
        // it is.
        apiFavoriteDelete.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject response, JSONObject errors) {
                refresh();
            }

            @Override
            public void error(int code, String message) {
            }
        });
        apiFavoriteDelete.send(getActivity(), userId);
    }

    private void callTakePurposeApi(ApiCallSupporter apiCallSupporter) {
        ApiPurpose apiPurpose = new ApiPurpose();
        // Its own progress dialog is off because takeData already shows one for the chain.
        apiPurpose.setShowProgressDialog(false);
        apiPurpose.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject errors) {
                // If the view went away, the chain is cancelled so that no later step runs.
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                purposes = PurposeSelect.parsePurposeResponse(json);
                // next starts the favorites fetch queued after this step.
                apiCallSupporter.next();
            }

            @Override
            public void error(int code, String error) {
                apiCallSupporter.cancel();
            }
        });
        apiPurpose.send(getActivity());
    }

    private void callTakeFavoriteListApi(ApiCallSupporter apiCallSupporter) {
        ApiFavoriteIndex apiFavoriteIndex = new ApiFavoriteIndex();
        apiFavoriteIndex.setShowProgressDialog(false);
        apiFavoriteIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject json, JSONObject errors) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                List<AppData> items = new ArrayList<>();
                if (json != null) {
                    try {
                        items.addAll(FavoriteCommonParse.parseOrderlyJson(getContext(), json, purposes));
                    } catch (JSONException e) {
                        // 解析に失敗した場合は空のリストとして扱う
                    }
                }
                // updateData always receives the page, which is empty when json was null or
                // parsing failed.
                updateData(items);

                // A non-empty page below offsetReadInPicProf puts another fetch at the head of the
                // queue so it runs next; an empty page, or reaching that offset, ends the paging.
                if (items.size() > 0 && offset < offsetReadInPicProf) {
                    apiCallSupporter.addFirst(supporter -> callTakeFavoriteListApi(supporter));
                }

                // With a response, the panel shows exactly when data holds nothing; with no
                // response, it is shown only on the first page (offset 0) and otherwise left
                // unchanged.
                if (json != null)
                    noCommentMessageArea.setVisibility(data.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                else if (offset == 0) {
                    noCommentMessageArea.setVisibility(View.VISIBLE);
                }
                apiCallSupporter.next();
            }

            @Override
            public void error(int code, String error) {
                // Any API error ends the chain through onCancel.
                apiCallSupporter.cancel();
            }
        });
        apiFavoriteIndex.send(getActivity(), String.valueOf(offset), "");
    }

    /**
     * True when at least one row is loaded.
     */
    public boolean hasData() {
        return !data.isEmpty();
    }

}
