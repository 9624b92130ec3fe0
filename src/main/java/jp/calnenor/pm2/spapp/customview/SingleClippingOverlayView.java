/*
 * Draws a translucent overlay across the whole view with one transparent hole cut around a chosen
 * target view, and sorts taps into ones inside or outside that target. The target is held through
 * a WeakReference. Setting it, or a size change, calls drawOverlay, which maps the target's screen
 * position into this view's coordinates, keeps that rectangle in targetLocationOfCanvas and
 * renders the cut-out into a cached bitmap. onDraw only draws that bitmap, and onTouchEvent
 * hit-tests against the stored rectangle, so there is no hole and no tap split until a target is
 * set while this view has a size.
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
 *
 * 一部分だけ切り抜かれたviewを生成するクラス
 *
 */
public class SingleClippingOverlayView extends View{

    /**
     * Weak so the overlay does not keep the highlighted view alive; once that view is collected,
     * drawOverlay and onSizeChanged do nothing.
     */
    private WeakReference<View> targetView;
    private float mCornerRadius = 10.0F;    // 背景ごと切り抜く場合の曲線
    private int mCircleClipPadding = 5;     // ターゲットの円からどれくらい（dp）広げて切り抜くか
    private int mColor = Color.argb(200, 0, 0, 0);       // 背景色 (透過度、ＲＧＢ 透過度:alpha 0-255
    /**
     * Target bounds in this view's own coordinates, written by drawOverlay and read by
     * onTouchEvent; null until the first bitmap is built.
     */
    private Rect targetLocationOfCanvas;    // ターゲット位置は変化するので随時保持しておく
    /**
     * Cached overlay sized to this view; it is recycled and replaced on each rebuild and recycled
     * again on detach.
     */
    private Bitmap mImage;
    private Paint mPaint;

    private OnSingleClippingOverlayViewTouchListener listener;
    private boolean mRectangleMode = false;     // false=円形枠、true=矩形枠
    private int mRectanglePadding = 5;          // 矩形枠の余白
    private int mRectangleCornerRadius = 5;     // 矩形枠を角丸にするならば円の半径の値を設定
    private boolean mClippingTouchEnable = false;   // 切り取り部分のタッチ許否

    public SingleClippingOverlayView(Context context) {
        this(context, null);
    }

