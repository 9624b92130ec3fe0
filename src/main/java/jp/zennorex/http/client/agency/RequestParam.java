/*
 * Describes one kind of request: getPostParameter gives what to send, and convert turns the raw
 * Response into T, throwing when the body cannot be converted. OAuthRequestParam adds the four
 * signing values that XAuthRequest reads. Return only tags result types.
 */
package jp.zennorex.http.client.agency;

import jp.zennorex.http.client.PostParameter;
import jp.zennorex.http.client.core.Response;

/**
 * 発行するリクエストの種類 (パラメータとレスポンスの変換方法) を表す
 *
 * @param <T> レスポンスを変換した結果の型
 */
public interface RequestParam<T> {

    /**
     * HTTP のメソッド
     */
    enum HttpMethod {
        GET,
        POST
    }

    /**
     * 変換結果を表す型の目印
     */
    interface Return<T> {
    }

    /**
     * OAuth (XAuth) で署名するリクエスト
     */
    interface OAuthRequestParam<T> extends RequestParam<T> {
        String getConsumerKey();
        String getConsumerSecret();
        /** 空文字ならトークンなし */
        String getToken();
        String getTokenSecret();
    }

    /**
     * URL、メソッド、パラメータ
     */
    PostParameter getPostParameter();

    /**
     * レスポンスを結果の型に変換する
     */
    T convert(Response response) throws Exception;
}
