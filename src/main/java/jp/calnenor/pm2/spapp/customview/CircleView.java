/*
 * Draws a circular mask over the view's own content. When the size changes, drawOverlay renders a
 * bitmap that fills everything outside the inscribed circle with the base color, plus a ring of
 * the frame color along the circle's edge when a frame width is set. onDraw paints that cached
 * bitmap on top of whatever super.onDraw drew. The colors and frame width come from the CircleView
 * styleable attributes; the one-argument constructor keeps the defaults of white base, black frame
 * and zero width.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.calnenor.pm2.spapp.R;

public class CircleView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBaseColor = 0xffffffff;
    private int mFrameColor = 0xff000000;
    private float mStroke;
    private float mCornersRadius;
    private Bitmap mImage;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.takeUniqueAttr(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.takeUniqueAttr(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.takeUniqueAttr(context, attrs);
    }

    /**
     * An unset frame width reads as 0, which turns the ring off.
     */
    private void takeUniqueAttr(Context context, AttributeSet attrs) {
        TypedArray uniqueAttr = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        // index 0: base color, 1: frame color, 2: frame width
        this.mBaseColor = uniqueAttr.getColor(0, 0xffffffff);
        this.mFrameColor = uniqueAttr.getColor(1, 0xff000000);
        this.mStroke = (float) uniqueAttr.getDimensionPixelSize(2, 0);
        uniqueAttr.recycle();

    }

    private void drawOverlay(int width, int height) {
        // A zero dimension would make createBitmap throw, so the previous overlay, if there is
        // one, is kept instead.
        if (width != 0 && height != 0) {
            Bitmap tmpImage = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas canvas = new Canvas(tmpImage);
            canvas.drawARGB(0, 0, 0, 0);
            Paint targetPaint = new Paint();
            targetPaint.setColor(this.mBaseColor);
            targetPaint.setAntiAlias(true);
            targetPaint.setStyle(Style.FILL);
            Path path = new Path();
            RectF rect = new RectF(0.0F, 0.0F, (float) width, (float) height);
            // The full rectangle runs clockwise and the circle counter-clockwise, so under the
            // default winding fill rule the circle's area is cut out and only the corners are
            // painted.
            path.addRoundRect(rect, 0.0F, 0.0F, Direction.CW);
            // Uses integer division, and the radius is half the width: a 101-pixel-wide view gets
            // cx 50.0 and radius 50. In a view taller than it is wide, the circle touches only the
            // sides.
            float cx = (float) (width / 2);
            float cy = (float) (height / 2);
            path.addCircle(cx, cy, cx, Direction.CCW);
            canvas.drawPath(path, targetPaint);
            if (this.mStroke != 0.0F) {
                Paint strokePaint = new Paint();
                strokePaint.setColor(this.mFrameColor);
                strokePaint.setAntiAlias(true);
                strokePaint.setStyle(Style.FILL);
                Path strokePath = new Path();
                strokePath.addCircle(cx, cy, cx, Direction.CW);
                // The two opposite circles leave a ring mStroke wide; for a 100-pixel-wide view
                // and a 4-pixel stroke it runs from radius 46 to 50.
                strokePath.addCircle(cx, cy, cx - this.mStroke, Direction.CCW);
                canvas.drawPath(strokePath, strokePaint);
            }

            if (this.mImage != null) {
                // The old overlay is recycled before it is replaced, which releases its pixel
                // memory at once instead of waiting for garbage collection.
                this.mImage.recycle();
                this.mImage = null;
            }

            this.mImage = tmpImage;
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.drawOverlay(w, h);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mImage != null) {
            // Drawn after super.onDraw, so the corners cover anything the view drew itself.
            canvas.drawBitmap(this.mImage, 0.0F, 0.0F, this.mPaint);
        }

    }
}
