/*
 * Shows the matching list for the current user: data comes from ApiGoodFromIndex, is parsed in
 * ListMode.other and is rendered by a GoodTypeOthers adapter over the inherited data list.
 * takeData opens one progress dialog and queues two steps on an ApiCallSupporter, in this order: a
 * purpose-label request, queued only while purposes is null, and then a list-page request. Each
 * step calls next() on success and cancel() on an error or a destroyed view. Each list page is
 * merged through updateData and re-queues itself while pages return rows and offset is below
 * offsetReadInPicProf. onViewCreated must run first, since it sets mUserId and the views the
 * callbacks use.
 */
package jp.calnenor.pm2.spapp.goodtype.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiGoodFromIndex;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeCommonParse;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.widget.ConnectCommonListAdapter;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他の人からタイプされた一覧タブ
 */
public class SubTabGoodTypeFromOtherFragment extends SubTabGoodTypeCoreFragment {

    // 目的文言を入れておく場所
    protected Map<Integer, String> purposes;

    protected boolean noMoreData = false;
    private String mUserId = "";
    // コメントがない場合のメッセージ領域
    private View noCommentMessageArea;

    /**
     * フラグメント
     *
     * @return return fragment
     */
    public static SubTabGoodTypeFromOtherFragment newInstance(Bundle bundle) {
        SubTabGoodTypeFromOtherFragment fragment = new SubTabGoodTypeFromOtherFragment();
        Bundle args;
        // A Bundle from the caller is used as it is and is not copied here; a null gets a fresh
        // Bundle. Either way setupDefaultArgs runs on it before it becomes the fragment arguments.
        if (bundle != null) {
            args = bundle;
        } else {
            args = new Bundle();
        }
        args = SwipeRefreshAbsListBaseFragment.setupDefaultArgs(args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps the inherited data list, so rows merged by updateData show through it.
        // Row actions are forwarded unchanged to the base class rowAction.
        ConnectCommonListAdapter listAdapter = new ConnectCommonListAdapter(getContext(), data, ConnectCommonListAdapter.ListType.GoodTypeOthers);
        listAdapter.setListRowActionListener(new ListRowActionListener() {
            @Override
            public void action(int action, int position, Bundle bundle) {
                rowAction(action, position, bundle);
            }
        });
        listView.setAdapter(listAdapter);
        noCommentMessageArea = view.findViewById(R.id.no_comment_message);
        // Kept hidden until a list page has loaded; the list callback shows it only when data is
        // empty.
        noCommentMessageArea.setVisibility(View.INVISIBLE);
        String htmlText = getString(R.string.good_type_from_other_no_hit_text);
        TextView text1 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_1);
        TextView text2 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_2);
        // The first line is an HTML string resource rendered through Html.fromHtml; the second is
        // plain text.
        text1.setText(Html.fromHtml(htmlText));
        text2.setText(getString(R.string.good_search_from_other_no_hit_text_2));

        // Empty string when the preference is missing; that value is still sent to the list API as
        // the user id.
        mUserId = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
                .getString(getString(R.string.user_id_key), "");

        // Assigned after super.onViewCreated, so this tab's value is the one left in the inherited
        // field.
        listCord = 21;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, not only on first display.
        ReproHelper.track("【画面】タイプ_タイプされた");
    }

    @Override
    protected void takeData() {
        // One dialog covers the whole chain: both API steps turn off their own dialogs, and both
        // listener paths dismiss this one.
        final ProgressDialogFragment lemonProgressDialog = new ProgressDialogFragment();
        lemonProgressDialog.show(getFragmentManager(), "progress_dialog");
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                lemonProgressDialog.dismiss();
                // Loading state is ended before the destroyed-view check, so it is reset even when
                // the view is gone; only onTakeDataFinish is skipped.
                finishLoadDataProcess();
                if (isDestroyView) {
                    return;
                }
                onTakeDataFinish();
            }

            @Override
            public void onCancel(String errorMessage) {
                // A cancelled chain (API error or destroyed view) stops loading without calling
                // onTakeDataFinish.
                lemonProgressDialog.dismiss();
                finishLoadDataProcess();
            }
        });
        // Labels are fetched once per instance and reused on later loads. This step is queued
        // ahead of the list step because the parser needs the labels.
        if (purposes == null) {
            apiCallSupporter.add(this::callTakePurposeApi);
        }
        apiCallSupporter.add(this::callTakeGoodTypeListApi);
        apiCallSupporter.start();
    }

    @Override
    protected void onTakeDataFinish() {
        super.onTakeDataFinish();
    }

    private void callTakePurposeApi(final ApiCallSupporter apiCallSupporter) {
        ApiPurpose api = new ApiPurpose();
        api.setShowProgressDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject dataJson, JSONObject userJson) {
                // Cancels rather than storing into a fragment whose view is gone; purposes stays
                // null, so a later takeData asks again.
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                // The labels are read from the response data.
                purposes = PurposeSelect.parsePurposeResponse(dataJson);
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String message) {
                // On error purposes stays null, so the next takeData retries the label request.
                apiCallSupporter.cancel();
            }
        });
        api.send(getActivity());
    }

    private void callTakeGoodTypeListApi(final ApiCallSupporter apiCallSupporter) {
        ApiGoodFromIndex api = new ApiGoodFromIndex();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject orderlyJsonObject, JSONObject lemonDataJson) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }

                // データ追加型
                List<AppData> tmpData = new ArrayList<>();
                // A null response or a JSONException leaves tmpData empty, and an empty page ends
                // the paging loop below.
                if (orderlyJsonObject != null) {
                    try {
                        tmpData.addAll(GoodTypeCommonParse.parseOrderlyJson(getContext(), orderlyJsonObject, purposes, GoodTypeCommonParse.ListMode.other));
                    } catch (JSONException e) {
                        // 解析に失敗した場合は空のまま続行
                    }
                }

                updateData(tmpData);
                // Example: a page with rows while offset is below offsetReadInPicProf puts another
                // page request at the front of the queue, which sends offset as it is at that
                // moment. An empty page, or offset reaching the bound, stops re-queuing, and
                // next() finishes the chain.
                if (tmpData.size() > 0 && offset < offsetReadInPicProf) {
                    apiCallSupporter.addFirst((ApiCallSupporter supporter) -> callTakeGoodTypeListApi(supporter));
                }
                // Checked against the accumulated data list, not this page, so a final empty page
                // leaves the message hidden when earlier pages had rows.
                noCommentMessageArea.setVisibility(data.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String message) {
                apiCallSupporter.cancel();
            }
        });
        // Sends the user id and the current offset as strings. The matching tab calls the same API
        // with "1" as its last argument instead of an empty string.
        api.send(getActivity(), mUserId, String.valueOf(offset), "", "1", "");
    }
}
