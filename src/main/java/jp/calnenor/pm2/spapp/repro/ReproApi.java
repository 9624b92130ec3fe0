/*
 * Sends one JSON string as an HTTP POST on a background task and reports the HTTP status code to
 * an optional listener. doInBackground reads the target from the url field, which subclasses must
 * set before execute, adds the JSON and token headers, writes the body and records the status
 * code. A 202 body is read and logged only. onPostExecute turns the recorded code into an int,
 * using -1 when no code was obtained.
 */
package jp.calnenor.pm2.spapp.repro;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.calnenor.pm2.spapp.bitmap.util.AsyncTask;

public class ReproApi extends AsyncTask<String, Void, String> {
    public interface Listener {
        void onSuccess(int code);
    }

    protected String url;
    private Listener listener;

    /**
     * param[0] must be the request body; the status code is returned as a string, or null if an
     * IOException occurs before it is read.
     */
    @Override
    protected final String doInBackground(String... param) {
        // create post data
        String postData = param[0];
        final String TOKEN = "REPRO_API_TOKEN_PLACEHOLDER";

        HttpURLConnection con = null;
        String result = null;
        try {
            // Access location
            URL url = new URL(this.url);

            con = (HttpURLConnection) url.openConnection();

            // Set setting
            con.setRequestMethod("POST");
            // Redirects are not followed, so a 3xx status is reported to the listener as it is.
            con.setInstanceFollowRedirects(false);
            con.setDoInput(true);
            con.setDoOutput(true);

            // set request header
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("X-Repro-Token", TOKEN);
            // Content-Length is the Java character count of postData.
            con.setRequestProperty("Content-Length", String.valueOf(postData.length()));
            con.setReadTimeout(5000);
            con.setConnectTimeout(10000);

            // post
            OutputStreamWriter os = new OutputStreamWriter(con.getOutputStream());
            os.write(postData);
            os.flush();
            con.connect();

            // get response server
            String responseCode = String.valueOf(con.getResponseCode());
            Log.d("ReproApiLog", "response_code = " + responseCode);
            // Recorded before the body is read, so an IOException while reading a 202 body still
            // leaves this code as the result.
            result = responseCode;

            if (con.getResponseCode() == 202) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                Log.d("ReproApiLog", "response_body = " + sb.toString());
                br.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                // Disconnects whether the request succeeded or threw.
                con.disconnect();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (listener != null) {
            // Called on failure too: a null result becomes -1, otherwise the digits are parsed,
            // e.g. "202" becomes 202.
            final int code = TextUtils.isEmpty(result) ? -1 : Integer.parseInt(result);
            listener.onSuccess(code);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
