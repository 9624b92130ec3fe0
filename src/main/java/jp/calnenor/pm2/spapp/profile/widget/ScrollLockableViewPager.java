/*
 * A ViewPager whose swipe handling can be switched off by a flag. When disabled, it neither
 * intercepts nor consumes touch events, so children receive the touches. Programmatic page moves
 * through setCurrentItem still work.
 */
package jp.calnenor.pm2.spapp.profile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * スワイプによるページ送りをロックできるViewPager。
 * ロック中もsetCurrentItemによるページ移動はできる。
 */
public class ScrollLockableViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public ScrollLockableViewPager(Context context) {
        super(context);
    }

    public ScrollLockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ロック中はスワイプを奪わず、子Viewへタッチを渡す
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked also means the pager does not consume touches that reach it
        // directly.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
