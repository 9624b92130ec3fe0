/*
 * Shows a full-screen guide dialog with a transparent background, HTML-formatted text and a frame
 * animation; both of its buttons just dismiss it. Touches outside do not close it, and the
 * animation starts in onStart, once the dialog is being shown, not while the layout is built.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class FavoriteActionToGoNextDialog extends Dialog {

    /**
     * Set only in onStart; startAnimation does nothing until then.
     */
    private boolean onStarted = false;

    public FavoriteActionToGoNextDialog(Context context) {
        super(context, R.style.full_screen_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_favorite_guid_animation);

        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.text_dialog_favorite)).setText(Html.fromHtml(getContext().getString(R.string.dialog_favorite_guide_text)));

        findViewById(R.id.btn_close_favorite_dialog).setOnClickListener(view -> {
            dismiss();
        });

        findViewById(R.id.btn_dialog_favorite).setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStarted = true;
        startAnimation();
    }

    private void startAnimation() {
        if (onStarted) {
            ImageView imageView = findViewById(R.id.animation_favorite_dialog);
            // The image set in the layout must be an AnimationDrawable, or this cast fails.
            AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
            animation.start();
        }
    }
}
