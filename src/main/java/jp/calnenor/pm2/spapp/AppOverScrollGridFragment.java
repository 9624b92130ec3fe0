/*
 * Grid variant of the paged list: pulling past the top refreshes, and pulling past the bottom
 * loads the next page. Both go through loadData, so the base class's running-load guard ignores
 * repeated overscroll events during a load. The scroll forwarder is attached in onViewCreated if a
 * listener was set first, or in setOnInterruptScrollListener if the view already exists, which
 * covers either order.
 */
package jp.calnenor.pm2.spapp;

import android.os.Bundle;
import android.view.View;

import jp.calnenor.pm2.spapp.customview.OverScrollGridView;
import jp.calnenor.pm2.spapp.customview.OverScrollInterface;

public class AppOverScrollGridFragment extends AppListCommonFragment {

    protected OverScrollGridView overScrollGridView;

    public static AppOverScrollGridFragment newInstance(Bundle args) {
        AppOverScrollGridFragment instance = new AppOverScrollGridFragment();
        if (args == null) {
            args = new Bundle();
        }

        instance.setArguments(args);
        return instance;
    }

    public AppOverScrollGridFragment() {
        layoutId = R.layout.fragment_app_over_scroll_grid;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.overScrollGridView = view.findViewById(R.id.over_scroll_grid_view);
        this.overScrollGridView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        this.overScrollGridView.setOverScrollListener(
                new OverScrollInterface() {
                    @Override
                    public void onTopOverScroll() {
                        // Refresh clears items and resets the offset.
                        loadData(true);
                    }

                    @Override
                    public void onBottomOverScroll() {
                        // Keeps the current items and offset so the next page is appended.
                        loadData(false);
                    }
                }
        );

        if (onInterruptScrollListener != null) {
            overScrollGridView.setOnScrollListener(makeOnScrollListener());
        }
    }

    @Override
    public void setOnInterruptScrollListener(OnInterruptScrollListener listener) {
        super.setOnInterruptScrollListener(listener);
        // Before onViewCreated the view is null, and attaching is left to onViewCreated.
        if (overScrollGridView != null) {
            overScrollGridView.setOnScrollListener(makeOnScrollListener());
        }
    }
}
