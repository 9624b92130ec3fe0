/*
 * Full-screen dialog that shows the other user's and the user's own profile pictures from local
 * files, then plays a frame animation. The caller sets the image paths, click listeners and
 * favorite state before the dialog is first shown, since onCreate reads them. The animation waits
 * for three events in any order: onStart and the end of each image load. Each of these calls
 * startAnimation, so the last one to arrive starts it. The message and favorite buttons dismiss
 * the dialog before passing the click to the caller's listener.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class LikeActionToGoNextDialog extends Dialog {

    /**
     * File paths handed to Picasso as File objects; set through setProfImages.
     */
    private String othersProfImage = "";
    private String myProfImage = "";
    private View.OnClickListener messageBtnClickListener;
    private View.OnClickListener favoriteBtnClickListener;

    private boolean onStarted = false;
    /**
     * These flags are set on success and on error alike, so a failed image does not hold the
     * animation back.
     */
    private boolean othersProfImageLoaded = false;
    private boolean myProfImageLoaded = false;
    /**
     * When true, the favorite button is disabled and gets no click listener.
     */
    private boolean doneFavorite = false;

    public LikeActionToGoNextDialog(Context context) {
        super(context, R.style.full_screen_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_like_action_to_go_next);

        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.text_1)).setText(Html.fromHtml(getContext().getString(R.string.dialog_like_action_text_1)));

        //メッセージを送るボタンのイベントセット
        findViewById(R.id.btn_send_message).setOnClickListener(this::onMessageBtnClick);

        //閉じるボタンのイベントセット
        findViewById(R.id.btn_close).setOnClickListener(view -> {
            dismiss();
        });

        ImageButton favoriteBtn = findViewById(R.id.btn_favorite);
        // Read only here, so calling setDoneFavorite after the dialog has been created does not
        // change the button.
        if (doneFavorite) {
            favoriteBtn.setEnabled(false);
        } else {
            favoriteBtn.setEnabled(true);
            favoriteBtn.setOnClickListener(this::onFavoriteBtnClick);
        }

        ImageView othersProfImage = findViewById(R.id.other_prof_image);
        ImageView myProfImage = findViewById(R.id.my_prof_image);
        // NO_STORE keeps the loaded image out of Picasso's memory cache, and noFade shows it
        // without a fade-in.
        Picasso.get()
                .load(new File(this.othersProfImage))
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .noFade()
                .into(othersProfImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        othersProfImageLoaded = true;
                        startAnimation();
                    }

                    @Override
                    public void onError(Exception e) {
                        othersProfImageLoaded = true;
                        startAnimation();
                    }
                });
        Picasso.get()
                .load(new File(this.myProfImage))
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .noFade()
                .into(myProfImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        myProfImageLoaded = true;
                        startAnimation();
                    }

                    @Override
                    public void onError(Exception e) {
                        myProfImageLoaded = true;
                        startAnimation();
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        onStarted = true;
        startAnimation();
    }

    private void startAnimation() {
        // Example: if both images load before the dialog starts, onStart starts the animation; if
        // onStart comes first, the second image callback starts it.
        if (onStarted && othersProfImageLoaded && myProfImageLoaded) {
            ImageView imageView = findViewById(R.id.img_anim);
            AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
            animation.start();
        }
    }

    public void setProfImages(String othersProfImage, String myProfImage) {
        this.othersProfImage = othersProfImage;
        this.myProfImage = myProfImage;
    }

    public void setMessageBtnClickListener(View.OnClickListener messageBtnClickListener) {
        this.messageBtnClickListener = messageBtnClickListener;
    }

    public void setFavoriteBtnClickListener(View.OnClickListener favoriteBtnClickListener) {
        this.favoriteBtnClickListener = favoriteBtnClickListener;
    }

    public void setDoneFavorite(boolean done) {
        this.doneFavorite = done;
    }

    /**
     * Dismisses first, then forwards the clicked view to the listener through
     * NullCheckUtils.runIfNotNull.
     */
    private void onMessageBtnClick(View view) {
        dismiss();
        NullCheckUtils.runIfNotNull(this.messageBtnClickListener, l -> l.onClick(view));
    }

    private void onFavoriteBtnClick(View view) {
        dismiss();
        NullCheckUtils.runIfNotNull(this.favoriteBtnClickListener, l -> l.onClick(view));
    }

}
