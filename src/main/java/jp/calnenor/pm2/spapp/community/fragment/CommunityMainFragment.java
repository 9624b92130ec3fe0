/*
 * Shows a paged list of community board users, filtered by the genres and search conditions saved
 * in shared preferences, and opens the profile, refine-search and genre-selection screens from it.
 * On the first resume, or after a reload request, onResumeInnerProcess checks the saved genre
 * string. If it is empty, the genre screen opens. Otherwise the status API returns the server's
 * genres, which are synced with preferences (the local ones are registered when the server has
 * none), and execSearch then fetches a page at the current offset. updateList drops hidden and
 * duplicate users, appends the rest to mData, advances offset and keeps fetching while the profile
 * screen has read further than the list. offset, mData, userIdSet, noMoreData and
 * offsetReadInPicProf are reset together by clearSearchSettings.
 */
package jp.calnenor.pm2.spapp.community.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiArrayJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiBbsLiteList;
import jp.calnenor.pm2.spapp.apis.ApiBbsLiteSetting;
import jp.calnenor.pm2.spapp.apis.ApiBbsLiteStatus;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.community.CommunityUtils;
import jp.calnenor.pm2.spapp.community.ProfileData;
import jp.calnenor.pm2.spapp.community.SelectCommunityGenreActivity;
import jp.calnenor.pm2.spapp.community.widget.CommunityListViewAdapter;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfilePassListDataUtils;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionActivity;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionUtils;
import jp.calnenor.pm2.spapp.search_condition.data.SearchCondCommunityData;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AbsScrollStateEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityMainFragment extends SwipeRefreshAbsListBaseFragment<ListView, AppData> implements HeaderViewTranslationSupport.OnScrollFlingReceiver{
    /**
     * Request codes matched in onActivityResult for screens started with startActivityForResult.
     */
    private static final int REQUEST_SEARCH_REFINE = 100;
    private static final int REQUEST_GENRE_CHANGE = 200;
    private static final int REQUEST_PROFILE = 300;

    /**
     * Set true in onCreate and cleared on the first onResumeInnerProcess, so the initial load runs
     * once per fragment instance.
     */
    private boolean isFirstView = false;
    /**
     * Count of raw rows received so far, filtered ones included, sent as the paging start; two
     * pages of 20 with 3 hidden rows give offset 40 and 37 entries in mData.
     */
    private int offset = 0;
    /**
     * Set by result handlers; the next onResumeInnerProcess clears all paging state and loads from
     * the start.
     */
    private boolean requestReload = false;
    /**
     * Read from the key_narrow_down preference; when true, the first resume opens the refine
     * screen and removes the key, so this happens once.
     */
    private boolean isSchemeNarrowDown = false;
    /**
     * The same list object is handed to the adapter, so it is mutated in place and followed by
     * notifyDataSetChanged; each map holds its ProfileData under the key "data".
     */
    private List<Map<String, ProfileData>> mData;
    /**
     * User ids already present in mData, used to drop repeats that appear again on later pages.
     */
    private Set<String> userIdSet;
    /**
     * True after a page came back with zero rows; it stops scroll-triggered loading until
     * clearSearchSettings resets it.
     */
    private boolean noMoreData = false;
    private ProfilePassListDataUtils profilePassListDataUtils;

    // プロフィール画面へ渡すリストコード
    protected int listCord = 0;
    // プロフィール画面で読み進めたオフセット
    protected int offsetReadInPicProf = 0;
    private final HeaderViewTranslationSupport headerViewTranslationSupport = new HeaderViewTranslationSupport();
    /**
     * Registered at field initialisation, because AndroidX requires registerForActivityResult to
     * be called before the fragment is started.
     */
    private final ActivityResultLauncher<Intent> profileActivityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                // done_reject from the profile screen marks the list for a full reload on the next
                // resume.
                if (result.getData().getBooleanExtra("done_reject", false)) {
                    this.requestReload = true;
                } else {
                    // Otherwise the profile screen reports how far it paged; if that is past the
                    // list's offset, more pages are fetched so the list catches up.
                    this.offsetReadInPicProf = result.getData().getIntExtra("offset", 0);
                    if (this.offset < this.offsetReadInPicProf) {
                        execSearch();
                    }
                }
            }

            // The global reload flag is cleared whatever the result code was.
            CommonUtility.requestReload = false;
        });


    public CommunityMainFragment() {
        // Layout used by the base class when it inflates the view.
        layoutId = R.layout.community_tab;
    }

    public static CommunityMainFragment newInstance(Bundle args) {
        CommunityMainFragment fragment = new CommunityMainFragment();
        // A null argument becomes an empty Bundle, so getArguments() in onActivityCreated is not
        // null.
        fragment.setArguments((args == null) ? new Bundle() : args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirstView = true;
        offset = 0;
        mData = new ArrayList<>();
        userIdSet = new HashSet<>();
        requestReload = false;
        noMoreData = false;
        // Reads the one-shot narrow-down request; onResumeInnerProcess removes the key after using
        // it.
        isSchemeNarrowDown = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).getBoolean("key_narrow_down", false);
        profilePassListDataUtils = new ProfilePassListDataUtils(getContext());

        // List code passed to the profile screen together with the current offset.
        this.listCord = 51;
        this.offsetReadInPicProf = 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //絞り込み検索ボタンタップ時
        ImageButton btnSearchReFine = view.findViewById(R.id.btn_genre_search_refine);
        btnSearchReFine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReproHelper.track("【タップ】絞り込み検索_コミュニティ");           
                doSearchRefine();
            }
        });

        //ジャンル変更ボタンタップ時
        ImageButton btnChangeGenre = view.findViewById(R.id.btn_genre_change);
        btnChangeGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGenreChange();
            }
        });

        // The adapter shares mData, so every later change to the list reaches the screen after
        // notifyDataSetChanged.
        CommunityListViewAdapter adapter = new CommunityListViewAdapter(getContext(), mData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // プロフィール詳細画面を開く
                showUser(position);
            }
        });

        // When scrolling stops, the next page may load; fling velocities go to the header
        // translation.
        setOnScrollListener(new AbsScrollStateEventListener() {
            @Override
            public void onIdle() {
                loadNextDataIfLastPositionVisible();
            }

            @Override
            public void onFling(int velocity) {
                receiveOnScrollFling(velocity);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Menu buttons are built for the tab number from the arguments, with "5" as the default.
        new MenuBtn(getActivity()).menuBtn(getArguments().getString("tabNo", "5"), getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        ReproHelper.track("【画面】コミュニティ詳細");    
    }

    @Override
    protected void onResumeInnerProcess() {
        // The reject-register flag is removed on every resume.
        if (getContext() != null) {
            // 拒否登録フラグを削除
            CommonUtility.removeRejectRegisterFlg(getContext());
        }

        if (isFirstView || requestReload) {
            if (requestReload) {
                // Clearing is needed only on reload; on the first view the lists are still empty
                // from onCreate.
                clearSearchSettings();
            }

            isFirstView = false;
            requestReload = false;

            // スキームで絞り込みが指定されていれば絞り込み検索画面を開く
            if (isSchemeNarrowDown) {
                SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
                prefs.edit().remove("key_narrow_down").apply();

                // The refine screen opens, but checkGenreAndLoadData below still runs in the same
                // pass.
                doSearchRefine();
            }

            // ジャンルを確認してデータを読み込む
            checkGenreAndLoadData();
            // Cleared only after checkGenreAndLoadData, because selectFirstGenre copies this flag
            // into its intent.
            isSchemeNarrowDown = false;
            // Refreshes the refine button's look from the stored community search conditions.
            SearchConditionUtils.updateSearchCondButton(getView().findViewById(R.id.btn_genre_search_refine),
                    new SearchCondCommunityData(getContext()));
        }

        // The menu API is called on every resume, not only when the list reloads.
        callMyMenuApi();
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View view) {
        return view.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected ListView getListView(View view) {
        return view.findViewById(R.id.list_view);
    }

    /**
     * Base-class loading hooks are left empty; this fragment loads through its own status, setting
     * and list API chain.
     */
    @Override
    protected void loadData(boolean refresh) { }

    @Override
    protected void notifyDataSetCleared() { }

    @Override
    protected void takeData() { }

    @Override
    protected void updateData(List<AppData> appDataList) { }

    @Override
    protected void onTakeDataFinish() { }

    @Override
    public void refresh() {
        // Pull-to-refresh resets paging and restarts from the status check, so genre changes made
        // on the server are picked up.
        clearSearchSettings();

        // 再検索
        searchBbsLiteWithCheckStatus();

        // Passes a velocity of 1 to the header translation after refreshing.
        receiveOnScrollFling(1);
    }

    @Override
    protected void loadNextDataIfLastPositionVisible() {
        // Posted so the check runs after layout; with 20 rows, the next page is requested only
        // when position 19 is the last visible one.
        this.listView.post(() -> {
            if (((ListView) listView).getLastVisiblePosition() == mData.size() - 1) {
                if (!noMoreData) {
                    searchBbsLiteWithCheckStatus();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A return from refine search forces a reload whatever the result code.
            case REQUEST_SEARCH_REFINE:
                // 絞り込み検索から戻ったら再表示させる
                requestReload = true;
                break;

            case REQUEST_GENRE_CHANGE:
                // Only a saved genre change triggers a reload; other result codes except
                // RESULT_NO_SELECT_FIRST leave the list as it is.
                if (resultCode == SelectCommunityGenreActivity.RESULT_GENRE_REGISTER) {
                    // ジャンル変更で保存を実行したので再表示させる
                    requestReload = true;
                } else if (resultCode == SelectCommunityGenreActivity.RESULT_NO_SELECT_FIRST) {
                    // 画面を閉じる
                    getActivity().finish();

                    // 画面遷移アニメーションを無しにする
                    getActivity().overridePendingTransition(0, 0);
                }
                break;

            case REQUEST_PROFILE:
                if (data != null) {
                    // The reload flag is replaced by done_reject, so a missing extra sets it to
                    // false.
                    requestReload = data.getBooleanExtra("done_reject", false);
                }
                CommonUtility.requestReload = false;
                break;
        }
    }

    //必要なジャンルが指定されているかチェックし、されていなければジャンル選択画面へ、
    //されていればBBSライトの状態を取得する
    private void checkGenreAndLoadData() {
        // The selected genres are stored as one comma-separated string; an empty string means none
        // was chosen.
        String genreIds = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
                .getString(getString(R.string.community_selected_genre_key), "");

        if(TextUtils.equals(genreIds, "")) {
            //ジャンル選択画面へ
            selectFirstGenre();
        } else {
            searchBbsLiteWithCheckStatus();
        }
    }

    //APIを使ってBBSライトの状態を取得して検索へ
    private void searchBbsLiteWithCheckStatus() {
        // Its error callback does nothing, so a failed status call loads no page.
        ApiBbsLiteStatus objStatus = new ApiBbsLiteStatus();
        objStatus.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject objResponse, JSONObject objDebug) {
                if (isDestroyView) {
                    return;
                }

                // 検索を実行
                String s_bbs_lite = objResponse.optString("bbs_lite", "");
                searchBbsLite(s_bbs_lite);
            }

            @Override
            public void error(int statusCode, String strResCode) {
                // NOP
            }
        });
        objStatus.send(getActivity());
    }

    private void searchBbsLite(String s_bbs_lite) {
        SharedPreferences settings = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String currentGenreIds = settings.getString(getString(R.string.community_selected_genre_key), "");

        if (TextUtils.equals(s_bbs_lite, "")) {
            // Neither the server nor preferences have genres, so the user must pick one first.
            if (TextUtils.equals(currentGenreIds, "")) {
                //ジャンル選択画面へ
                selectFirstGenre();

                return;
            }

            // 保存済みのジャンルを登録してから検索
            registerGenreAndSearch(currentGenreIds);
        } else {
            // ジャンルが変化しているなら検索条件を再設定
            if (!compareGenre(s_bbs_lite, currentGenreIds)) {
                settings.edit().putString(getString(R.string.community_selected_genre_key), s_bbs_lite).apply();

                clearSearchSettings();
            }

            // 検索を実行
            execSearch();
        }
    }

    /**
     * Sends the parsed genre ids, then re-enters searchBbsLite with the same string.
     */
    private void registerGenreAndSearch(String genreIds) {
        Set<Integer> genreIdSets = genreIdsToSet(genreIds);
        ApiBbsLiteSetting objSetting = new ApiBbsLiteSetting();
        objSetting.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject objResponse, JSONObject objDebug) {
                if (isDestroyView) {
                    return;
                }

                // Paging is reset before the first search for the newly registered genres.
                clearSearchSettings();
                // The string is now non-empty and equals the saved value, so searchBbsLite skips
                // straight to execSearch.
                searchBbsLite(genreIds);
            }

            @Override
            public void error(int statusCode, String strResCode) {
                // NOP
            }
        });
        objSetting.send(getActivity(), genreIdSets);
    }

    /**
     * Order-insensitive comparison of parsed ids: "3,1,2" equals "1,2,3", "1,1,2" equals "1,2"
     * because duplicates collapse, and entries that are not numbers are ignored.
     */
    private boolean compareGenre(String genreIdsStrA, String genreIdsStrB) {
        Set<Integer> genreIdsA = genreIdsToSet(genreIdsStrA);
        Set<Integer> genreIdsB = genreIdsToSet(genreIdsStrB);

        // Sets of different sizes cannot be equal; once sizes match, checking that A is inside B
        // is enough.
        if (genreIdsA.size() != genreIdsB.size()) {
            return false;
        }

        Iterator<Integer> iterator = genreIdsA.iterator();
        while (iterator.hasNext()) {
            int val = iterator.next();
            if (!genreIdsB.contains(val)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resets every piece of paging state together; offsetReadInPicProf is zeroed so updateList
     * does not chase an old profile position.
     */
    private void clearSearchSettings() {
        offset = 0;
        mData.clear();
        userIdSet.clear();
        ((CommunityListViewAdapter) listView.getAdapter()).notifyDataSetChanged();
        noMoreData = false;
        profilePassListDataUtils.clearPassProfData();
        offsetReadInPicProf = 0;
    }

    //Stringになっているジャンルの配列をSetに変換する
    private Set<Integer> genreIdsToSet(String genreStr) {
        Set<Integer> ret = new HashSet<>();

        // Integer.parseInt does not trim, so "1, 2" yields {1}, and "" splits to a single empty
        // entry, which gives an empty set.
        for (String judgeStr : genreStr.split(",")) {
            try {
                ret.add(Integer.parseInt(judgeStr));
            } catch (NumberFormatException e) {
                // NOP
            }
        }
        return ret;
    }

    //APIを通して検索を実行し、結果を表示する
    private void execSearch() {
        // Prevents overlapping page requests; both callbacks clear the flag through
        // finishLoadDataProcess.
        if (alreadyRunningLoadData) {
            return;
        }

        alreadyRunningLoadData = true;

        ApiBbsLiteList list = new ApiBbsLiteList();
        list.setApiArryayJSONListener(new ApiArrayJSONListener() {
            @Override
            public void success(JSONArray jsonArray, JSONObject jsonHeader) {
                // Called before the destroyed-view check, so the running flag is reset even when
                // the result is discarded.
                finishLoadDataProcess();
                if (isDestroyView) {
                    return;
                }

                try {
                    if(jsonArray == null) {
                        // A null array is treated as an empty page, which sets noMoreData.
                        jsonArray = new JSONArray();
                    }
                    updateList(jsonArray);
                } catch (JSONException e) {
                    // NOP
                }
            }

            @Override
            public void error(int statusCode, String strResCode) {
                finishLoadDataProcess();
            }
        });

        SharedPreferences settings = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Search parameters are built from the conditions saved in preferences.
        ArrayList<UserSearchParam> searchParams = CommunityUtils.getCommunityParams(getActivity(), settings);     //検索条件を取得して配列に

        // The current offset is the start position of the page requested.
        list.send(getActivity(), searchParams, offset);
    }

    //データを更新
    private void updateList(JSONArray data) throws JSONException {
        int length = data.length();
        // Any empty page ends scroll-triggered paging until the next reset.
        noMoreData = length == 0;

        // An empty first page only shows the no-data toast; offset stays 0.
        if (offset == 0 && length == 0) {
            CommonUtility.showNoDataToastDialog(getActivity());
            return;
        }

        CommonUtility utility = new CommonUtility();

        for (int i = 0; i < length; i++) {
            JSONObject userData = data.getJSONObject(i);

            String defence_status = userData.optString("dislike", "0");
            String defence_status_register = userData.optString("dislike_registered", "0");
            //非表示ユーザまたは、非表示着信ユーザは一覧に表示しない
            if (TextUtils.equals(defence_status, "1") || TextUtils.equals(defence_status_register, "1")) {
                continue;
            }
            // Required fields use get* methods, so a missing key throws JSONException, which the
            // execSearch callback catches; the rest of the page, the offset update and the adapter
            // refresh are then skipped.
            String user_id = userData.getString("user_id");
            //user_idが同じである場合は表示しない
            if (userIdSet.contains(user_id)) {
                continue;
            }
            userIdSet.add(user_id);

            ProfileData tempData = new ProfileData();
            tempData.setUser_id(user_id);
            JSONObject profileImages = userData.getJSONObject("ProfileImages");
            tempData.setPhoto_id(profileImages.getString("photo_id"));
            tempData.setPhoto_url(profileImages.getString("photo_url"));
            tempData.setThumbnail(profileImages.getString("thumbnail"));
            tempData.setLogin_time(userData.getString("login_time"));
            tempData.setName(userData.getString("name"));
            String city_id = userData.getString("city_id1");
            tempData.setCity1(CommonDataUtility.getCityText(getContext(), city_id));

            //市区町村IDが無い場合は都道府県番号から、ある場合は市区町村IDから都道府県を求める
            if(TextUtils.isEmpty(city_id)){
                String prefNo = userData.optString("pref_no", "");
                tempData.setRegion(utility.getTodofukenName(getContext(), prefNo));
            }else{
                String prefNo = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(getContext(), city_id);
                tempData.setRegion(utility.getTodofukenName(getContext(), prefNo));
            }

            tempData.setAge(userData.getString("age"));
            tempData.setGender(userData.optString("gender"));
            tempData.setOccupation(userData.optString("occupation"));

            tempData.setSelf_pr(userData.getString("self_pr"));
            tempData.setTransmit_time(userData.getString("transmit_time"));

            tempData.setTransmit_others_time(userData.getString("transmit_others_time"));  

            // 投稿時間
            tempData.setBbsLiteTime(userData.getString("bbs_lite_time"));

            String bbsLite = userData.optString("bbs_lite");
            tempData.setGenreIds(bbsLite);
            tempData.setGenreText(utility.getGenreText(getContext(), bbsLite));

            // Wrapped under the key "data", which showUser reads back by position.
            Map<String, ProfileData> pData = new HashMap<>();
            pData.put("data", tempData);

            mData.add(pData);
        }
        //パス取得データ作成
        profilePassListDataUtils.updatePassProfDataForCommunityList(mData);
        
        //取得件数をオフセットに加算
        offset += length;

        ((CommunityListViewAdapter) listView.getAdapter()).notifyDataSetChanged();

        //プロフィール画面で読み進めた位置まで未取得なら続けて読み込む
        if (this.offset < this.offsetReadInPicProf) {
            //ロードの再実行
            execSearch();
        }
    }

    //ユーザー詳細画面へ遷移
    private void showUser(int index) {
        // Writes "2" under send_mail_title before the profile screen opens.
        SharedPreferences.Editor pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).edit();
        pref.putString(getString(R.string.send_mail_title), "2");
        pref.apply();
        // The tapped position indexes mData directly.
        ProfileData user = mData.get(index).get("data");

        //送り側にてパス記録のストアを行う
        this.profilePassListDataUtils.putSharedPreferencesPassProfData();
        
        // The list code and current offset let the profile screen continue paging; the offset it
        // reaches comes back through the launcher callback.
        profileActivityResultLauncher.launch(
            ProfileActivity.createIntent(
                getContext(),
                "5",
                user.getUser_id(),
                this.listCord, //リストコード
                this.offset  //現在のオフセット
            )
        );
    }

    //絞り込み検索画面へ遷移
    private void doSearchRefine() {
        // Opens the refine screen with condition id 1; any return triggers a reload.
        Intent intent = new Intent(getContext(), SearchConditionActivity.class);
        intent.putExtra("tabNo", "5");
        intent.putExtra("subtabNo", "5");
        intent.putExtra("search_condition_id", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, REQUEST_SEARCH_REFINE);
    }

    private void doGenreChange() {
        // ジャンルを選択する
        Intent intent = new Intent(getContext(), SelectCommunityGenreActivity.class);
        intent.putExtra("tabNo", "5");
        // Marks the genre screen as a reselection, unlike the first-time flow in selectFirstGenre.
        intent.putExtra("intentKeyReselectFlag", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, REQUEST_GENRE_CHANGE);
    }

    private void selectFirstGenre() {
        Intent intent = new Intent(getContext(), SelectCommunityGenreActivity.class);
        intent.putExtra("tabNo", "5");
        // First-time selection shows the tutorial dialog and passes whether a scheme narrow-down
        // was requested.
        intent.putExtra("intentKeyShowTutorialDialog", true);
        intent.putExtra("intentKeyFromSchemeFlag", isSchemeNarrowDown);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, REQUEST_GENRE_CHANGE);
    }

    private void callMyMenuApi() {
        ApiMyMenu api = new ApiMyMenu();
        // Runs silently with no error, progress or timeout dialogs, since it is called on every
        // resume.
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(false);
        api.setShowTimeoutDialog(false);
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject objResponse, JSONObject jsonObjectHeader) {
                if (isDestroyView) {
                    return;
                }

                // マイメニューの登録情報を設定
                MyMenuData.fromJson(objResponse, getActivity());

                CommonProcessUtility.updateMenuTabBadge(getActivity());
            }

            @Override
            public void error(int statusCode, String strResCode) {
                // NOP
            }
        });
        api.send(getActivity());
    }

    @Override
    public void receiveOnScrollFling(int velocity) {
        // The view can be null once it has been destroyed, so the translation runs only while it
        // exists.
        NullCheckUtils.runIfNotNull(getView(), view -> {
            View headerView = view.findViewById(R.id.header_area);
            headerViewTranslationSupport.runTranslation(headerView, velocity);
        });
    }
}
