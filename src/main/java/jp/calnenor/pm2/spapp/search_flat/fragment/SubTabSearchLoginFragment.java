/*
 * Login-order variant of the search list: it forces the login sort into the arguments and records
 * screen-view tracking on resume and pause.
 */
package jp.calnenor.pm2.spapp.search_flat.fragment;

import android.os.Bundle;

import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class SubTabSearchLoginFragment extends SubTabSearchListCoreFragment {

    public static SubTabSearchLoginFragment newInstance(Bundle inputData) {
        SubTabSearchLoginFragment f = new SubTabSearchLoginFragment();
        inputData.putString("sort", SearchConst.PROFILE_LOGIN_SORT);
        // Unlike the core newInstance, this one calls putString on inputData directly, so a null
        // bundle is not accepted here.
        f.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(inputData));
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        ReproHelper.trackByGender(getActivity(),
                "【画面】♂_お相手探し_ログイン順",
                "【画面】♀_お相手探し_ログイン順");

        G2MHelper.beginView("ログイン順");
    }

    @Override
    public void onPause() {
        super.onPause();
        G2MHelper.endView("ログイン順");
    }


}
