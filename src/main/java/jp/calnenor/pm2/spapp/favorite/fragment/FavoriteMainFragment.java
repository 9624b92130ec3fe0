/*
 * Hosts the favorites screen: a sub-tab adapter reports tab changes, and each change replaces the
 * child fragment tagged "current" with a fresh list fragment for tab 0 or tab 1. The delete button
 * is shown only for tab 0 and toggles delete mode on that child. The current tab index is saved
 * under "cur_tab" and restored when the view is rebuilt. On the first resume after a non-restored
 * creation, the tab named in the arguments is selected. Every resume refreshes the menu badge and
 * silently requests the my-menu data.
 */
package jp.calnenor.pm2.spapp.favorite.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.CommonUsageDialog;
import jp.calnenor.pm2.spapp.favorite.widget.FavoriteSubTabAdapter;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

import org.json.JSONObject;

/**
 * お気に入り タブでのメインフラグメント.
 * ここから以下のそれぞれのサブタブフラグメントが追加される
 * ・「マイお気に入り」 (SubTabFavoriteFragment)
 * ・「お気に入りされたユーザー」 (SubTabFavoriteFromOtherFragment)
 */

public class FavoriteMainFragment extends Pm2BaseFragment {
    /**
     * Created in onViewCreated; onSaveInstanceState and onResumeInnerProcess both rely on it being
     * set by then.
     */
    private FavoriteSubTabAdapter favoriteSubTabAdapter;
    /**
     * Its selected state mirrors whether the displayed sub tab is in delete mode.
     */
    private ImageButton deleteBtn;
    /**
     * Cleared on the first resume, so the initial tab from the arguments is applied once; a
     * restored instance starts false and keeps the saved tab instead.
     */
    private boolean isFirstView = false;

