/*
 * Carries a status code and the raw body bytes; the constructor is package-private, so only the
 * core package builds one. getBody decodes UTF-8 anew on each call, while getByteArray returns the
 * stored array itself.
 */
package jp.zennorex.http.client.core;

import java.nio.charset.StandardCharsets;

/**
 * HTTP のレスポンス (ステータスコードと本文)
 */
public class Response {
    private final int statusCode;
    private final byte[] body;

    Response(final int aStatusCode, final byte[] aBody) {
        statusCode = aStatusCode;
        body = aBody;
    }

    public int getStatusCode() {return statusCode;}

    /**
     * 本文を UTF-8 の文字列で返す
     */
    public String getBody() {return new String(body, StandardCharsets.UTF_8);}

    public byte[] getByteArray() {return body;}
}
