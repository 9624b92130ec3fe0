/*
 * Shows the list of users who favorited the current user, loaded through the same queued chain as
 * the own-favorites tab. The chain runs a purpose lookup while purposes is null, then a paged list
 * fetch that re-queues itself at the front while pages come back non-empty below
 * offsetReadInPicProf. One progress dialog covers the whole chain, and each success cancels it if
 * the view is gone. onTakeDataFinish, which also asks the parent to update its badge, runs only
 * after every step succeeded on a live view. Rows offer only the good action, and a rejection made
 * on a profile screen triggers a reload.
 */
package jp.calnenor.pm2.spapp.favorite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteFromIndex;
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

public class SubTabFavoriteFromOtherFragment extends SubTabFavoriteCoreFragment {

    /**
     * Purpose id-to-text map used by the list parser; it stays null until the first successful
     * lookup and is then reused, so later loads skip that call.
     */
    protected Map<Integer, String> purposes;
    /**
     * Empty-state panel whose visibility is set after each page arrives.
     */
    private View noCommentMessageArea;

    public static SubTabFavoriteFromOtherFragment newInstance(Bundle b) {
        SubTabFavoriteFromOtherFragment fragment = new SubTabFavoriteFromOtherFragment();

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
        // The alpha byte is masked off and the rest is written as hex, so 0xFF12ABCD becomes
        // 0x12ABCD and then "#12abcd"; that text is passed into the first message string for
        // Html.fromHtml to render.
        int lightColorId = ContextCompat.getColor(getContext(), R.color.color_diary_search_no_data_highlight) & 0xFFFFFF;
        String highlightColor = "#" + Integer.toHexString(lightColorId);
        String footMessage1 = getString(R.string.favorite_search_from_other_no_hit_text_1, highlightColor);
        TextView message1 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_1);
        TextView message2 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_2);
        message1.setText(Html.fromHtml(footMessage1));
        message2.setText(getString(R.string.favorite_search_from_other_no_hit_text_2));

        ConnectCommonListAdapter adapter = new ConnectCommonListAdapter(getContext(), data, ConnectCommonListAdapter.ListType.FavoriteOthers);
        adapter.setListRowActionListener(this::rowAction);
        listView.setAdapter(adapter);

        listCord = 42;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view under one of two labels, chosen by the user's gender.
        ReproHelper.trackByGender(getActivity(), "【画面】♂_お気にいられリスト", "【画面】♀_お気にいられリスト");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a done_reject extra of true reloads the list; a missing extra reads as false and
        // leaves the list alone.
        if (requestCode == FavoriteConst.REQUEST_SHOW_PROFILE && data != null) {
            boolean reject = data.getBooleanExtra("done_reject", false);
            if (reject) {
                // 拒否した場合はリストの再取得処理を行う。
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
        // お気にいられリスト取得
        apiCallSupporter.add(this::callTakeFavoriteListApi);
        apiCallSupporter.start();
    }

    /**
     * データ取得完了後の処理
     */
    @Override
    protected void onTakeDataFinish() {
        // The parent must be a FavoriteMainFragment; its badge is updated after every completed
        // load, whether the list is empty or not.
        super.onTakeDataFinish();
        ((FavoriteMainFragment) getParentFragment()).updateBadge();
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
                apiCallSupporter.next();
            }

            @Override
            public void error(int code, String error) {
                apiCallSupporter.cancel();
            }
        });
        apiPurpose.send(getActivity());
    }

    @Override
    protected void rowAction(int code, int position, Bundle bundle) {
        // Row actions are ignored while bulk-mail selection is active.
        if (isBulkMailSelectionMode)
            return;
        // The item is read for every code before the switch, so position must index data; codes
        // other than the good action do nothing.
        ConnectCommonData item = (ConnectCommonData) data.get(position);
        switch (code) {
            case ConnectCommonConst.ROW_ACTION_ID_DO_GOOD_TYPE:
                if (TextUtils.equals(item.getUserStatus(), "4")) {
                    //退会済の為表示しない
                    CommonUtility.showToastKyuKai(getActivity(), item.getName());
                    return;
                }
                execGoodOrSuperGood(item);
                break;
        }
    }

    private void callTakeFavoriteListApi(ApiCallSupporter apiCallSupporter) {
        ApiFavoriteFromIndex apiFavoriteFromIndex = new ApiFavoriteFromIndex();
        apiFavoriteFromIndex.setShowProgressDialog(false);
        apiFavoriteFromIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject json, JSONObject errors) {
                // If the view went away, the chain is cancelled before any data or view is
                // touched.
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
                // response, it is shown only when offset is 0 and otherwise left unchanged.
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
        apiFavoriteFromIndex.send(getActivity(), String.valueOf(offset), "");
    }

}
