/*
 * Turns list scroll callbacks into two events: onIdle when the list stops, and onScrolling while a
 * touch scroll or fling has moved past the offset recorded at the last stop. onScrollStateChanged
 * saves the state and, on idle, that offset; onScroll then compares the current offset with it.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.view.View;
import android.widget.AbsListView;

import jp.calnenor.pm2.spapp.AppListCommonFragment;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * スクロール中止イベントを受け取りたい時の処理を注入するだけ
 */
public class InjectSearchListScrollListener implements AppListCommonFragment.OnInterruptScrollListener {

    private ScrollStateEvent scrollStateEvent;
    /**
     * Last state seen by onScrollStateChanged; onScroll acts only while it is touch scroll or
     * fling.
     */
    private int curScrollState;

    // スクロールが開始された最初のY座標
    private int startScrollY = 0;

    /**
     * スクロールイベント
     */
    public interface ScrollStateEvent {
        void onScrolling();

        void onIdle();
    }

    public void setScrollStateEvent(ScrollStateEvent scrollStateEvent) {
        this.scrollStateEvent = scrollStateEvent;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // スクロール状態を保存する
        curScrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            View child = view.getChildAt(0);
            if (child == null) {
                // An empty list resets the start offset to 0 and skips the onIdle notification.
                startScrollY = 0;
                return;
            }
            // onScrollメソッドが必要とするY座標の初期値を取得
            int top = -child.getTop();
            int position = view.getFirstVisiblePosition();
            int position_height = child.getHeight();
            // The offset assumes every row has the first child's height: position 3, height 100
            // and top -40 give 3*100+40 = 340.
            startScrollY = position * position_height + top;

            // Idle状態を通知
            NullCheckUtils.runIfNotNull(scrollStateEvent, ScrollStateEvent::onIdle);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (curScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || curScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            View child = view.getChildAt(0);
            if (child == null) {
                return;
            }
            // 現在のスクロール位置を算出
            int top = -child.getTop();
            int position = view.getFirstVisiblePosition();
            int position_height = child.getHeight();

            // スクロール開始位置と現在のスクロール位置を比較する
            int currentScrollY = position * position_height + top;
            int scroll = startScrollY - currentScrollY;
            // Negative only when the list has moved further down than the recorded start; moving
            // back up never notifies, and onScrolling repeats on every such onScroll call.
            if (scroll < 0) {
                // スクロール通知
                NullCheckUtils.runIfNotNull(scrollStateEvent, ScrollStateEvent::onScrolling);
            }
        }
    }
}
