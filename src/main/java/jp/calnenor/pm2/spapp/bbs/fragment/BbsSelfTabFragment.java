/*
 * Lists the user's own board posts, fetched in full from the history API on each load rather than
 * paged. updateData keeps only the listed categories and posts whose status is not "4", then
 * appends a footer row. Row actions open the post photo, delete a post after a confirmation
 * dialog, or open the write screen prefilled as a copy. The write button goes through the same age
 * check as posting, and a successful write or delete reloads the list. The explanation text shows
 * only when a load finds no posts.
 */
package jp.calnenor.pm2.spapp.bbs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiBbsDelete;
import jp.calnenor.pm2.spapp.apis.ApiBbsHistory;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.bbs.BbsConfirmDeleteDialog;
import jp.calnenor.pm2.spapp.bbs.BbsConst;
import jp.calnenor.pm2.spapp.bbs.BbsWriteActivity;
import jp.calnenor.pm2.spapp.bbs.ImageViewerActivity;
import jp.calnenor.pm2.spapp.bbs.widget.BbsSelfListAdapter;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.PromoteAgeAuthDialog;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.data.parser.BbsDataParser;
import jp.calnenor.pm2.spapp.diary.DiaryBaseDialog;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.UiUtils;

import org.json.JSONObject;

/**
 * 掲示板自分の投稿表示のフラグメント
 */
