/*
 * Full-screen viewer for a single image whose URL arrives as the KEY_IMAGE_URL extra, as set by
 * DiaryCommonActions.goDiaryPictureActivity. Picasso loads the image on the first
 * onResumeInnerProcess only. The close button and back both go through close, which cancels
 * ImageApi work on the image view and finishes with a fade animation.
 */
package jp.calnenor.pm2.spapp.diary;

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

public class DiaryPictureActivity extends Pm2BaseAppCompatActivity {
    /**
     * Intent extra key for the image URL, written by goDiaryPictureActivity and read in loadImage.
     */
    public static String KEY_IMAGE_URL = "key_image_url";
    /**
     * Makes loadImage run once per instance rather than on every resume.
     */
    private boolean isFirstView = true;
    private ImageApi imageApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picture_diary);
        findViewById(R.id.diary_picture_close_button).setOnClickListener(new View.OnClickListener() {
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
        G2MHelper.beginView("写真表示 ひとりごと");
    }

    @Override
    protected void onResumeInnerProcess() {
        if (isFirstView) {
            isFirstView = false;
            loadImage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView("写真表示 ひとりごと");
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void loadImage() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_IMAGE_URL);
        ImageView imageView = findViewById(R.id.diary_picture_image);
        // A missing or empty URL leaves the image view untouched.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(imageView);
        }
    }


    private void close() {
        ImageView imageView = findViewById(R.id.diary_picture_image);
        ImageApi.cancelWork(imageView);
        finish();
        // Uses fade resources for the closing transition instead of the default animation.
        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
    }
}
