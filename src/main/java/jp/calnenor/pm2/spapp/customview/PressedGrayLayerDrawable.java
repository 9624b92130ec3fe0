/*
 * Layer drawable that reports a gray lighting filter as its color filter.
 */
package jp.calnenor.pm2.spapp.customview;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

public class PressedGrayLayerDrawable extends ColorFilterLayerDrawable {


	public PressedGrayLayerDrawable(Drawable d) {

		super(new Drawable[] { d });

	}

	public PressedGrayLayerDrawable(Drawable[] layers) {

		super(layers);

	}

	/**
	 * LightingColorFilter multiplies each RGB channel by gray's channel, 0x88 of 0xFF or about 53
	 * percent, and adds 0, which darkens the layers.
	 */
	private ColorFilter pressedFilter = new LightingColorFilter(Color.GRAY, 0);

	@Override
	public ColorFilter getColorFilter() {

		return pressedFilter;
	}
}
