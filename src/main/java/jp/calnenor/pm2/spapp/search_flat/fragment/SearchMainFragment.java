/*
 * Hosts the search screen's five sub-tabs (photo, new, login, hima, keyword) and swaps the child
 * list fragment tagged "current" whenever the tab adapter reports a change, keeping the header
 * buttons, banner strip and search-type menu in step with the shown tab. Each resume runs a chain
 * of API calls (my settings, banners, keyword maintenance and an optional Facebook ID check)
 * behind a progress dialog, and its finish handler picks a deferred hima tab and shows one-time
 * dialogs. A separate chain collects login recommendations when the date has changed. Taps on the
 * hima tab first refresh isHimaMode from the server and, if hima is off, show a setting dialog
 * that either enables hima and switches tabs or sends the user back; isShowHimaConfirmDialog keeps
 * these hima dialogs from stacking.
 */
package jp.calnenor.pm2.spapp.search_flat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.AppListCommonFragment;
import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.ApiBannerList;
import jp.calnenor.pm2.spapp.apis.ApiFacebookIdCheck;
import jp.calnenor.pm2.spapp.apis.ApiKeyWordMaintenance;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiMySetting;
import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiPurpose;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiTodayEmptySetting;
import jp.calnenor.pm2.spapp.apis.ApiUserSearch;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.banner.AoccaGuidDialog;
import jp.calnenor.pm2.spapp.banner.BannerListCommonActions;
import jp.calnenor.pm2.spapp.banner.widget.BannerListViewHandler;
import jp.calnenor.pm2.spapp.common.LoginBonusChecker;
import jp.calnenor.pm2.spapp.community.SelectCommunityGenreActivity;
import jp.calnenor.pm2.spapp.customview.CommonHimaSettingDialog;
import jp.calnenor.pm2.spapp.customview.FacebookAbolitionNoticeDialog;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.progress.ProgressDialogFragment;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.BannerListData;
import jp.calnenor.pm2.spapp.data.MySettingData;
import jp.calnenor.pm2.spapp.data.parser.BannerListDataParser;
import jp.calnenor.pm2.spapp.data.parser.MySettingDataParser;
import jp.calnenor.pm2.spapp.loginrecommend.LoginRecommendActivity;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionActivity;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionConst;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionUtils;
import jp.calnenor.pm2.spapp.search_condition.data.SearchCondUserSearchData;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.search_flat.SearchPictureColumnTypeManager;
import jp.calnenor.pm2.spapp.search_flat.SearchTypeManager;
import jp.calnenor.pm2.spapp.search_flat.SearchUtils;
import jp.calnenor.pm2.spapp.search_flat.widget.SearchSubTabAdapter;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.setup.PurposeSelect;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 ***********************
 * 検索タブメインフラグメント（フラット）
 ***********************
 */
public class SearchMainFragment extends Pm2BaseFragment implements HeaderViewTranslationSupport.OnScrollFlingReceiver {

    private final HeaderViewTranslationSupport headerViewTranslationSupport = new HeaderViewTranslationSupport();

    /**
     * Owns the tab strip; its listener, set in onViewCreated, is the single entry point for every
     * tab switch, and getCurTab is read throughout to decide header and banner visibility.
     */
    private SearchSubTabAdapter searchSubTabAdapter;
    /**
     * Created in onViewCreated, so any method that touches it (closeMenu in onPauseInnerProcess,
     * storeSearchType in makeSubTabFragment) assumes the view already exists.
     */
    private SearchTypeManager searchTypeManager;
    /** サブタブ（ 0:写真,1:新着,2:ログイン,3:ヒマ,4:キーワード )のID */
    private int searchTypeId;

    /**
     * Hidden only for the keyword tab and reset to visible on every other tab switch; clicking it
     * opens the refine-search screen.
     */
    private ImageButton headerSearchButton;

    /**
     * True only until the first onResumeInnerProcess, which uses it to apply a scheme jump or the
     * stored tab exactly once.
     */
    private boolean isFirstView = false;
    /**
     * The five scheme flags mirror preference keys read in onCreate; onResumeInnerProcess checks
     * them in a fixed order (photo, new, profile/login, hima, keyword), so only the first true one
     * chooses the tab.
     */
    private boolean isSchemeProfileListTrans = false;
    private boolean isSchemePhotoListTrans = false;
    private boolean isSchemeNewListTrans = false;
    private boolean isSchemeHimaListTrans = false;
    private boolean isSchemeKeyWordListTrans = false;
    /**
     * Not part of clearPageIdentifier; its preference key is removed separately once the refine
     * screen has been opened on first resume.
     */
    private boolean isSchemeNarrowDown = false;

    // ログインおすすめデータリスト
    private List<AppData> loginRecommendDataList;

    /**
     * Tab index constants matching the adapter ids; indexes 1 (new) and 2 (login) are written as
     * literals in the switch statements below.
     */
    private static final int PIC_TAB_NO = 0;
    private static final int HIMA_TAB_NO = 3;
    private static final int KEY_WORD_TAB_NO = 4;

    // 目的IDと名称のMap
    protected Map<Integer, String> purposes;

    /**
     * Set by callKeyWordMaintenanceApi on each resume; while true, switching to the keyword tab
     * shows a maintenance notice first, and the value is also passed into the keyword fragment's
     * arguments.
     */
    private boolean isKeyWordMaintenance = false;
    /**
     * Set only for male users by callMyMenuApi and copied into the keyword fragment's arguments
     * when that tab is built, so the fragment sees whatever value was current at that moment.
     */
    private boolean isUnPay = false;

    /**
     * Set by callApiFacebookIdCheck; together with the stored notice flag it decides whether the
     * Facebook notice dialog is shown once in updateApis.
     */
    private boolean isCheckFacebookId = false;

    /**
     * Static, so it is shared by all instances: newInstance writes it from the arguments, and
     * onResumeInnerProcess consumes it once, showing the guide dialog and resetting it to false.
     */
    private static boolean autoLoginFlag = false;

    // 初期表示の検索種別がヒマかどうか
    private boolean isFirstTypeHima = false;


    // ヒマ設定ダイアログ表示中フラグ
    private boolean isShowHimaConfirmDialog = false;

    /**
     * Non-null only while the photo tab is shown: makeSubTabFragment sets it to null on every
     * switch and creates a new one for the photo tab.
     */
    private SearchPictureColumnTypeManager pictureColumnTypeManager;


    /**
     * layoutId is a base-class field; the base class is expected to inflate this layout.
     */
    public SearchMainFragment() {
        this.layoutId = R.layout.fragment_search_main;
    }

