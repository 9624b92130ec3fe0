/*
 * Keeps bitmaps in an LruCache whose limit comes from ImageCacheParams and whose entries are
 * weighed in KB, so the limit and the sizes share one unit.
 */
package jp.calnenor.pm2.spapp.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 画像のメモリキャッシュ
 */
public class ImageCache {

    private final LruCache<String, Bitmap> memoryCache;

    public ImageCache(ImageCacheParams cacheParams) {
        // サイズはKB単位
        memoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes round down, with a floor of 1; a 100x100 ARGB_8888 bitmap of 40000 bytes
                // counts as 39.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    /**
     * キャッシュの設定
     */
    public static class ImageCacheParams {
        // メモリキャッシュのサイズ(KB)
        private int memCacheSize = 1024 * 5;

        public ImageCacheParams(Context context, String uniqueName) {
        }

        /**
         * メモリキャッシュのサイズを、アプリが使えるメモリに対する割合で設定
         */
        public void setMemCacheSizePercent(Context context, float percent) {
            // percent is taken as a fraction: 0.1 with a 268435456-byte heap gives 26214.4,
            // rounded to 26214 KB. Without this call the size stays 5120.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
