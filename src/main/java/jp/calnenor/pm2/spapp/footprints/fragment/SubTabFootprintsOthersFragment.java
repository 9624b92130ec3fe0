/*
 * Loads and shows the footprints other users left on this user, fetched page by page from
 * ApiFootprintIndex, with optional bulk marking as read. newInstance copies "args_bulk_read" into
 * the shared static isBulkRead flag, and every list request sends that flag. takeData queues a
 * purposes load, only when FootprintsMainFragment.purposes is null, and then the paged list calls
 * on an ApiCallSupporter. Each page is parsed and merged, and may queue the next page first. When
 * the chain finishes, the empty-state view is updated and, if the bulk flag was set, a "read
 * complete" toast appears and the flag is cleared.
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
import jp.calnenor.pm2.spapp.apis.ApiFootprintIndex;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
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
 * 足あと一覧フラグメント
 */
public class SubTabFootprintsOthersFragment extends SubTabFootprintsCoreFragment {

  /**
   * Sets default list arguments and the static bulk-read flag, so the flag is in place before
   * takeData sends its first request.
   */
  public static SubTabFootprintsOthersFragment newInstance(final Bundle args) {
    final SubTabFootprintsOthersFragment fragment = new SubTabFootprintsOthersFragment();
    fragment.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(
        args != null ? args : new Bundle()));
    // A missing bundle or missing key means false. Because the field is static, this call also
    // resets any value left by an earlier instance.
    isBulkRead = (args != null) ? args.getBoolean("args_bulk_read", false) : false;
    return fragment;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // リストにセット
    final ConnectCommonListAdapter adapter =
        new ConnectCommonListAdapter(getContext(), data, ConnectCommonListAdapter.ListType.FootPrintsOthers);
    // Row events are passed to the inherited rowAction handler.
    adapter.setListRowActionListener(this::rowAction);
    listView.setAdapter(adapter);
    listCord = 11;
    // Marks this list as the others-footprints variant for the shared base class.
    isOtherList = true;
  }

  @Override
  protected void takeData() {

    // The same dialog covers the optional purposes call and every page, and is dismissed on both
    // finish and cancel.
    final ProgressDialogFragment lemonProgressDialog = new ProgressDialogFragment();
    lemonProgressDialog.show(getFragmentManager(), "progress_dialog");

    final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
    apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
      @Override
      public void onFinish() {
        lemonProgressDialog.dismiss();
        finishLoadDataProcess();
        // The loading state is always cleared; view updates and the toast are skipped once the
        // view is gone.
        if (isDestroyView) {
          return;
        }
        onTakeDataFinish();
        // The toast appears only after the whole chain succeeds, then the flag is cleared so later
        // refreshes send false. A cancelled chain leaves the flag set.
        if (SubTabFootprintsOthersFragment.isBulkRead) {
          // 一括既読完了のトーストを表示
          ToastDialogFragment.makeText(SubTabFootprintsOthersFragment.this.getString(R.string.read_complete), ToastDialogFragment.LENGTH_SHORT, ToastDialogFragment.GravityType.CENTER).show(SubTabFootprintsOthersFragment.this.getActivity());
          SubTabFootprintsOthersFragment.isBulkRead = false;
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
      // Must run before the list call, since the parser needs the purposes table.
      apiCallSupporter.add(this::callTakePurposeApi);
    }

    apiCallSupporter.add(this::callTakeFootprintsListApi);
    apiCallSupporter.start();
  }

  @Override
  protected void onTakeDataFinish() {
    // The empty-state update runs only while getView() is non-null.
    super.onTakeDataFinish();
    // データが0件の場合、表示を切り替え
    NullCheckUtils.runIfNotNull(getView(), v -> setEmptyViewVisibility(v, data.isEmpty()));
  }

  /**
   * Requests one page at the current offset. Success calls next() to continue and an error calls
   * cancel() to stop.
   */
  private void callTakeFootprintsListApi(ApiCallSupporter callSupporter) {
    // 一覧取得API
    final ApiFootprintIndex apiFootprintIndex = new ApiFootprintIndex();
    apiFootprintIndex.setShowProgressDialog(false);
    apiFootprintIndex.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {

      @Override
      public void success(OrderlyJSONObject jsonObject, JSONObject response) {
        // Cancelling here stops further pages and skips onFinish once the view is destroyed.
        if (isDestroyView) {
          callSupporter.cancel();
          return;
        }

        // パース
        List<AppData> parsedAppDataList;
        // A null parsed body is handled as zero rows, which shows the empty state if nothing is
        // loaded and ends paging.
        if (jsonObject == null) {
          parsedAppDataList = new ArrayList<>();
        } else {
          parsedAppDataList = FootprintsJsonParser.parse(getContext(), jsonObject, FootprintsMainFragment.purposes);
        }
        updateData(parsedAppDataList);

        // 取得件数があり、読み込み位置に達していなければ次のデータを取得
        if (parsedAppDataList.size() > 0 && offset < offsetReadInPicProf) {
          // The follow-up page goes to the front of the queue so pages load in order. Paging stops
          // on the first empty page, or when offset is no longer below offsetReadInPicProf.
          callSupporter.addFirst(nextCallSupporter -> callTakeFootprintsListApi(nextCallSupporter));
        }

        callSupporter.next();
      }

      @Override
      public void error(final int statusCode, final String statusMessage) {
        // Any page error cancels the chain; onCancel only dismisses the dialog and ends loading.
        callSupporter.cancel();
      }
    });
    // isBulkRead is sent on every page of this load, not only the first.
    apiFootprintIndex.send(getActivity(), offset, "", isBulkRead);
  }

  /**
   * 載せる目的を取得するAPI
   */
  private void callTakePurposeApi(ApiCallSupporter callSupporter) {
    // Loads the purposes table into the static field used by both tabs.
    ApiPurpose apiPurpose = new ApiPurpose();
    apiPurpose.setShowProgressDialog(false);
    apiPurpose.setApiSendListener(new ApiSendListener() {
      @Override
      public void success(JSONObject response, final JSONObject originalJsonObject) {
        if (isDestroyView) {
          callSupporter.cancel();
          return;
        }
        // The table is stored before next() so the queued list call can parse with it.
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
    // The isData argument carries true for an empty list, as the note above says.
    final View emptyView = rootView.findViewById(R.id.no_comment_message);

    Object emptyViewTag = emptyView.getTag();
    // Texts are filled in once, then marked with the Boolean.TRUE tag. Repeated calls after
    // refreshes only toggle visibility.
    if (emptyViewTag == null || !emptyViewTag.equals(Boolean.TRUE)) {
      ((TextView) emptyView.findViewById(R.id.no_comment_message_text_1)).setText(
          Html.fromHtml(getString(R.string.footprints_empty_others_text_1), Html.FROM_HTML_MODE_LEGACY));
      ((TextView) emptyView.findViewById(R.id.no_comment_message_text_2)).setText(R.string.footprints_empty_others_text_2);
    }
    emptyView.setTag(Boolean.TRUE);

    // An empty list becomes INVISIBLE and the message VISIBLE; otherwise the message is GONE.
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
    // Tracks the screen view with separate male and female labels.
    super.onResume();
    // 計測開始
    ReproHelper.trackByGender(getActivity(),
        "【画面】♂_足あと_足あとリスト",
        "【画面】♀_足あと_足あとリスト");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads the list only when the profile screen returns "done_reject" as true; a null Intent
    // is ignored.
    if (requestCode == FootprintsConst.REQUEST_SHOW_PROFILE) {
      if (data != null && data.getBooleanExtra("done_reject", false)) {
        refresh();
      }
    }
  }
}
