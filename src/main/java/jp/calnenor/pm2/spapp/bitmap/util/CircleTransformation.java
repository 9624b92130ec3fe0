/*
 * Crops a bitmap to a circle for Picasso through ImageUtil, under the fixed cache key "circle".
 */
package jp.calnenor.pm2.spapp.bitmap.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import jp.calnenor.pm2.spapp.common.ImageUtil;

/**
 * Picasso用: 画像を円形に切り抜く
 */
public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = ImageUtil.getRoundedCircleBitmap(source);
        // The source is recycled only when a new bitmap came back, so the returned bitmap is never
        // a recycled one.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "circle";
    }
}
