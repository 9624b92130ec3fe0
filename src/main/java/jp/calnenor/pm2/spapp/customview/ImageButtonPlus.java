/*
 * Image button that wraps each drawable it is given, as image or background, in
 * PressedGrayLayerDrawable. A null image drawable is passed through unwrapped. A bitmap is wrapped
 * only when lazyLoadImageFromUrl is true, by setting it a second time as a BitmapDrawable.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ImageButtonPlus extends ImageButton {

    /**
     * Public flag read by setImageBitmap; it must be set before the bitmap arrives for that bitmap
     * to be wrapped.
     */
    public boolean lazyLoadImageFromUrl = false;

    public ImageButtonPlus(Context context) {
        super(context);
    }

    public ImageButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButtonPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ビットマップを挿入する場合にグレーレイヤーをつける
     */
    @Override
    public void setImageDrawable(Drawable drawable) {

        if (drawable == null) {
            super.setImageDrawable(null);
        } else {
            super.setImageDrawable(new PressedGrayLayerDrawable(drawable));
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (lazyLoadImageFromUrl) {
            // Goes through the overridden setImageDrawable, so the bitmap ends up inside
            // PressedGrayLayerDrawable and replaces the image set just above.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
            setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * ビットマップを挿入する場合にグレーレイヤーをつける
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(new PressedGrayLayerDrawable(drawable));
    }

    /**
     * ビットマップを挿入する場合にグレーレイヤーをつける
     */
    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(new PressedGrayLayerDrawable(drawable));
    }
}
