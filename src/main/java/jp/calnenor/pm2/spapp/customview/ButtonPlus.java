/*
 * Button that wraps every background passed to setBackground or setBackgroundDrawable in a
 * PressedGrayLayerDrawable before handing it to Button. The constructors only forward to Button,
 * so the wrapping happens in these two setters alone.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonPlus extends Button {
    public ButtonPlus(Context context) {
        super(context);
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonPlus(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackgroundDrawable(Drawable background){
        super.setBackgroundDrawable(new PressedGrayLayerDrawable(background));
    }

    public void setBackground(Drawable background){
        super.setBackground(new PressedGrayLayerDrawable(background));
    }
}
