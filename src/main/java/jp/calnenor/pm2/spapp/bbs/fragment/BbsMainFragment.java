/*
 * Hosts the bulletin board screen: a category tab bar, where each change puts a new
 * BbsSearchTabFragment under tag "current", plus header buttons for refine search, writing a post
 * and history. onCreate copies one-shot category and narrow-down flags from shared preferences and
 * clears the category ones at once. The first onResumeInnerProcess then picks the tab from those
 * flags or from the "bbs_tab_no" argument, and opens refine search if asked. Each resume calls the
 * my-menu API, whose age_point_android value becomes ageAuthPoint for the write dialog and the
 * history screen. Returning from refine search refreshes the current tab and restyles the search
 * button.
 */
package jp.calnenor.pm2.spapp.bbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.bbs.BbsCommonActions;
import jp.calnenor.pm2.spapp.bbs.BbsConst;
import jp.calnenor.pm2.spapp.bbs.BbsSelfActivity;
import jp.calnenor.pm2.spapp.bbs.BbsWriteActivity;
import jp.calnenor.pm2.spapp.bbs.widget.BbsSubTabAdapter;
import jp.calnenor.pm2.spapp.common.GlobalSharedBundle;
import jp.calnenor.pm2.spapp.customview.PromoteAgeAuthDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionActivity;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionUtils;
import jp.calnenor.pm2.spapp.search_condition.data.SearchCondBbsData;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.HeaderViewTranslationSupport;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

import org.json.JSONObject;

public class BbsMainFragment extends Pm2BaseFragment implements HeaderViewTranslationSupport.OnScrollFlingReceiver{

    private BbsSubTabAdapter subTabAdapter;
    /**
     * True only until the first onResumeInnerProcess of a fresh, non-restored creation; it gates
     * the one-time tab selection and scheme handling.
     */
    private boolean isFirstView;

    /** 掲示板カテゴリタブタイプ */
    public enum BbsCategoryTabType {
        /**
         * Declaration order matches tab numbers 0 to 6 as used in makeFragment and in the scheme
         * handling of onResumeInnerProcess.
         */
        ALL, EATING, PLAYING, ENCOUNTERING,TALKING, HOBBY,  OTHER
    }

    private ImageButton searchBtn;
    /**
     * The isScheme fields are copies of shared preference values taken in onCreate, and each is
     * reset to false once acted upon.
     */
    private boolean isSchemeNarrowDown = false;
    private boolean isFiltered = false;
    private boolean isSchemeBbsAll = false;
    private boolean isSchemeBbsEating = false;
    private boolean isSchemeBbsPlaying = false;
    private boolean isSchemeBbsEncountering = false;
    private boolean isSchemeBbsTalking = false;
    private boolean isSchemeBbsHobby = false;
    private boolean isSchemeBbsOther = false;
    /**
     * Stays "0" until a my-menu API call succeeds; goWrite and goHistory pass whatever value it
     * holds at tap time.
     */
    private String ageAuthPoint = "0";

    private final HeaderViewTranslationSupport headerViewTranslationSupport = new HeaderViewTranslationSupport();

    public static BbsMainFragment newInstance(final Bundle args) {
        final BbsMainFragment frag = new BbsMainFragment();
        // A null bundle is replaced with an empty one so onResumeInnerProcess can call getInt on
        // getArguments without a null check.
        frag.setArguments(args != null ? args : new Bundle());
        return frag;
    }

