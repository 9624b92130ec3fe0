/*
 * Does the same keyboard detection as the LinearLayout variant, on a RelativeLayout. When a
 * listener is set, onMeasure compares the incoming height spec with the current height. A drop
 * larger than a third of the display height counts as the keyboard showing, and a rise of that
 * size counts as it hiding. Smaller changes are ignored. The listener is called through a Runnable
 * posted to the view's handler.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class DetectableKeyboardEventRelative extends RelativeLayout {
    /**
     * Set once by both constructors from the default display height divided by three.
     */
    private int minKeyboardHeight;
    private KeyboardListener keyboardListener;

    public DetectableKeyboardEventRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        setMinKeyBoardHeight(context);
    }

    public DetectableKeyboardEventRelative(Context context) {
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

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

        // Current laid-out height minus the size about to be measured. Example: with a 2400
        // display the threshold is 800; shrinking from 2200 to 1300 gives 900 and reports shown,
        // while a 300 change reports nothing.
        final int newSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        final int difference = getHeight() - newSpecSize;

        if (difference == 0) {
            return;
        }

        // The comparison runs later on the handler, so the listener fires after measurement has
        // finished.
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
