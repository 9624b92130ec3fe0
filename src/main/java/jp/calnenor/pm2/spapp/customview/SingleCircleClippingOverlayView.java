/*
 * Darkens the area under this view except for a circular window around a chosen target view, draws
 * a colored ring around that window, and reports taps outside or inside the target. The target is
 * held weakly and located on screen. drawOverlay converts its position into this view's
 * coordinates, renders the dim layer and ring into a cached bitmap, and stores the target's
 * rectangle for hit tests in onTouchEvent. The bitmap is rebuilt when a target is set after layout
 * or when the size changes, and it is freed on detach.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.calnenor.pm2.spapp.R;

/**
 * Overlay View that can set one circular clipping.
 */
public class SingleCircleClippingOverlayView extends View {

    public interface OnSingleClippingOverlayViewTouchListener {
        void onTouch(MotionEvent motionEvent);

        void onTouchClippingRegion(MotionEvent motionEvent);
    }

    /**
     * Used only to copy the cached bitmap in onDraw.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCircleClipPadding = 5;
    private int mColor = Color.argb(200, 0, 0, 0);

    /**
     * Weak, so the overlay does not keep the target view alive; drawing is skipped once the target
     * is gone.
     */
    private WeakReference<View> targetView;

    private int mCircleClippingFrameWidth = 5;
    private int mCircleClippingFrameColor = Color.BLACK;

    private Bitmap mImage;

    /**
     * Overwritten in the constructor, where the attribute defaults to true, so by default taps on
     * the target pass through.
     */
    private boolean mClippingTouchEnable = false;

    /**
     * Target bounds in this view's coordinates, null until drawOverlay has succeeded; onTouchEvent
     * checks it to decide whether hit testing is possible.
     */
    private Rect targetLocationOfCanvas;

    private OnSingleClippingOverlayViewTouchListener listener;

    public SingleCircleClippingOverlayView(Context context) {
        // Passing null attributes still runs the styled-attribute lookup, so the attribute
        // defaults are applied.
        this(context, null);
    }

