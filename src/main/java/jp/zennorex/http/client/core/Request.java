package jp.zennorex.http.client.core;

/**
 * 発行するリクエスト
 *
 * @param <E> リクエスト結果の型
 */
public interface Request<E> {
    /**
     * リクエストを発行して結果を返す
     *
     * @return リクエスト結果
     * @throws Exception 通信・変換で発生した例外 (SocketTimeoutException はそのまま)
     */
    E request() throws Exception;
}
