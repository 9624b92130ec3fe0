/*
 * Loads and shows the list of footprints the user has left, fetched page by page from
 * ApiFootprintMyIndex. takeData queues its API calls on an ApiCallSupporter: it loads the shared
 * purpose table in FootprintsMainFragment first if that table is null, then fetches the list. Each
 * list page is parsed, merged with updateData, and may queue the next page ahead of the rest. When
 * the chain finishes, the progress dialog closes and onTakeDataFinish switches between the list
 * and an empty-state view. A profile screen result carrying "done_reject" triggers a full refresh.
 */
package jp.calnenor.pm2.spapp.footprints.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiFootprintMyIndex;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.footprints.FootprintsConst;
import jp.calnenor.pm2.spapp.footprints.FootprintsJsonParser;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ConnectCommonListAdapter;

import org.json.JSONObject;

/**
 * 一覧フラグメント
 */
public class SubTabFootprintsMineFragment extends SubTabFootprintsCoreFragment {

  /**
   * Builds the fragment with default list arguments; unlike the others-tab factory, it does not
   * touch the shared isBulkRead flag.
   */
  public static SubTabFootprintsMineFragment newInstance(final Bundle args) {
    final SubTabFootprintsMineFragment fragment = new SubTabFootprintsMineFragment();
    // A null args is replaced by an empty Bundle, so setupDefaultArgs always gets a non-null
    // bundle.
    fragment.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(
        args != null ? args : new Bundle()));