    /**
     * A null args still gets an empty Bundle so getArguments never returns null for this fragment;
     * the static auto-login flag is reset to false in that case.
     */
    public static SearchMainFragment newInstance(final Bundle args) {
        final SearchMainFragment fragment = new SearchMainFragment();

        if (args == null) {
            autoLoginFlag = false;
            fragment.setArguments(new Bundle());
        } else {
            // 自動ログインフラグ判定用
            autoLoginFlag = args.getBoolean("autoLoginFlag", false);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A freshly created fragment (needRestoration false) gets isFirstView true, so the
        // first-resume tab selection and refine jump run; a restored one skips them and keeps the
        // saved tab.
        isFirstView = !needRestoration;

        final SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        isSchemePhotoListTrans = pref.getBoolean("key_photo_list", false);
        isSchemeNewListTrans = pref.getBoolean("key_new_list", false);
        isSchemeProfileListTrans = pref.getBoolean("key_profile_list", false);
        isSchemeHimaListTrans = pref.getBoolean("key_hima_list", false);
        isSchemeKeyWordListTrans = pref.getBoolean("key_key_word_list", false);
        // The scheme flags have already been copied into fields, so the stored flags are reset to
        // make each scheme jump apply once. Only the five keys written in clearPageIdentifier are
        // reset here.
        if (isSchemePhotoListTrans || isSchemeNewListTrans || isSchemeProfileListTrans || isSchemeHimaListTrans || isSchemeKeyWordListTrans) {
            clearPageIdentifier(pref);
        }
        isSchemeNarrowDown = pref.getBoolean("key_narrow_down", false);

        loginRecommendDataList = new ArrayList<>();

        isKeyWordMaintenance = false;
        isUnPay = false;

        // The stored search type defaults to the picture type's id when nothing is saved, giving
        // the photo tab.
        searchTypeId = pref.getInt(getString(R.string.search_type_key), SearchTypeManager.SearchType.picture.getId());
        if (searchTypeId == SearchTypeManager.SearchType.hima.getId()) {
            isFirstTypeHima = true;
        }
        // ここでリセット
        isShowHimaConfirmDialog = false;

        // Hima mode and the Facebook check start false on each creation and are only set true by
        // API responses (my setting, hima setting, Facebook ID check).
        isHimaMode = false;
        isCheckFacebookId = false;

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The search-type menu manager needs the inflated view, so it is built here rather than in
        // onCreate.
        this.searchTypeManager = new SearchTypeManager(view.getContext(), view);

        searchSubTabAdapter = new SearchSubTabAdapter(view);
        // Every tab switch goes through this listener: the hima tab always re-checks hima state
        // through the server, the keyword tab shows a maintenance notice first when the keyword
        // service is flagged, and other tabs switch straight away; the search-type menu is closed
        // in every case.
        searchSubTabAdapter.setTabListener(new AppTabAdapter.TabListener() {
            @Override
            public void onTabChanged(int oldId, int newId) {

                if (newId == HIMA_TAB_NO) {
                    // ヒマタブがクリックされたときは常に真偽チェック
                    updateHimaCondition(oldId, newId);

                } else if (newId == KEY_WORD_TAB_NO && isKeyWordMaintenance) {
                    SimpleOkDialog keyWordMaintenanceDialog = new SimpleOkDialog(getActivity());
                    keyWordMaintenanceDialog.setMessageResId(R.string.keyword_maintenance_dialog_text,true);
                    // The switch to the keyword tab happens only when the notice is confirmed, so
                    // the user still reaches the keyword list during maintenance.
                    keyWordMaintenanceDialog.setSimpleOkDialogListener(dialog -> {
                        tabChanged(oldId, newId);
                        dialog.dismiss();
                    });
                    keyWordMaintenanceDialog.show();

                } else {
                    tabChanged(oldId, newId);
                }
                searchTypeManager.closeMenu();
            }

            @Override
            public void onSelectedTabClick(int id) {

                if (id == HIMA_TAB_NO) {
                    // ヒマタブがクリックされたときは常に真偽チェック
                    updateHimaCondition(id, id);
                } else {
                    tabChanged(id, id);
                }
                searchTypeManager.closeMenu();
            }
        });

        headerSearchButton = view.findViewById(R.id.header_search_button);
        headerSearchButton.setOnClickListener(view1 -> {
            ReproHelper.track("【タップ】絞り込み検索_お相手探し");
            goSearchRefine();
        });

        // イントロのピックアップ完了後、男性はログインボーナスを確認
        if(SpAppCommonApplication.isIntroPickUpComplete) {
            SpAppCommonApplication.isIntroPickUpComplete = false;
            FragmentActivity activity = getActivity();
            if (CommonUtility.getIsMale(view.getContext())) {
                LoginBonusChecker.checkLoginBonusInTutorial(activity, getActivity().getSupportFragmentManager());
            }
        }

        ImageButton switchSearchTypeBtn = view.findViewById(R.id.btn_switch_search_type);
        switchSearchTypeBtn.setVisibility(View.VISIBLE);
        // The menu can always be closed, but it opens only when the current sub-tab's list is not
        // scrolling, as reported by getIsScrolling.
        switchSearchTypeBtn.setOnClickListener(v -> {
            if (searchTypeManager.isShowMenu) {
                searchTypeManager.closeMenu();
            } else {
                if (!getIsScrolling()) {
                    searchTypeManager.openMenu();
                }
            }
        });

        // バナー
        bannerListView = view.findViewById(R.id.banner_list_area);

        // Restores the tab that onSaveInstanceState stored under "cur_tab", using changeTabStatus
        // rather than setCurTab.
        if (savedInstanceState != null) {
            int id = savedInstanceState.getInt("cur_tab");
            searchSubTabAdapter.changeTabStatus(id);
        }
        final SharedPreferences pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        // The list is created before binding and the same object is passed to bind;
        // callBannerListApi later clears and refills this object in place and then calls
        // updateView.
        bannerDataList = new ArrayList<>();
        bannerListViewHandler = new BannerListViewHandler();
        RecyclerView bannerListRecyclerView = view.findViewById(R.id.banner_list_recycler_view);
        // Each banner tap opens the banner's target page in the Top banner mode.
        bannerListViewHandler.bind(getContext(), bannerListRecyclerView, bannerDataList, (index, v, data) -> {
            BannerListCommonActions.transitionBannerPage(getActivity(), data, BannerListCommonActions.BannerListMode.Top);
        });

        // 写真検索の設定が未保存なら初期値を保存
        if (TextUtils.isEmpty(pref.getString(getString(R.string.search_picture_photo_key), ""))) {
            pref.edit().putString(getString(R.string.search_picture_photo_key), "0").apply();
        }

        // Fills the five rows of the search-type menu with their icon and label; each row view
        // must contain the searchTypeMenu_icon and searchTypeMenu_text children.
        initSearchTypeMenuRowLayout(
                view.findViewById(R.id.searchTypeMenu_picArea),
                ResourcesCompat.getDrawable(getResources(), R.drawable.oaite_menu_icon_pic_selector, null),
                getString(R.string.search_type_menu_pic_text));

        initSearchTypeMenuRowLayout(
                view.findViewById(R.id.searchTypeMenu_rookieArea),
                ResourcesCompat.getDrawable(getResources(), R.drawable.oaite_menu_icon_new_selector, null),
                getString(R.string.search_type_menu_new_text));

        initSearchTypeMenuRowLayout(
                view.findViewById(R.id.searchTypeMenu_loginArea),
                ResourcesCompat.getDrawable(getResources(), R.drawable.oaite_menu_icon_login_selector, null),
                getString(R.string.search_type_menu_login_text));

        initSearchTypeMenuRowLayout(
                view.findViewById(R.id.searchTypeMenu_himaArea),
                ResourcesCompat.getDrawable(getResources(), R.drawable.oaite_menu_icon_hima_selector, null),
                getString(R.string.search_type_menu_hima_text));

        initSearchTypeMenuRowLayout(
                view.findViewById(R.id.searchTypeMenu_keywordArea),
                ResourcesCompat.getDrawable(getResources(), R.drawable.oaite_menu_icon_keyword_selector, null),
                getString(R.string.search_type_menu_keyword_text));

        // Sets the switch button's icon from the manager's current search type before any tab has
        // been built.
        updateBtnSwitchSearchType(searchTypeManager.getIconResourceId());
    }


    @Override
    protected void onResumeInnerProcess() {
        final SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        // 日付が変わっていればログインおすすめを取得
        if (CommonUtility.checkIsDateChange(getActivity(), R.string.login_recommend_reset_date)) {
            callLoginRecommendApis();
        }

        if (isFirstView) {
            isFirstView = false;

            // Only the first true scheme flag picks the tab; for example, if both the photo and
            // keyword flags are true, the photo tab is selected and the keyword flag stays set.
            if (isSchemePhotoListTrans) {
                searchSubTabAdapter.setCurTab(PIC_TAB_NO);
                isSchemePhotoListTrans = false;
            } else if (isSchemeNewListTrans) {
                searchSubTabAdapter.setCurTab(1);
                isSchemeNewListTrans = false;
            } else if (isSchemeProfileListTrans) {
                searchSubTabAdapter.setCurTab(2);
                isSchemeProfileListTrans = false;
            } else if (isSchemeHimaListTrans) {
                // A hima scheme jump only clears its flag here and sets no tab.
                isSchemeHimaListTrans = false;
            } else if (isSchemeKeyWordListTrans) {
                searchSubTabAdapter.setCurTab(KEY_WORD_TAB_NO);
                isSchemeKeyWordListTrans = false;
            } else {
                // With hima stored as the first type, the tab is chosen later in updateApis'
                // finish handler; otherwise the stored searchTypeId is selected now.
                if (isFirstTypeHima) {
                   // ON/OFFは初回はAPI通信してから呼ばれるのでここでは処理しない
                } else {
                    // ヒマタブ以外
                    searchSubTabAdapter.setCurTab(searchTypeId);
                }
            }

            // 絞り込み検索リスト遷移
            if (isSchemeNarrowDown) {
                isSchemeNarrowDown = false;
                // スキーム用SharedPreference削除
                pref.edit().remove("key_narrow_down").apply();
                // 絞り込み検索画面表示
                goSearchRefine();
            }
        }

        if (getActivity() != null) {
            // Shows the hima auto-off dialog if the stored hima delete time has been reached; this
            // runs on every resume, not only the first.
            checkHimaDeleteTime(getActivity());
            // AutoLogin判定
            if (autoLoginFlag) {
                AoccaGuidDialog.Manager.showIfNeeded((AppCompatActivity) getActivity());
                autoLoginFlag = false;
            }
        }
        updateBadge();

        // Sends the my-menu call outside the chain with no dialogs, so it runs alongside
        // updateApis and only updates badges and isUnPay.
        callMyMenuApi();
        updateApis();

        if (getContext() != null) {
            // 登録拒否フラグを削除
            CommonUtility.removeRejectRegisterFlg(getContext());
        }
    }

    @Override
    protected void onPauseInnerProcess() {
        // Closing the menu here means an open search-type menu does not remain open when the
        // screen comes back.
        searchTypeManager.closeMenu();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current fragment is refreshed after returning from refine search whatever the result
        // code is, and the header search button is redrawn for the current tab.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SearchConst.REQUEST_SEARCH_REFINE) {
            // Assumes a child fragment tagged "current" exists and is a Pm2BaseFragment;
            // tabChanged always adds the sub-tab under that tag.
            Pm2BaseFragment fragment = (Pm2BaseFragment) this.getChildFragmentManager().findFragmentByTag("current");
            fragment.refresh();
            updateSearchConditionBtn(searchSubTabAdapter.getCurTab());
        }
    }

