/*
 * LayerDrawable base that applies a color filter supplied by the subclass while the drawable is
 * pressed or disabled, and removes it otherwise. Subclasses provide the filter through
 * getColorFilter. setEnableFilter(false) turns the state handling off and leaves the current
 * filter as it is.
 */
package jp.calnenor.pm2.spapp.customview;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public abstract class ColorFilterLayerDrawable extends LayerDrawable {

    private boolean isEnableFilter = true;

    public ColorFilterLayerDrawable(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    public ColorFilterLayerDrawable(Drawable[] drawables) {
        super(drawables);
    }

    public boolean isEnableFilter() {
        return isEnableFilter;
    }

    public void setEnableFilter(boolean enableFilter) {
        isEnableFilter = enableFilter;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        if (!isEnableFilter()) {
            return super.onStateChange(states);
        }

        boolean enabled = false;
        boolean pressed = false;

        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
            }

            if (state == android.R.attr.state_enabled) {
                enabled = true;
            }
        }

        // mutate() gives this drawable its own state, so the filter change does not spread to
        // other drawables sharing the same constant state.
        mutate();

        // For example, {state_enabled, state_pressed} or an empty set (disabled) applies the
        // filter, while {state_enabled} alone clears it.
        if (pressed) {
            setColorFilter(getColorFilter());
        } else if (!enabled) {
            setColorFilter(getColorFilter());
        } else {
            setColorFilter(null);
        }

        invalidateSelf();
        return super.onStateChange(states);
    }

    @Override
    public abstract ColorFilter getColorFilter();
}
