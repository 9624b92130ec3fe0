package jp.calnenor.pm2.spapp.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

/**
 * 画像表示の補助。画像の読み込みは Picasso で行い、ここではキャッシュと読み込み中画像、中断を扱う。
 */
public class ImageApi {

    private final Context context;
    private ImageCache imageCache;
    // 読み込み中に表示する画像
    private Bitmap loadingBitmap;
    // スクロール中など、読み込みを一時停止中か
    private boolean pauseWork = false;
    // 画面を離れるため、処理を早めに終えるか
    private boolean exitTasksEarly = false;

    public ImageApi(Context context) {
        this.context = context;
    }

    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    public void setPauseWork(boolean pauseWork) {
        this.pauseWork = pauseWork;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    public void flushCache() {
        // メモリキャッシュのみのため書き出すものはない
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.clearCache();
            imageCache = null;
        }
    }

    /**
     * ImageViewへの読み込み中の処理を中断する
     */
    public static void cancelWork(ImageView imageView) {
        if (imageView != null) {
            Picasso.get().cancelRequest(imageView);
        }
    }
}