public class BbsSelfTabFragment
        extends BaseBbsSubTabFragment {

    //アポ待ち説明文
    private TextView bbsExText;

    /**
     * Defaults to "0" and is replaced from the arguments in onActivityCreated. goWrite shows it in
     * the age verification dialog.
     */
    private String ageAuthPoint;            //年齢認証ポイント

    protected Set<String> duplicateCheckSet;

    public BbsSelfTabFragment() {
        this.layoutId = R.layout.fragment_bbs_search_my_post;

        this.ageAuthPoint = "0";
        this.data = new ArrayList<>();
        this.duplicateCheckSet = new HashSet<>();
    }

    public static BbsSelfTabFragment newInstance(Bundle args) {
        BbsSelfTabFragment instance = new BbsSelfTabFragment();
        if (args == null) {
            args = new Bundle();
        }
        instance.setArguments(setupDefaultArgs(args));
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The explanation text stays hidden until a load finds nothing. onSearchCoreNoDataFinish
        // shows it and refresh hides it again.
        this.bbsExText = view.findViewById(R.id.bbs_ex_text);
        UiUtils.setHtmlText(this.bbsExText, R.string.bbs_self_ex_text);
        this.bbsExText.setVisibility(View.INVISIBLE);

        BbsSelfListAdapter adp = new BbsSelfListAdapter(this.getActivity(), this.data);
        adp.setListRowActionListener((actionNo, position, bundle) -> {
            this.actionRequestFromRow(actionNo, position, bundle);
        });
        this.listView.setAdapter(adp);

        // 戻るボタン：アクションとして戻ると同じようだが
        // ここでは、本画面から別画面に常に移動するため
        // 前画面に戻るのではなく、本画面を終了するとする
        view.findViewById(R.id.rtnBtn).setOnClickListener(v -> {
            // handleBackKey finishes the host activity instead of popping back.
            this.handleBackKey();
        });

        //アポ待ち投稿ボタン
        view.findViewById(R.id.bbs_header_write_button).setOnClickListener(v -> {
            this.goWrite();
        });

    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View parent) {
        return parent.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected ListView getListView(View parent) {
        return parent.findViewById(R.id.bbs_self_result_list);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab number is used for the header menu and defaults to "2".
        String currentTabNo = NullCheckUtils.runIfNotNull(
                this.getArguments(),
                "2",
                arguments -> arguments.getString("tabNo", "2"));
        // The age point is read from the arguments under the resource-named key, with "0" when the
        // key is missing.
        this.ageAuthPoint = NullCheckUtils.runIfNotNull(
                this.getArguments(),
                "2",
                arguments -> arguments.getString(this.getContext().getString(R.string.age_auth_point_key), "0"));
        //ヘッダーメニュー挿入
        MenuBtn menuBtn = new MenuBtn(this.getActivity());
        // The header menu is built here because it needs the fragment's root view.
        menuBtn.menuBtn(currentTabNo, this.getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new post and a repost both use REQUEST_BBS_WRITE, so a successful write from either
        // one reloads the list.
        if (requestCode == BbsConst.REQUEST_BBS_WRITE && resultCode == Activity.RESULT_OK) {
            this.refresh();
        }
    }

    /**
     * 例えばリストの投稿アポの写真タップ時に自分のアポ画像見る処理
     *
     * @param requestKind リクエストの種類
     * @param position    データの位置
     * @param args        引数
     */
    protected void actionRequestFromRow(int requestKind, int position, Bundle args) {
        switch (requestKind) {
            case BbsConst.ROW_ACTION_ID_SHOW_IMAGE:
                this.goBbsPictureActivity(position, args);
                break;
            case BbsConst.ROW_ACTION_ID_DELETE_SELF:
                this.deleteBbs(position, args);
                break;
            case BbsConst.ROW_ACTION_ID_SHOW_REPOST:
                this.goRePostBbs(position, args);
                break;
            default:
                // 何もしない
        }
    }

    //アポ写真をタップ時の処理
    protected void goBbsPictureActivity(int position, Bundle args) {
        BbsData bb = this.data.get(position);
        String photoUrl = bb.getPhotoUrl();
        // Posts without a photo URL do nothing when the photo is tapped.
        if (TextUtils.isEmpty(photoUrl)) {
            return;
        }

        Intent intent = ImageViewerActivity.createIntent(
                this.getActivity(),
                photoUrl,
                2);
        this.startActivity(intent);

    }

    /**
     * アポの削除ボタン押下
     */
    protected void deleteBbs(int position, Bundle args) {
        // Deletion happens only after confirmation: the right button deletes, and the left button
        // only closes the dialog.
        BbsConfirmDeleteDialog dialog = new BbsConfirmDeleteDialog(this.getActivity());
        dialog.setDialogListener(new DiaryBaseDialog.BaseDialogListener() {
            @Override
            public void onClickRight(DialogInterface mainDialog) {
                // The position is the one captured when delete was tapped; the post is looked up
                // again only on confirmation.
                BbsSelfTabFragment.this.execDeleteBbs(position);
            }

            @Override
            public void onClickLeft(DialogInterface mainDialog) {
            }
        });
        dialog.show();
    }

    /**
     * 掲示板削除のマジ処理
     */
    protected void execDeleteBbs(int position) {
        String bbsId = this.data.get(position).getBbsId();
        // No request is sent for a post without an ID.
        if (TextUtils.isEmpty(bbsId)) {
            return;
        }
        ApiBbsDelete bbsDelApi = new ApiBbsDelete();
        bbsDelApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject result, JSONObject resultHeaders) {
                // After a successful delete the whole list is reloaded from the server instead of
                // removing the row locally. Errors are ignored and the list stays unchanged.
                if (BbsSelfTabFragment.this.isDestroyView) {
                    return;
                }

                // 一覧を再読み込み
                BbsSelfTabFragment.this.refresh();
            }

            @Override
            public void error(int errCode, String errMsg) {
            }
        });
        bbsDelApi.send(this.getActivity(), bbsId);
    }


    /**
     * 掲示板再投稿画面への遷移
     */
    private void goRePostBbs(int position, Bundle args) {

        BbsData bbsData = this.data.get(position);   //データ参照

        //bbsカテゴリ
        String bbsCategory_id = bbsData.getBbsCategoryId();

        //地域
        String region = bbsData.getBbsRegion();
        CommonUtility commonUtil = new CommonUtility();
        // The post's region name is looked up in the area array, and its index is turned into a
        // prefecture code by CommonUtility.
        List<String> areaArray
                = Arrays.asList(this.getActivity().getResources().getStringArray(R.array.area_array_blank));

        //地域名の配列内の位置
        int toDoFuKenIndex = areaArray.indexOf(region);

        //都道府県番号取得
        int toDoFuKenAdd = commonUtil.getTodofukenCodeAdd(this.getActivity(), toDoFuKenIndex);
        //都道府県Id
        String todofuken = String.valueOf(toDoFuKenAdd);

        //市区指定がない場合は-1、それ以外市区ID
        String city = bbsData.getCityId();
        if ("0".equals(city) || TextUtils.isEmpty(city)) {
            city = "-1";
        }
        //受付人数
        String maxReceptionCount = bbsData.getMaxReceptionCount();

        //アポのタイトル
        String title = bbsData.getBbsTitle();

        //アポコメント
        String comment = bbsData.getBbsComment();

        //アポ画像（表示状態が0または2の場合のみ引き継ぐ）
        String ViewStatus = bbsData.getBbsViewStatus();
        String photo_id = "";
        // The value carried as photo_id is the post's photo URL.
        if (ViewStatus.equals("0") || (ViewStatus.equals("2"))) {
            photo_id = bbsData.getPhotoUrl();
        }

        // Opens the write screen prefilled with this post. It is started for a result so that a
        // successful repost refreshes the list.
        Intent intent = BbsWriteActivity.createIntentCopyOf(
                this.getActivity(),
                bbsCategory_id,
                todofuken,
                city,
                maxReceptionCount,
                title,
                comment,
                photo_id);
        this.startActivityForResult(
                intent,
                BbsConst.REQUEST_BBS_WRITE);
    }

    /**
     * データ完全クリア時の呼び出し
     */
    @Override
    protected void notifyDataSetCleared() {
        // データ側
        this.duplicateCheckSet.clear();

        // ビュー側
        BbsSelfListAdapter adapter = (BbsSelfListAdapter) this.listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void takeData() {
        this.searchCore();
    }


    /**
     * 検索処理のコア（実処理）
     */
    protected void searchCore() {
        // No offset is sent, so every load requests the whole history.
        ApiBbsHistory api = new ApiBbsHistory();
        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {

            @Override
            public void success(OrderlyJSONObject jsons, JSONObject headers) {

                // 一定の後処理など
                BbsSelfTabFragment.this.finishLoadDataProcess();

                if (BbsSelfTabFragment.this.isDestroyView) {
                    return;
                }

                // A null response and an empty response both show the explanation text and leave
                // the list as it is.
                if (jsons == null) {
                    // 掲示板データが最初からない場合
                    onSearchCoreNoDataFinish();
                    return;
                }
                if (jsons.length() == 0) {
                    // 掲示板データがぶっちゃけやもうない場合

                    // 再表示、注意文表示等
                    onSearchCoreNoDataFinish();
                    return;
                }

                // データ組み込み
                List<BbsData> recvBbsData = BbsDataParser.<BbsData>parse(BbsSelfTabFragment.this.getContext(), jsons);

                updateData(recvBbsData);

                // 表示・ボタン変更など
                if (BbsSelfTabFragment.this.data.isEmpty()) {
                    // For a non-empty parsed list, the footer row alone keeps data non-empty, so
                    // this branch is reached only when parsing yields no rows.
                    onSearchCoreNoDataFinish();
                } else {
                    onSearchCoreFinish();
                }
            }

            @Override
            public void error(int errCode, String errMsg) {
                // 一定の後処理など（失敗）
                BbsSelfTabFragment.this.finishLoadDataProcess();
            }
        });
        api.send(this.getActivity());
    }

    /**
     * 通信完了後のデータ更新
     */
    @Override
    protected void updateData(List<BbsData> recvBbsDataList) {
        if (!recvBbsDataList.isEmpty()) {
            // 表示対象のデータのみ追加し、末尾にフッターを付ける

            int size = recvBbsDataList.size();

            // The loop runs one step past the end. Indices 0 to size-1 filter the real posts, and
            // at i == size the footer is added. For example, 3 posts with one at status "4" add 2
            // posts and then the footer.
            for (int i = 0; i <= size; i++) {
                if (i == size) {
                    //末尾要素仮登録
                    this.addTerminalData(recvBbsDataList);
                    // addTerminalData appends to the received list itself, so get(size) returns
                    // the footer just created.
                    this.data.add(recvBbsDataList.get(i));
                } else {
                    // Posts outside checkCategory's IDs, or with status "4", are dropped. The
                    // category ID is parsed as an int.
                    int bbsCategoryId = Integer.parseInt(recvBbsDataList.get(i).getBbsCategoryId());
                    String bbsViewStatus = recvBbsDataList.get(i).getBbsViewStatus();
                    //掲示板カテゴリー絞込み、ステータスが削除(4)状態の場合、以下表示しない
                    if (this.checkCategory(bbsCategoryId) && !bbsViewStatus.equals("4")) {
                        this.data.add(recvBbsDataList.get(i));
                    }
                }

            }

            BbsSelfListAdapter adapter = (BbsSelfListAdapter) this.listView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    //ターミナライズデータ挿入
    private void addTerminalData(List<BbsData> recvBbsDataList) {
        BbsData terminalData = new BbsData();
        // The footer is a blank BbsData marked with the Footer type so that it is told apart from
        // post rows.
        terminalData.setType(BbsConst.SelfListDataType.Footer);
        recvBbsDataList.add(terminalData);
    }


    /**
     * 掲示板検索・読み込み完了後（データあり）
     */
    protected void onSearchCoreFinish() {
        // With posts present, the explanation text is hidden and the menu button badge is updated.
        this.bbsExText.setVisibility(View.INVISIBLE);
        CommonProcessUtility.updateMenuBtnBadge(this.getActivity());
    }

    /**
     * 当該タブで検索結果なしの場合の動作
     */
    protected void onSearchCoreNoDataFinish() {
        // With no posts, the explanation text is shown and the same badge update runs.
        this.bbsExText.setVisibility(View.VISIBLE);
        CommonProcessUtility.updateMenuBtnBadge(this.getActivity());
    }


    @Override
    public void refresh() {
        // The explanation text is hidden before reloading so an old no-data message does not stay
        // up during the load.
        this.bbsExText.setVisibility(View.INVISIBLE);
        this.loadData(true);
    }

    /**
     * 物理戻るボタンに対する変更
     *
     * @return 変更した
     */
    @Override
    public boolean handleBackKey() {
        // Returning true marks the key as handled, and the whole activity closes.
        this.getActivity().finish();
        return true;
    }

    //アポ登録ボタン押下
    private void goWrite() {
        // Posting needs a stored age flag of "1". Otherwise the dialog shows ageAuthPoint, without
        // a poster name.
        SharedPreferences pref = this.getContext().getSharedPreferences(this.getString(R.string.pref_key), Context.MODE_PRIVATE);
        //flag
        String flag = pref.getString(this.getString(R.string.age_auth_key), "0");
        //アポ投稿できるかチェック
        if (TextUtils.equals(flag, "1")) {
            Intent intent = BbsWriteActivity.createIntent(this.getActivity());
            this.startActivityForResult(intent, BbsConst.REQUEST_BBS_WRITE);
        } else {
            //ポイント表示
            String point = this.ageAuthPoint;
            //年齢認証以外
            PromoteAgeAuthDialog ageAuthDialog
                    = new PromoteAgeAuthDialog(
                    this.getActivity(),
                    PromoteAgeAuthDialog.BackgroundMessageType.BbsWrite,
                    point);
            ageAuthDialog.setPromoteAgeAuthDialogListener(new PromoteAgeAuthDialog.PromoteAgeAuthDialogListener() {
                @Override
                public void onClickAgeAuth() {

                    CommonProcessUtility.takeAgeAuthErrorCode(BbsSelfTabFragment.this.getActivity(),
                            () -> CommonProcessUtility.goAgeAuth(BbsSelfTabFragment.this.getActivity(), "2"));
                }

                @Override
                public void onClickNotYetAgeAuth() {

                }
            });
            ageAuthDialog.show();
        }
    }

    //自分のアポ絞り込み
    private boolean checkCategory(int categoryId) {
        // Accepts exactly six category IDs, the same ones the search tabs send; posts in any other
        // category are hidden.
        switch (categoryId) {
            case 1:    //話そう
            case 9:    //あそぼ
            case 15:    //まじめな出会い
            case 31:    //食べに行こう
                //趣味
            case 30:
                //その他
            case 37:
                return true;
            default: //対象外
                return false;
        }
    }

}