    public SingleCircleClippingOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleCircleClippingOverlayView);
        // Attributes are read by index: 0 touch pass-through, 1 ring color, 2 ring width, 3 dim
        // color, 4 padding.
        mCircleClipPadding = typedArray.getDimensionPixelSize(4, mCircleClipPadding);
        mColor = typedArray.getColor(3, mColor);
        mClippingTouchEnable = typedArray.getBoolean(0, true);

        mCircleClippingFrameWidth = typedArray.getDimensionPixelSize(2, mCircleClippingFrameWidth);
        mCircleClippingFrameColor = typedArray.getColor(1, mCircleClippingFrameColor);

        typedArray.recycle();
    }

    public void setTargetView(View view) {
        targetView = new WeakReference<View>(view);
        // Before layout the size is 0, so drawing waits for onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) drawOverlay(getWidth(), getHeight());
        invalidate();
    }

    public void setTargetView(int resId) {
        // Requires the view's context to be an Activity; otherwise the cast throws.
        targetView = new WeakReference<View>(((Activity) getContext()).findViewById(resId));
        if (getWidth() > 0 && getHeight() > 0) drawOverlay(getWidth(), getHeight());
        invalidate();
    }

    public void setTargetView(int resId, View container) {
        targetView = new WeakReference<View>(container.findViewById(resId));
        if (getWidth() > 0 && getHeight() > 0) drawOverlay(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (targetView == null || targetView.get() == null) {
            return;
        }
        drawOverlay(w, h);
    }

    private void drawOverlay(int w, int h) {
        if (targetView == null || targetView.get() == null) {
            return;
        }
        View view = targetView.get();
        Rect pos = getOnWidowLocations(this);
        Rect targetPos = getOnWidowLocations(view);
        // Both rectangles come from screen positions, so their difference is the target's place in
        // this view. An overlay at (0,100) and an 80x40 target at (20,150) give offset (20,50) and
        // bounds (20,50)-(100,90).
        int offsetX = targetPos.left - pos.left;
        int offsetY = targetPos.top - pos.top;

        targetLocationOfCanvas = new Rect();
        targetLocationOfCanvas.set(offsetX, offsetY,
                offsetX + targetPos.width(),
                offsetY + targetPos.height());

        // The radius is half the longer side plus padding: 80x40 with padding 5 gives 45.
        int r = (targetPos.width() > targetPos.height() ?
                targetPos.width() : targetPos.height()) / 2 +
                mCircleClipPadding;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setColor(mColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        canvas.drawARGB(0, 0, 0, 0);
        // Center of the target in local coordinates, (60,70) in the example above.
        int cx = targetPos.left + ((targetPos.width()) / 2) - pos.left;
        int cy = targetPos.top + ((targetPos.height()) / 2) - pos.top;

        Path mask = new Path();
        // A full rectangle wound clockwise and a circle wound counter-clockwise leave the circle
        // unpainted under the default winding fill. The hole radius is r minus the ring width, 40
        // for a 5-pixel ring.
        mask.addRoundRect(new RectF(0, 0, w, h), 0, 0, Path.Direction.CW);
        mask.addCircle(cx, cy, r - mCircleClippingFrameWidth, Path.Direction.CCW);
        canvas.drawPath(mask, p);

        Paint frame = new Paint();
        frame.setColor(mCircleClippingFrameColor);
        frame.setAntiAlias(true);
        frame.setStyle(Paint.Style.FILL);
        Path maskFrame = new Path();
        // The ring fills the band between r minus the ring width and r, 40 to 45 in the example,
        // so it sits just inside the padded radius.
        maskFrame.addCircle(cx, cy, r, Path.Direction.CW);
        maskFrame.addCircle(cx, cy, r - mCircleClippingFrameWidth, Path.Direction.CCW);
        canvas.drawPath(maskFrame, frame);

        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
        mImage = bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage != null) {
            canvas.drawBitmap(mImage, 0, 0, mPaint);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because the bitmap is freed here, a re-attached view shows nothing until a new target is
        // set or the size changes.
        setBackground(null);
        destroyDrawingCache();
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
    }

    /**
     * Returns the view's bounds in screen coordinates, built from getLocationOnScreen and its
     * current size.
     */
    private static Rect getOnWidowLocations(View view) {
        int[] array = new int[2];
        view.getLocationOnScreen(array);
        return locationToRect(view, array);
    }

    private static Rect locationToRect(View v, int[] array) {
        Rect rect = new Rect();
        rect.set(array[0], array[1], array[0] + v.getWidth(), array[1] + v.getHeight());
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before any successful drawOverlay there is nothing to hit test, so the default handling
        // applies.
        if (targetLocationOfCanvas == null) {
            // 未設定
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The hit test uses the target's rectangle, edges included, not the circle. Rectangle
            // corners outside the circle therefore count as inside, and points in the circle but
            // outside the rectangle do not.
            boolean touchClippingRect =
                    (targetLocationOfCanvas.left <= x && x <= targetLocationOfCanvas.right)
                            && (targetLocationOfCanvas.top <= y && y <= targetLocationOfCanvas.bottom);
            if (touchClippingRect) {
                if (mClippingTouchEnable) {
                    // Returning false on ACTION_DOWN declines the gesture, so the touch goes on to
                    // views below and the listener is not called.
                    return false;
                }
            }
            if (listener != null) {
                if (touchClippingRect) {
                    listener.onTouchClippingRegion(event);
                } else {
                    listener.onTouch(event);
                }
            }
            // Consuming ACTION_DOWN makes the rest of the gesture come to this view, where it goes
            // to the default handling.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setOnSingleClippingOverlayViewTouchListener(OnSingleClippingOverlayViewTouchListener listener) {
        this.listener = listener;
    }

}
