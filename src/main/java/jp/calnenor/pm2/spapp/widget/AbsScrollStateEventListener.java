/*
 * Turns AbsListView scroll events into one direction callback per scroll state, plus an idle
 * callback. When a touch scroll or fling begins, onScrollStateChanged records the first child's
 * top and the first visible position as a baseline. onScroll then compares the current position,
 * or the child's top if the position is unchanged, with that baseline. It reports the first
 * direction it sees through onScrolling or onFling with 2 for down and 1 for up, then stops until
 * the next state change. onIdle fires when the list returns to idle after scrolling.
 */
package jp.calnenor.pm2.spapp.widget;

import android.view.View;
import android.widget.AbsListView;

import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public abstract class AbsScrollStateEventListener implements ScrollStateEventListener, AbsListView.OnScrollListener {

    /**
     * Starts at 0, the value of SCROLL_STATE_IDLE, so onScroll calls made during layout before any
     * touch do not set runScroll.
     */
    protected int curScrollState = 0;
    /**
     * Set when a baseline is taken and cleared after the first reported direction, so each touch
     * scroll or fling yields at most one onFling or onScrolling call.
     */
    protected boolean requireToComputeFlingDirection = false;
    protected int startFlingTop = 0;
    protected int startFlingFirstVisiblePosition = 0;
    /**
     * Records that onScroll ran during a non-idle state, so onIdle is not called for a state
     * change with no movement.
     */
    protected boolean runScroll = false;

    public AbsScrollStateEventListener(){

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        curScrollState = scrollState;
        // Every state change discards the old baseline; entering idle leaves no baseline, so no
        // direction can be reported while idle.
        startFlingTop = 0;
        startFlingFirstVisiblePosition = 0;
        requireToComputeFlingDirection = false;
        switch (scrollState){
            case SCROLL_STATE_FLING:
                // fall through.
            case SCROLL_STATE_TOUCH_SCROLL:
                // With no child views, as in an empty list, no baseline is taken and no direction
                // is reported for this gesture.
                NullCheckUtils.runIfNotNull(view.getChildAt(0), firstView -> {
                    requireToComputeFlingDirection = true;
                    startFlingTop = firstView.getTop();
                    startFlingFirstVisiblePosition = view.getFirstVisiblePosition();
                });
                break;
            case SCROLL_STATE_IDLE:
                if (runScroll){
                    onIdle();
                }
                // Cleared on each return to idle so the next onIdle needs new movement.
                runScroll = false;
                break;
        }
    }

    // direction: 2 = down, 1 = up
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(curScrollState != SCROLL_STATE_IDLE){
            runScroll = true;
        }
        View firstView = view.getChildAt(0);
        if(firstView != null && requireToComputeFlingDirection){
            // A higher first visible position means the content moved toward later items, reported
            // as down; the next branch is the reverse.
            if(firstVisibleItem > startFlingFirstVisiblePosition){ // down
                requireToComputeFlingDirection = false;
                LogUtil.logd("debug_scroll_fling down!!");
                switch (curScrollState){
                    case SCROLL_STATE_FLING:
                        onFling(2);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        onScrolling(2);
                        break;
                }
            } else if (firstVisibleItem < startFlingFirstVisiblePosition){ // up
                requireToComputeFlingDirection = false;
                LogUtil.logd("debug_scroll_fling up!!");
                switch (curScrollState){
                    case SCROLL_STATE_FLING:
                        onFling(1);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        onScrolling(1);
                        break;
                }
            } else { // check diff between top values of first visible item
                // The same item is still first, so its pixel offset decides: a baseline top of 0
                // and a current top of -40 gives -40, so the item moved up and the direction is
                // down (2). A difference of 0 reports nothing and leaves the flag set for a later
                // call.
                int diffTopValue = firstView.getTop() - startFlingTop;
                if(diffTopValue < 0){ // down
                    requireToComputeFlingDirection = false;
                    LogUtil.logd("debug_scroll_fling down!!!");
                    switch (curScrollState){
                        case SCROLL_STATE_FLING:
                            onFling(2);
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            onScrolling(2);
                            break;
                    }

                } else if(diffTopValue > 0){ // up
                    requireToComputeFlingDirection = false;
                    LogUtil.logd("debug_scroll_fling up!!!");
                    switch (curScrollState){
                        case SCROLL_STATE_FLING:
                            onFling(1);
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            onScrolling(1);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Empty defaults, so subclasses override only the callbacks they need.
     */
    @Override
    public void onFling(int direction) { }

    @Override
    public void onScrolling(int direction) { }

    @Override
    public void onIdle() { }

}
