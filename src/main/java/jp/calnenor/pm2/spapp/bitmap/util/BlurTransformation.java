/*
 * Blurs a bitmap for Picasso. The pixels are copied into an int array and passed twice through a
 * horizontal then a vertical box blur, using a work array. The result goes into a new ARGB_8888
 * bitmap, and the source is recycled.
 */
package jp.calnenor.pm2.spapp.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso用: 画像をぼかす (横・縦のボックスブラーを2回ずつ)
 */
public class BlurTransformation implements Transformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        // A radius of 0 or below becomes 1, so each pixel averages at least its direct neighbours.
        this.radius = Math.max(1, radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] work = new int[w * h];
        for (int i = 0; i < 2; i++) {
            boxBlur(pixels, work, w, h, 1, w);   // 横方向
            // Runs the same routine with the axes swapped: length h, w lines, step w within a
            // column and 1 between columns. It writes back into pixels, which therefore holds the
            // result after each round.
            boxBlur(work, pixels, h, w, w, 1);   // 縦方向
        }
        Bitmap output = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        source.recycle();
        return output;
    }

    /**
     * 1方向のボックスブラー。lines本の線(長さlength)を、線内はstep、線同士はlineStep間隔で読む。
     */
    private void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // At the edges the window is cut short, and n counts only real samples: radius 2
                // at i = 0 reads k = 0..2, so n = 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public String key() {
        // Including the radius keeps Picasso cache entries for different radii apart.
        return "blur(radius=" + radius + ")";
    }
}
