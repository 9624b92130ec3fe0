/*
 * Base fragment for paged lists that load in steps. It holds the loaded items, the paging offset
 * and a guard against overlapping loads. On resume it loads again when flagged or when it has no
 * items. loadData either clears everything and calls notifyDataSetCleared, or keeps what is there
 * to append, and then calls the takeData hook. A subclass must call finishLoadDataProcess when a
 * load ends, or every later load is ignored. Scroll events can be forwarded to an outside
 * listener.
 */
package jp.calnenor.pm2.spapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.data.AppData;

public class AppListCommonFragment extends Pm2BaseFragment {

    public interface OnInterruptScrollListener {
        /**
         * @param view        The view whose scroll state is being reported
         * @param scrollState The current scroll state, one of the
         *                    {@link AbsListView.OnScrollListener} scroll state constants.
         */
        void onScrollStateChanged(AbsListView view, int scrollState);

        /**
         * @param view             The view whose scroll state is being reported
         * @param firstVisibleItem the index of the first visible cell (ignore if
         *                         visibleItemCount == 0)
         * @param visibleItemCount the number of visible cells
         * @param totalItemCount   the number of items in the list adaptor
         */
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Used both as an argument key and as the saved-state key for needLoadData.
     */
    public static final String ARGS_NEED_LOAD_DATA = "args_need_load_data";

    protected ListView listView;

    protected boolean needLoadData = false;
    protected int offset = 0;
    protected boolean alreadyRunningLoadData = false;

    protected List<AppData> data = new ArrayList<AppData>();
    protected OnInterruptScrollListener onInterruptScrollListener;

    /**
     * A null argument is replaced by an empty Bundle, so getArguments is never null for instances
     * made here.
     */
    public static AppListCommonFragment newInstance(Bundle args) {
        AppListCommonFragment instance = new AppListCommonFragment();
        if (args == null) {
            args = new Bundle();
        }

        instance.setArguments(args);
        return instance;
    }

    public AppListCommonFragment() {
        // layoutId is a field inherited from Pm2BaseFragment; each subclass sets its own.
        layoutId = R.layout.fragment_app_list_common;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            needLoadData = args.getBoolean(ARGS_NEED_LOAD_DATA, false);
        }

        if (savedInstanceState != null) {
            // Saved state overrides the arguments. getBoolean without a default yields false when
            // the key is absent.
            needLoadData = savedInstanceState.getBoolean(ARGS_NEED_LOAD_DATA);
        }

        // Cleared on every creation, so a guard taken before recreation does not block loading
        // afterwards.
        alreadyRunningLoadData = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.listView = view.findViewById(R.id.list_view);
    }

    @Override
    protected void onResumeInnerProcess() {
        if (needLoadData || data.isEmpty()) {
            // Cleared before loading so that one request causes exactly one reload.
            needLoadData = false;
            loadData(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARGS_NEED_LOAD_DATA, needLoadData);
    }

    protected void loadData(boolean isRefresh) {
        // Returns at once while a load is running; the guard is released only by
        // finishLoadDataProcess.
        if (alreadyRunningLoadData) {
            return;
        }
        alreadyRunningLoadData = true;

        if (isRefresh) {
            data.clear();
            offset = 0;
            // Refresh resets the items and the offset to 0 before fetching. A non-refresh call
            // keeps both, so new results are appended.
            notifyDataSetCleared();
        }

        takeData();
    }

    /**
     * Empty hook where subclasses start fetching.
     */
    protected void takeData() {

    }

    protected void updateData(List<AppData> takeResult) {

    }

    protected void notifyDataSetCleared() {
        // Subclasses must override this. The base version throws, and every refresh reaches it,
        // including the first load on resume when no items exist.
        throw new RuntimeException("need implementation sub class");
    }

    @Override
    public void refresh() {
        loadData(true);
    }

    protected void onTakeDataFinish() {

    }

    protected void finishLoadDataProcess() {
        alreadyRunningLoadData = false;
    }


    public void setOnInterruptScrollListener(OnInterruptScrollListener listener) {
        this.onInterruptScrollListener = listener;
    }

    /**
     * 各ListViewに追加するOnScrollListener
     */
    protected AbsListView.OnScrollListener makeOnScrollListener() {
        // The listener field is read at each callback, so a replacement set later is used, and a
        // null field makes the callbacks do nothing.
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onInterruptScrollListener != null) {
                    onInterruptScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onInterruptScrollListener != null) {
                    onInterruptScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        };
    }
}
