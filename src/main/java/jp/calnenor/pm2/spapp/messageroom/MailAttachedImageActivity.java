/*
 * Shows one image full screen, taking its URL from the KEY_IMAGE_URL intent extra. onCreate wires
 * the close button and resets isFirstView. The first onResumeInnerProcess call then loads the
 * image with Picasso, and later resumes skip the load. onResume and onPause bracket a G2MHelper
 * view using the same escaped label. The close button and Back both go through close(), which
 * cancels pending image work, finishes the activity and plays a fade transition.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bitmap.util.ImageApi;
import jp.calnenor.pm2.spapp.util.G2MHelper;

/***********************************************************************************************************************
 * 添付写真Activity
 **********************************************************************************************************************/
public class MailAttachedImageActivity extends Pm2BaseAppCompatActivity {

    public static String KEY_IMAGE_URL = "url";

    private boolean isFirstView = true;
    private ImageApi imageApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_image_view);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        imageApi = new ImageApi(this);
        isFirstView = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause ends the view with this same string, so each visible period is one begin/end
        // pair.
        G2MHelper.beginView("\u5199\u771f\u8868\u793a");
    }

    @Override
    protected void onResumeInnerProcess() {
        // Limits loading to the first inner resume after onCreate.
        if (isFirstView) {
            isFirstView = false;
            loadImage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView("\u5199\u771f\u8868\u793a");
    }

    private void loadImage() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_IMAGE_URL);
        ImageView imageView = findViewById(R.id.image);

        // A missing or empty extra leaves the image view empty, and Picasso is never called with
        // null.
        if (!TextUtils.isEmpty(url)) {

            Picasso.get().load(url).into(imageView);
        }

    }

    private void close() {
        // Cancels any ImageApi work still bound to the image view before the activity finishes.
        ImageApi.cancelWork((ImageView) findViewById(R.id.image));
        finish();
        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
