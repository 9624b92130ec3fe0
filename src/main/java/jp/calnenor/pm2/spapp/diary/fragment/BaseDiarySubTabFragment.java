/*
 * Common base for the diary sub-tab list fragments, typed as a swipe-refresh list of DiaryData.
 * Every hook here is empty or returns null, so behaviour comes from the subclasses that override
 * them. DiaryMainFragment finds the current child by tag and calls refresh, or calls
 * requestProcessing with code 1 and the comment screen's result extras.
 */
package jp.calnenor.pm2.spapp.diary.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import jp.calnenor.pm2.spapp.SwipeRefreshAbsListBaseFragment;
import jp.calnenor.pm2.spapp.diary.DiaryData;

/**
 * <PRE>
 * ひとりごと系サブタブフラグメントの基底クラス
 * </PRE>
 *
 */
public class BaseDiarySubTabFragment extends SwipeRefreshAbsListBaseFragment<ListView, DiaryData> {

    @Override
    protected void updateData(List<DiaryData> data) {
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout(View cv) {
        return null;
    }

    @Override
    protected ListView getListView(View cv) {
        return null;
    }

    @Override
    protected void notifyDataSetCleared() {
    }

    @Override
    protected void takeData() {
    }

    @Override
    protected void onTakeDataFinish() {
    }

    // 親DiaryMainFragmentからの要求に応じた処理を行う
    public void requestProcessing(int what, Bundle args) {
    }
}
