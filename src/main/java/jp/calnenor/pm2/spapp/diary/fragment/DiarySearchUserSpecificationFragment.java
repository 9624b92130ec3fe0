/*
 * Diary search tab limited to one user: it reads "user_id" from its arguments and adds it as a
 * user filter to the base search request.
 */
package jp.calnenor.pm2.spapp.diary.fragment;

import android.os.Bundle;

import java.util.ArrayList;

import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.apis.AgaloveHttpParameters;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;

public class DiarySearchUserSpecificationFragment extends DiarySearchCoreFragment {

    public static DiarySearchUserSpecificationFragment newInstance(Bundle bundle) {
        DiarySearchUserSpecificationFragment fragment = new DiarySearchUserSpecificationFragment();
        fragment.setArguments(SwipeRefreshAbsListBaseFragment.setupDefaultArgs(bundle == null ? new Bundle() : bundle));
        return fragment;
    }

    @Override
    protected void addApiParams(ArrayList<UserSearchParam> params) {
        // If the key is missing this is null, and null is then sent as the filter value.
        String userId = getArguments().getString("user_id");
        params.add(new UserSearchParam(AgaloveHttpParameters.DiaryList.user_id.name(), userId));
    }

}
