/*
 * Writes a profile picture into a cache file in the background, cropped to a circle by ImageUtil
 * and saved as PNG. doInBackground takes exactly two strings, a URL and a target path, and
 * downloads and writes that URL's image. When the URL is empty or that step fails, it writes the
 * placeholder that setNoImage chose by gender, so setNoImage must be called before execute. The
 * listener hears true or false on completion, and the static helpers build and clear the cache
 * file names.
 */
package jp.calnenor.pm2.spapp.apis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.ImageUtil;

public class CacheProfImageTask extends AsyncTask<String, Void, Boolean> {

    private CacheProfImageTaskListener listener;
    private Bitmap noImage;

    public void setNoImage(final Context context, final String gender) {
        int resId;
        // Only gender "1" picks the male placeholder; any other value, null included, gives the
        // female one.
        boolean male = TextUtils.equals(gender, "1");
        if (male) {
            resId = R.drawable.non_img_middle_man;
        } else {
            resId = R.drawable.non_img_middle_woman;
        }
        noImage = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Any other argument count returns false without touching the file.
        if (2 != params.length) {
            return false;
        }
        String url = params[0];
        String filePath = params[1];

        // An empty or null URL skips the download and writes the placeholder directly.
        if (TextUtils.isEmpty(url)) {
            return useNoImage(filePath);
        }

        if (useUrlImage(url, filePath)) {
            return true;
        }

        return useNoImage(filePath);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (null != listener) {
            // A null result is reported as failure.
            listener.onFinish(null != result ? result : false);
        }
    }

    private boolean useNoImage(final String filePath) {
        try {
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                Bitmap bitmap = ImageUtil.getRoundedCircleBitmap(noImage);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                noImage.recycle();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean useUrlImage(final String url, final String filePath) {
        try {
            URL imgUrl = null;
            URLConnection connection = null;
            try {
                imgUrl = new URL(url);
                connection = imgUrl.openConnection();
            } catch (Exception e) {
                return false;
            }

            // Caching is switched off so each run fetches the image from the network rather than a
            // cached copy.
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);

            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(filePath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ImageUtil.getRoundedCircleBitmap(bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
                bitmap.recycle();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setCacheProfImageTaskListener(CacheProfImageTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Own and others' files get different prefixes, so user 42 gives cache_prof_image_mine_42 or
     * cache_prof_image_others_42 inside the app cache directory.
     */
    public static String makeCacheProfFilePath(Context context, boolean isMine, String userId) {
        String fileName;
        if (isMine) {
            fileName = "cache_prof_image_mine_" + userId;
        } else {
            fileName = "cache_prof_image_others_" + userId;
        }
        File file = new File(context.getCacheDir().getAbsolutePath(), fileName);
        return file.getAbsolutePath();
    }

    public static void clearCacheProfFiles(Context context) {
        File dir = context.getCacheDir();
        // The filter matches the shared cache_prof_image_ prefix, so both own and others' files
        // are deleted.
        File[] cacheProfFiles = dir.listFiles((file, name) -> {
            return name.startsWith("cache_prof_image_");
        });
        for (File file : cacheProfFiles) {
            file.delete();
        }
    }

    public interface CacheProfImageTaskListener {
        void onFinish(boolean success);
    }
}