    /**
     * A null argument bundle is replaced by an empty one, so the later getArguments() reads in
     * onActivityCreated, onResumeInnerProcess and makeSubTabFragment always have a bundle to read
     * defaults from.
     */
    public static FavoriteMainFragment newInstance(Bundle args) {
        FavoriteMainFragment fragment = new FavoriteMainFragment();
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    public FavoriteMainFragment() {
        this.layoutId = R.layout.fragment_favorite_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class marks this instance as being restored, no initial tab is forced on
        // resume.
        isFirstView = !needRestoration;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // サブタブの初期化
        favoriteSubTabAdapter = new FavoriteSubTabAdapter(view);
        // Tab changes go to tabChanged; tapping the tab that is already selected does nothing.
        favoriteSubTabAdapter.setTabListener(new AppTabAdapter.TabListener() {
            @Override
            public void onTabChanged(int oldIndex, int index) {
                tabChanged(oldIndex, index);
            }

            @Override
            public void onSelectedTabClick(int tabType) {
            }
        });

        view.findViewById(R.id.rtnBtn).setOnClickListener(v -> handleBackKey());
        deleteBtn = view.findViewById(R.id.icon_delete);
        // Finds the displayed sub tab through the "current" tag set in tabChanged. Clicks are
        // ignored while bulk mail selection is active. With no data, the button is reset to
        // visible and unselected instead of toggling.
        deleteBtn.setOnClickListener(v -> {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("current");
            SubTabFavoriteFragment subTabFavoriteFragment = (SubTabFavoriteFragment) fragment;
            if (subTabFavoriteFragment.isBulkMailSelectionMode()) {
                return; // バルクメール選択中は何も行われない
            }

            if (subTabFavoriteFragment.hasData()) {
                // Flips the current state; for example, an unselected button puts the sub tab into
                // delete mode and shows the button as selected.
                boolean isSelected = !deleteBtn.isSelected();
                subTabFavoriteFragment.changeModeDelete(isSelected);
                updateDeleteBtnState(true, isSelected);
            } else {
                updateDeleteBtnState(true, false);
            }
        });
        // The button stays hidden until a tab is chosen, either through tabChanged or the restore
        // branch below.
        deleteBtn.setSelected(false);
        deleteBtn.setVisibility(View.INVISIBLE);

        // 保存されている情報がある場合
        if (savedInstanceState != null) {
            // Reads the index written by onSaveInstanceState; getInt yields 0 if the key is
            // missing.
            int curTab = savedInstanceState.getInt("cur_tab");
            favoriteSubTabAdapter.changeTabStatus(curTab);
            // Same rule as tabChanged: the delete button is visible only for tab 0.
            if (curTab == 0) {
                updateDeleteBtnState(true, false);
            } else {
                updateDeleteBtnState(false, false);
            }
            updateBadge();
        }

        // how toボタンの設定
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Read once here, so the usage dialog uses the gender value stored when the view was
        // created.
        String genderStr = sharedPreferences.getString(getString(R.string.gender_key), "1"); // 性別

        view.findViewById(R.id.btn_how_to).setOnClickListener(view1 -> {
            new CommonUsageDialog(getActivity(), CommonUsageDialog.UsageType.Favorite, genderStr).show();
        });

        this.showDialogFavoriteGuide();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MenuBtn btn = new MenuBtn(getActivity());
        // The default "5" is the same fallback that makeSubTabFragment forwards to the sub tab.
        btn.menuBtn(this.getArguments().getString("tabNo", "5"), this.getView());
    }

    @Override
    protected void onResumeInnerProcess() {
        if (isFirstView) {
            isFirstView = false;
            // 0: マイお気に入り 1: お気に入りされたユーザ (お気に入り登録のプッシュは tabFavourite で 1 を開く)
            int tabType = getArguments().getInt("bundle_key_first_tab", getArguments().getBoolean("tabFavourite") ? 1 : 0);
            favoriteSubTabAdapter.setCurTab(tabType);
        }

        // The badge is refreshed right away from stored state, and again when callMyMenuApi
        // succeeds.
        CommonProcessUtility.updateMenuBtnBadge(getActivity());
        callMyMenuApi();
        if (getContext() != null) {
            CommonUtility.removeRejectRegisterFlg(getContext());
        }
    }

    /**
     * 選択したタブ毎に表示するフラグメントを変える
     */
    private void tabChanged(int oldIndex, int index) {
        // oldIndex is passed through so that the first display (oldIndex -1) makes the sub tab
        // load its own data.
        Fragment fragment = makeSubTabFragment(oldIndex, index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace() removes the previous sub tab. The "current" tag is how the delete button
        // handler finds the displayed one.
        transaction.replace(R.id.tab_contents_area, fragment, "current");
        transaction.commit();

        if (index == 0) {
            updateDeleteBtnState(true, false);
        } else {
            updateDeleteBtnState(false, false);
        }
        // The badge is re-evaluated on every tab switch.
        updateBadge();
    }

    /**
     * タブ毎に表示するフラグメントを生成する
     */
    private Fragment makeSubTabFragment(int oldIndex, int index) {
        Fragment fragment = null;
        // An old index of -1 (no tab shown yet) asks the sub tab to load its data itself.
        boolean isNeedLoadData = (oldIndex == -1);
        Bundle args = new Bundle();
        args.putBoolean(SubTabFavoriteCoreFragment.KEY_ARGS_NEED_LOAD_DATA, isNeedLoadData);
        // The tab number is handed to the sub tab, which passes it on when it opens the profile
        // screen.
        args.putString("tabNo", this.getArguments().getString("tabNo", "5"));

        switch (index) {
            case 0:
                fragment = SubTabFavoriteFragment.newInstance(args);
                break;

            case 1:
                fragment = SubTabFavoriteFromOtherFragment.newInstance(args);
                break;

            // Any index other than 0 or 1 returns null, and tabChanged passes that straight to
            // replace().
            default:
                break;
        }

        return fragment;
    }

    /**
     * 戻るキーの処理、ActivityのFinish実行
     */
    @Override
    public boolean handleBackKey() {
        // Closes the hosting activity with no transition animation, and reports the key as
        // handled.
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        return true;
    }

    /**
     * 表示中のサブタブフラグメントから削除ボタンの表示状態を変更する
     */
    public void updateDeleteBtnState(boolean visible, boolean isSelected) {
        // Hiding uses GONE here, so the button frees its layout space; onViewCreated's initial
        // state uses INVISIBLE.
        int visibility = visible ? View.VISIBLE : View.GONE;
        deleteBtn.setVisibility(visibility);
        deleteBtn.setSelected(isSelected);
    }

    /**
     * バッジの更新
     */
    public void updateBadge() {
        // Does nothing before the view exists or after it is destroyed.
        if (getView() != null) {
            String favoriteMyPage = this.getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
                    .getString(getString(R.string.favourite_mypage_key), "");

            ImageView badgeView = getView().findViewById(R.id.icon_badge);
            // The badge is shown when the stored string is not empty; a missing key defaults to ""
            // and hides it.
            if (!favoriteMyPage.equalsIgnoreCase("")) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewCreated to reselect the same tab.
        outState.putInt("cur_tab", favoriteSubTabAdapter.getCurTab());
    }

    /**
     * No dialogs are shown and errors are ignored, so a failure leaves the menu data and badge as
     * they were.
     */
    private void callMyMenuApi() {
        ApiMyMenu call = new ApiMyMenu();
        call.setShowErrorDialog(false);
        call.setShowProgressDialog(false);
        call.setShowTimeoutDialog(false);
        call.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject result, JSONObject meta) {
                // The response can arrive after the view is gone; in that case it is dropped
                // before touching the activity.
                if (isDestroyView) {
                    return;
                }
                MyMenuData.fromJson(result, getActivity());
                // メニュー・バッジ更新処理
                CommonProcessUtility.updateMenuBtnBadge(getActivity());
            }

            @Override
            public void error(int code, String error) {
            }
        });
        call.send(getActivity());
    }

    /*
     *  お気に入りガイドの表示判定に使う値を読み込む（現在ガイドは表示しない）
     */
    private void showDialogFavoriteGuide() {
        SharedPreferences pref = getContext().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        getArguments();
        boolean isShowUsage = pref.getBoolean(getString(R.string.status_done_favorite), false);
        boolean isMale = CommonUtility.getIsMale(getContext());
    }
}
