/*
 * Lists the users who have sent a good to the current user, sharing all paging, tap and row-action
 * behaviour with SubTabGoodCoreFragment. takeData chains a purposes lookup, made only on first
 * use, with one ApiGoodFromIndex page that is parsed in "other" mode and passed to updateData.
 * While offset is still below the offset reported by the profile screen, the page call queues
 * itself ahead of the rest of the chain. It matches SubTabGoodFragment apart from the API, parse
 * mode, adapter list type, list code and empty-state text.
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
import jp.calnenor.pm2.spapp.apis.ApiGoodFromIndex;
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

public class SubTabGoodFromOtherFragment extends SubTabGoodCoreFragment {
    protected Map<Integer, String> purposes;
    private String mUserId = "";
    private View noCommentMessageArea;

    public static SubTabGoodFromOtherFragment newInstance(Bundle bundle) {
        SubTabGoodFromOtherFragment fragment = new SubTabGoodFromOtherFragment();
        if (bundle == null) {
            // argumentがnullの場合、空の状態で初期化する
            bundle = new Bundle();
        }
        // Arguments pass through the inherited setupDefaultArgs before being attached, so a null
        // bundle also gets the defaults.
        fragment.setArguments(setupDefaultArgs(bundle));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noCommentMessageArea = view.findViewById(R.id.no_comment_message);
        // Hidden until a page response reports that no rows are held.
        noCommentMessageArea.setVisibility(View.INVISIBLE);

        String text1 = getString(R.string.good_search_from_other_no_hit_text_1);
        String text2 = getString(R.string.good_search_from_other_no_hit_text_2);
        TextView textView1 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_1);
        TextView textView2 = noCommentMessageArea.findViewById(R.id.no_comment_message_text_2);
        // The first message line is rendered from HTML and the second is set as plain text.
        textView1.setText(Html.fromHtml(text1));
        textView2.setText(text2);
        // The logged-in user id comes from preferences, defaulting to empty, and is sent with each
        // page request.
        mUserId = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).getString(getString(R.string.user_id_key), "");
        ConnectCommonListAdapter goodOthersAdapter = new ConnectCommonListAdapter(
                getContext(),
                data,
                ConnectCommonListAdapter.ListType.GoodOthers
        );
        // Row buttons are handled by the base class's rowAction, which sends a good or a super
        // good for the row.
        goodOthersAdapter.setListRowActionListener(this::rowAction);
        listView.setAdapter(goodOthersAdapter);
        // Code identifying this received-goods list to the profile screen.
        listCord = 61;
    }

    @Override
    public void onResume() {
        super.onResume();
        ReproHelper.track("【画面】いいね！_されたリスト");
    }

    @Override
    protected void takeData() {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.show(getFragmentManager(), "progress_dialog");

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // The load is finished before the destroyed-view check so the swipe state always
                // resets; only the badge refresh is skipped.
                progressDialogFragment.dismiss();
                finishLoadDataProcess();
                if (isDestroyView) {
                    return;
                }
                onTakeDataFinish();

            }

            @Override
            public void onCancel(String message) {
                // On cancel the load ends but onTakeDataFinish is not called, so the badge is not
                // updated.
                progressDialogFragment.dismiss();
                finishLoadDataProcess();
            }
        });

        // The purposes map persists on the fragment and is reused by later pages; it must come
        // before the list call because parsing depends on it.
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
                // Saved before next() so that the page call can use it for parsing.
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
        ApiGoodFromIndex ap = new ApiGoodFromIndex();
        ap.setShowProgressDialog(false);
        ap.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject result, JSONObject jsonParam) {
                if (isDestroyView) {
                    apiCallSupporter.cancel();
                    return;
                }

                List<AppData> buffList = new ArrayList<>();
                // A null response or a parse failure results in an empty page, which updateData
                // takes as the end of the list.
                if (result != null) {
                    try {
                        buffList.addAll(
                                GoodCommonParse.parseOrderlyJson(
                                        getContext(),
                                        result,
                                        purposes,
                                        GoodCommonParse.ListMode.other
                                )
                        );
                    } catch (JSONException exc) {
                        // 解析に失敗した場合は空のリストとして扱う
                    }
                }
                updateData(buffList);
                // Example: with a returned offset of 60 and offset now at 20, a page call is put
                // at the head of the queue and runs next, and this repeats until offset reaches
                // 60. An empty page leaves offset unchanged, which the size check stops.
                if (buffList.size() > 0 && offset < offsetReadInPicProf) {
                    // データも取ってこれて、リロード時の到達位置より少ない場合も再読込
                    // ※データが0件だとnorecordでループし続けてしまう
                    apiCallSupporter.addFirst(supporter -> callTakeGoodListApi(supporter));
                }

                // Based on every row held, so the message appears only when the whole list is
                // empty.
                noCommentMessageArea.setVisibility(data.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                apiCallSupporter.next();
            }

            @Override
            public void error(int status, String message) {
                apiCallSupporter.cancel();
            }
        });
        // The request carries the user id and the current offset as a string, with an empty final
        // argument.
        ap.send(getActivity(), mUserId, String.valueOf(offset), "");
    }
}
