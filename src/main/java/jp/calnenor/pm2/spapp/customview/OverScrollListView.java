/*
 * List view that fires a callback after the user pulls past the top or bottom edge by the whole
 * overscroll distance and then moves back. Four flags track each edge in two stages across
 * successive overScrollBy calls. The flags reset at zero offset, and the superclass call always
 * receives mOverscrollDistance as the vertical overscroll limit.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OverScrollListView extends ListView {

	/**
	 * Overscroll limit in pixels; because it replaces maxOverScrollY in the superclass call, the
	 * offset clamps at exactly -150 or +150, which the equality checks rely on.
	 */
	private int mOverscrollDistance = 150;

	private boolean overScrollTop 	 = false;
	private boolean overScrollTopDown = false;

	private boolean overScrollBottom 	 = false;
	private boolean overScrollBottomDown = false;

	private OverScrollInterface listener = null;

	public OverScrollListView(Context context) {

		super(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
	}

	public void setOverScrollListener(OverScrollInterface overScrollInterface) {

		listener = overScrollInterface;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

		// 一番最初
		if (scrollY == 0) {
			
			overScrollTop = false;
			overScrollTopDown = false;
			overScrollBottom = false;
			overScrollBottomDown = false;
		}
		
		// 一番上
		if (scrollY == -mOverscrollDistance) {
			
			overScrollTop = true;
			
		} else if (overScrollTop && scrollY >= 1 - mOverscrollDistance) {
			
			overScrollTopDown = true;
		}

        if (overScrollTop && overScrollTopDown) {

            if (listener != null) listener.onTopOverScroll();
            
            overScrollTop = false;
            overScrollTopDown = false;
        }
        
        // 一番下
		if (scrollY == mOverscrollDistance) {
			
			overScrollBottom = true;
		} else if (overScrollBottom && scrollY <= mOverscrollDistance - 1) {
			
			overScrollBottomDown = true;
		}

        if (overScrollBottom && overScrollBottomDown) {

            if (listener != null) listener.onBottomOverScroll();

            overScrollBottom = false;
            overScrollBottomDown = false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX
                , mOverscrollDistance, isTouchEvent);
	}
}