    return fragment;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // リストにセット
    final ConnectCommonListAdapter adapter =
        new ConnectCommonListAdapter(getContext(), data, ConnectCommonListAdapter.ListType.FootPrintsMine);
    // Row taps and actions go to the inherited rowAction handler.
    adapter.setListRowActionListener(this::rowAction);
    listView.setAdapter(adapter);
    listCord = 12;
  }

  @Override
  protected void takeData() {

    // One dialog spans every queued call; both onFinish and onCancel dismiss it, so an error in
    // any step still closes it.
    final ProgressDialogFragment lemonProgressDialog = new ProgressDialogFragment();
    lemonProgressDialog.show(getFragmentManager(), "progress_dialog");

    final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
    apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
      @Override
      public void onFinish() {
        lemonProgressDialog.dismiss();
        finishLoadDataProcess();
        // finishLoadDataProcess runs even after the view is destroyed; only the view-touching
        // onTakeDataFinish is skipped.
        if (isDestroyView) {
          return;
        }
        onTakeDataFinish();
        // Clears the shared bulk-read flag without the toast the others tab shows.
        if (SubTabFootprintsMineFragment.isBulkRead) {
          SubTabFootprintsMineFragment.isBulkRead = false;
        }
      }

      @Override
      public void onCancel(final String errorMessage) {
        lemonProgressDialog.dismiss();
        finishLoadDataProcess();
      }
    });

    // 目的テーブルがなくなっていたらロード
    if (FootprintsMainFragment.purposes == null) {
      // Queued before the list call because FootprintsJsonParser.parse takes the purposes table as
      // input.
      apiCallSupporter.add(this::callTakePurposeApi);
    }

    apiCallSupporter.add(this::callTakeFootprintsListApi);
    apiCallSupporter.start();
  }

  @Override
  protected void onTakeDataFinish() {
    // The base handling runs first; the empty-state switch runs only while a view exists.
    super.onTakeDataFinish();
    // データが0件の場合、表示を切り替え
    NullCheckUtils.runIfNotNull(getView(), v -> setEmptyViewVisibility(v, data.isEmpty()));
  }

  /**
   * One page of the list, fetched at the current offset; a success calls next() and an error calls
   * cancel(), which is how the supporter moves on or stops.
   */
  private void callTakeFootprintsListApi(ApiCallSupporter callSupporter) {
    // 一覧取得API
    final ApiFootprintMyIndex apiFootprintMyIndex = new ApiFootprintMyIndex();
    apiFootprintMyIndex.setShowProgressDialog(false);
    apiFootprintMyIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {

      @Override
      public void success(OrderlyJSONObject jsonObject, JSONObject response) {
        // Once the view is gone, the chain is cancelled, so no later page or the onFinish update
        // runs.
        if (isDestroyView) {
          callSupporter.cancel();
          return;
        }

        // パース
        List<AppData> parsedAppDataList;
        // A null body counts as an empty page, which also stops the paging below.
        if (jsonObject == null) {
          parsedAppDataList = new ArrayList<>();
        } else {
          parsedAppDataList = FootprintsJsonParser.parse(getContext(), jsonObject, FootprintsMainFragment.purposes);
        }
        updateData(parsedAppDataList);

        // 取得件数があり、読み込み位置に達していなければ次のデータを取得
        if (parsedAppDataList.size() > 0 && offset < offsetReadInPicProf) {
          // addFirst places the next page ahead of any other queued step. The check is made again
          // after each page, with the offset at that time: an empty page, or an offset that has
          // reached offsetReadInPicProf, ends the loop.
          callSupporter.addFirst(nextCallSupporter -> callTakeFootprintsListApi(nextCallSupporter));
        }

        callSupporter.next();
      }

      @Override
      public void error(final int statusCode, final String statusMessage) {
        // A failed page cancels the whole chain, so onCancel runs instead of onFinish and the
        // empty-state check is skipped.
        callSupporter.cancel();
      }
    });
    // The shared isBulkRead flag goes with the request.
    apiFootprintMyIndex.send(getActivity(), offset, "", isBulkRead);
  }

  /**
   * 載せる目的を取得するAPI
   */
  private void callTakePurposeApi(ApiCallSupporter callSupporter) {
    // Fills the static purposes table that both footprint tabs read.
    ApiPurpose apiPurpose = new ApiPurpose();
    apiPurpose.setShowProgressDialog(false);
    apiPurpose.setApiSendListener(new ApiSendListener() {

      @Override
      public void success(JSONObject response, final JSONObject originalJsonObject) {
        if (isDestroyView) {
          callSupporter.cancel();
          return;
        }
        // The stored table stays non-null, so later takeData calls skip this request.
        FootprintsMainFragment.purposes = PurposeSelect.parsePurposeResponse(response);
        callSupporter.next();
      }

      @Override
      public void error(final int statusCode, final String statusMessage) {
        callSupporter.cancel();
      }
    });
    apiPurpose.send(getActivity());
  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // データが0件の場合、何も表示しないように切り替え
  // false:データ有り true:データ無し
  private void setEmptyViewVisibility(final View rootView, final boolean isData) {
    // The isData argument is true when the list is empty, the reverse of what its name suggests.
    final View emptyView = rootView.findViewById(R.id.no_comment_message);

    Object emptyViewTag = emptyView.getTag();
    // The Boolean.TRUE tag marks texts already filled in. The first call finds no tag and sets
    // both texts; later calls skip straight to visibility.
    if (emptyViewTag == null || !emptyViewTag.equals(Boolean.TRUE)) {
      ((TextView) emptyView.findViewById(R.id.no_comment_message_text_1)).setText(
          Html.fromHtml(getString(R.string.footprints_empty_mine_text_1), Html.FROM_HTML_MODE_LEGACY));
      ((TextView) emptyView.findViewById(R.id.no_comment_message_text_2)).setText(R.string.footprints_empty_mine_text_2);
    }
    emptyView.setTag(Boolean.TRUE);

    // The list is made INVISIBLE, not GONE, while the empty message is shown.
    if (isData) {
      listView.setVisibility(View.INVISIBLE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onResume() {
    // Records a screen view, picking the male or female label inside ReproHelper.
    super.onResume();
    // 計測開始
    ReproHelper.trackByGender(getActivity(),
        "【画面】♂_自分の足あとリスト",
        "【画面】♀_自分の足あとリスト");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a profile screen result that reports "done_reject" as true reloads the list; other
    // results are left to the base class.
    if (requestCode == FootprintsConst.REQUEST_SHOW_PROFILE) {
      if (data != null && data.getBooleanExtra("done_reject", false)) {
        refresh();
      }
    }
  }
}
