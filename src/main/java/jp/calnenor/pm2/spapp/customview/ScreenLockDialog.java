/*
 * Covers the whole screen with a non-cancelable dialog that closes only when its panel is tapped.
 * It then tells an optional listener that it was dismissed, passing itself as the DialogInterface.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;

public class ScreenLockDialog extends Dialog {

    private ScreenLockDialogTouchListener screenLockDialogTouchListener;

    public interface ScreenLockDialogTouchListener{
        void onTouch(DialogInterface dialogInterface);
    }


    public ScreenLockDialog(Context context) {
        // The full-screen theme is what makes the dialog cover the display.
        super(context, R.style.full_screen_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The back key and outside taps are both disabled, so the panel tap is the single exit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_screen_lock);

        findViewById(R.id.screen_lock_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPanel();
            }
        });
    }

    private void dismissPanel(){
        // Dismiss happens before the callback, so the listener receives an already closed dialog.
        dismiss();
        if(screenLockDialogTouchListener != null){
            screenLockDialogTouchListener.onTouch(this);
        }
    }
    public void setScreenLockDialogTouchListener(ScreenLockDialogTouchListener screenLockDialogTouchListener) {
        this.screenLockDialogTouchListener = screenLockDialogTouchListener;
    }

}
