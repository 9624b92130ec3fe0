/*
 * Draws a mask over whatever lies beneath it: the four corners outside a rounded rectangle are
 * filled in a base color, and an optional frame ring follows the rounded edge. The picture is
 * rendered once into a bitmap whenever the size changes, and onDraw only copies that bitmap.
 * Attribute values must therefore be in place before the first layout, and there are no setters to
 * change them later.
 */
package jp.calnenor.pm2.spapp.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import jp.calnenor.pm2.spapp.R;

public class RoundedRectangleView extends View {
    /**
     * Used only to copy the cached bitmap in onDraw.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached overlay for the current size; null until the first non-zero size.
     */
    private Bitmap mImage;
    private int mBaseColor = Color.WHITE;
    private float mCornersRadius;
    private float mStroke;
    private int mFrameColor = Color.BLACK;

    /**
     * Built from code without attributes, so the field defaults apply: white corners, no radius,
     * no frame.
     */
    public RoundedRectangleView(Context context) {
        super(context);
    }

    public RoundedRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        takeUniqueAttr(context, attrs);
    }

    public RoundedRectangleView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        takeUniqueAttr(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundedRectangleView(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        takeUniqueAttr(context, attrs);
    }

    private void takeUniqueAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.RoundedRectangleView);
        // Styleable entries are read by index: 0 base color, 1 corner radius, 2 frame color, 3
        // stroke width. Each falls back to the same default as its field.
        mBaseColor = typedArray.getColor(0, Color.WHITE);
        mFrameColor = typedArray.getColor(2, Color.BLACK);
        mCornersRadius = typedArray.getDimensionPixelSize(1, 0);
        mStroke = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();
    }

    /**
     * At zero width or height it returns early and keeps any earlier bitmap.
     */
    private void drawOverlay(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(0, 0, 0, 0); // 背景色を透明にする

        Paint p = new Paint();
        p.setColor(mBaseColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);

        Path mask = new Path();
        // A plain rectangle wound clockwise plus a rounded one wound counter-clockwise cancel
        // under the default winding fill, so only the corner areas outside the rounded shape are
        // painted. For 100x50 with radius 10, that is four small regions, each bounded by a
        // 10-pixel quarter circle.
        mask.addRoundRect(new RectF(0, 0, w, h), 0, 0, Path.Direction.CW);
        mask.addRoundRect(new RectF(0, 0, w, h), mCornersRadius, mCornersRadius, Path
                .Direction.CCW);
        canvas.drawPath(mask, p);

        // The ring is the outer rounded rectangle minus one inset by mStroke on every side,
        // reusing the same corner radius. With stroke 2 on 100x50, the hole spans 2..98 by 2..48.
        if (mStroke != 0) {
            Paint frame = new Paint();
            frame.setColor(mFrameColor);
            frame.setAntiAlias(true);
            frame.setStyle(Paint.Style.FILL);
            Path maskFrame = new Path();
            maskFrame.addRoundRect(new RectF(0, 0, w, h), mCornersRadius, mCornersRadius,
                    Path.Direction.CW);
            maskFrame.addRoundRect(new RectF(mStroke, mStroke, w - mStroke, h - mStroke),
                    mCornersRadius, mCornersRadius,
                    Path.Direction.CCW);
            canvas.drawPath(maskFrame, frame);
        }

        // The old bitmap is recycled before it is replaced, so a resize does not leave a full-size
        // ARGB_8888 buffer waiting for collection.
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
        mImage = bitmap;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawOverlay(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage != null) {
            canvas.drawBitmap(mImage, 0, 0, mPaint);
        }
    }
}
