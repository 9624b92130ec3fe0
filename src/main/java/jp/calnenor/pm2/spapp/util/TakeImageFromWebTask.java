/*
 * Downloads whatever a URL serves and streams it into a file in 1 KB chunks on a background
 * thread, then reports success or failure to a listener if one is set. Any IOException while
 * opening, reading, writing or closing gives false.
 */
package jp.calnenor.pm2.spapp.util;

import androidx.annotation.NonNull;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.calnenor.pm2.spapp.bitmap.util.AsyncTask;

/**
 * Webからダウンロードしファイルへ保存するタスク
 */
public class TakeImageFromWebTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnResultListener {
        void onResult(boolean success);
    }

    private final String url;               //URL
    private final String outFile;        //保存先ファイル
    private OnResultListener onResultListener;

    /**
     *
     * @param webPath  not null
     * @param filePath  not null
     *
     */
    public TakeImageFromWebTask(@NonNull String webPath, @NonNull String filePath) {
        url = webPath;
        outFile = filePath;
    }

    @Override
    protected Boolean doInBackground(Void... nothing) {

        // Opening the output creates or truncates the file, so a failed download can leave a
        // partial or empty file behind.
        try (InputStream input = new URL(url).openStream();
             FileOutputStream outFileStream = new FileOutputStream(outFile);) {
            byte[] byteBuf = new byte[1024];
            int readLength;
            while (((readLength = input.read(byteBuf)) >= 0)) {
                outFileStream.write(byteBuf, 0, readLength);
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {

        // Without a listener, the result is dropped.
        if (onResultListener != null) {
            onResultListener.onResult(success);
        }
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }
}
