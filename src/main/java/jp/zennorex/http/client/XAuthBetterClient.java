package jp.zennorex.http.client;

import java.lang.reflect.Constructor;

import jp.zennorex.http.client.agency.AbstractRequestParam;
import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.agency.XAuthJsonArray;
import jp.zennorex.http.client.agency.XAuthJsonObject;
import jp.zennorex.http.client.agency.XAuthPlain;
import jp.zennorex.http.client.core.Request;
import jp.zennorex.http.client.core.Response;
import jp.zennorex.http.client.core.XAuthRequest;

/**
 * XAuth Client
 */
class XAuthBetterClient implements Client {

    /**
     * Both fields are set by the newInstance call that created this client; requests read those
     * values.
     */
    private XAuthConfig config = null;
    private PostParameter postParameter = null;

    /**
     * Client のインスタンスを取得する
     *
     * @param aPostParameter リクエストのパラメータ
     * @param aConfig リクエストの設定情報
     * @return Client のインスタンス
     */
    static XAuthBetterClient newInstance(final PostParameter aPostParameter,
                                         final XAuthConfig aConfig) {
        // Every call returns its own instance, so each caller keeps its own settings.
        final XAuthBetterClient client = new XAuthBetterClient();
        client.setPostParameter(aPostParameter);
        client.setConfig(aConfig);
        return client;
    }

    private void setConfig(final XAuthConfig aConfig) {
        // The cast requires clone to return an XAuthConfig.
        config = (XAuthConfig) aConfig.clone();
    }

    private void setPostParameter(final PostParameter aPostParameter) {
        this.postParameter = aPostParameter.clone();
    }

    /**
     * リクエストをインスタンス化して発行実行する
     *  引数: URL、Parameterのリストを保持する
     * @param <T>    戻り値を返すクラス型
     * @return 戻り値を返すインスタンス
     * @throws Exception 例外発生時に発行される
     */
    @Override
    public <T> T request(final CreateInstance cr) throws Exception {
        // The cast is unchecked: if the factory returns a RequestParam that is not an
        // OAuthRequestParam, the ClassCastException is raised here.
        @SuppressWarnings("unchecked")
        final RequestParam.OAuthRequestParam<T> param = (RequestParam.OAuthRequestParam<T>)cr.newInstance(postParameter, config);
        return execRequest(new XAuthRequest<T>(param));
    }


    /**
     * apiにリクエストをインスタンス化して発行実行する
     *
     * @param api    リクエストのインスタンス
     * @param <T>    戻り値を返すクラス型
     * @param <T1>   型トークン
     * @return 戻り値を返すインスタンス
     * @throws Exception 例外発生時に発行される
     */
    @Override
    public <T, T1 extends RequestParam<T>> T request(final T1 api) throws Exception {
        // The api argument only supplies its class. A new instance is built through a public
        // (PostParameter, XAuthConfig) constructor, and getConstructor throws
        // NoSuchMethodException if that constructor is missing.
        final Constructor c1 = api.getClass().getConstructor(new Class[] {
                PostParameter.class, XAuthConfig.class});
        return execRequest(new XAuthRequest<T>(
                (RequestParam.OAuthRequestParam<T>) c1.newInstance(postParameter, config)));
    }

    /**
     * apiにリクエストをインスタンス化して発行実行する (@see AbstractRequestParam)
     *
     * @param api    リクエストのインスタンス
     * @param <T>    戻り値を返すクラス型
     * @param <T1>   型トークン
     * @return 戻り値を返すインスタンス
     * @throws Exception 例外発生時に発行される
     */
    @Override
    public <T, T1 extends AbstractRequestParam<T>> T request(final T1 api) throws Exception {

        // As in the RequestParam overload, a fresh instance of api's class is built from the
        // stored parameters; the api object itself is never sent.
        final Constructor c1 = api.getClass().getConstructor(new Class[] {
                PostParameter.class, XAuthConfig.class});

        return execRequest(new XAuthRequest<T>((RequestParam.OAuthRequestParam<T>)
                c1.newInstance(postParameter, config)));
    }

    /**
     * get_json_array リクエストを発行して、レスポンスを返す
     *
     * @throws Exception 例外発生時に発行される
     * @return Json_Arrayであればそのインスタンス
     */
    @Override
    public XAuthJsonArray.Return getJsonArray() throws Exception {

        return execRequest(new XAuthRequest<XAuthJsonArray.Return>(
                new XAuthJsonArray(postParameter, config)));
    }

    /**
     * get_json_object リクエストを発行して、レスポンスを返す
     *
     * @throws Exception 例外発生時に発行される
     * @return Json_Objectであればそのインスタンス
     */
    @Override
    public XAuthJsonObject.Return getJsonObject() throws Exception {

        return execRequest(new XAuthRequest<XAuthJsonObject.Return>(
                new XAuthJsonObject(postParameter, config)));
    }

    @Override
    public Response get() throws Exception {
        return execRequest(new XAuthRequest<>(new XAuthPlain(postParameter, config)));
    }

    /**
     * リクエストを発行して、レスポンスを返す
     *
     * @param <E>     リクエスト結果の型
     * @param request Request クラスのインスタンス
     * @return リクエスト結果
     * @throws Exception 例外発生時に発行される
     */
    private <E> E execRequest(final Request<E> request) throws Exception {
        // Every overload funnels through here, and any exception from the request reaches the
        // caller unchanged.
        return request.request();
    }
}
