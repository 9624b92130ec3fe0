/*
 * Lists the users the current user has sent a good to, built on SubTabGoodCoreFragment. Each
 * takeData runs a chained ApiCallSupporter: a purposes lookup on first use, then one ApiGoodIndex
 * page at the current offset, parsed in "myself" mode and passed to updateData. When the profile
 * screen has paged further than this list, the page call re-queues itself at the head of the chain
 * until offset catches up. The empty-state message is shown or hidden according to whether any
 * rows are held.
 */
package jp.calnenor.pm2.spapp.good.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiGoodIndex;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.good.GoodCommonParse;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.widget.ConnectCommonListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class SubTabGoodFragment extends SubTabGoodCoreFragment {
    protected Map<Integer, String> purposes;
    private String mUserId = "";
    private View noCommentMessageArea;

    public static SubTabGoodFragment newInstance(Bundle bundle) {
        SubTabGoodFragment fragment = new SubTabGoodFragment();
        if (bundle == null) {
            // argumentがnullの場合、空の状態で初期化する
            bundle = new Bundle();
        }
        // setupDefaultArgs, inherited from the base, fills default arguments into the bundle
        // before it is attached.
        fragment.setArguments(setupDefaultArgs(bundle));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noCommentMessageArea = view.findViewById(R.id.no_comment_message);
        // Kept hidden until a page response shows that the list is empty.
        noCommentMessageArea.setVisibility(View.INVISIBLE);

        String text1 = getString(R.string.good_search_no_hit_text_1);
        String text2 = getString(R.string.good_search_no_hit_text_2);
        TextView textView1 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_1);
        TextView textView2 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_2);
        // Only the first line is rendered from HTML; the second is set as plain text.
        textView1.setText(Html.fromHtml(text1));
        textView2.setText(text2);
        // The logged-in user id is read from preferences, defaulting to empty, and is sent with
        // every list request.
        mUserId = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).getString(getString(R.string.user_id_key), "");
        ConnectCommonListAdapter goodMineadapter = new ConnectCommonListAdapter(
                getContext(),
                data,
                ConnectCommonListAdapter.ListType.GoodMine
        );
        // Row buttons route into the base class's rowAction, which sends a good or a super good.
        goodMineadapter.setListRowActionListener(this::rowAction);
        listView.setAdapter(goodMineadapter);
        // List kind code handed to the profile screen for this tab.
        listCord = 62;
    }

    @Override
    public void onResume() {
        super.onResume();
        ReproHelper.track("【画面】いいね！");
    }

    @Override
    protected void takeData() {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.show(getFragmentManager(), "progress_dialog");

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // The dialog is dismissed and the load finished before the destroyed-view check,
                // so loading always ends; only the badge update is skipped.
                progressDialogFragment.dismiss();
                finishLoadDataProcess();
                if (isDestroyView) {
                    return;
                }
                onTakeDataFinish();
            }

            @Override
            public void onCancel(String message) {
                // A cancelled chain ends the load without onTakeDataFinish, so the badge is not
                // refreshed after a failure.
                progressDialogFragment.dismiss();
                finishLoadDataProcess();
            }
        });

        // The purposes map is kept on the fragment, so later pages and refreshes reuse it. It is
        // queued before the list call because parsing needs it.
        if (purposes == null) {
            // 目的取得済みの場合はリクエストをスキップ
            supporter.add(this::callTakePurposeApi);
        }
        supporter.add(this::callTakeGoodListApi);
        supporter.start();
    }

    @Override
    protected void onTakeDataFinish() {
        super.onTakeDataFinish();
    }

    private void callTakePurposeApi(final ApiCallSupporter apiCallSupporter) {
        ApiPurpose ap = new ApiPurpose();
        ap.setShowProgressDialog(false);
        ap.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject result, JSONObject jsonParam) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }
                // Stored before next() so the list call that follows can parse with it.
                purposes = PurposeSelect.parsePurposeResponse(result);
                apiCallSupporter.next();
            }

            @Override
            public void error(int status, String message) {
                apiCallSupporter.cancel();
            }
        });
        ap.send(getActivity());
    }


    private void callTakeGoodListApi(final ApiCallSupporter apiCallSupporter) {
        ApiGoodIndex ap = new ApiGoodIndex();
        ap.setShowProgressDialog(false);
        ap.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject result, JSONObject jsonParam) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }

                List<AppData> buffList = new ArrayList<>();
                // A null result or a JSONException yields an empty page, which updateData treats
                // as the end of the list.
                if (result != null) {
                    try {
                        buffList.addAll(
                                GoodCommonParse.parseOrderlyJson(
                                        getContext(),
                                        result,
                                        purposes,
                                        GoodCommonParse.ListMode.myself
                                )
                        );
                    } catch (JSONException exc) {
                        // 解析に失敗した場合は空のリストとして扱う
                    }
                }
                updateData(buffList);
                // Example: the profile screen returned 40 and this page brought offset to 20, so
                // another page call is put first; once offset reaches 40 the test fails. An empty
                // page does not advance offset, so the size check ends the chain.
                if (buffList.size() > 0 && offset < offsetReadInPicProf) {
                    // データも取ってこれて、リロード時の到達位置より少ない場合も再読込
                    // ※データが0件だとnorecordでループし続けてしまう
                    apiCallSupporter.addFirst(supporter -> callTakeGoodListApi(supporter));
                }

                // Decided by all rows held, not just this page, so a later empty page does not
                // show the message over existing rows.
                noCommentMessageArea.setVisibility(data.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                apiCallSupporter.next();
            }

            @Override
            public void error(int status, String message) {
                apiCallSupporter.cancel();
            }
        });
        // The offset is sent as a string and the last argument is left empty.
        ap.send(getActivity(), mUserId, String.valueOf(offset), "");
    }
}
