/*
 * List variant of the paged list: overscroll at the top refreshes, and at the bottom loads the
 * next page, both through the guarded loadData. The scroll forwarder is attached only in
 * onViewCreated, and only if a listener is already set. A listener set later is stored in the
 * field, but this class does not attach the forwarder for it.
 */
package jp.calnenor.pm2.spapp;

import android.os.Bundle;
import android.view.View;

import jp.calnenor.pm2.spapp.customview.OverScrollInterface;
import jp.calnenor.pm2.spapp.customview.OverScrollListView;

public class AppOverScrollListFragment extends AppListCommonFragment {

    protected OverScrollListView overScrollListView;

    public static AppOverScrollListFragment newInstance(Bundle args) {
        AppOverScrollListFragment instance = new AppOverScrollListFragment();
        if (args == null) {
            args = new Bundle();
        }

        instance.setArguments(args);
        return instance;
    }

    public AppOverScrollListFragment() {
        layoutId = R.layout.fragment_app_over_scroll_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.overScrollListView = view.findViewById(R.id.over_scroll_list_view);
        this.overScrollListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        this.overScrollListView.setOverScrollListener(
                new OverScrollInterface() {
                    @Override
                    public void onTopOverScroll() {
                        loadData(true);
                    }

                    @Override
                    public void onBottomOverScroll() {
                        loadData(false);
                    }
                }
        );

        if (onInterruptScrollListener != null) {
            overScrollListView.setOnScrollListener(makeOnScrollListener());
        }
    }

}
