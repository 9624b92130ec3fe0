package jp.zennorex.http.client;

import jp.zennorex.http.client.agency.AbstractRequestParam;
import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.core.Response;

/**
 * Entry point for issuing HTTP requests. Each overload builds a request object from the client's
 * stored parameters and configuration, then executes it.
 */
public interface Client {
    /**
     * リクエストをインスタンス化して発行実行する
     *  引数: URL、Parameterのリストを保持する
     * @param <T>    戻り値を返すクラス型
     * @return 戻り値を返すインスタンス
     * @throws Exception 例外発生時に発行される
     */
    <T> T request(final CreateInstance cr) throws Exception;

    /**
     * apiにリクエストをインスタンス化して発行実行する
     *
     * @param api    リクエストのインスタンス
     * @param <T>    戻り値を返すクラス型
     * @param <T1>   型トークン
     * @return 戻り値を返すインスタンス
     * @throws Exception 例外発生時に発行される
     */
    <T, T1 extends AbstractRequestParam<T>> T request(final T1 api)
            throws Exception;

    /**
     * apiにリクエストをインスタンス化して発行実行する
     *
     * @param api    リクエストのインスタンス
     * @param <T>    戻り値を返すクラス型
     * @param <T1>   型トークン
     * @return 戻り値を返すインスタンス
     * @throws Exception 例外発生時に発行される
     */
    <T, T1 extends RequestParam<T>> T request(final T1 api)
            throws Exception;

    /**
     * get_json_array リクエストを発行して、レスポンスを返す
     *
     * @throws Exception 例外発生時に発行される
     * @return Json_Arrayであればそのインスタンス
     */
    <T extends RequestParam.Return<T>> T getJsonArray() throws Exception;

    /**
     * get_json_object リクエストを発行して、レスポンスを返す
     *
     * @throws Exception 例外発生時に発行される
     * @return Json_Objectであればそのインスタンス
     */
    <T extends RequestParam.Return<T>> T getJsonObject() throws Exception;


    /**
     * 渡されたURLに対してリクエストを発行する
     *
     * @return リクエストの Response
     * @throws Exception 例外発生時に発行される
     */
    Response get() throws Exception;

    /**
     * リクエストをインスタンス化するインターフェース
     */
    public interface CreateInstance {

        /**
         * 与えられたリクエストをもとにしたインスタンスを返す
         * @param postParameter URL,FormParameterを保持する
         * @param config 設定情報を保持する
         * @param <T> 型情報
         * @return リクエストのインスタンス
         */
        <T extends RequestParam<?>> T newInstance(final PostParameter postParameter,
                                                  final Config config);
    }
}
