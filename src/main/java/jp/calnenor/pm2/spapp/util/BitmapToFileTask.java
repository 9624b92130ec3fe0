/*
 * Saves a bitmap to the given file as PNG in doInBackground and passes the success flag to the
 * callback in onPostExecute.
 */
package jp.calnenor.pm2.spapp.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.calnenor.pm2.spapp.bitmap.util.AsyncTask;

public class BitmapToFileTask extends AsyncTask<Void, Void, Boolean> {
    private final File path;
    private final Bitmap bitmap;
    private final ParamRunnable<Boolean> callback;

    public BitmapToFileTask(File path, Bitmap bitmap, ParamRunnable<Boolean> callback) {
        this.path = path;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    /**
     * Opening the stream replaces any existing file. The result is true only when the stream
     * opened and compress reported success; a failure to close afterwards is ignored.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // PNG is lossless, so the quality value of 100 has no effect; a failed compress
            // or an IOException gives false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            // fos stays null when the FileOutputStream constructor threw, so there is nothing to
            // close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.run(result);
    }
}
