/*
 * Holds an optional ImageCache, created by addImageCache and cleared by closeCache, and cancels
 * pending Picasso loads for an ImageView. The other setters accept their arguments and keep
 * nothing.
 */
package jp.calnenor.pm2.spapp.bitmap.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

/**
 * 画像表示の補助。画像の読み込みは各画面が Picasso で行うため、ここではキャッシュと中断を扱う。
 * (読み込み中画像・一時停止の設定は、このクラスで読み込む画像がないため保持しない)
 */
public class ImageApi {

    private ImageCache imageCache;

    public ImageApi(Context context) {
    }

    public void setLoadingImage(int resId) {
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        // Each call replaces any earlier cache without clearing it first.
        imageCache = new ImageCache(cacheParams);
    }

    public void setPauseWork(boolean pauseWork) {
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
    }

    public void flushCache() {
        // メモリキャッシュのみのため書き出すものはない
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.clearCache();
            // Nulling the field makes a second closeCache do nothing.
            imageCache = null;
        }
    }

    /**
     * ImageViewへの読み込み中の処理を中断する
     */
    public static void cancelWork(ImageView imageView) {
        // A null view is ignored; otherwise Picasso drops any request still bound to it.
        if (imageView != null) {
            Picasso.get().cancelRequest(imageView);
        }
    }
}
