/*
 * Shows the user's own album as a five-column grid that is loaded page by page from a server
 * offset, and lets the user add photos from the camera or library or delete checked ones in bulk.
 * takeMyAlbumList drives each load: it blocks overlapping loads with alreadyRunningLoadData, runs
 * callMyAlbumListApi through an ApiCallSupporter, and when that finishes refreshes the adapter and
 * the header count. albumDataList is the list handed to the adapter, and the code changes it in
 * place before calling notifyDataSetChanged. isDeleteMode gates swipe refresh, paging, the camera
 * button and thumbnail taps. A successful upload, a successful deletion or a changed result from
 * the viewer each trigger a reload from the start.
 */
package jp.calnenor.pm2.spapp.setup.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumDelete;
import jp.calnenor.pm2.spapp.apis.ApiAlbumRegUp;
import jp.calnenor.pm2.spapp.apis.ApiMyAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;
import jp.calnenor.pm2.spapp.customview.CommonPictureSelectorDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumListViewAdapter;
import jp.calnenor.pm2.spapp.customview.album.AlbumThumbnailClickListener;
import jp.calnenor.pm2.spapp.customview.album.AlbumUtils;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.ConfirmImageDeleteDialog;
import jp.calnenor.pm2.spapp.setup.MyAlbumExpandingViewActivity;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.PermissionSupport;
import jp.calnenor.pm2.spapp.util.SubListRange;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONObject;

/**
 * アルバムリスト画面用Fragment
 */
public class MyAlbumListFragment extends Pm2BaseFragment {

    /** アルバムビューア呼び出しのリクエストコード */
    private static int REQUEST_CODE_ALBUM_VIEW = 1000;

    /** 初回表示フラグ */
    private boolean isFirst = false;

    /** アルバムリスト */
    private List<AlbumData> albumDataList;

    /** アダプタ */
    private AlbumListViewAdapter adapter;

    /** 画像取得（カメラ・ライブラリ）の制御クラス */
    private TakeImageHelper takeImageHelper;

    /** 追加読み込み済みの母数。APIのOffsetとして使われる */
    private int offset = 0;

    /** 削除モードのフラグ */
    private boolean isDeleteMode = false;

    /** 次のアルバムをロード中かどうか */
    private boolean alreadyRunningLoadData = false;

    /** 次のアルバムが存在しない */
    private boolean noMoreAlbumData = false;

    /**
     * コンストラクタ
     */
    public MyAlbumListFragment() {
        // The layout is chosen by assigning the inherited layoutId field, not by inflating here.
        this.layoutId = R.layout.my_album_list;
    }

    /**
     * インスタンス生成
     * @param args 引数
     * @return MyAlbumListFragment
     */
    public static MyAlbumListFragment newInstance(Bundle args) {
        MyAlbumListFragment fragment = new MyAlbumListFragment();
        // A null argument becomes an empty Bundle, so the getArguments() reads in onViewCreated
        // and onActivityCreated get a Bundle and fall back to their defaults.
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and cleared on the first onResumeInnerProcess, so only the first resume
        // triggers the initial full load and later resumes keep the list as it is.
        isFirst = true;
        // This list instance is the one given to the adapter in onViewCreated; later loads clear
        // it and append to it in place.
        albumDataList = new ArrayList<>();

        // 追加読み込み分のフラグなどを初期化
        offset = 0;
        isDeleteMode = false;
        alreadyRunningLoadData = false;


        takeImageHelper = new TakeImageHelper(this);
        // A taken or picked image is uploaded by its file path, and a successful upload reloads
        // the list from the start.
        TakeImageHelper.TakeImageHelperListener takeImageHelperListener = new TakeImageHelper.TakeImageHelperListener() {
            @Override
            public void onSuccess(File outputFile, Bundle helperBundle) {
                // アルバムに画像を登録
                ApiAlbumRegUp apiAlbumRegUp = new ApiAlbumRegUp();
                String upPhotoUrl = outputFile.getPath();
                apiAlbumRegUp.setShowProgressDialog(true);
                apiAlbumRegUp.setApiSendListener(new ApiSendListener() {
                    @Override
                    public void success(JSONObject rtnData, JSONObject orgRtnData) {

                        // The upload response can arrive after the view is gone; returning here
                        // keeps the adapter and views from being touched then.
                        if (isDestroyView) return;

                        // アルバムリストのAPI再実行
                        takeMyAlbumList(true);

                        ReproHelper.track("【完了】写真設定");
                    }

                    @Override
                    public void error(int errorCode, String message) {

                    }
                });
                apiAlbumRegUp.send(getActivity(), upPhotoUrl);
            }

            @Override
            public void onError(Bundle helperBundle) {

            }
        };
        takeImageHelper.setTakeImageHelperListener(takeImageHelperListener);
        // Paired with onSaveInstanceStateInCalledActivity in onSaveInstanceState, so the helper
        // gets back whatever it saved there.
        takeImageHelper.onCreateInCalledActivity(savedInstanceState);
    }

