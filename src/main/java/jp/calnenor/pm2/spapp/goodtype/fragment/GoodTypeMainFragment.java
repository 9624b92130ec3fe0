/*
 * Hosts the three type-list sub tabs and swaps the matching child fragment into the content area
 * whenever the tab adapter reports a change. On the first resume of a fresh fragment, the starting
 * tab comes from the BUNDLE_KEY_FIRST_TAB argument. A recreated fragment instead restores the tab
 * it saved under cur_tab. Each resume also refreshes the menu badge and fetches menu data
 * silently, updating the badge again when the data arrives. Back, whether the key or the return
 * button, finishes the activity.
 */
package jp.calnenor.pm2.spapp.goodtype.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeConst;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeSubTabAdapter;
import jp.calnenor.pm2.spapp.setup.MyMenuData;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

import org.json.JSONObject;

public class GoodTypeMainFragment extends Pm2BaseFragment {

    private GoodTypeSubTabAdapter goodTypeSubTabAdapter;
    /**
     * True only until the first resume of a fragment that is not being restored; it gates applying
     * the first-tab argument once.
     */
    private boolean isFirstView = false;

    /**
     * A null bundle is replaced by an empty one, so the getArguments() lookups below always have a
     * Bundle to read.
     */
    public static GoodTypeMainFragment newInstance(Bundle bundle) {
        GoodTypeMainFragment fragment = new GoodTypeMainFragment();
        fragment.setArguments(bundle != null ? bundle : new Bundle());
        return fragment;
    }

    public GoodTypeMainFragment() {
        super();

        this.layoutId = R.layout.good_type_main;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // needRestoration comes from the base class; when it is set, the saved cur_tab is used
        // instead of the argument.
        this.isFirstView = !this.needRestoration;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);
        // The adapter is rebuilt on every view creation, and its listener drives tabChanged, which
        // performs the child fragment swap.
        goodTypeSubTabAdapter = new GoodTypeSubTabAdapter(v);
        goodTypeSubTabAdapter.setTabListener(new AppTabAdapter.TabListener() {
            @Override
            public void onTabChanged(int oldIndex, int index) {
                tabChanged(oldIndex, index);
            }

            @Override
            public void onSelectedTabClick(int index) {

            }
        });

        ImageButton rtnBtn = v.findViewById(R.id.rtnBtn);

        rtnBtn.setOnClickListener(view -> handleBackKey());

        // Restores the tab written by onSaveInstanceState, so a recreated screen reopens on the
        // same sub tab.
        if (savedInstance != null) {
            int curTab = savedInstance.getInt("cur_tab");
            goodTypeSubTabAdapter.changeTabStatus(curTab);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MenuBtn menuBtn = new MenuBtn(getActivity());
        // The tab number defaults to "5" when absent, the same default that is passed down to the
        // sub-tab fragments.
        menuBtn.menuBtn(getArguments().getString("tabNo", "5"), getView());
    }

    @Override
    protected void onResumeInnerProcess() {
        // The flag is cleared at once, so later resumes keep whatever tab the user moved to
        // instead of resetting to the argument.
        if (isFirstView) {
            isFirstView = false;
            goodTypeSubTabAdapter.setCurTab(
                    getArguments().getInt(GoodTypeConst.BUNDLE_KEY_FIRST_TAB, 0)
            );
        }
        CommonProcessUtility.updateMenuBtnBadge(getActivity());
        callMyMenuApi();

        // getContext() can be null if the fragment is detached by the time this runs, so the flag
        // removal is skipped then.
        if(getContext() != null){
            CommonUtility.removeRejectRegisterFlg(getContext());
        }

    }

    private void tabChanged(int oldIndex, int index) {
        Fragment fragment = makeSubTabFragment(oldIndex, index);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // replace drops the previous sub-tab fragment, so only one list lives in the content area
        // at a time, tagged "current".
        ft.replace(R.id.tab_contents_area, fragment, "current");
        ft.commit();
    }

    private Fragment makeSubTabFragment(final int oldIndex, final int newIndex) {
        // The new fragment is asked to load its data only when oldIndex is -1; on any other switch
        // the flag is false.
        boolean needLoadData = (oldIndex == -1);
        Bundle bundle = new Bundle();
        bundle.putBoolean("args_need_load_data", needLoadData);
        bundle.putString("tabNo", getArguments().getString("tabNo", "5"));

        Fragment fragment = null;

        // The indexes match the bind order in GoodTypeSubTabAdapter: 0 from other, 1 mine, 2
        // matching.
        switch (newIndex) {
            case 0: // (他人からの)タイプ一覧
                fragment =  SubTabGoodTypeFromOtherFragment.newInstance(bundle);
                break;

            case 1: // マイタイプ一覧
                fragment =  SubTabMyGoodTypeFragment.newInstance(bundle);
                break;

            case 2: // マッチング一覧
                fragment =  SubTabGoodTypeMatchingFragment.newInstance(bundle);
                break;
        }

        return fragment;
    }

    @Override
    public boolean handleBackKey() {
        // Finishing with a 0,0 transition closes the screen without an animation; returning true
        // marks the back event as handled.
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onViewCreated under the same "cur_tab" key.
        outState.putInt("cur_tab", goodTypeSubTabAdapter.getCurTab());
    }

    /**
     * Fetches menu data with all dialogs suppressed, so a failure leaves the current badge
     * unchanged.
     */
    private void callMyMenuApi() {
        ApiMyMenu menu = new ApiMyMenu();
        menu.setShowErrorDialog(false);
        menu.setShowProgressDialog(false);
        menu.setShowTimeoutDialog(false);

        menu.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject json, JSONObject header) {
                // The response can arrive after the view is destroyed; in that case both the data
                // update and the badge update are skipped.
                if(isDestroyView){
                    return;
                }

                // ※メニューのデータセット完了後に実行したい処理は、CommonProcessUtility.updateMenuBtnBadge()内に記述
                MyMenuData.fromJson(json, getActivity());
                CommonProcessUtility.updateMenuBtnBadge(getActivity());

            }

            @Override
            public void error(int resultCode, String mainCode) {
                // メニューボタンの更新処理は行わない
            }
        });

        menu.send(getActivity());
    }

}
