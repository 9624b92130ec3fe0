/*
 * Draws freehand strokes over the image and keeps them as an undo history. init must run first:
 * until it creates the paint and path, touches fall through to ImageView and nothing extra is
 * drawn. Each down-move-up gesture becomes a list of PaintInfo points pushed to the front of
 * undoList, so the newest stroke is first, while the same points go straight into the single Path
 * drawn in onDraw. Undo drops entries from the front and rebuilds the Path from what is left.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class DrawableImageView extends ImageView {

    private Paint paint;
    private Path path;
    /**
     * Points of the gesture in progress; this same list is already at the head of undoList, so
     * adding to it updates the history.
     */
    private List<PaintInfo> undoOneSet;
    private Deque<List<PaintInfo>> undoList;

    private OnDrawingTouchListener onDrawingTouchListener = null;

    public DrawableImageView(Context context) {
        super(context);
    }

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(25f);
        }

        if (path == null) {
            path = new Path();
        }

        // A fresh deque on each call, so reset() also clears the undo history.
        undoList = new ArrayDeque<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint != null && path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paint != null && path != null) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Drops a previous tap-only entry before the new gesture is recorded.
                    checkPaintState();
                    undoOneSet = new ArrayList<>();
                    undoList.addFirst(undoOneSet);
                    undoOneSet.add(new PaintInfo(x, y, PaintInfo.PaintType.DOWN));
                    path.moveTo(x, y);
                    publishOnDrawingTouchListener(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    undoOneSet.add(new PaintInfo(x, y, PaintInfo.PaintType.MOVE));
                    path.lineTo(x, y);
                    publishOnDrawingTouchListener(event);
                    break;
                case MotionEvent.ACTION_UP:
                    undoOneSet.add(new PaintInfo(x, y, PaintInfo.PaintType.UP));
                    path.lineTo(x, y);
                    // Runs after the UP point is added, so a gesture that never moved is removed
                    // from the history at once.
                    checkPaintState();
                    publishOnDrawingTouchListener(event);
                    break;
            }
            // Consuming every event, including the first DOWN, keeps the rest of the gesture
            // coming to this view.
            invalidate();

            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void publishOnDrawingTouchListener(MotionEvent event) {
        if (onDrawingTouchListener != null) onDrawingTouchListener.onDrawingTouch(this, event);
    }

    /**
     * Removes entries from the front while they hold no MOVE point, recursing until the newest
     * remaining entry has one or the deque is empty. Example: front-to-back [tap, tap, stroke]
     * becomes [stroke].
     */
    private void checkPaintState() {
        if (undoList.isEmpty()) return;
        // 一つ前のペイントにタッチムーブが存在しない場合はそのペイントは取り消さない
        for (PaintInfo info : undoList.getFirst()) {
            if (info.type == PaintInfo.PaintType.MOVE) return;
        }
        undoList.removeFirst();
        checkPaintState();
    }

    public void setOnDrawingTouchListener(OnDrawingTouchListener onDrawingTouchListener) {
        this.onDrawingTouchListener = onDrawingTouchListener;
    }

    public interface OnDrawingTouchListener {
        void onDrawingTouch(DrawableImageView imageView, MotionEvent event);
    }

    public void reset() {
        init();
        path.reset();
        invalidate();
    }

    public void undo() {
        // A tap-only entry does not count as an undo step, so the method recurses to remove the
        // next entry too. If only taps remain, all are removed and the path is left unchanged.
        if (undoList.isEmpty()) return;
        List<PaintInfo> unit = undoList.removeFirst();
        boolean isMoved = false;
        for (PaintInfo paintInfo : unit) {
            if (paintInfo.type == PaintInfo.PaintType.MOVE) {
                isMoved = true;
                break;
            }
        }
        if (!isMoved) {
            undo();
            return;
        }
        // Replays every remaining point newest entry first. Each entry starts with its DOWN point,
        // so each stroke begins its own subpath.
        path.reset();
        for (List<PaintInfo> infoList : undoList) {
            for (PaintInfo paintInfo : infoList) {
                paintInfo.toPath(path);
            }
        }
        invalidate();
    }

    /**
     * True when any recorded entry has a MOVE point, that is when undo() would take away a real
     * stroke.
     */
    public boolean enableUndo() {
        for (List<PaintInfo> infoList : undoList) {
            for (PaintInfo info : infoList) {
                if (info.type == PaintInfo.PaintType.MOVE) return true;
            }
        }
        return false;
    }

    public Bitmap getSnapshot() {
        // Turns the drawing cache on only for this call and builds the returned bitmap from it
        // before turning it off.
        setDrawingCacheEnabled(true);

        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());

        setDrawingCacheEnabled(false);
        return bitmap;
    }

    private static class PaintInfo {
        private final float x;
        private final float y;
        private final PaintType type;

        enum PaintType {
            DOWN,
            MOVE,
            UP
        }

        PaintInfo(float x, float y, PaintType type) {
            this.x = x;
            this.y = y;
            this.type = type;
        }

        /**
         * Replays one recorded point: DOWN starts a new subpath, while MOVE and UP both extend it
         * with a line.
         */
        void toPath(Path path) {
            if (type == PaintType.DOWN) {
                path.moveTo(x, y);
            } else if (type == PaintType.MOVE) {
                path.lineTo(x, y);
            } else if (type == PaintType.UP) {
                path.lineTo(x, y);
            }
        }
    }
}