    public SingleClippingOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // xmlからの属性
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SingleClippingOverlayView);
        // Attributes are read by index into the styleable array, and each default is the field's
        // initial value except for the two booleans, which use fixed defaults, so clipping touch
        // is enabled unless the XML turns it off.
        mCornerRadius = ta.getDimensionPixelSize(3,    (int)mCornerRadius);
        mCircleClipPadding = ta.getDimensionPixelSize(0, mCircleClipPadding);
        mColor = ta.getColor(2, mColor);

        mRectangleMode = ta.getBoolean(5, false);
        mRectanglePadding = ta.getDimensionPixelSize(6, mRectanglePadding);
        mRectangleCornerRadius = ta.getDimensionPixelSize(4, mRectangleCornerRadius);
        mClippingTouchEnable = ta.getBoolean(1, true);
        ta.recycle();
    }

    // ここでハイライトしたい部分のviewをセットしておく
    public void setTargetView(View view){
        targetView = new WeakReference<>(view);
        // With no size yet, building the bitmap is left to onSizeChanged, so a target set before
        // layout is drawn once the view is measured.
        if (getWidth() > 0 && getHeight() > 0) drawOverlay(getWidth(), getHeight());
        invalidate();
    }

    public void setTargetView(int id){
        // The context must be an Activity, or this cast throws ClassCastException.
        targetView = new WeakReference<>(((Activity)getContext()).findViewById(id));
        if (getWidth() > 0 && getHeight() > 0) drawOverlay(getWidth(), getHeight());
        invalidate();
    }

    public void setTargetView(int id, View view){
        // Looks the id up under the given view rather than in the whole window.
        targetView = new WeakReference<>(view.findViewById(id));
        if (getWidth() > 0 && getHeight() > 0) drawOverlay(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is built on a size change, and also when a target is set after layout.
        if(targetView != null && targetView.get() != null) {
            drawOverlay(w, h);
        }
    }

    /*
    * mImageを生成
    */
    private void drawOverlay(int w, int h) {
        if (targetView == null || targetView.get() == null) {
            return;
        }

        View view = targetView.get();

        // Both rectangles are in screen coordinates, so their difference is the target's position
        // inside this view; this view at (0, 100) and the target at (40, 300) give an offset of
        // (40, 200).
        Rect selfPosition = getOnWidowLocations(this);   // viewの全画面における位置
        Rect targetPosition = getOnWidowLocations(view); // targetViewの全画面における位置

        // このviewから見たターゲットの相対位置
        int offsetX = targetPosition.left-selfPosition.left;
        int offsetY = targetPosition.top-selfPosition.top;

        // フィールド変数に保持しておく
        targetLocationOfCanvas = new Rect();
        targetLocationOfCanvas.set(offsetX, offsetY, offsetX + targetPosition.width(), offsetY + targetPosition.height());

        // Half the target's longer side plus the padding; a 100×60 target with padding 5 gives a
        // radius of 55.
        int radius = (targetPosition.width() > targetPosition.height() ?
                targetPosition.width() : targetPosition.height()) / 2 + mCircleClipPadding;

        // 表示部分を黒塗り
        Bitmap blackLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blackLayer);

        Paint paint = new Paint();
        paint.setColor(mColor); // 背景色を指定
        // アンチエイリアス
        paint.setAntiAlias(true);
        // 塗りつぶし方法
        paint.setStyle(Paint.Style.FILL);

        // キャンバスを透明にする
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);

        // パスを作成
        Path path = new Path();

        // 背景画像に丸角をつける場合
        RectF rectBorder = new RectF(0f, 0f, w, h);
        // The outer shape runs clockwise and the hole runs counter-clockwise, so under the default
        // non-zero winding fill the hole's winding cancels to zero and drawPath leaves it
        // transparent; with both running the same way the hole would be filled.
        path.addRoundRect(rectBorder, mCornerRadius, mCornerRadius, Path.Direction.CW);

        // 切り抜く部分を逆回りで追加
        if (mRectangleMode) {
            // 矩形枠にする場合
            RectF rectButton = new RectF(targetLocationOfCanvas.left - mRectanglePadding,
                    targetLocationOfCanvas.top - mRectanglePadding, targetLocationOfCanvas.right + mRectanglePadding,
                    targetLocationOfCanvas.bottom + mRectanglePadding);
            // Padding widens the hole on all four sides, so target bounds (40, 200, 140, 260) with
            // padding 5 become (35, 195, 145, 265).
            path.addRoundRect(rectButton, mRectangleCornerRadius, mRectangleCornerRadius, Path.Direction.CCW);
        } else {

            // 円形枠にする場合
            int poX = targetPosition.left+ targetPosition.width()/2;
            int poY = targetPosition.top + targetPosition.height()/2;
            // The target's centre moved into this view's coordinates, the same point as the centre
            // of targetLocationOfCanvas.
            path.addCircle(poX-selfPosition.left, poY-selfPosition.top, radius, Path.Direction.CCW);
        }

        // pathに沿って塗りつぶす（切り抜き部分は透明のまま）
        canvas.drawPath(path, paint);

        // The previous bitmap's native memory is freed here, before the reference is replaced,
        // rather than being left to the collector.
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
        mImage = blackLayer;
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

        // After this a re-attached view draws nothing until drawOverlay runs again from a size
        // change or a new target.
        setBackground(null);
        destroyDrawingCache();
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
    }

    private static Rect getOnWidowLocations(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        return locationToRect(target, location);
    }

    private static Rect locationToRect(View target, int[] location) {
        Rect rect = new Rect();
        rect.set(location[0], location[1],
                location[0] + target.getWidth(), location[1] + target.getHeight());
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Until drawOverlay has stored a target rectangle, touches get the default View handling.
        if(this.targetLocationOfCanvas == null) {
            return super.onTouchEvent(event);
        }

        boolean isClippingRegionTapped = false;

        switch (event.getAction()) {

            // タップの時にタップ場所が分かればいいので、MotionEvent.ACTION_DOWNのみを判断します。
            case MotionEvent.ACTION_DOWN:

                // The hit test uses the target's plain bounds, not the drawn circle or padded
                // rectangle, so a tap in the padding counts as outside.
                if(targetLocationOfCanvas.left <= event.getX() && event.getX() <= targetLocationOfCanvas.right) {
                    if(targetLocationOfCanvas.top <= event.getY() && event.getY() <= targetLocationOfCanvas.bottom) {
                        // Returning false leaves the down event unconsumed so it can reach views
                        // below, and neither listener method is called.
                        if(this.mClippingTouchEnable ) {
                            return false;
                        }
                        isClippingRegionTapped = true;
                    }
                }

                if(this.listener != null) {
                    if(isClippingRegionTapped){
                        this.listener.onTouchClippingRegion(event);
                    }else {
                        this.listener.onTouch(event);
                    }
                }
                // Every other down is consumed, which blocks views beneath the overlay; with no
                // listener set the tap is simply swallowed.
                return true;
            // Moves and ups fall through to View's handling; after a down that returned false they
            // are not delivered here at all.
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     *
     * タッチの通知を受けるリスナー
     *
     * 切り取り部分へのタッチを通知するかはxmlで mClippingTouchEnable を制御する
     */
    public interface OnSingleClippingOverlayViewTouchListener {
        void onTouch(MotionEvent event);
        void onTouchClippingRegion(MotionEvent event);
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public int getRectanglePadding() {
        return this.mRectanglePadding;
    }

    /**
     * The value is only stored, and the new radius appears after the next drawOverlay, which a
     * size change or setTargetView triggers.
     */
    public void setCornerRadius(float mCornerRadius) {
        this.mCornerRadius = mCornerRadius;
    }


    /**
     * タッチリスナーを設定する
     */
    public void setOnSingleClippingOverlayViewTouchListener(OnSingleClippingOverlayViewTouchListener listener){
        this.listener = listener;
    }
}