    @Override
    protected void onResumeInnerProcess() {
        // The flag is cleared before loading, so later resumes do not reload.
        if (isFirst) {
            isFirst = false;
            takeMyAlbumList(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 戻る
        View rtnBtn = view.findViewById(R.id.rtnBtn);
        rtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackKey();
            }
        });

        // swipe refresh layout
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is hidden at once because takeMyAlbumList shows its own progress
            // dialog.
            swipeRefreshLayout.setRefreshing(false);

            if (isDeleteMode) return;

            takeMyAlbumList(true);
        });

        // アダプタを作成してセット
        GridView gridView = view.findViewById(R.id.over_scroll_grid_view);
        adapter = new AlbumListViewAdapter(getContext(), AlbumListViewAdapter.Mode.LIST_EDITING, albumDataList);
        adapter.setAlbumThumbnailClickListener(new AlbumThumbnailClickListener() {
            @Override
            public void onClick(View view, int position, AlbumData albumData) {
                onClickThumbnail(view, position, albumData);
            }
        });
        // Five thumbnails per row; this also decides how many items fit on screen for the check in
        // loadNextDataIfAllAlbumDisplayed.
        adapter.setColumnCount(5);
        gridView.setAdapter(adapter);
        // When scrolling stops, the next page is requested only if the last item is visible.
        gridView.setOnScrollListener(new AbsScrollStateEventListener() {

            @Override
            public void onIdle() {
                // 削除モード中はスクロールしても次のデータをロードしない
                if (isDeleteMode) return;

                loadNextDataIfLastPositionVisible();
            }
        });

        // カメラマーク
        view.findViewById(R.id.icon_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 写真追加ボタン
                // 削除モード中は何もしない
                if (isDeleteMode) return;


                // Once the user has agreed, the consent is stored, so later taps skip the dialog
                // and open the picker directly.
                if (CheckPrivacyPolicyHandler.isPicChecked(getContext())) {
                    // チェック済み
                    pickupPicture();
                } else {
                    // プライバシーポリシーチェックダイアログを表示
                    CheckPrivacyPolicyDialog checkPrivacyPolicyDialog = new CheckPrivacyPolicyDialog(
                            getActivity(),
                            R.string.check_privacy_policy_dialog_pic_register_text
                    );
                    checkPrivacyPolicyDialog.setOnCheckPrivacyPolicyDialogListener(new CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener() {
                        @Override
                        public void onClickAgree(DialogInterface dialog) {
                            // ダイアログを閉じて読み込む
                            CheckPrivacyPolicyHandler.writePicChecked(getContext());
                            pickupPicture();
                        }
                        @Override
                        public void onClickDisagree(DialogInterface dialog) {
                            // ダイアログのみを閉じる
                        }
                    });
                    checkPrivacyPolicyDialog.show();
                }
            }
        });


        // 削除処理
        view.findViewById(R.id.delBtnArea).setVisibility(View.GONE);
        view.findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // この時点では削除モードは解除されていない
                doBulkDelete();
            }
        });

        // ヘッダーのごみ箱ボタン
        ImageButton deleteButton = view.findViewById(R.id.icon_delete);
        deleteButton.setSelected(false);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDeleteMode(view);
            }
        });

        // ------ 上位画面から、アルバム件数を受け取っている --------
        int albumTotalCount = getArguments().getInt("key_album_total_count", 0);
        updateHeaderText(view, albumTotalCount);
    }

    /**
     * Collects the IDs of checked items, does nothing when none is checked, and otherwise asks for
     * confirmation; delete mode stays on while the dialog is open.
     */
    private void doBulkDelete() {

        // 選択済みのアルバムアイテムリストを作成
        final List<String> delIds = new ArrayList<>();
        for (AlbumData albumData : albumDataList) {
            if (albumData.isChecked()) {
                delIds.add(albumData.getAlbumId());
            }
        }

        // 選択アルバムがひとつも無ければ何もしない
        if (delIds.isEmpty()) return;

        ConfirmImageDeleteDialog dialog = new ConfirmImageDeleteDialog(getActivity());
        dialog.setOnAppGenericDialogListener(new OnAppGenericDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 1: 削除を確定
                if (which == ConfirmImageDeleteDialog.ID_DELETE) {
                    // Only the delete choice proceeds; any other button leaves the checks and
                    // delete mode as they are.
                    execBulkDelete(delIds);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends every collected ID in one request. On success it leaves delete mode, which also clears
     * the checks, then reloads from the start; on error delete mode and the checks stay.
     */
    private void execBulkDelete(List<String> delIds) {
        ApiAlbumDelete apiAlbumDelete = new ApiAlbumDelete();
        apiAlbumDelete.setShowProgressDialog(true);
        apiAlbumDelete.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject rtnData, JSONObject orgRtnData) {
                if (isDestroyView) return;
                // 画面表示をもとに戻す
                switchDeleteMode(getView());
                // アルバムリストを最初から再取得
                takeMyAlbumList(true);
            }

            @Override
            public void error(int errorCode, String message) {

            }
        });
        apiAlbumDelete.send(getActivity(), delIds.toArray(new String[0]));
    }

    /**
     * 削除モードへの切り替え処理
     */
    private void switchDeleteMode(View view) {
        ImageButton deleteButton = view.findViewById(R.id.icon_delete);
        View deleteButtonArea = view.findViewById(R.id.delBtnArea);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // 削除取りやめ
        if (isDeleteMode) {
            deleteButton.setSelected(false);
            deleteButtonArea.setVisibility(View.GONE);
            clearAlbumCheckStatus();
            swipeRefreshLayout.setEnabled(true);
        } else {
            deleteButton.setSelected(true);
            deleteButtonArea.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
        }

        isDeleteMode = !isDeleteMode;
    }

    private void clearAlbumCheckStatus() {
        // The adapter is redrawn only if at least one item was actually unchecked.
        boolean changed = false;
        for (AlbumData albumData : albumDataList) {
            if (albumData.isChecked()) {
                albumData.setChecked(false);
                changed = true;
            }
        }
        if (changed) {
            // アダプタ全体を更新する
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * In delete mode a tap toggles the item's checked state and shows or hides the overlay on the
     * tapped cell directly, without redrawing the whole adapter.
     */
    private void onClickThumbnail(View view, int position, AlbumData albumData) {
        // 削除モード中のタップ処理
        if (isDeleteMode) {
            if (albumData.isChecked()) {
                albumData.setChecked(false);
                view.findViewById(R.id.select_album).setVisibility(View.GONE);
            } else {
                albumData.setChecked(true);
                view.findViewById(R.id.select_album).setVisibility(View.VISIBLE);
            }
            return;
        }


        // 通常時のタップ処理
        // ペナルティチェック
        if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) {
            CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity());
            return;
        }

        // 写真フル表示へ行く　アルバムビューア呼び出し

        // タップした写真と前後の写真の最大100枚/位置をBundleの配列でアルバムビューアに渡す
        int indexInAll = albumDataList.indexOf(albumData);
        // Builds a window of at most 100 items around the tapped one; getIndexOfSubList gives the
        // tapped item's position inside that window, not its index in the full list.
        SubListRange subListRange = new SubListRange(albumDataList.size(), 100, indexInAll);
        List<AlbumData> subList = subListRange.subList(albumDataList);
        ArrayList<Bundle> dataArray = AlbumUtils.albumDataListToBundleArray(subList);
        Intent intent = new Intent(getActivity(), MyAlbumExpandingViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("key_album_view_start_index", subListRange.getIndexOfSubList()); // subListにおける開始位置も同期しておく
        intent.putExtra("key_album_view_data", dataArray);
        // The viewer's result comes back in onActivityResult under this request code.
        startActivityForResult(intent, REQUEST_CODE_ALBUM_VIEW);
    }

    /**
     * 画像ピックアップ処理
     */
    private void pickupPicture() {

        CommonPictureSelectorDialog dialog = new CommonPictureSelectorDialog(getActivity(), CommonPictureSelectorDialog.Mode.NORMAL);
        dialog.setCommonPictureSelectorListener(new CommonPictureSelectorDialog.CommonPictureSelectorListener() {
            @Override
            public void onSelect(CommonPictureSelectorDialog.SelectStatus status) {
                // Both choices check the album penalty first; the camera also goes through the
                // camera permission check with goCamera as the callback, while the library opens
                // the picker directly.
                switch (status) {
                    case CAMERA:
                        // ペナルティチェック
                        if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) {
                            CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity());
                            return;
                        }
                        PermissionSupport.checkCameraPermission((AppCompatActivity) getActivity(), () -> {
                            goCamera();
                        });
                        break;
                    case LIBRARY:
                        // ペナルティチェック
                        if (CommonPenaltyFlagUtility.isAlbumPenalty(getActivity())) {
                            CommonPenaltyFlagUtility.showAlbumPenaltyDialog(getActivity());
                            return;
                        }
                        takeImageHelper.takeFromImagePicker(true, null);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * カメラへ行く
     */
    public void goCamera() {

        // Guards against a call before onCreate has created the helper.
        if (takeImageHelper != null) {
            takeImageHelper.takeFromCamera(true, null);
        }
    }



    /**
     * ヘッダー部分を更新
     * @param albumTotalCount アルバムの総件数
     */
    private void updateHeaderText(View view, int albumTotalCount) {
        TextView headerTextView = view.findViewById(R.id.nameHeadTxt);
        // The title string is formatted with the total count.
        headerTextView.setText(getString(R.string.album_list_title, albumTotalCount));
    }

    @Override
    protected void onPauseInnerProcess() {

    }

    /**
     * マイアルバムリスト取得処理
     */
    private void takeMyAlbumList(boolean reset) {

        if (!reset && noMoreAlbumData) {
            // 途中読み込みかつ、読み込み追加分なし
            return;
        }

        if (alreadyRunningLoadData) {
            return;
        }

        // Offset, list and end flag are reset before the request, so the grid is empty while the
        // first page loads.
        if (reset) {
            offset = 0;
            albumDataList.clear();
            adapter.notifyDataSetChanged();
            noMoreAlbumData = false;
        }

        // Set before starting and cleared in both onFinish and onCancel ahead of the isDestroyView
        // check, so the flag cannot stay stuck after the view is destroyed.
        alreadyRunningLoadData = true;

        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                alreadyRunningLoadData = false;

                if (isDestroyView) return;

                progressDialog.dismiss();
                adapter.notifyDataSetChanged();

                // 全て完了
                Bundle bundle = apiCallSupporter.getData("callMyAlbumListApi");
                int albumTotalCount = bundle.getInt("photo_count", 0);
                updateHeaderText(getView(), albumTotalCount);

                // A list short enough to fit on screen cannot be scrolled, so onIdle would never
                // ask for the next page; this check requests it instead.
                if(!noMoreAlbumData) {
                    // 全アルバムがスクロールなしで表示された状態で終わるならもう一度読み込む
                    loadNextDataIfAllAlbumDisplayed();
                }
            }

            @Override
            public void onCancel(String tag) {
                alreadyRunningLoadData = false;

                if (isDestroyView) return;

                // On failure only the dialog is dismissed; the list keeps whatever it already had.
                progressDialog.dismiss();
            }
        });

        // マイアルバムリスト取得API
        apiCallSupporter.add(
                asup -> callMyAlbumListApi(asup),
                "callMyAlbumListApi");

        apiCallSupporter.start();
    }

    private void callMyAlbumListApi(final ApiCallSupporter apiCallSupporter) {
        final ApiMyAlbumList apiMyAlbumList = new ApiMyAlbumList();
        // Its own dialog is off because takeMyAlbumList already shows one for the whole load.
        apiMyAlbumList.setShowProgressDialog(false);
        apiMyAlbumList.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject rtnData, JSONObject orgRtnData) {
                List<AlbumData> tmpList = new ArrayList<>();
                // A null response gives an empty page, which then sets noMoreAlbumData and stops
                // paging.
                if (rtnData != null) {
                    tmpList.addAll(AlbumData.parseOrderlyJson(rtnData));
                }

                int addCount = 0;
                for (AlbumData albumData : tmpList) {
                    // Items already in the list, by equals, are skipped so overlapping pages add
                    // no duplicates.
                    if (albumDataList.contains(albumData)) {
                        continue;
                    }
                    albumDataList.add(albumData);
                    addCount++;
                }

                // Offset grows by the items actually added, or by the whole page when every item
                // was already listed. For example, a page of 20 where 3
                // were already listed moves the offset by 17.
                offset += addCount > 0 ? addCount : tmpList.size();

                // 追加要素が無ければ、次回以降の読み込み要求を受けても追加ロードしない
                noMoreAlbumData = tmpList.isEmpty();

                // 写真枚数
                int albumTotalCount = apiMyAlbumList.getOrgResponseData().optInt("photo_count", 0);
                Bundle extraBundle = new Bundle();
                extraBundle.putInt("photo_count", albumTotalCount);
                apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), extraBundle);

                // Advances the supporter; on error cancel() is called instead, which leads to
                // onCancel.
                apiCallSupporter.next();
            }

            @Override
            public void error(int errorCode, String message) {
                // サーバエラーの場合
                apiCallSupporter.cancel();
            }
        });
        // offset counts the items taken so far, so the server returns the page that follows them.
        apiMyAlbumList.send(getActivity(), offset); // offset = 追加分の開始位置
    }

    @Override
    public boolean handleBackKey() {

        // In delete mode Back only leaves delete mode; either way it returns true to report the
        // key as handled.
        if (isDeleteMode) {
            switchDeleteMode(getView());
        } else {
            getActivity().finish();
            // Passing 0 for both animations removes the closing transition, matching the
            // no-animation flag used when opening the viewer.
            getActivity().overridePendingTransition(0, 0);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is passed to the helper first, so camera and library results reach it
        // whatever the request code.
        takeImageHelper.onActivityResult(requestCode, resultCode, intent);

        // アルバムビューアから結果コード100で戻ったらリストを再取得
        if (requestCode == REQUEST_CODE_ALBUM_VIEW && resultCode == MyAlbumExpandingViewFragment.RESULT_CHANGED) {
            // When the inherited needRestoration is set, the reload is skipped.
            if (needRestoration) return;
            takeMyAlbumList(true);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu tab defaults to "5" when the arguments carry no tabNo.
        String tabNo = getArguments().getString("tabNo", "5");
        new MenuBtn(getActivity()).menuBtn(tabNo,getView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        takeImageHelper.onSaveInstanceStateInCalledActivity(outState);
    }

    /**
     * 全アルバムがスクロールなしで表示されていれば次データをロードする
     */
    private void loadNextDataIfAllAlbumDisplayed() {
        NullCheckUtils.runIfNotNull(getView(), view -> {
            GridView over_scroll_grid_view = view.findViewById(R.id.over_scroll_grid_view);
            // Posting defers the check until the grid has laid out the newly added items, so the
            // visible positions are current.
            over_scroll_grid_view.post(() -> {
                int first = over_scroll_grid_view.getFirstVisiblePosition();
                int last = over_scroll_grid_view.getLastVisiblePosition();
                // The first and last items both visible means every item is on screen; for example
                // 12 items in 5 columns make 3 rows, and if they fit the last visible position is
                // 11, equal to 12 − 1, so the next page is requested.
                if (first == 0 && last == albumDataList.size() - 1) {
                    takeMyAlbumList(false);
                }
            });
        });
    }

    /**
     * 最後のアルバムが表示されていれば次データをロードする
     */
    private void loadNextDataIfLastPositionVisible() {
        NullCheckUtils.runIfNotNull(getView(), view -> {
            GridView over_scroll_grid_view = view.findViewById(R.id.over_scroll_grid_view);
            over_scroll_grid_view.post(() -> {
                // takeMyAlbumList(false) itself does nothing when the end was reached or a load is
                // running, so repeated idle events do not start parallel loads.
                if (over_scroll_grid_view.getLastVisiblePosition() == albumDataList.size() - 1) {
                    takeMyAlbumList(false);
                }
            });
        });
    }
}
