/*
 * Grid view that detects when the user pulls past the top or bottom edge to the full overscroll
 * distance and then eases back. It reports each such gesture once to an OverScrollInterface. The
 * state lives in four flags that are updated on every overScrollBy call, after which the call is
 * delegated with the overscroll limit fixed at mOverscrollDistance.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OverScrollGridView extends GridView {

	// このビューを持つActivity
	final Activity activity = (Activity) getContext();
	/**
	 * Overscroll limit in pixels, passed to super.overScrollBy in place of the caller's
	 * maxOverScrollY, so offsets clamp at exactly plus or minus this value.
	 */
	private int mOverscrollDistance = 150;

	private boolean overScrollTop 		= false;
	private boolean overScrollTopDown 	= false;

	private boolean overScrollBottom 	 = false;
	private boolean overScrollBottomDown = false;

	private OverScrollInterface listener = null;

	public OverScrollGridView(Context context) {

		super(context);
	}

	public OverScrollGridView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public OverScrollGridView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public void setOverScrollListener(OverScrollInterface overScrollInterface) {

		listener = overScrollInterface;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {

		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {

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

		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX,
				mOverscrollDistance, isTouchEvent);
	}

}