    @Override
    public void receiveOnScrollFling(int velocity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved tab index, read back in onViewCreated under the same key.
        outState.putInt("cur_tab", searchSubTabAdapter.getCurTab());
    }

    /**
     * Builds the new sub-tab fragment, replaces the content area with it under the "current" tag,
     * and then updates banner visibility and the search-condition button for the new tab.
     */
    private void tabChanged(int oldId, int newId) {
        Fragment fragment = makeSubTabFragment(oldId, newId);

        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.tab_contents_area, fragment, "current");
        // commit() is asynchronous, so controlBannerDisplay is given the new fragment directly
        // instead of looking it up by tag.
        transaction.commit();

        // バナー表示制御
        controlBannerDisplay(fragment);
        updateSearchConditionBtn(newId);
    }

    /**
     * Creates the fragment for newId and sets header state: the line and boater views, the search
     * button, the picture column button and the stored search type.
     */
    private Fragment makeSubTabFragment(int oldId, int newId) {
        //TabAdapterの初期化は、IDを-1にして呼ばれる
        final boolean isInitialTabCalling = (oldId == -1);

        final Bundle args = new Bundle();
        // Only the initial call from the tab adapter (old id -1) asks the new fragment to load
        // data on creation; user-driven switches pass false.
        args.putBoolean("args_need_load_data", isInitialTabCalling);

        SwipeRefreshAbsListBaseFragment fragment = null;

        final View boaterView = getView().findViewById(R.id.search_header_boater);
        final View lineView = getView().findViewById(R.id.searchTypeMenu_headerLine);

        // ヘッダー表示をリセット
        lineView.setVisibility(View.GONE);
        // Every switch first resets the header to its default (line hidden, search button visible,
        // column button hidden), and each case below changes only what differs.
        headerSearchButton.setVisibility(View.VISIBLE);
        pictureColumnTypeManager = null;
        updateBtnSwitchPictureColumnType(0);

        switch (newId) {
            case PIC_TAB_NO:
                pictureColumnTypeManager = new SearchPictureColumnTypeManager(getContext());
                // The current column type is put into the arguments so the photo fragment starts
                // in the layout the manager holds.
                SubTabSearchPictureFragment.appendColumnTypeToArgs(args, pictureColumnTypeManager.getColumnType());
                fragment = SubTabSearchPictureFragment.newInstance(args);

                updateBtnSwitchPictureColumnType(pictureColumnTypeManager.getIconResourceId());
                searchTypeManager.storeSearchType(SearchTypeManager.SearchType.picture);

                // On the photo tab the header line and boater are exclusive: with banners loaded
                // the line shows and the boater hides; with an empty banner list it is the
                // reverse.
                lineView.setVisibility(bannerDataList.isEmpty() ? View.GONE : View.VISIBLE);
                boaterView.setVisibility(bannerDataList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 1: //新着
                fragment = SubTabSearchNewcomerFragment.newInstance(args);
                searchTypeManager.storeSearchType(SearchTypeManager.SearchType.rookie);

                boaterView.setVisibility(View.VISIBLE);
                break;
            case 2: //ログイン
                fragment = SubTabSearchLoginFragment.newInstance(args);
                searchTypeManager.storeSearchType(SearchTypeManager.SearchType.login);

                boaterView.setVisibility(View.VISIBLE);
                break;
            case HIMA_TAB_NO: //ヒマ
                fragment = SubTabSearchHimaFragment.newInstance(args);
                ((SubTabSearchHimaFragment) fragment).setHimaLoadedDataListener(() -> {
                    checkHimaDeleteTime(getActivity());
                });
                searchTypeManager.storeSearchType(SearchTypeManager.SearchType.hima);

                boaterView.setVisibility(View.VISIBLE);
                break;
            case KEY_WORD_TAB_NO: // キーワード

                // データをセットしてフラグメント作成
                args.putBoolean(getString(R.string.keyword_maintenance_flg_key), isKeyWordMaintenance);
                args.putBoolean(getString(R.string.keyword_un_pay_flg_key), isUnPay);
                fragment = SubTabSearchKeywordFragment.newInstance(args);

                // INVISIBLE rather than GONE keeps the button's space in the header for the
                // keyword tab.
                headerSearchButton.setVisibility(View.INVISIBLE);
                searchTypeManager.storeSearchType(SearchTypeManager.SearchType.keyword);

                boaterView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
                break;
        }

        // Updates the menu icon to the type stored by the case above, then reloads searchTypeId
        // from the same preference key onCreate reads.
        updateBtnSwitchSearchType(searchTypeManager.getIconResourceId());
        final SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        searchTypeId = pref.getInt(getString(R.string.search_type_key), SearchTypeManager.SearchType.picture.getId());

        return fragment;
    }

    /**
     *  ヒマタブ用のヒマ設定ダイアログを表示する
     *
     * @param context
     * @param oldTabId 切り替え前のタブ
     */
    private void showHimaSettingDialogForHimaTab(final Context context, int oldTabId) {
        // Does nothing while another hima dialog is open, so repeated taps on the hima tab do not
        // open stacked dialogs.
        if (!isShowHimaConfirmDialog) {
            final CommonHimaSettingDialog dialog = new CommonHimaSettingDialog(context,
                    CommonHimaSettingDialog.DialogMode.RefineOn);
            // "Setting" enables hima through callHimaSetApi and switches to the hima tab on
            // success; "close" returns to the photo tab when there was no earlier tab (-1) or the
            // earlier tab was hima itself, otherwise it restores the earlier tab's highlight.
            dialog.setOnAppGenericDialogListener((dialogInterface, which) -> {
                if (which == CommonHimaSettingDialog.ID_SETTING) {
                    // 表示するのボタン
                    callHimaSetApi(true, false, true, oldTabId);
                } else if (which == CommonHimaSettingDialog.ID_CLOSE) {
                    if (oldTabId == -1 || oldTabId == HIMA_TAB_NO) {
                        // 写真タブへ戻す
                        searchSubTabAdapter.setCurTab(PIC_TAB_NO);
                    } else {
                        // 前のタブへ戻す
                        searchSubTabAdapter.changeTabStatus(oldTabId);
                    }
                }
                // Cleared for any button, including ones that are neither setting nor close.
                isShowHimaConfirmDialog = false;
            });
            dialog.show();
            // Set after show(), so the guard above blocks new dialogs until the listener runs.
            isShowHimaConfirmDialog = true;
        }
    }

    private void controlBannerDisplay(Fragment fragment) {
        // Banners show only when the list is non-empty and the given fragment is the photo
        // fragment; for example, the keyword tab always hides them even with banners loaded.
        if (bannerDataList.isEmpty() || !(fragment instanceof SubTabSearchPictureFragment)) {
            bannerListView.setVisibility(View.GONE);
        } else {
            bannerListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 検索条件リストに遷移します
     */
    private void goSearchRefine() {
        final Intent intent = new Intent(getActivity(), SearchConditionActivity.class);

        // Passes fixed tab and sub-tab numbers and the user-search condition id; the hima extra is
        // added only when the hima tab is current, and the result comes back to onActivityResult
        // under REQUEST_SEARCH_REFINE.
        intent.putExtra("tabNo", "1");
        intent.putExtra("subtabNo", String.valueOf(1));
        intent.putExtra("search_condition_id", SearchConditionConst.CONDITION_ID_USER_SEARCH);

        if(searchSubTabAdapter.getCurTab() == HIMA_TAB_NO) {
            intent.putExtra("search_condition_from_hima_flag", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, SearchConst.REQUEST_SEARCH_REFINE);
    }

    /**
     * 自分のバッジを更新します（既読処理・通信はしません）
     */
    public void updateBadge() {
        CommonProcessUtility.updateMenuTabBadge(getActivity());
    }

    //リストにおける一時的スクロールの中断を検出するためのリスナー
    protected AppListCommonFragment.OnInterruptScrollListener makeOnInterruptScrollListener() {
        // The listener keeps its own scroll state and offset; onScroll computes the offset only
        // while the user is touching or flinging the list.
        AppListCommonFragment.OnInterruptScrollListener onInterruptScrollListener = new AppListCommonFragment.OnInterruptScrollListener() {
            private int curScrollState;
            private int startScrollY = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (curScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || curScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    final View child = view.getChildAt(0);
                    if (child == null){
                        return;
                    }

                    final int top = child.getTop(); // scroll量
                    final int position = view.getFirstVisiblePosition(); // scroll量をpositionへ変換
                    final int height = child.getHeight(); // 1行あたりの高さ
                    // The offset assumes equal row heights: with the first visible row at position
                    // 4, height 200 and top -30, the offset is 4*200 + 30 = 830 pixels.
                    final int currentScrollY = -top + position * height; // 現在のOffset
                }

            }

            /**
             * @param view
             * @param scrollState
             *         SCROLL_STATE_IDLE = 0
             *         SCROLL_STATE_TOUCH_SCROLL = 1
             *         SCROLL_STATE_FLING = 2
             */
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The latest state is stored first so onScroll can see whether a touch scroll or
                // fling is in progress.
                curScrollState = scrollState;

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 停止時のスクロール位置を記録
                        final View child = view.getChildAt(0);
                        if (child == null) {
                            // With no visible child the stored start offset falls back to 0.
                            startScrollY = 0;
                            return;
                        }
                        final int top = child.getTop(); // scroll量
                        final int position = view.getFirstVisiblePosition(); // scroll量をpositionへ変換
                        final int height = child.getHeight(); // 1行あたりの高さ
                        startScrollY = -top + position * height; // 現在のOffset
                        break;
                }
            }
        };

        return onInterruptScrollListener;
    }

    private void callMyMenuApi() {

        ApiMyMenu api = new ApiMyMenu();

        // Error, progress and timeout dialogs are turned off, so this background call never
        // interrupts the screen.
        api.setShowErrorDialog(false);
        api.setShowProgressDialog(false);
        api.setShowTimeoutDialog(false);

        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject data, JSONObject dataArrays) {
                // A response arriving after the view is destroyed is ignored, so no badge or flag
                // is touched.
                if(isDestroyView){
                    return;
                }

                // 自分のメニューデータを保存（下部タブバッジ数字の表示のため）
                MyMenuData.fromJson(data, getActivity());

                // バッジ更新
                CommonProcessUtility.updateMenuTabBadge(getActivity());

                // Missing fields default to a pay count of "0" and gender "1", so a response
                // without them marks a male user as unpaid.
                final String payCountSum = data.optString("pay_count_sum", "0");
                final String gender = dataArrays.optString("gender", "1");

                // 未課金判定は男性のみ
                if(TextUtils.equals(gender, "1")){
                    // A pay count of "0" gives isUnPay true and "3" gives false; for genders other
                    // than "1" isUnPay keeps its previous value.
                    isUnPay = Integer.parseInt(payCountSum) > 0 ? false : true;
                }
            }

            @Override
            public void error(int statusCode, String errorMsg) {
            }
        });

        api.send(getActivity());
    }

    /**
     * Banner state is shared between onViewCreated, where the list is bound to the handler,
     * callBannerListApi, which refills it, and makeSubTabFragment and controlBannerDisplay, which
     * test whether it is empty.
     */
    private List<BannerListData> bannerDataList;
    private View bannerListView;
    private BannerListViewHandler bannerListViewHandler;


    /**
     * バナーリスト取得
     */
    private void callBannerListApi(ApiCallSupporter apiCallSupporter) {
        // One step of the updateApis chain; it calls next on success, including an empty body, and
        // cancel on error, so a banner failure reaches the chain's onCancel instead of onFinish.
        final ApiBannerList api = new ApiBannerList();

        api.setShowProgressDialog(false);

        api.setApiOrderlyJSONListener(new ApiOrderlyJSONListener() {

            @Override
            public void success(OrderlyJSONObject data, JSONObject dataList) {
                if(isDestroyView){
                    return;
                }

                // A null body moves the chain on without changing the banners.
                if(data == null){
                    apiCallSupporter.next();
                    return;
                }

                // The bound list is cleared and refilled rather than replaced, so the handler's
                // list and bannerDataList stay the same object before updateView redraws it.
                bannerDataList.clear();
                List<BannerListData> bannerListDataArray = BannerListDataParser.parseOrderlyJson(data);
                bannerDataList.addAll(bannerListDataArray);
                bannerListViewHandler.updateView();

                // Visibility is recomputed for the fragment currently tagged "current", since the
                // banner result can arrive after a tab switch.
                controlBannerDisplay(getChildFragmentManager().findFragmentByTag("current"));
                Activity activity = getActivity();
                if (activity != null) {
                    // Header line and boater are touched only on the photo tab, matching the rule
                    // makeSubTabFragment applies when the photo tab is built.
                    if (searchSubTabAdapter.getCurTab() == PIC_TAB_NO) {
                        final View lineView = activity.findViewById(R.id.searchTypeMenu_headerLine);
                        lineView.setVisibility(bannerDataList.isEmpty() ? View.GONE : View.VISIBLE);
                        final View boaterView = activity.findViewById(R.id.search_header_boater);
                        boaterView.setVisibility(bannerDataList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }

                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMsg) {
                apiCallSupporter.cancel();
            }
        });

        // The request asks for the display place number of the Top banner mode, the same mode used
        // when a banner is tapped.
        api.send(getActivity(),BannerListCommonActions.getDisplayPlaceNum(BannerListCommonActions.BannerListMode.Top));
    }


    /**
     * ページ識別フラグを全てfalseにする
     *
     * @param pref
     */
    private void clearPageIdentifier(SharedPreferences pref){
        // Resets the five scheme-jump keys that onCreate reads; commit() writes them before
        // returning, unlike the apply() calls elsewhere.
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("key_profile_list", false);
        editor.putBoolean("key_photo_list", false);
        editor.putBoolean("key_new_list", false);
        editor.putBoolean("key_key_word_list", false);
        editor.putBoolean("key_hima_list", false);
        editor.commit();
    }

    /**
     * Chains the resume-time calls behind a progress dialog and applies their results in onFinish,
     * where all fields set by the steps have been written.
     */
    private void updateApis() {
        final SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);

        final String fbAbolitionNoticeDialogFlagKey = getString(R.string.prof_fb_abolition_notice_dialog_flag_key);
        // The Facebook notice flag defaults to true, so the Facebook ID check step is added until
        // the notice has been shown once.
        final boolean isFbAbolitionNoticeDialogFlag = pref.getBoolean(fbAbolitionNoticeDialogFlagKey, true);

        final LemonProgressDialog progressDialog = new LemonProgressDialog(getContext());
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();

                final boolean isMale = CommonUtility.getIsMale(getContext());

                // レポート設定：メールアドレス登録状況
                final String mailRegistFlg = pref.getString(getString(R.string.mail_regist_flg_key), "");
                // The mail registration flag counts as registered only when it equals "1"; an
                // empty or missing value is reported as not registered.
                final boolean isMailRegistFlgOn = TextUtils.equals(mailRegistFlg, "1");
                ReproHelper.setStringUserProfile("メールアドレス登録の有無", ReproHelper.getUserProfilePresenceValue(isMailRegistFlgOn));

                // Performs the hima first-tab selection deferred by onResumeInnerProcess, after
                // callMySettingApi has set isHimaMode for this resume.
                if (isFirstTypeHima) {
                    // ヒマタブに設定、フラグを戻す
                    searchSubTabAdapter.setCurTab(SearchTypeManager.SearchType.hima.getId());
                    isFirstTypeHima = false;
                }

                // On the hima tab without hima mode, the setting dialog opens with the hima tab as
                // the old id, so closing it returns to the photo tab.
                if (searchSubTabAdapter.getCurTab() == HIMA_TAB_NO && !isHimaMode) {
                    showHimaSettingDialogForHimaTab(getContext(), HIMA_TAB_NO);
                }

                // Facebook廃止のお知らせを表示する
                if (isFbAbolitionNoticeDialogFlag && isCheckFacebookId) {
                    FacebookAbolitionNoticeDialog dialog = new FacebookAbolitionNoticeDialog(getContext());
                    dialog.show();
                    // ダイアログの表示フラグをオフにする
                    pref.edit().putBoolean(fbAbolitionNoticeDialogFlagKey, false).apply();
                }
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });

        // Steps are added in this order: my settings first so hima state is known, then banners,
        // keyword maintenance and, when needed, the Facebook check.
        apiCallSupporter.add(this::callMySettingApi);
        apiCallSupporter.add(this::callBannerListApi);
        apiCallSupporter.add(this::callKeyWordMaintenanceApi);

        if (isFbAbolitionNoticeDialogFlag) {
            apiCallSupporter.add(this::callApiFacebookIdCheck);
        }

        apiCallSupporter.start();
    }

    /**
     * Tracks whether hima is on; set from the stored hima delete time (non-empty means on), from
     * callHimaSetApi's requested value, and false when the auto-off dialog is closed on the hima
     * tab.
     */
    private boolean isHimaMode = false;

    /**
     * Used from the auto-off dialog; it passes isFromHimaTab false and old tab 0, so no tab switch
     * follows the call.
     */
    private void callHimaSetApi(final boolean himaFlag, boolean isFromAutoOff) {
        callHimaSetApi(himaFlag, isFromAutoOff, false, 0);
    }

    /** ヒマ設定
     *
     * @param himaFlag true: ヒマ機能をON  false:ヒマ機能をOFF
     */
    private void callHimaSetApi(final boolean himaFlag, boolean isFromAutoOff, boolean isFromHimaTab, int oldSubTabId) {
        // Sends "1" to turn hima on or "0" to turn it off; on success the response's delete time
        // is saved and isHimaMode takes the requested value.
        final ApiTodayEmptySetting api = new ApiTodayEmptySetting();

        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject data, JSONObject dataArrays) {
                if (isDestroyView) {
                    return;
                }

                // A null body leaves isHimaMode, the saved time and the tab unchanged.
                if (data == null) {
                    return;
                }

                if (getActivity() != null) {
                    String hatTime = data.optString("today_empty_delete_time", "");

                    if (himaFlag) {
                        // ヒマ設定 ON処理
                        if (!isFromAutoOff && !isFromHimaTab) {
                            final CommonHimaSettingDialog dialog = new CommonHimaSettingDialog(getActivity(),
                                    CommonHimaSettingDialog.DialogMode.SearchOn);
                            dialog.setOnAppGenericDialogListener((dialogInterface, which) -> {
                                if (which == CommonHimaSettingDialog.ID_GO_GENRE_SELECT) {
                                    doGenreChange();
                                }
                            });
                            dialog.show();
                        }
                        // After enabling from the hima-tab dialog the hima list is built here,
                        // since the tab change was held back until hima was on.
                        if (isFromHimaTab) {
                            // ヒマタブに変更
                            tabChanged(oldSubTabId, HIMA_TAB_NO);
                        }
                    } else {
                        // ヒマ設定 OFF処理
                        if (isFromHimaTab) {
                            // 写真タブに変更
                            searchSubTabAdapter.changeTabStatus(PIC_TAB_NO);
                            tabChanged(oldSubTabId, PIC_TAB_NO);
                        }
                    }
                    isHimaMode = himaFlag;
                    // An empty time from the response is saved as empty, which checkHimaDeleteTime
                    // treats as nothing to check.
                    SearchUtils.saveHimaDeleteTime(getActivity(), hatTime);
                }
            }

            @Override
            public void error(int statusCode, String errorMsg) {
            }
        });

        api.send(getActivity(), himaFlag ? "1" : "0");
    }


    /**
     * Chain step that reads the user's settings to set hima state and report the OpenID; the
     * callback returns Next even when the view is gone, so later steps still run.
     */
    private void callMySettingApi(ApiCallSupporter apiCallSupporter) {
        final ApiMySetting api = new ApiMySetting();

        ApiCallSupporter.setupApisJsonCancelOnError(
                apiCallSupporter,
                api,
                (apiResult, orderly, json, dataOrderly) -> {
                    if (!isDestroyView) {
                        MySettingData mySettingData = MySettingDataParser.parseJsonObject(json);
                        // Hima is taken as on exactly when the settings carry a non-empty hima
                        // delete time, and that time is stored for checkHimaDeleteTime.
                        setUpHimaStatus(getActivity(), mySettingData.getHimaDeleteTime());

                        // ログイン中のユーザのopenIdをセットする。
                        ReproHelper.setStringUserProfile("OpenID", mySettingData.getOpenId());
                    }
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );

        api.send(getActivity());
    }

    private void callKeyWordMaintenanceApi(ApiCallSupporter apiCallSupporter) {
        final ApiKeyWordMaintenance api = new ApiKeyWordMaintenance();

        ApiCallSupporter.setupApisJsonCancelOnError(
                apiCallSupporter,
                api,
                (apiResult, orderly, json, dataOrderly) -> {
                    if (!isDestroyView) {
                        // A missing flag defaults to "0", meaning no maintenance; any value above
                        // zero turns maintenance on.
                        isKeyWordMaintenance = Integer.parseInt(json.optString("profile_maintenance_flag", "0")) > 0;
                    }
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );

        api.send(getActivity());
    }

    /**
     * Facebook IDの登録有無を確認する
     *
     * @param apiCallSupporter
     */
    private void callApiFacebookIdCheck(ApiCallSupporter apiCallSupporter) {
        // Unlike the other chain steps, this one calls next on null data and on error alike, so a
        // failed check never cancels the chain and isCheckFacebookId keeps its earlier value.
        final ApiFacebookIdCheck api = new ApiFacebookIdCheck();

        api.setShowProgressDialog(false);
        api.setApiSendListener(new ApiSendListener() {

            @Override
            public void success(JSONObject data, JSONObject dataArrays) {
                if (data == null) {
                    apiCallSupporter.next();
                    return;
                }

                // Only the exact string "1" counts as having a Facebook ID.
                isCheckFacebookId = TextUtils.equals(data.optString("check_facebook_id", "0"), "1");
                apiCallSupporter.next();
            }

            @Override
            public void error(int statusCode, String errorMsg) {
                apiCallSupporter.next();
            }
        });

        api.send(getActivity());
    }

    /**
     * 期限到達を確認する
     *
     * @param activity
     */
    private void checkHimaDeleteTime(Activity activity) {
        // Checks the stored hima delete time and, when SearchUtils.isCheckHimaDeleteDate returns
        // true for it, shows the auto-off dialog; an empty stored time skips everything.
        final SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        final String hatTime = pref.getString(activity.getString(R.string.hima_delete_time_key), "");
        if (!TextUtils.isEmpty(hatTime)) {
            if (SearchUtils.isCheckHimaDeleteDate(hatTime)) {

                if (!isShowHimaConfirmDialog) {

                    final CommonHimaSettingDialog dialog = new CommonHimaSettingDialog(activity,
                            CommonHimaSettingDialog.DialogMode.AutoOff);
                    dialog.setOnAppGenericDialogListener((dialogInterface, which) -> {

                        // The dialog flag is cleared for any button before acting on it.
                        isShowHimaConfirmDialog = false;

                        if (which == CommonHimaSettingDialog.ID_SETTING) {
                            // 次へ
                            callHimaSetApi(true, true);
                        } else if (which == CommonHimaSettingDialog.ID_CLOSE) {

                            // Closing on the hima tab moves to the photo tab and marks hima off;
                            // on other tabs closing changes nothing else.
                            if (searchSubTabAdapter.getCurTab() == HIMA_TAB_NO) {
                                // 写真タブへ戻す
                                searchSubTabAdapter.changeTabStatus(PIC_TAB_NO);
                                tabChanged(HIMA_TAB_NO, PIC_TAB_NO);
                                isHimaMode = false;
                            }
                        }
                    });
                    dialog.show();
                    isShowHimaConfirmDialog = true;

                    // The stored time is cleared as soon as the dialog is shown, so the same
                    // expiry raises the dialog once even if the user leaves it open across
                    // resumes.
                    SearchUtils.saveHimaDeleteTime(activity, "");
                }
            }
        }
    }

    /**
     * ヒマの解除予定時刻を設定
     *
     * @param activity
     * @param hatTime ヒマ解除予定時刻
     */
    private void setUpHimaStatus(Activity activity, String hatTime) {
        // Both the field and the stored time follow the server value: "" means hima is off and
        // removes the stored time.
        isHimaMode = !TextUtils.isEmpty(hatTime);
        SearchUtils.saveHimaDeleteTime(activity, hatTime);
    }

    /**
     * ジャンル詳細画面へ遷移
     * <p>
     * ヒマ設定後、ジャンル設定画面に遷移
     */
    private void doGenreChange() {
        // Opens genre selection with the hima flow's fixed tab number and no reselect flag; the
        // result code REQUEST_GENRE_SELECT is not handled in onActivityResult.
        final Intent intent = new Intent(getContext(), SelectCommunityGenreActivity.class);

        intent.putExtra("tabNo", "1");
        intent.putExtra("intentKeyReselectFlag", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, SearchConst.REQUEST_GENRE_SELECT);
    }

    /**
     * ログインおすすめ画面に遷移
     */
    private void goLoginRecommend(List<AppData> list) {
        final Intent intent = new Intent(getContext(), LoginRecommendActivity.class);

        intent.putExtra("intentKeyReselectFlag", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The list is passed as a Serializable extra; both lists assigned to
        // loginRecommendDataList are ArrayLists.
        intent.putExtra("recommendDataList", (Serializable) list);
        startActivity(intent);
    }

    // ログインおすすめ用のAPIをまとめて呼ぶ
    private void callLoginRecommendApis() {
        // Runs purpose, random user search and relief user search in that order; if the collected
        // list is non-empty when the chain finishes, the recommendation screen opens and the list
        // is cleared for the next date change.
        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.show(this.getFragmentManager(), "progress_dialog");

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();

                if (!loginRecommendDataList.isEmpty()) {
                    goLoginRecommend(loginRecommendDataList);
                    // Clearing after startActivity lets the next run start empty; a cancelled
                    // chain skips this, so entries from a partial run remain in the list.
                    loginRecommendDataList.clear();
                }
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });

        apiCallSupporter.add(this::callApiPurpose);
        apiCallSupporter.add(this::callUserSearchRandomApi);
        apiCallSupporter.add(this::callUserSearchReliefApi);
        apiCallSupporter.start();
    }

    /**
     * 目的取得
     */
    private void callApiPurpose(ApiCallSupporter apiCallSupportor) {
        final ApiPurpose api = new ApiPurpose();

        api.setShowProgressDialog(false);
        ApiCallSupporter.setupApisJsonCancelOnError(
                apiCallSupportor,
                api,
                (apiResult, orderly, json, dataOrderly) -> {
                    // Purposes are stored for the two user-search steps that follow; this step
                    // does not check isDestroyView.
                    purposes = PurposeSelect.parsePurposeResponse(json);
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );

        api.send(getActivity());
    }

    /**
     * 異性順ランダム取得
     */
    private void callUserSearchRandomApi(ApiCallSupporter apiCallSupporter) {
        // Searches for opposite-sex users in random order ("opposite_sex" = "2") and keeps every
        // result not flagged as disliked.
        final ApiUserSearch api = new ApiUserSearch();

        api.setShowProgressDialog(false);
        ApiCallSupporter.setupApisJsonArrayCancelOnError(
                apiCallSupporter,
                api,
                (apiResult, json, dataJsonObject) -> {
                    if (isDestroyView) {
                        return ApiCallSupporter.ApiCallState.Cancel;
                    }

                    try {
                        List<AppData> srcList = SearchCommonData.parseJsonArray(getContext(), json, purposes);
                        // Every non-disliked user is added with no cap inside the loop: 20 results
                        // with 2 disliked add 18 entries.
                        for (AppData data : srcList) {

                            SearchCommonData newData = (SearchCommonData) data;

                            // 苦手または苦手登録済みの場合は除いて選択します.
                            if (TextUtils.equals(newData.getDislike(), "1") || TextUtils.equals(newData.getDislikeRegistered(), "1")) {
                                continue;
                            }

                            loginRecommendDataList.add(newData);
                        }

                        // 指定数に達していれば、ここで終わり
                        if (loginRecommendDataList.size() >= 5) {
                            return ApiCallSupporter.ApiCallState.Finish;
                        }

                    } catch (JSONException e) {
                        // A parse error only logs the stack trace and still returns Next, so the
                        // chain carries on with what was already collected.
                        e.printStackTrace();
                    }

                    return ApiCallSupporter.ApiCallState.Next;
                });

        // パラメータの作成（異性順ランダムのパラメータ）
        ArrayList<UserSearchParam> searchParams = new ArrayList<>();
        // ログイン中の性別に関わらず異性を指定
        searchParams.add(new UserSearchParam("opposite_sex", "2"));

        api.send(this.getActivity(), searchParams, "");
    }

    /**
     * 救済順
     */
    private void callUserSearchReliefApi(ApiCallSupporter apiCallSupporter) {
        // Searches with "opposite_sex" = "3", adds non-disliked users until the list holds five,
        // then removes repeated users; an empty result returns Next with the list untouched.
        final ApiUserSearch api = new ApiUserSearch();

        api.setShowProgressDialog(false);
        ApiCallSupporter.setupApisJsonArrayCancelOnError(
                apiCallSupporter,
                api,
                (apiResult, json, dataJsonObject) -> {
                    if (isDestroyView) {
                        return ApiCallSupporter.ApiCallState.Cancel;
                    }

                    try {
                        List<AppData> srcList = SearchCommonData.parseJsonArray(getContext(), json, purposes);
                        if (srcList.isEmpty()) {
                            return ApiCallSupporter.ApiCallState.Next;
                        }

                        for (AppData data : srcList) {

                            SearchCommonData newData = (SearchCommonData) data;

                            // 苦手または苦手登録済みの場合は除いて選択します.
                            if (TextUtils.equals(newData.getDislike(), "1") || TextUtils.equals(newData.getDislikeRegistered(), "1")) {
                                continue;
                            }

                            loginRecommendDataList.add(newData);

                            // 指定数に達していれば、ここで終わり
                            if (loginRecommendDataList.size() >= 5) {
                                break;
                            }
                        }

                        // 同一人物の除外
                        List<AppData> reDataList = loginRecommendDataList;
                        // Keeps the first entry per user id in list order: random [A,B,C] plus
                        // relief [B,D,E] adds B (4) and D (5), breaks, then removes the second B,
                        // leaving [A,B,C,D].
                        List<String> userids = new ArrayList();
                        List<AppData> repeatDataList = new ArrayList();

                        SearchCommonData item;
                        for (AppData data : reDataList) {
                            item = (SearchCommonData) data;
                            if (userids.contains(item.getUserId())) continue;
                            userids.add(item.getUserId());
                            repeatDataList.add(item);
                        }

                        // The field now points to a new list, which is the one onFinish hands to
                        // the recommendation screen.
                        loginRecommendDataList = repeatDataList;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return ApiCallSupporter.ApiCallState.Next;
                });

        // パラメータの作成（救済順のパラメータ）
        ArrayList<UserSearchParam> searchParams = new ArrayList<>();
        searchParams.add(new UserSearchParam("opposite_sex", "3"));

        api.send(this.getActivity(), searchParams, "");
    }


    /**
     * Cycles the photo grid to the next column type only when the current fragment is the photo
     * fragment, it is not scrolling, and a column manager exists; the fragment and the button icon
     * are then updated to match.
     */
    private void changePictureColumnType() {
        NullCheckUtils.runIfNotNull(
                getChildFragmentManager().findFragmentByTag("current"),
                fragment -> {
                    if (fragment instanceof SubTabSearchPictureFragment && !(((SubTabSearchPictureFragment) fragment).isScrolling)) {
                        NullCheckUtils.runIfNotNull(
                                pictureColumnTypeManager,
                                manager -> {
                                    manager.goNextColumnType(getContext());
                                    ((SubTabSearchPictureFragment) fragment).updateColumnType(manager.getColumnType(), false);
                                    updateBtnSwitchPictureColumnType(manager.getIconResourceId());
                                });
                    }
                });
    }

    /**
     * An icon id of 0 hides the button and removes its click listener, which is how
     * makeSubTabFragment hides it on every tab but the photo tab; nothing happens when the view is
     * gone.
     */
    private void updateBtnSwitchPictureColumnType(int iconResourceId) {
        NullCheckUtils.runIfNotNull(getView(),
                view -> {
                    ImageButton b = view.findViewById(R.id.btn_switch_picture_column_type);
                    if (iconResourceId == 0) {
                        b.setVisibility(View.INVISIBLE);
                        b.setOnClickListener(null);
                    } else {
                        b.setImageResource(iconResourceId);
                        b.setVisibility(View.VISIBLE);
                        b.setOnClickListener(v -> {
                            changePictureColumnType();
                        });
                    }
                });
    }

    /**
     * Only the icon changes; the click listener set in onViewCreated stays.
     */
    private void updateBtnSwitchSearchType(int iconResourceId) {
        NullCheckUtils.runIfNotNull(getView(),
                view -> {
                    ImageButton b = view.findViewById(R.id.btn_switch_search_type);
                    b.setImageResource(iconResourceId);
                });
    }

    private void updateSearchConditionBtn(int tabIndex) {
        // The keyword tab (4) is skipped, since its search button is hidden.
        if (tabIndex == 0 || tabIndex == 1 || tabIndex == 2 || tabIndex == 3) {       //写真一覧、新着一覧、ログイン一覧、ヒマ一覧の場合に限る
            NullCheckUtils.runIfNotNull(getView(),
                    view -> {
                        final ImageButton b = view.findViewById(R.id.header_search_button);
                        // The button's state is built from the search condition data for the given
                        // tab index.
                        SearchConditionUtils.updateSearchCondButton(b, new SearchCondUserSearchData(getContext(), tabIndex));
                    });
        }
    }

    /**
     * サブタブのフラグメントから検索条件ボタンを更新する
     */
    public void updateSearchConditionBtnCalledFromSubTab() {
        // Lets a sub-tab fragment refresh the header button after changing its own conditions,
        // using the tab currently selected.
        updateSearchConditionBtn(searchSubTabAdapter.getCurTab());
    }

    /**
     * Each menu row is expected to hold the searchTypeMenu_icon image and the searchTypeMenu_text
     * label.
     */
    private void initSearchTypeMenuRowLayout(View areaView, Drawable avatar, String text) {
        ImageView avatarView = areaView.findViewById(R.id.searchTypeMenu_icon);
        avatarView.setImageDrawable(avatar);

        final TextView textView = areaView.findViewById(R.id.searchTypeMenu_text);
        textView.setText(text);
    }

    /**
     * スクロール判定を取得
     *
     * @return 表示中のサブタブがスクロール中ならtrue
     */
    private boolean getIsScrolling() {
        // Reads the isScrolling field of whichever of the four known sub-tab fragment types is
        // current; no current fragment or an unknown type gives false.
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag("current");
        if (fragment != null) {
            if (fragment instanceof SubTabSearchPictureFragment) {
                return ((SubTabSearchPictureFragment) fragment).isScrolling;
            } else if (fragment instanceof SubTabSearchListCoreFragment) {
                return ((SubTabSearchListCoreFragment) fragment).isScrolling;
            } else if (fragment instanceof SubTabSearchHimaFragment) {
                return ((SubTabSearchHimaFragment) fragment).isScrolling;
            } else if (fragment instanceof SubTabSearchKeywordFragment) {
                return ((SubTabSearchKeywordFragment) fragment).isScrolling;
            }
        }
        return false;
    }

    /**
     * ヒマ設定状態を取得してから、ヒマタブへの切り替えまたは設定ダイアログの表示を行う
     *
     */
    private void updateHimaCondition(int oldTabId, int newTabId) {
        // Fetches the user's settings first so the decision uses the server's hima state rather
        // than a possibly stale isHimaMode; with hima on the tab switches, otherwise the setting
        // dialog opens.
        final LemonProgressDialog progressDialog = new LemonProgressDialog(getContext());
        progressDialog.show();

        final ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyView) {
                    return;
                }

                if (!isHimaMode) {
                    showHimaSettingDialogForHimaTab(getContext(), oldTabId);
                } else {
                    tabChanged(oldTabId, newTabId);
                }
                // The progress dialog is dismissed after the switch or dialog call; a cancelled
                // chain only dismisses it, so neither the tab nor the highlight changes.
                progressDialog.dismiss();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyView) {
                    return;
                }
                progressDialog.dismiss();
            }
        });

        apiCallSupporter.add(this::callMySettingApiForHimaListChanged);
        apiCallSupporter.start();
    }

    /**
     * Same settings request as callMySettingApi but only updates hima state, without the OpenID
     * report.
     */
    private void callMySettingApiForHimaListChanged(ApiCallSupporter apiCallSupporter) {
        final ApiMySetting api = new ApiMySetting();

        ApiCallSupporter.setupApisJsonCancelOnError(
                apiCallSupporter,
                api,
                (s, apis, json, result) -> {
                    if (!isDestroyView) {
                        MySettingData mySettingData = MySettingDataParser.parseJsonObject(json);
                        setUpHimaStatus(getActivity(), mySettingData.getHimaDeleteTime());
                    }
                    return ApiCallSupporter.ApiCallState.Next;
                }
        );

        api.send(getActivity());
    }

}
