/*
 * Reads all the bytes behind a content URI on a background thread and hands them to a listener
 * when done. doInBackground opens the stream through the content resolver and copies it into
 * memory. If outputToFile was called first, it also writes the bytes to that file, and a failed
 * file write turns the result into false. The context is held only weakly; if it has been
 * collected, the task reports failure without reading. onPostExecute passes the success flag and
 * whatever bytes were read, which stay null when no full read took place.
 */
package jp.calnenor.pm2.spapp.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Uriからデータを読み込む非同期タスク
 */
public class ReadDataFromUriTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Held weakly so a pending task does not keep an activity alive.
     */
    private WeakReference<Context> refContext;
    private OnResultListener listener;
    private Uri uri;
    /**
     * Set only after a complete read, so it remains null if reading failed or never started.
     */
    private byte[] outData;
    /**
     * Optional; it must be set before the task runs, because doInBackground reads it on the
     * background thread.
     */
    private File outFile;

    public interface OnResultListener{
        void onResult(boolean success, byte[] outData);
    }
    private enum OutputFileResult {
        NONE, OK, NG;
    }

    /**
     *
     * @param uri not null
     * @param context not null
     * @param listener not null
     */
    public ReadDataFromUriTask(@NonNull Uri uri, @NonNull Context context, @NonNull OnResultListener listener) {
        this.uri = uri;
        this.refContext = new WeakReference<>(context);
        this.listener = listener;
    }

    /**
     * @param fileWithInitalize 出力ファイルを指定する場合のみ設定 (非同期処理を起動する前に設定する)
     */
    public void outputToFile(File fileWithInitalize) {
        outFile = fileWithInitalize;
    }

    @Override
    protected Boolean doInBackground(Void... nothings) {
        Context context = refContext.get();
        if(context == null) return false;

        try(InputStream input = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream output = new ByteArrayOutputStream();) {
            // openInputStream can return null, in which case this yields false without reading
            // anything.
            boolean hasReadedData = NullCheckUtils.runIfNotNull(input, false, inputStream -> {
                try {
                    byte[] byteBuf = new byte[1024];
                    int  readLength;

                    // read returns -1 at the end of the stream; a read of 0 bytes just writes
                    // nothing.
                    while(((readLength = inputStream.read(byteBuf)) >= 0)) {
                        output.write(byteBuf, 0, readLength);
                    }
                } catch (IOException e) {
                    return false;
                }
                outData = output.toByteArray();
                return true;
            });

            if(hasReadedData
                    && NullCheckUtils.runIfNotNull(outFile, OutputFileResult.NONE, file -> {
                        try (FileOutputStream fileOutput = new FileOutputStream(file)) {
                            fileOutput.write(outData);
                        } catch (IOException e) {
                            return OutputFileResult.NG;
                        }
                        return OutputFileResult.OK;
                    }) == OutputFileResult.NG) return false;

            return hasReadedData;

        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean readed) {
        NullCheckUtils.runIfNotNull(listener, listener -> listener.onResult(readed, outData));
    }
}
