/*
 * Creates a search-list tab fragment whose arguments carry a fixed sort value, and reports screen
 * views to two analytics helpers while it is shown. Each onResume begins a named view that the
 * next onPause ends.
 */
package jp.calnenor.pm2.spapp.search_flat.fragment;

import android.os.Bundle;

import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.util.G2MHelper;

/**
 * お相手探しのタブ（新人）
 */
public class SubTabSearchNewcomerFragment extends SubTabSearchListCoreFragment {


    /**
     * デフォルトコンストラクタ<br>
     * システムコール用
     */
    public SubTabSearchNewcomerFragment(){}


    /**
     * ソート条件 "2" を設定してインスタンス化
     **/
    public static SubTabSearchNewcomerFragment newInstance(Bundle bundle){
        SubTabSearchNewcomerFragment fragment = new SubTabSearchNewcomerFragment();
        // Writes into the caller's bundle itself, replacing any existing "sort" entry, before
        // default-argument setup.
        bundle.putString("sort", SearchConst.PROFILE_REGISTER_SORT);
        fragment.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(bundle));
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // ReproHelper chooses which of the two labels is recorded.
        ReproHelper.trackByGender(getActivity(), "【画面】♂_お相手探し_新人", "【画面】♀_お相手探し_新人");
        G2MHelper.beginView("新人検索");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Must match the label passed to beginView, or the view stays open.
        G2MHelper.endView("新人検索");
    }

}
