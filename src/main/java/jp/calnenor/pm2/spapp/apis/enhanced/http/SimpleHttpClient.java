/*
 * Fetches the text body of one URL through the project's AsyncTask and passes it to a callback as
 * a string. connect creates a new HttpConnectAsyncTask for each call and runs it with the URL
 * given to the constructor. doInBackground opens the connection with 30-second connect and read
 * timeouts and reads the body only on HTTP 200. onPostExecute then calls the callback with that
 * body, or with an empty string on any failure. Because of this, the callback cannot tell an empty
 * 200 body from a failed request.
 */
package jp.calnenor.pm2.spapp.apis.enhanced.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.calnenor.pm2.spapp.bitmap.util.AsyncTask;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.ParamRunnable;

public class SimpleHttpClient {


    /** 接続・読込タイムアウト値（ミリ秒） */
    private static final int DEFAULT_CONNECTION_TIMEOUT_VALUE = 30000;
    private static final int DEFAULT_READ_TIMEOUT_VALUE = 30000;

    private final String url;

    public SimpleHttpClient(String url) {
        this.url = url;
    }

    /**
     * Each call uses a fresh task, so calling connect twice runs two separate requests to the same
     * URL.
     */
    public void connect(ParamRunnable<String> callback) {
        HttpConnectAsyncTask task = new HttpConnectAsyncTask();
        task.setCallback(callback);
        task.execute(url);
    }

    /**
     * 非同期通信用Task用Inner Class.
     */
    private static class HttpConnectAsyncTask extends AsyncTask<String, Void, Boolean> {

        private ParamRunnable<String> callback;
        private String data = "";

        void setCallback(ParamRunnable<String> callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // A missing, null or empty URL returns false before any connection is opened.
            if (strings.length == 0) {
                return false;
            }

            String urlString = strings[0];
            if (TextUtils.isEmpty(urlString)) {
                return false;
            }
            HttpURLConnection conn;
            try {
                URL url = new URL(urlString);
                // A malformed URL raises MalformedURLException, which is an IOException, so it
                // ends here with false just like a failure to open.
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                return false;
            }
            conn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_VALUE);
            conn.setReadTimeout(DEFAULT_READ_TIMEOUT_VALUE);
            boolean isSuccess = false;
            try {
                // Any status other than 200, including other 2xx codes such as 204, leaves
                // isSuccess false and data at its initial empty string.
                if (conn.getResponseCode() == 200) {
                    data = readIt(conn.getInputStream());
                    isSuccess = true;
                }
            } catch (IOException e) {
                // 通信失敗時は false を返す
            } finally {
                // disconnect sits in finally, so the connection is released on success, on a
                // non-200 status and on a read failure alike.
                conn.disconnect();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean accessResult) {
            NullCheckUtils.runIfNotNull(callback, runnable -> {
                // accessResult is the value doInBackground returned; on false the callback
                // receives "" instead of the partially set data.
                if (accessResult) {
                    runnable.run(data);
                } else {
                    runnable.run("");
                }
            });
        }

        /**
         * Decodes the stream as UTF-8 and joins lines with no separator, so a body "a\nb" becomes
         * "ab"; try-with-resources closes the reader and, with it, the stream.
         */
        private String readIt(InputStream inputStream) throws IOException {
            StringBuilder data = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    data.append(line);
                }
            }
            return data.toString();
        }
    }
}
