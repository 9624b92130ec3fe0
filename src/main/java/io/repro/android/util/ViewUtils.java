/*
 * Static helpers that set a view's background, layout size and margins, and find the root view of
 * an activity's window. Each layout setter reads the view's current LayoutParams and changes only
 * the requested fields in place. It then hands the same object back to setLayoutParams, so all
 * other fields keep their values. A null view, or margin params that are not MarginLayoutParams,
 * is reported through Assert.assertFailed and followed by a return that leaves the view unchanged.
 * setBackground and getRootView skip null input without reporting it.
 */
package io.repro.android.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import io.repro.android.Assert;

public class ViewUtils {

    /**
     * The suppressed deprecation warning comes from setBackgroundDrawable on the pre-API-16
     * branch.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View v, Drawable d) {
        // A null view is ignored silently here, unlike the layout setters below, which report it.
        if (v == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // API Level 16未満では非推奨の setBackgroundDrawable を利用
            v.setBackgroundDrawable(d);
        } else {
            // View.setBackground exists only from API 16 (JELLY_BEAN), so this branch runs only
            // where it is available; a null d removes the background.
            v.setBackground(d);
        }
    }

    /**
     * p.x becomes the width and p.y the height, either as pixel sizes or as LayoutParams constants
     * such as MATCH_PARENT (-1).
     */
    public static void setLayoutParamsSize(View v, Point p) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = p.x;
        params.height = p.y;
        // Passing the mutated object back through setLayoutParams is what requests a new layout;
        // changing the fields alone would not redraw the view.
        v.setLayoutParams(params);
    }

    /**
     * Same as the Point overload with separate values, e.g. (v, 200, WRAP_CONTENT) gives a width
     * of 200 px and a height that wraps the content.
     */
    public static void setLayoutParamsSize(View v, int x, int y) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = x;
        params.height = y;
        v.setLayoutParams(params);
    }

    /**
     * Only the width changes; the height keeps its current value.
     */
    public static void setLayoutParamsWidth(View v, int width) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        v.setLayoutParams(params);
    }

    /**
     * Only the height changes; the width keeps its current value.
     */
    public static void setLayoutParamsHeight(View v, int height) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.setLayoutParams(params);
    }

    /**
     * Overwrites all four margins at once; use the single-side variants below to keep the others.
     */
    public static void setLayoutParamsMargin(View v, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        // instanceof is also false when the view has no LayoutParams, so that case is reported
        // here as well.
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        // The cast cannot fail once the check above has passed.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        v.setLayoutParams(params);
    }

    /**
     * This method and the top, right and bottom variants each change one margin field and leave
     * the other three as they are.
     */
    public static void setLayoutParamsMarginLeft(View v, int leftMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        params.leftMargin = leftMargin;
        v.setLayoutParams(params);
    }

    public static void setLayoutParamsMarginTop(View v, int topMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        params.topMargin = topMargin;
        v.setLayoutParams(params);
    }

    public static void setLayoutParamsMarginRight(View v, int rightMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        params.rightMargin = rightMargin;
        v.setLayoutParams(params);
    }

    public static void setLayoutParamsMarginBottom(View v, int bottomMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        params.bottomMargin = bottomMargin;
        v.setLayoutParams(params);
    }

    /**
     * Returns null when the activity, its window or its decor view is missing.
     */
    public static View getRootView(Activity targetActivity) {
        if (targetActivity == null) {
            return null;
        }
        Window window = targetActivity.getWindow();
        if (window == null) {
            return null;
        }
        // peekDecorView returns null if the decor view has not been created yet, while
        // getDecorView would create it.
        View decorView = window.peekDecorView();
        if (decorView == null) {
            return null;
        }
        // getRootView walks up the view parents and returns the topmost view of this hierarchy.
        return decorView.getRootView();
    }
}
