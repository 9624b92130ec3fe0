/*
 * Gives the board's sub-tab list fragments a shared base type whose hooks do nothing: both view
 * getters return null and the data hooks are empty. BbsMainFragment keeps its tab content under
 * tag "current" and calls refresh() on it through this type.
 */
package jp.calnenor.pm2.spapp.bbs.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.data.BbsData;

public class BaseBbsSubTabFragment extends SwipeRefreshAbsListBaseFragment<ListView, BbsData> {

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(final View view) {
        return null;
    }

    @Override
    protected ListView getListView(final View view) {
        return null;
    }

    @Override
    protected void takeData() {

    }

    @Override
    protected void updateData(final List<BbsData> data) {

    }

    @Override
    protected void onTakeDataFinish() {

    }

    @Override
    protected void notifyDataSetCleared() {

    }
}