    public BbsMainFragment() {
        layoutId = R.layout.bbs_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After restoration the tab comes from the saved "cur_tab" instead, so the first-view work
        // is skipped.
        isFirstView = !needRestoration;

        final SharedPreferences pref = getActivity().getSharedPreferences(this.getString(R.string.pref_key), Context.MODE_PRIVATE);
        isSchemeNarrowDown = pref.getBoolean("key_narrow_down", false);
        // 掲示板判別・ 全て・ 食事・ プレイ・ 出会い待ち・ 会話・ 趣味・ その他
        isSchemeBbsAll = pref.getBoolean("key_bbs_all", false);
        isSchemeBbsEating = pref.getBoolean("key_bbs_eating", false);
        isSchemeBbsPlaying = pref.getBoolean("key_bbs_playing", false);
        isSchemeBbsEncountering = pref.getBoolean("key_bbs_encountering", false);
        isSchemeBbsTalking = pref.getBoolean("key_bbs_talking",false);
        isSchemeBbsHobby = pref.getBoolean("key_bbs_hobby",false);
        isSchemeBbsOther = pref.getBoolean("key_bbs_other", false);
        // The seven category flags are cleared in preferences as soon as any one is seen, so each
        // request selects a tab only once. key_narrow_down is left alone here and is removed
        // later, only when it triggers refine search.
        if(isSchemeBbsAll || isSchemeBbsEating || isSchemeBbsPlaying || isSchemeBbsEncountering || isSchemeBbsTalking || isSchemeBbsHobby ||isSchemeBbsOther) {
            clearPageIdentifier(pref);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // タブの設定
        subTabAdapter = new BbsSubTabAdapter(view);
        // Each tab change goes through tabChanged, which replaces the child fragment; a tap on the
        // already selected tab does nothing.
        subTabAdapter.setTabListener(new AppTabAdapter.TabListener() {
            @Override
            public void onTabChanged(int preTab, int curTab) {
                tabChanged(preTab, curTab, view);
            }

            @Override
            public void onSelectedTabClick(final int tabNo) {
            }
        });

        if (savedInstanceState != null) {
            // getInt falls back to 0, the ALL tab, if the key is missing; the value is written by
            // onSaveInstanceState.
            int curTab = savedInstanceState.getInt("cur_tab");
            subTabAdapter.changeTabStatus(curTab);
        }

        // 検索ボタン
        searchBtn = view.findViewById(R.id.bbs_header_search_button);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReproHelper.track("【タップ】絞り込み検索_アポ待ち");
                goSearchRefine();
            }
        });

        // Males without the mass-ticket flag get the header post button and the list button is
        // hidden; everyone else gets the list button instead. Both buttons open goWrite.
        if (!CommonUtility.getIsMassTicketFlag(view.getContext()) && CommonUtility.getIsMale(view.getContext())) {
            view.findViewById(R.id.bbsList_postButton).setVisibility(View.GONE);
            view.findViewById(R.id.bbsList_headerPostButton).setOnClickListener(v -> goWrite());
        } else {
            view.findViewById(R.id.bbsList_headerPostButton).setVisibility(View.GONE);
            view.findViewById(R.id.bbsList_postButton).setOnClickListener(v -> goWrite());
        }

        //履歴ボタン
        view.findViewById(R.id.bbs_header_history_button).setOnClickListener(v -> goHistory());
    }

    @Override
    protected void onResumeInnerProcess() {
        if(isFirstView) {
            isFirstView = false;

            final Bundle arg = getArguments();
            // Without a "bbs_tab_no" argument the tab starts at 0 (ALL), and a scheme flag below
            // can override it.
            final int bbsTabNo = arg.getInt("bbs_tab_no", 0);
            subTabAdapter.setCurTab(bbsTabNo);

            // The direct-link flag is removed before goWrite so that a later first view does not
            // open the write screen again.
            if (GlobalSharedBundle.bundle.getBoolean("shared_bundle_key_direct_link_bbs_write", false)) {
                GlobalSharedBundle.remove("shared_bundle_key_direct_link_bbs_write");
                goWrite();
            }
            // Only the first set flag, in the order all, eating, playing, encountering, talking,
            // hobby, other, is acted upon. For example, with eating and hobby both set, tab 1 is
            // chosen and the hobby field stays true, although preferences were already cleared in
            // onCreate.
            if (isSchemeBbsAll) {
                subTabAdapter.setCurTab(0);
                //リセット
                isSchemeBbsAll = false;
            } else if(isSchemeBbsEating) {
                subTabAdapter.setCurTab(1);
                //リセット
                isSchemeBbsEating = false;
            }else if(isSchemeBbsPlaying){
                subTabAdapter.setCurTab(2);
                //リセット
                isSchemeBbsPlaying = false;
            }else if(isSchemeBbsEncountering){
                subTabAdapter.setCurTab(3);
                //リセット
                isSchemeBbsEncountering = false;
            }else if(isSchemeBbsTalking){
                subTabAdapter.setCurTab(4);
                //リセット
                isSchemeBbsTalking = false;
            }else if(isSchemeBbsHobby){
                subTabAdapter.setCurTab(5);
                //リセット
                isSchemeBbsHobby = false;
            }else if(isSchemeBbsOther){
                subTabAdapter.setCurTab(6);
                //リセット
                isSchemeBbsOther = false;
            }else{
                // With no scheme flag set the tab from "bbs_tab_no" is kept.
                subTabAdapter.setCurTab(bbsTabNo);
            }

            if (isSchemeNarrowDown) {
                isSchemeNarrowDown = false;
                // 絞り込みフラグをクリア
                getActivity().getSharedPreferences(this.getString(R.string.pref_key), Context.MODE_PRIVATE).edit().remove("key_narrow_down").apply();
                goSearchRefine();
            }

            // 検索ボタンの見た目
            isFiltered = NullCheckUtils.runIfNotNull(getActivity(), false, BbsCommonActions::getIsFiltered);
            ImageButton imageButton = getView().findViewById(R.id.bbs_header_search_button);
            if (isFiltered) {
                // The same restyle runs in onActivityResult after a refine search, so both places
                // must stay in step.
                SearchConditionUtils.updateSearchCondButton(imageButton, new SearchCondBbsData(getContext()));
            } else {
                imageButton.setImageResource(R.drawable.common_header_search_selector);         // 通常
            }
        }

        // 自分メニュー
        callMyMenuApi();

        if (getContext() != null) {
            // 重複通報設定時
            if (CommonUtility.getFlagInLocalStorage(getContext(), R.string.reject_register_flg_key)) {
                final Fragment fragment = getChildFragmentManager().findFragmentByTag("current");
                if (fragment instanceof BaseBbsSubTabFragment) {
                    ((BaseBbsSubTabFragment) fragment).refresh();
                }
            }
            CommonUtility.removeRejectRegisterFlg(getContext());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated to restore the selected tab after re-creation.
        outState.putInt("cur_tab", subTabAdapter.getCurTab());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final Fragment fragment = getChildFragmentManager().findFragmentByTag("current");
        // 絞り込み画面からのリクエスト
        if (requestCode == BbsConst.REQUEST_BBS_SEARCH_REFINE && fragment instanceof BaseBbsSubTabFragment) {

            ((BaseBbsSubTabFragment) fragment).refresh();

            isFiltered = NullCheckUtils.runIfNotNull(getActivity(), false, BbsCommonActions::getIsFiltered);
            ImageButton imageButton = getView().findViewById(R.id.bbs_header_search_button);
            if (isFiltered) {
                SearchConditionUtils.updateSearchCondButton(imageButton, new SearchCondBbsData(getContext()));
            } else {
                imageButton.setImageResource(R.drawable.common_header_search_selector);         // 通常
            }
        }
    }

    /**
     * 絞り込み検索処理
     */
    private void goSearchRefine() {
        final Intent intent = new Intent(getContext(), SearchConditionActivity.class);
        // tabNo and subtabNo are sent as strings and search_condition_id as an int, so the
        // receiver must read them with the matching getters.
        intent.putExtra("tabNo", "2");
        intent.putExtra("subtabNo", "2");
        intent.putExtra("search_condition_id", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The result returns through onActivityResult under REQUEST_BBS_SEARCH_REFINE.
        startActivityForResult(intent, BbsConst.REQUEST_BBS_SEARCH_REFINE);
    }

    /**
     * 新規書き込み画面に遷移する
     */
    private void goWrite() {
        final SharedPreferences pref = getContext().getSharedPreferences(this.getString(R.string.pref_key), Context.MODE_PRIVATE);
        final String ageAuthKey = getString(R.string.age_auth_key);
        // A missing age-auth value reads as "0", so such a user sees the promotion dialog instead
        // of the write screen.
        final String ageAuth = pref.getString(ageAuthKey, "0");
        // 年齢認証済みの場合
        if (TextUtils.equals(ageAuth, "1")) {
            startActivityForResult(BbsWriteActivity.createIntent(getActivity()), BbsConst.REQUEST_BBS_WRITE);
        // 年齢認証済みでない場合
        } else {
            // 年齢認証促進ダイアログ
            PromoteAgeAuthDialog promoteAgeAuthDialog = new PromoteAgeAuthDialog(getActivity(), PromoteAgeAuthDialog.BackgroundMessageType.BbsWrite, ageAuthPoint);
            promoteAgeAuthDialog.setPromoteAgeAuthDialogListener(new PromoteAgeAuthDialog.PromoteAgeAuthDialogListener() {
                @Override
                public void onClickAgeAuth() {
                    // The age-auth screen opens only through takeAgeAuthErrorCode's callback.
                    CommonProcessUtility.takeAgeAuthErrorCode(getActivity(), () -> {
                        CommonProcessUtility.goAgeAuth(getActivity(), "2");
                    });
                }

                @Override
                public void onClickNotYetAgeAuth() {
                    // Do nothing
                }
            });
            promoteAgeAuthDialog.show();
        }
    }

    /**
     * 過去の書き込み一覧に遷移する
     */
    private void goHistory() {
        // The result comes back under REQUEST_BBS_HISTORY, which onActivityResult does not act on.
        startActivityForResult(BbsSelfActivity.createIntent(getActivity(),ageAuthPoint), BbsConst.REQUEST_BBS_HISTORY);
    }

    /**
     * タブが変更された場合の処理
     * @param preTab 以前のタブ
     * @param curTab 新しいタブ
     * @param view フラグメントを作成するのに必要なviewオブジェクト
     */
    private void tabChanged(int preTab, int curTab, View view) {

        final BaseBbsSubTabFragment fragment = makeFragment(preTab, curTab);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Tag "current" is what onResumeInnerProcess and onActivityResult look up to refresh the
        // visible tab; replace drops the previous tab's fragment.
        transaction.replace(R.id.tab_contents_area, fragment, "current");
        transaction.commit();
    }

    /**
     * フラグメントを作成する
     * @param preTab 以前のタブ
     * @param curTab 新しいタブ
     */
    private BaseBbsSubTabFragment makeFragment(int preTab, int curTab) {

        final Bundle arg = new Bundle();
        final String argKey = this.getString(R.string.bbs_category_tab_type_key);
        // Tab 3, for example, maps to ENCOUNTERING; a curTab outside 0 to 6 leaves the category
        // out of the bundle.
        switch (curTab) {
            case 0:
                arg.putSerializable(argKey, BbsCategoryTabType.ALL);
                break;
            case 1:
                arg.putSerializable(argKey, BbsCategoryTabType.EATING);
                break;
            case 2:
                arg.putSerializable(argKey, BbsCategoryTabType.PLAYING);
                break;
            case 3:
                arg.putSerializable(argKey, BbsCategoryTabType.ENCOUNTERING);
                break;
            case 4:
                arg.putSerializable(argKey, BbsCategoryTabType.TALKING);
                break;
            case 5:
                arg.putSerializable(argKey, BbsCategoryTabType.HOBBY);
                break;
            case 6:
                arg.putSerializable(argKey, BbsCategoryTabType.OTHER);
                break;
        }

        return BbsSearchTabFragment.newInstance(arg);
    }

    /**
     * 自分メニューAPIの呼び出し
     */
    private void callMyMenuApi() {
        final ApiMyMenu mm = new ApiMyMenu();
        // All dialogs are off, so this background refresh never interrupts the screen; errors are
        // ignored and the previous ageAuthPoint is kept.
        mm.setShowErrorDialog(false);
        mm.setShowProgressDialog(false);
        mm.setShowTimeoutDialog(false);
        mm.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject data, JSONObject errData) {
                // The response is dropped once the view is destroyed, because the calls below need
                // the activity.
                if (isDestroyView) return;
                MyMenuData.fromJson(data, getActivity());
                CommonProcessUtility.updateMenuTabBadge(getActivity());
                // age_point_android falls back to "0" when it is absent from the response.
                ageAuthPoint = data.optString("age_point_android", "0");
            }

            @Override
            public void error(final int code, String msg) {

            }
        });
        mm.send(getActivity());
    }
    /**
     * ページ識別子をクリアします。
     */
    private void clearPageIdentifier(final SharedPreferences pref) {
        // Each key is written as false rather than removed, and onCreate reads the same result
        // either way; apply saves asynchronously.
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("key_bbs_all", false);
        editor.putBoolean("key_bbs_eating", false);
        editor.putBoolean("key_bbs_playing", false);
        editor.putBoolean("key_bbs_encountering", false);
        editor.putBoolean("key_bbs_talking",false);
        editor.putBoolean("key_bbs_hobby",false);
        editor.putBoolean("key_bbs_other",false);
        editor.apply();
    }

    @Override
    public void receiveOnScrollFling(int scrollY) {
        // Does nothing when the view is gone; otherwise the header area and the scroll offset are
        // handed to the translation helper.
        NullCheckUtils.runIfNotNull(getView(), view -> headerViewTranslationSupport.runTranslation(view.findViewById(R.id.header_area), scrollY));
    }
}
