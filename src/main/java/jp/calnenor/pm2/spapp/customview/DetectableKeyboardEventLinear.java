/*
 * Lays out children as a LinearLayout and, when a listener is set, compares each new measured
 * height with the current height to report a soft keyboard appearing or disappearing. The
 * threshold is a third of the display height, fixed when the view is constructed. Height changes
 * no larger than that are ignored, and the listener is called later through the view's handler,
 * not inside the measure pass.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class DetectableKeyboardEventLinear extends LinearLayout {
    /**
     * Display height divided by three, in pixels; a height change must exceed this to be reported.
     */
    private int minKeyboardHeight;
    private KeyboardListener keyboardListener;

    public DetectableKeyboardEventLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        setMinKeyBoardHeight(context);
    }

    public DetectableKeyboardEventLinear(Context context) {
        super(context);
        setMinKeyBoardHeight(context);
    }

    private void setMinKeyBoardHeight(Context context) {
        // 画面の高さの1/3以上の高さがあればキーボードが出てきたと判定させます。
        minKeyboardHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() / 3;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (keyboardListener == null) {
            return;
        }

        // The difference is positive when the view is about to get shorter and negative when it
        // grows. Example: a 1920 display gives a threshold of 640; going from 1800 to 1000 gives
        // 800, so onKeyboardShown runs, while going from 1000 back to 1800 gives -800, so
        // onKeyboardHidden runs.
        final int newSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        final int difference = getHeight() - newSpecSize;

        if (difference == 0) {
            return;
        }

        // Posting defers the listener until after onMeasure has returned; difference is final so
        // the Runnable can capture it.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (difference > minKeyboardHeight) {
                    keyboardListener.onKeyboardShown();
                } else if (difference < -minKeyboardHeight) {
                    keyboardListener.onKeyboardHidden();
                }
            }
        });

    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
