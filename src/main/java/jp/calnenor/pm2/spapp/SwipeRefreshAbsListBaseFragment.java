/*
 * Base for fragments that show a paged list of AppData items in an AbsListView inside a
 * SwipeRefreshLayout. With arguments from setupDefaultArgs, the first onResumeInnerProcess calls
 * loadData(true). A pull-to-refresh does the same, and loadNextDataIfLastPositionVisible calls
 * loadData(false) to append. loadData allows one load at a time through alreadyRunningLoadData,
 * clears data and offset on refresh, then hands off to the subclass's takeData. The subclass must
 * call finishLoadDataProcess when its load ends, or every later loadData call returns at once.
 */
package jp.calnenor.pm2.spapp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class SwipeRefreshAbsListBaseFragment<T extends AbsListView, D extends AppData> extends Pm2BaseFragment {

    public final static String ARGS_NEED_FIRST_LOAD = "args_need_first_load";


    protected T listView;


    // Set from the arguments in onCreate and cleared at the first resume, so the automatic first
    // load runs once per fragment instance.
    protected boolean needLoadDataOnResume = false;
    protected List<D> data = new ArrayList<>();
    // Paging position kept for subclasses; this class only resets it to 0 on refresh.
    protected int offset = 0;
    // Guard against overlapping loads; loadData sets it and only finishLoadDataProcess clears it.
    protected boolean alreadyRunningLoadData = false;
    // Recomputed on each resume while a context is attached; not read in this class.
    protected boolean isReloadAgain = false;

    // Writes into and returns the same bundle, so args must not be null.
    public static Bundle setupDefaultArgs(Bundle args) {
        args.putBoolean(ARGS_NEED_FIRST_LOAD, true);
        return args;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or missing key leaves needLoadDataOnResume false, so no load starts on
        // resume.
        NullCheckUtils.runIfNotNull(getArguments(), args -> needLoadDataOnResume = args.getBoolean(ARGS_NEED_FIRST_LOAD, false));
        alreadyRunningLoadData = false;
        isReloadAgain = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwipeRefreshLayout mSwipeRefreshLayout = getSwipeRefreshLayout(view);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is hidden at once; the pull only triggers refresh, and this class shows
            // no progress while data loads.
            mSwipeRefreshLayout.setRefreshing(false);
            refresh();
        });


        // listView is null until this point; setOnScrollListener does nothing before then.
        listView = getListView(view);
    }

    protected abstract T getListView(View view);

    protected abstract SwipeRefreshLayout getSwipeRefreshLayout(View view);


    @Override
    protected void onResumeInnerProcess() {
        if (needLoadDataOnResume) {
            needLoadDataOnResume = false;
            loadData(true);
        }

        NullCheckUtils.runIfNotNull(getContext(), context -> {
            isReloadAgain = CommonUtility.isReloadAgainForBackgroundStay(context);
        });
    }

    protected void loadData(final boolean isRefresh) {
        if (alreadyRunningLoadData) {
            return;
        }
        alreadyRunningLoadData = true;

        if (isRefresh) {
            data.clear();
            offset = 0;
            notifyDataSetCleared();
        }
        takeData();
    }

    protected abstract void notifyDataSetCleared();

    protected abstract void takeData();

    protected abstract void onTakeDataFinish();

    protected abstract void updateData(List<D> responseData);

    @Override
    public void refresh() {
        loadData(true);
    }

    protected void finishLoadDataProcess() {
        alreadyRunningLoadData = false;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        NullCheckUtils.runIfNotNull(listView, view -> {
            view.setOnScrollListener(onScrollListener);
        });
    }

    protected void loadNextDataIfLastPositionVisible() {
        // Posted so the check runs after the list has laid out. For example, with 20 items and
        // last visible position 19, 19 equals 20 - 1 and the next page is requested. listView must
        // already be set by onViewCreated.
        listView.post(() -> {
            if (listView.getLastVisiblePosition() == data.size() - 1) {
                loadData(false);
            }
        });
    }
}
