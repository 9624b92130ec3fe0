/*
 * Rounds a bitmap's corners for Picasso through ImageUtil.drawRoundRect. The cache key carries the
 * radius, so each radius is cached separately.
 */
package jp.calnenor.pm2.spapp.bitmap.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import jp.calnenor.pm2.spapp.common.ImageUtil;

/**
 * Picasso用: 画像の角を指定の半径(px)で丸める
 */
public class RoundedCornerTransformation implements Transformation {

    private final int radius;

    public RoundedCornerTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = ImageUtil.drawRoundRect(source, radius);
        // The source is recycled only when a different bitmap came back, so the returned bitmap is
        // never a recycled one.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "rounded_corner(radius=" + radius + ")";
    }
}
