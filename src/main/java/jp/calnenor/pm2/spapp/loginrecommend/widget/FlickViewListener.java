/*
 * Turns touch events on one view into drag handling and passes the outcomes to abstract onDown,
 * onMove and onUp callbacks. Each event goes first to a GestureDetector, and only a fling the
 * subclass accepts is consumed there. Other events fall through to manual handling: a down records
 * the start point, a move translates and tilts the view, and an up or cancel reports the release.
 */
package jp.calnenor.pm2.spapp.loginrecommend.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 任意のViewのスワイプ処理のためのListener
 */

public abstract class FlickViewListener implements
        View.OnTouchListener, GestureDetector.OnGestureListener {

    private Context context;

    private GestureDetector gestureDetector;

    private int startX = 0;

    private int startY = 0;

    private float maxRotation;

    private int rotateRange;

    private int rotatePositionY;

    public FlickViewListener(Context context, float maxRotation, int rotateRange, int rotatePositionY) {
        this.context = context;
        this.maxRotation = maxRotation; // 最大回転値
        this.rotateRange = rotateRange; // 最大回転の軌道幅
        this.rotatePositionY = rotatePositionY; // 回転の方向を決めるY座標の中心値
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Returning false keeps the detector from consuming the down, so onTouch still records the
     * start point.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // タッチ命令を奪わない
        return false;
    }

    public abstract void onDown(View v);

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        // フリックされたときの命令を奪わない
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(gestureDetector.onTouchEvent(event)) {
            //フリック処理はこちらで走る為、終了する
            return true;
        }
        float nowX = event.getRawX();
        float nowY = event.getRawY();
        int moveX = (int)nowX - startX;
        int moveY = (int)nowY - startY;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = (int)event.getRawX();
                startY = (int)event.getRawY();
                onDown(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(v);
                break;
            case MotionEvent.ACTION_MOVE:
                // The translation is set to the offset from the press rather than added to it. Raw
                // screen coordinates keep the offset independent of the view's own movement.
                v.setTranslationX(moveX); // Viewを移動させる
                v.setTranslationY(moveY); // Viewを移動させる
                float sX = Math.signum(moveX); // 座標の移動量の符号（＋，−）を取得する
                // The tilt input is clamped to plus or minus rotateRange.
                setRotation(v, Math.abs(moveX) >= rotateRange ? (int)sX * rotateRange : moveX, startY);
                onMove(v);
                break;
        }

        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    private void setRotation(View tView, int moveX, int startY) {
        float rate = ((float) moveX / rotateRange); // 回転の割合を求める
        float rotateRate = rate * maxRotation;
        // A press exactly at rotatePositionY gives no tilt. With rotateRange 360 and maxRotation
        // 20, a 180 px rightward drag begun above that line gives +10 degrees.
        float sign = Math.signum(rotatePositionY - startY);// タッチを始めた位置によって回転方向を変える
        tView.setRotation(sign * rotateRate);
    }

    public abstract void onMove(View view);

    public abstract void onUp(View view);

}
