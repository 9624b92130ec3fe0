/*
 * Sends one request described by an OAuthRequestParam and returns its converted result. request
 * adds the oauth_* fields to a key-sorted copy of the form fields and signs that map with sign. It
 * then sends every field, oauth_signature included: in the query for GET, as a URL-encoded form
 * for POST, or as a multipart body when files are attached. The response body is read fully into a
 * Response and passed to the param's convert; for status 400 and above the error stream is read
 * instead. Each call opens and disconnects its own connection.
 */
package jp.zennorex.http.client.core;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.zennorex.http.client.PostParameterImpl;
import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.util.ImageType;
import jp.zennorex.http.client.util.SignatureEncode;

/**
 * OAuth 1.0 (HMAC-SHA1) で署名してリクエストを発行する
 * oauth_* はパラメータとして送る (GET はクエリ、POST は Form、ファイルがあれば multipart)
 */
public class XAuthRequest<T> implements Request<T> {
    /**
     * 30000 ms, applied both to connecting and to each read.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final String LINE_END = "\r\n";

    private final RequestParam.OAuthRequestParam<T> param;

    public XAuthRequest(final RequestParam.OAuthRequestParam<T> aParam) {
        param = aParam;
    }

    @Override
    public T request() throws Exception {
        // The request reads from a clone of the post parameters.
        final PostParameterImpl post = param.getPostParameter().clone();
        final String url = post.getUrl();
        final boolean isGet = post.getMethod() == RequestParam.HttpMethod.GET;

        // 送信パラメータ + oauth_* (署名ベース文字列用にキー順に並べる)
        final TreeMap<String, String> params = new TreeMap<>(post.getParameters());
        // A TreeMap keeps keys in String order, as the signature base needs; for example
        // oauth_consumer_key sorts before oauth_nonce. A form field named like an oauth_* key is
        // overwritten here.
        params.put("oauth_consumer_key", param.getConsumerKey());
        // A random UUID with its dashes removed gives a 32-character hex nonce that differs on
        // each call.
        params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("oauth_signature_method", "HMAC-SHA1");
        // Whole seconds: for example 1999 ms divides down to 1.
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Configs built by getInstanceWithAuth hold an empty token, so oauth_token is left out of
        // both the signature and the request.
        if (param.getToken().length() > 0) {
            params.put("oauth_token", param.getToken());
        }
        params.put("oauth_version", "1.0");
        // The signature is computed before oauth_signature is put, so it never covers itself.
        // After this put the map holds every field that is sent.
        params.put("oauth_signature", sign(isGet ? "GET" : "POST", url, params));

        final HttpURLConnection connection;
        if (isGet) {
            final String query = formEncode(params);
            // If the URL already has a query, the fields are appended with '&'; for example
            // "/p?a=1" becomes "/p?a=1&" followed by the encoded fields.
            connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
            connection.setRequestMethod("GET");
        } else {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // write calls getOutputStream, which needs output enabled first.
            connection.setDoOutput(true);
        }
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Extra headers are applied before any body is written; for POST, a header named
        // Content-Type is replaced below.
        for (Map.Entry<String, String> e : post.getProperties().entrySet()) {
            connection.setRequestProperty(e.getKey(), e.getValue());
        }
        try {
            if (!isGet) {
                // Without files, the form body uses the same encoding as the GET query.
                if (post.getFiles().isEmpty()) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    write(connection, formEncode(params).getBytes(StandardCharsets.UTF_8));
                } else {
                    // A new random boundary is made for each request.
                    final String boundary = "----" + UUID.randomUUID();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    write(connection, multipart(boundary, params, post.getFiles()));
                }
            }
            final int status = connection.getResponseCode();
            // For 400 and above, getInputStream throws, so the error stream is read instead; a
            // null error stream gives a body of zero bytes.
            final InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // convert receives the status and body whatever the status, so error handling is left
            // to the converter.
            return param.convert(new Response(status, in == null ? new byte[0] : readAll(in)));
        } finally {
            // Runs whether reading or convert succeeded or threw.
            connection.disconnect();
        }
    }

    /**
     * 署名ベース文字列 (メソッド&URL&パラメータ) を consumerSecret&tokenSecret で HMAC-SHA1 署名する
     */
    private String sign(final String method, final String url, final TreeMap<String, String> params)
            throws Exception {
        // Builds key=value pairs joined by '&' in the TreeMap's key order, each key and value
        // encoded with SignatureEncode and a null value taken as empty.
        final StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(SignatureEncode.encode(e.getKey())).append('=')
                    .append(SignatureEncode.encode(nonNull(e.getValue())));
        }
        // The base string uses the URL without its query; for "/p?a=1", only "/p" is encoded.
        final int query = url.indexOf('?');
        final String baseString = method + "&" + SignatureEncode.encode(query < 0 ? url : url.substring(0, query))
                + "&" + SignatureEncode.encode(normalized.toString());
        // The HMAC key joins the encoded consumer secret and token secret with '&'.
        final String key = SignatureEncode.encode(param.getConsumerSecret()) + "&"
                + SignatureEncode.encode(param.getTokenSecret());
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // NO_WRAP keeps the Base64 text on one line, so no line break ends up in the parameter.
        return Base64.encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Encodes the pairs with URLEncoder in UTF-8, in the map's iteration order; both the GET query
     * and the POST form use it.
     */
    private static String formEncode(final Map<String, String> params) throws IOException {
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(nonNull(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Builds the whole multipart body in memory: a text part for each field, oauth_* included,
     * then a file part for each attachment, then the closing delimiter. File contents are read
     * fully, so the body grows with the files.
     */
    private static byte[] multipart(final String boundary, final Map<String, String> params,
                                    final Map<String, String> files) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                    + nonNull(e.getValue()) + LINE_END).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> e : files.entrySet()) {
            // The last segment of the path is sent as the filename, and ImageType supplies the
            // part's content type.
            final File file = new File(e.getValue());
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + ImageType.getFormat(file).getContentType() + LINE_END + LINE_END)
                    .getBytes(StandardCharsets.UTF_8));
            // A missing or unreadable file makes FileInputStream throw, which ends the request
            // before any body is written.
            try (FileInputStream in = new FileInputStream(file)) {
                out.write(readAll(in));
            }
            out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter adds "--" after the boundary.
        out.write(("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void write(final HttpURLConnection connection, final byte[] body) throws IOException {
        // Must be set before getOutputStream; the body is then sent with its exact length instead
        // of being buffered or chunked.
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }

    /**
     * Reads in 8192-byte chunks until end of stream, and closes the stream even when a read
     * throws.
     */
    private static byte[] readAll(final InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Null values are written as empty strings in the signature, the form and the multipart parts.
     */
    private static String nonNull(final String value) {
        return value == null ? "" : value;
    }
}
