/*
 * Shows one category tab of the board search results and pages through them with a board read API.
 * searchCore builds the query from the stored gender, optional filter preferences, the tab's
 * category and the running offset. updateData appends the returned rows and advances the offset.
 * loadData and the scroll listener fetch further pages until an empty response sets noMoreData. A
 * tapped row opens the detail screen only for age-verified users; other users get a verification
 * prompt whose point value comes from callMyMenuApi on each resume.
 */
package jp.calnenor.pm2.spapp.bbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiArrayJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiBordReadIndex;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.bbs.BbsCommonActions;
import jp.calnenor.pm2.spapp.bbs.BbsConst;
import jp.calnenor.pm2.spapp.bbs.BbsDetailActivity;
import jp.calnenor.pm2.spapp.bbs.ConsumePointAndShowImageSupportActivity;
import jp.calnenor.pm2.spapp.bbs.widget.BbsSearchListAdapter;
import jp.calnenor.pm2.spapp.customview.PromoteAgeAuthDialog;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.data.parser.BbsDataParser;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 掲示板検索結果表示のフラグメント（タブでの掲示板カテゴリー 種類ごと）
 */
public class BbsSearchTabFragment
        extends BaseBbsSubTabFragment {

    /**
     * Category tab this instance searches: it picks the category ID that searchCore sends and the
     * analytics event name that getAnalysisEventId returns.
     */
    private BbsMainFragment.BbsCategoryTabType bbsCategorySearchType = BbsMainFragment.BbsCategoryTabType.ALL;

    /**
     * Set when a successful response has no rows, and cleared when rows arrive or the list is
     * cleared. While it is true, loadData ignores paging requests, so scrolling to the end stops
     * calling the API.
     */
    private boolean noMoreData = false;

    /**
     * Shown in the age verification dialog. It stays "0" until the my-menu call succeeds and keeps
     * its last value when a later call fails.
     */
    private String ageAuthPoint = "0";            //年齢認証ポイント(API結果を保持しておく)

    protected Set<String> duplicateCheckSet;

    public BbsSearchTabFragment() {
        this.layoutId = R.layout.fragment_bbs_search;

        this.data = new ArrayList<>();
        this.duplicateCheckSet = new HashSet<>();
    }

    /**
     * Missing arguments become an empty bundle so that setupDefaultArgs always has a bundle to
     * fill.
     */
    public static BbsSearchTabFragment newInstance(Bundle args) {
        BbsSearchTabFragment instance = new BbsSearchTabFragment();
        if (args == null) {
            args = new Bundle();
        }
        instance.setArguments(setupDefaultArgs(args));
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        if (args != null) {
            // When arguments exist, the stored tab type replaces the ALL default.
            this.bbsCategorySearchType =
                    (BbsMainFragment.BbsCategoryTabType) args.get(this.getString(R.string.bbs_category_tab_type_key));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.listView.setOnItemClickListener((parent, itemView, position, id) -> {
            this.onListItemClick(itemView, position);
        });
        // When scrolling settles, the next page is requested if the last row is visible. Flings go
        // to the parent fragment so it can move its header.
        this.listView.setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                BbsSearchTabFragment.this.loadNextDataIfLastPositionVisible();
            }

            @Override
            public void onFling(int scrollVelocity) {
                HeaderViewTranslationSupport.notifyOnScrollFling(BbsSearchTabFragment.this.getParentFragment(), scrollVelocity);
            }
        });

        // The adapter wraps the same list instance that updateData appends to, so
        // notifyDataSetChanged is enough to show new rows.
        BbsSearchListAdapter adp = new BbsSearchListAdapter(this.getActivity(), this.data);
        adp.setListRowActionListener((actionNo, position, bundle) -> {
            this.actionRequestFromRow(actionNo, position, bundle);
        });
        this.listView.setAdapter(adp);
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View parent) {
        return parent.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected ListView getListView(View parent) {
        return parent.findViewById(R.id.bbs_search_result_list);
    }

    @Override
    public void onResume() {
        super.onResume();

        // アナリティクス関連
        ReproHelper.track(this.getAnalysisEventId());
    }

    /**
     * Runs on each return to the screen. It reloads if a reload was flagged and fetches the age
     * point again so the dialog shows the current value.
     */
    @Override
    protected void onResumeInnerProcess() {
        super.onResumeInnerProcess();
        //戻ってきた際のリロード処理
        if (this.isReloadAgain) {
            this.refresh();
        }

        this.callMyMenuApi();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the detail screen ends with the reject result, the list is refreshed.
        if (requestCode == BbsConst.REQUEST_BBS_DETAIL && resultCode == BbsDetailActivity.ACTIVITY_RESULT_REJECT) {
            this.refresh();
        }
    }

    /**
     * With the error and timeout dialogs off, a failed call shows nothing and leaves ageAuthPoint
     * unchanged; only the progress dialog appears.
     */
    private void callMyMenuApi() {
        ApiMyMenu api = new ApiMyMenu();
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(true);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject jsonObject, JSONObject headers) {
                // A response that arrives after the view is destroyed is dropped.
                if (BbsSearchTabFragment.this.isDestroyView) {
                    return;
                }

                // 年齢認証ポイント
                BbsSearchTabFragment.this.ageAuthPoint = jsonObject.optString("age_point_android", "0");
            }

            @Override
            public void error(int errCode, String errMsg) {
            }
        });

        api.send(this.getActivity());
    }

    //リストアイテムタップ時
    private void onListItemClick(View v, int position) {
        // Only a stored value of "1" counts as age-verified. A missing key reads as "0", so the
        // user is treated as unverified.
        boolean isAgeAuth = TextUtils.equals(this.getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
                .getString(this.getString(R.string.age_auth_key), "0"), "1");
        BbsData data = this.data.get(position);
        if (isAgeAuth) {
            Intent intent = BbsDetailActivity.createIntentFromProfile(this.getActivity(),
                    data.getUserId(),
                    data,
                    data.getGender(),
                    data.getViewCountFlag());
            // The tab number is passed through to the detail screen, with "2" when the arguments
            // lack it.
            intent.putExtra("tabNo", this.getArguments().getString("tabNo", "2"));
            this.startActivityForResult(intent, BbsConst.REQUEST_BBS_DETAIL);
            // Cleared after launch, so reopening the same row passes false until the row is
            // replaced by a reload.
            data.setViewCountFlag(false);
        } else {
            // Unverified users get a dialog with the poster's name and ageAuthPoint, and the
            // detail screen is not opened.
            PromoteAgeAuthDialog ageAuthDialog
                    = new PromoteAgeAuthDialog(
                    this.getActivity(),
                    PromoteAgeAuthDialog.BackgroundMessageType.BbsDetail,
                    data.getName(),
                    this.ageAuthPoint);
            ageAuthDialog.setPromoteAgeAuthDialogListener(new PromoteAgeAuthDialog.PromoteAgeAuthDialogListener() {
                @Override
                public void onClickAgeAuth() {
                    CommonProcessUtility.takeAgeAuthErrorCode(BbsSearchTabFragment.this.getActivity(),
                            () -> CommonProcessUtility.goAgeAuth(BbsSearchTabFragment.this.getActivity(),"2"));
                }

                @Override
                public void onClickNotYetAgeAuth() {

                }
            });
            ageAuthDialog.show();
        }
    }


    /**
     * データ完全クリア時の呼び出し
     */
    @Override
    protected void notifyDataSetCleared() {
        // データ側
        this.noMoreData = false;
        this.duplicateCheckSet.clear();

        // ビュー側
        BbsSearchListAdapter adapter = (BbsSearchListAdapter) this.listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(boolean isLoadFirst) {
        // Only paging requests are blocked after the end is reached. A first load always goes
        // through, so a pull-to-refresh still works.
        if (!isLoadFirst && this.noMoreData) {
            // これ以上データを読まない
            return;
        }

        super.loadData(isLoadFirst);

        // The parent fragment is told about every load that passes the check above.
        HeaderViewTranslationSupport.notifyOnDataRefresh(this.getParentFragment());
    }

    @Override
    protected void takeData() {
        this.searchCore();
    }

    /**
     * 検索処理のコア（実処理）
     */
    protected void searchCore() {
        // API実行準備
        ApiBordReadIndex api = new ApiBordReadIndex();
        api.setApiArryayJSONListener(new ApiArrayJSONListener() {
            @Override
            public void success(JSONArray jsonArray, JSONObject headers) {

                // 一定の後処理など
                BbsSearchTabFragment.this.finishLoadDataProcess();

                // finishLoadDataProcess runs before this check, so the loading state ends even
                // when the view is already gone.
                if (BbsSearchTabFragment.this.isDestroyView) {
                    return;
                }

                // JSONデータを処理
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                int length = jsonArray.length();
                // For an empty page at offset 0, nothing was ever loaded, so the no-data toast
                // shows and processing stops. At a later offset the code falls through: parsing
                // yields nothing and the existing list decides the result below.
                if (length == 0) {
                    // データ無し
                    noMoreData = true;
                    if (offset == 0) {
                        //掲示板データが最初からない場合
                        onSearchCoreNoDataFinish();
                        return;
                    }
                } else {
                    noMoreData = false;
                }

                // データ組み込み
                List<BbsData> dataList = BbsDataParser.<BbsData>parse(BbsSearchTabFragment.this.getContext(), jsonArray);

                // Appends the visible rows and moves the offset forward.
                updateData(dataList);

                // 表示・ボタン変更など
                if (data.isEmpty()) {
                    // data can be empty even after a non-empty response when every row was
                    // skipped. For example, 5 rows that all carry a dislike value still give the
                    // no-data toast.
                    onSearchCoreNoDataFinish();
                } else {
                    onSearchCoreFinish();
                }
            }

            @Override
            public void error(int errCode, String errMsg) {

                // 一定の後処理など（失敗）
                BbsSearchTabFragment.this.finishLoadDataProcess();
            }
        });

        SharedPreferences sharedPref = this.getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        //性別の値
        String gender = sharedPref.getString(this.getString(R.string.gender_key), "");
        String searchGender = "";
        //get gender from pref, set reverse other gender
        if (Integer.parseInt(gender) == UserData.Gender.Male.getValue()) {
            searchGender = String.valueOf(UserData.Gender.Female.getValue());
        } else if (Integer.parseInt(gender) == UserData.Gender.Female.getValue()) {
            searchGender = String.valueOf(UserData.Gender.Male.getValue());
        }
        String age_from = "";
        String age_to = "";
        String area = "";
        String styleId = "";
        //掲示板のカテゴリ
        String category = "";
        //絞込み設定ONの場合のみ取得
        Boolean isFiltered = NullCheckUtils.runIfNotNull(this.getActivity(), Boolean.valueOf(false),
                BbsCommonActions::getIsFiltered);
        // The four filter values are read only when filtering is on; otherwise they are sent as
        // empty strings.
        if (isFiltered) {
            // 年齢（下限）
            age_from = sharedPref.getString(this.getString(R.string.bbs_search_key_from_age), "");
            // 年齢（上限）
            age_to = sharedPref.getString(this.getString(R.string.bbs_search_key_to_age), "");
            // 地域
            area = sharedPref.getString(this.getString(R.string.bbs_search_key_region), "");
            // 体型
            styleId = sharedPref.getString(this.getString(R.string.bbs_search_key_body_type), "");
        }

        // Each category tab maps to a fixed category ID, and ALL sends an empty category. These
        // are the same six IDs that checkCategory in the self tab accepts.
        switch (bbsCategorySearchType) {
            case ALL:
                break;

            case EATING:
                category = String.valueOf(31);
                break;
            case PLAYING:
                category = String.valueOf(9);
                break;
            case ENCOUNTERING:
                category = String.valueOf(15);
                break;
            case TALKING:
                category = String.valueOf(1);
                break;
            case HOBBY:
                category = String.valueOf(30);
                break;
            case OTHER:
                category = String.valueOf(37);
                break;
            default:
                break;
        }

        // Arguments are positional: gender, category, area, lower and upper age, body type, an
        // empty eighth value, then the offset as a string for paging.
        api.send(this.getActivity(),
                searchGender,
                category,
                area,
                age_from,
                age_to,
                styleId,
                "",
                String.valueOf(this.offset)
        );
    }

    /**
     * 通信完了後のデータ更新
     */
    @Override
    protected void updateData(List<BbsData> recvBbsDataList) {
        // An empty list changes nothing, including the offset. The offset grows by the full
        // received count, skipped rows included, so it follows the server position. For example,
        // 20 rows with 3 disliked append 17 rows but add 20 to the offset.
        if (!recvBbsDataList.isEmpty()) {
            // 非表示指定のないデータのみ追加
            for (int i = 0; i < recvBbsDataList.size(); i++) {
                // Rows with a non-empty dislike value are not shown.
                if (TextUtils.isEmpty(recvBbsDataList.get(i).getDisLike())) {
                    this.data.add(recvBbsDataList.get(i));
                }
            }
            // 「次」データ取得向けのオフセット増加
            this.offset += recvBbsDataList.size();
            BbsSearchListAdapter adapter = (BbsSearchListAdapter) this.listView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 掲示板検索・読み込み完了後（データあり）
     */
    protected void onSearchCoreFinish() {
        CommonProcessUtility.updateMenuTabBadge(this.getActivity());
    }

    /**
     * 当該タブで検索結果なし
     */
    protected void onSearchCoreNoDataFinish() {
        // Shows the no-data toast and updates the menu tab badge, the same badge that is updated
        // when rows exist.
        CommonUtility.showNoDataToastDialog(this.getActivity());
        CommonProcessUtility.updateMenuTabBadge(this.getActivity());
    }

    /**
     * 各タブでのリスト各行からの要求
     *
     * @param requestKind リクエストの種類
     * @param position    データの位置
     * @param args        引数
     */
    protected void actionRequestFromRow(int requestKind, int position, Bundle args) {
        // Row buttons report an action ID, the row position and the row's bundle. IDs not listed
        // here are ignored.
        switch (requestKind) {
            case BbsConst.ROW_ACTION_ID_SHOW_PROF_IMAGE:
                BbsData bbsData = this.data.get(position);
                String photoUrl = bbsData.getProfPhotoUrl();
                // The image screen opens only when the poster has a profile photo URL. The intent
                // also carries the poster's user_id.
                if (!TextUtils.isEmpty(photoUrl)) {
                    //　ポイント計上添付
                    Intent intent = ConsumePointAndShowImageSupportActivity.createIntent(this.getActivity(),
                            "2",
                            photoUrl,
                            0);
                    intent.putExtra("user_id", bbsData.getUserId());
                    this.startActivity(intent);
                }
                break;
            case BbsConst.ROW_ACTION_ID_SHOW_PROF:
                // The profile actions pass the row's bundle unchanged to BbsCommonActions.
                BbsCommonActions.goProfile(this.getActivity(), args);
                break;
            case BbsConst.ROW_ACTION_ID_SHOW_PICTURE_PROF:
                BbsCommonActions.goPictureProfile(this.getActivity(), args);
                break;
            default:
                // 何もしない
        }
    }

    /**
     * Gives the event name tracked with Repro on every onResume. A tab type that is not listed
     * gives null.
     */
    private String getAnalysisEventId() {
        String result = null;
        switch (this.bbsCategorySearchType) {
            case ALL:
                result = "【画面】アポ待ち_全てのジャンル";
                break;
            case EATING:
                result = "【画面】アポ待ち_ご飯に行きたい";
                break;
            case PLAYING:
                result = "【画面】アポ待ち_今からあそぼ";
                break;
            case ENCOUNTERING:
                result = "【画面】アポ待ち_まじめな出会い";
                break;
            case TALKING:
                result = "【画面】アポ待ち_楽しくしゃべろう";
                break;
            case HOBBY:
                result = "【画面】アポ待ち_同じ趣味募集";
                break;
            case OTHER:
                result = "【画面】アポ待ち_その他";
                break;
            default:
                // 特になし
                break;
        }

        return result;
    }

}
