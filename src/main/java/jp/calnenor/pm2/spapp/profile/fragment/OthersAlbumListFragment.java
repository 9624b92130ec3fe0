/*
 * Shows another user's album as a paged five-column thumbnail grid, with a footer to message that
 * user and a tap on any thumbnail that opens the enlarged viewer. takeAlbumList clears or extends
 * albumDataList through a one-step ApiCallSupporter whose step, callAlbumListApi, appends the new
 * albums and advances offset. Its onFinish then refreshes the header count and may ask for the
 * next page. Another page is requested when the scroll goes idle on the last item, or when every
 * album already fits on screen. alreadyRunningLoadData, noMoreAlbumData and offset are the shared
 * paging state, and albums merged back from the viewer also advance offset.
 */
package jp.calnenor.pm2.spapp.profile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiAlbumList;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.album.AlbumData;
import jp.calnenor.pm2.spapp.customview.album.AlbumListViewAdapter;
import jp.calnenor.pm2.spapp.customview.album.AlbumUtils;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.profile.OthersAlbumExpandingViewActivity;
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions;
import jp.calnenor.pm2.spapp.profile.ProfileConst;
import jp.calnenor.pm2.spapp.profile.widget.ProfileDetailFooterViewController;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.SubListRange;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONObject;

public class OthersAlbumListFragment extends Pm2BaseFragment {
    /**
     * Request code for the enlarged viewer, matched in onActivityResult before its result list is
     * merged.
     */
    private static final int REQUEST_VIEW_OTHERS_ALBUM = 6001;
    /**
     * タブ
     */
    private String mTab;
    private boolean doneGoodType = false;
    private boolean doneSuperGoodType = false;

    /**
     * ユーザーID
     */
    private String userId;

    /**
     * Set again in every onCreate, so a recreated fragment reloads from the first page on its
     * first resume.
     */
    private boolean isFirst;

    private ProfileDetailFooterViewController profileDetailFooterViewController;

    /**
     * アルバム一覧アダプター
     */
    private AlbumListViewAdapter adapter;

    private List<AlbumData> albumDataList;

    /**
     * アルバム一覧の次の読み込みposition
     */
    private int offset = 0;
    /**
     * 読み込み中か
     */
    private boolean alreadyRunningLoadData = false;
    /**
     * これ以上アルバムがないか
     */
    private boolean noMoreAlbumData = false;

    // =================================================
    //  life cycle start
    // =================================================
    public OthersAlbumListFragment() {
        layoutId = R.layout.others_album_list;
    }

    public static OthersAlbumListFragment newInstance(Bundle args) {
        OthersAlbumListFragment fragment = new OthersAlbumListFragment();
        // A null argument bundle is replaced with an empty one, so getArguments() in onCreate and
        // onViewCreated has a bundle to read defaults from.
        fragment.setArguments(NullCheckUtils.defaultIfNull(args, new Bundle()));

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        albumDataList = new ArrayList<>();

        isFirst = true;
        offset = 0;

        Bundle bundle = getArguments();
        mTab = bundle.getString("tabNo", "1");
        userId = bundle.getString("user_id", "");
        doneGoodType =  bundle.getBoolean("done_good_type", false);
        doneSuperGoodType =  bundle.getBoolean("done_super_good_type", false);
        alreadyRunningLoadData = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // The count passed in by the caller fills the header until the first API response replaces
        // it with photo_count.
        int photoCount = arguments.getInt("key_album_total_count", 0);
        updateHeaderText(view, photoCount);

        view.findViewById(R.id.rtnBtn).setOnClickListener(v -> handleBackKey());
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once, because takeAlbumList shows its own progress
            // dialog; the refresh then restarts from offset 0.
            swipeRefreshLayout.setRefreshing(false);

            takeAlbumList(true);
        });

        View mailMenuPanel = view.findViewById(R.id.mail_menu_panel);
        profileDetailFooterViewController = new ProfileDetailFooterViewController(mailMenuPanel, ProfileDetailFooterViewController.Mode.albumList);
        profileDetailFooterViewController.setMailActionListener(v -> {
            // ReproLog
            ReproHelper.track("【タップ】メッセージを送る");
            // メールに遷移
            ProfileCommonActions.startSendMessage(this, userId, mTab, "7");
        });
        // The footer is built in album-list mode with the good-type button hidden, so only the
        // message action is offered here.
        profileDetailFooterViewController.updateVisibilityGoodTypeBtn(false);

        GridView gridView = view.findViewById(R.id.over_scroll_grid_view);
        adapter = new AlbumListViewAdapter(getContext(), AlbumListViewAdapter.Mode.LIST_BROWSING, albumDataList);
        adapter.setAlbumThumbnailClickListener((v, viewType, data) -> {
            onClickAlbumThumbnail(viewType, data);
        });
        /* 横は5枚固定 */
        adapter.setColumnCount(5);
        gridView.setAdapter(adapter);
        // Loading is only checked once scrolling settles, not on every scroll frame.
        gridView.setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                // ロード処理
                loadNextDataIfLastPositionVisible();
            }
        });
    }

    private void updateHeaderText(@NonNull View view, int photoCount) {
        TextView txtView = view.findViewById(R.id.nameHeadTxt);
        txtView.setText(getString(R.string.album_list_title, photoCount));
    }

    @Override
    protected void onResumeInnerProcess() {
        // 退会済みなら画面を閉じる
        boolean isRegister = CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key);
        if (isRegister) {
            handleBackKey();
            return;
        }

        // Only the first resume loads data; later resumes, such as after returning from the
        // viewer, keep the current list and offset.
        if (isFirst) {
            isFirst = false;
            // 初回のみ
            firstCallApis();
        }
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -- メール送信画面からの帰還 -- //
        if (requestCode == ProfileConst.REQUEST_SEND_MESSAGE) {
            boolean needRestoration = this.needRestoration;
        }
        else if (requestCode == REQUEST_VIEW_OTHERS_ALBUM && resultCode == Activity.RESULT_OK) {
            // When needRestoration is set, the viewer's result is dropped and no albums are
            // merged.
            if (needRestoration) return;

            // アルバム拡大表示画面から戻った場合
            ArrayList<Bundle> resultListData = data.getParcelableArrayListExtra("result_list_data");
            if (resultListData != null) {
                // 追加した件数
                int addCount = 0;

                for (Bundle bundle: resultListData) {
                    AlbumData albumData = AlbumData.parseBundle(bundle);
                    // 重複データは追加しない
                    if (!albumDataList.contains(albumData)) {
                        //新しいデータは追加
                        albumDataList.add(albumData);
                        addCount++;
                    }
                }
                if (addCount > 0) {
                    adapter.notifyDataSetChanged();
                    // Albums the viewer loaded count toward paging, so the next request skips
                    // them; with 40 loaded here and 20 new from the viewer, the next call sends
                    // offset 60.
                    offset += addCount;
                }
            }
        }
    }

    private void firstCallApis() {
        takeAlbumList(true);
    }

    private void takeAlbumList(boolean isFirst) {
        // The parameter shadows the field: a refresh (true) runs even after the last page was
        // reached, while a paging call (false) stops once noMoreAlbumData is set.
        if (!isFirst && noMoreAlbumData) return;
        // Both the idle-scroll check and the onFinish chain can call here, so this guard keeps
        // requests from overlapping.
        if (alreadyRunningLoadData) return;
        // 初回呼び出し時はリストを初期化する
        if (isFirst) {
            offset = 0;
            albumDataList.clear();
            adapter.notifyDataSetChanged();
            noMoreAlbumData = false;
        }
        // Cleared in both onFinish and onCancel before the destroyed-view check, so paging is not
        // left locked if the view goes away mid-request.
        alreadyRunningLoadData = true;

        final LemonProgressDialog progressDialog = new LemonProgressDialog(getActivity());
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                alreadyRunningLoadData = false;
                // Once the view is destroyed, no dialog, header or adapter is touched.
                if (isDestroyView) return;
                progressDialog.dismiss();
                /* ヘッダの枚数表示 */
                NullCheckUtils.runIfNotNull(getView(), view -> updateHeaderText(view,
                        apiCallSupporter.getData("callAlbumListApi").getInt("photo_count", 0)));
                adapter.notifyDataSetChanged();
                // Chains another page while the grid is not yet full, so a short first page does
                // not leave a screen with nothing to scroll.
                if (!noMoreAlbumData) {
                    loadNextDataIfAllAlbumDisplayed();
                }
            }
            @Override
            public void onCancel(String tag) {
                alreadyRunningLoadData = false;

                if (isDestroyView) return;
                progressDialog.dismiss();
            }
        });

        apiCallSupporter.add(this::callAlbumListApi, "callAlbumListApi");

        apiCallSupporter.start();
    }

    private void callAlbumListApi(@NonNull ApiCallSupporter apiCallSupporter) {
        final ApiAlbumList api = new ApiAlbumList();
        api.setShowProgressDialog(false);
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {
            @Override
            public void success(OrderlyJSONObject response, JSONObject orgResponse) {
                // A null response ends paging; otherwise the flag is set again below from whether
                // the parsed page was empty.
                noMoreAlbumData = response == null;
                NullCheckUtils.runIfNotNull(response, innerResponse -> {
                    // 最新のアルバムリストを取得
                    List<AlbumData> albumDataList = AlbumData.parseOrderlyJson(innerResponse);
                    int addedCount = 0;
                    for (AlbumData data : albumDataList) {
                        if (!OthersAlbumListFragment.this.albumDataList.contains(data)) {
                            OthersAlbumListFragment.this.albumDataList.add(data);
                            addedCount += 1;
                        }
                    }
                    // Only new albums advance offset; a page of 30 albums, 5 of them already held,
                    // moves offset from 0 to 25.
                    offset += addedCount;
                    noMoreAlbumData = albumDataList.isEmpty();
                });

                // The count comes from the raw response, so the header is updated even when the
                // parsed response is null.
                int photoCount = api.getOrgResponseData().optInt("photo_count", 0);
                Bundle bundle = new Bundle();
                bundle.putInt("photo_count", photoCount);
                apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), bundle);

                apiCallSupporter.next();
            }
            @Override
            public void error(int errorCode, String errorMessage) {
                apiCallSupporter.cancel();
            }
        });
        // offset is the next position to load, so each call continues where the merged list ends.
        api.send(getActivity(), offset, userId);
    }

    @Override
    public boolean handleBackKey() {
        getActivity().finish();
        // Passing 0 for both animations closes the screen without a transition.
        getActivity().overridePendingTransition(0, 0);
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onClickAlbumThumbnail(int viewType, AlbumData data) {
        int indexOf = albumDataList.indexOf(data);
        // Builds a window of albumDataList around the tapped index, with 100 as its size argument,
        // so only that slice is bundled into the intent.
        SubListRange subListRange = new SubListRange(albumDataList.size(), 100, indexOf);
        List<AlbumData> subList = subListRange.subList(albumDataList);
        ArrayList<Bundle> bundles = AlbumUtils.albumDataListToBundleArray(subList);

        Intent intent = new Intent(getActivity(), OthersAlbumExpandingViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("tabNo", mTab);
        intent.putExtra("user_id", userId);
        intent.putExtra("done_good_type", doneGoodType);
        intent.putExtra("done_super_good_type", doneSuperGoodType);
        // The tapped album's index inside the slice, so the viewer opens on it rather than on the
        // slice's first item.
        intent.putExtra("key_album_view_start_index", subListRange.getIndexOfSubList());
        intent.putExtra("key_album_view_data", bundles);
        // The slice's end index is passed so the viewer knows where further albums continue from.
        intent.putExtra("key_album_view_continue_offset", subListRange.getToIndex());
        startActivityForResult(intent, REQUEST_VIEW_OTHERS_ALBUM);
    }

    private void loadNextDataIfAllAlbumDisplayed() {
        NullCheckUtils.runIfNotNull(getView(), view -> {
            /* すべてのアルバムが画面に表示されているか判定する */
            final GridView gridView = view.findViewById(R.id.over_scroll_grid_view);
            // Posted so the positions are read after the grid has laid out the items that
            // notifyDataSetChanged just added.
            gridView.post(() -> {
                int firstVisiblePosition = gridView.getFirstVisiblePosition();
                int lastVisiblePosition = gridView.getLastVisiblePosition();

                // True only when the first and last albums are both visible; with 12 albums that
                // all fit, positions 0 to 11 give last 11 equal to 12 - 1, so the next page is
                // fetched.
                if (firstVisiblePosition == 0 && lastVisiblePosition == albumDataList.size() - 1) {
                    takeAlbumList(false);
                }
            });
        });
    }

    private void loadNextDataIfLastPositionVisible() {
        NullCheckUtils.runIfNotNull(getView(), view -> {
            /* リストの最後が表示されているか判定する */
            final GridView gridView = view.findViewById(R.id.over_scroll_grid_view);
            gridView.post(() -> {
                int lastVisiblePosition = gridView.getLastVisiblePosition();

                // Scrolling to the last item asks for the next page; takeAlbumList(false) itself
                // stops once noMoreAlbumData is set.
                if (lastVisiblePosition == albumDataList.size() - 1) {
                    takeAlbumList(false);
                }
            });
        });
    }
}
