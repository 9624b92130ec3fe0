/*
 * Builds and sends a request through BetterClientBuilder and returns its Response, choosing
 * between two connection setups by the kind of API object. getResponse sends
 * EnhancedApis.TestApiMarker instances to connectDevelop and every other object to connectProduct.
 * Both set the HTTP method and URL, copy each ApisParam in as either a named parameter or an
 * attached path value according to its type, add the API version parameter, set up authentication
 * and run the request. The class holds no state and cannot be instantiated.
 */
package jp.calnenor.pm2.spapp.apis.enhanced.http;

import androidx.annotation.NonNull;

import jp.zennorex.http.client.BetterClientBuilder;
import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.core.Response;
import jp.calnenor.pm2.spapp.apis.ApiAccessToken;
import jp.calnenor.pm2.spapp.apis.ApisParam;
import jp.calnenor.pm2.spapp.apis.enhanced.EnhancedApis;
import jp.calnenor.pm2.spapp.util.LogUtil;

/**
 * HttpClient もどき
 */
public class HttpClientCore {


    /** パラメータキー */
    public static final String PARAM = "param";
    /** パスキー */
    public static final String PATH = "path";
    /** APIバージョン */
    public static final String API_VERSION_KEY = "version";

    /**
     * リクエストパラメータとメソッドを指定して Response を取得する
     *
     * @param apis リクエストAPI
     * @param url リクエストURL
     * @param method HTTPメソッド
     * @param params リクエストパラメータ
     * @return Response
     */
    @NonNull
    public static Response getResponse(@NonNull EnhancedApis apis, @NonNull String url, @NonNull RequestParam.HttpMethod method, @NonNull ApisParam[] params) throws Exception{
        // The marker interface decides the environment, not the URL; an object such as
        // TestEnhancedApis that implements TestApiMarker always goes to connectDevelop.
        if(apis instanceof EnhancedApis.TestApiMarker) {
            return connectDevelop(url, method, params);
        }else {
            return connectProduct(url, method, params);
        }
    }

    /**
     * 本番環境へ接続する
     *
     * @param urlAddress 接続先URL
     * @param httpMethod HTTPメソッド
     * @param params リクエストパラメータ
     * @return Response
     */
    @NonNull
    private static Response connectProduct(@NonNull String urlAddress, @NonNull RequestParam.HttpMethod httpMethod, @NonNull ApisParam[] params) throws Exception {
        // Credentials come from the static ApiAccessToken fields, read at the moment of the call,
        // so the token must already be stored there when a production request is made.
        BetterClientBuilder builder = BetterClientBuilder.getInstanceWithAccessToken(
                "YOUR_API_KEY"
                , "YOUR_API_SECRET"
                , ApiAccessToken.accessToken
                , ApiAccessToken.accessTokenSecret)
                .method(httpMethod)
                .to(urlAddress);

        // Types are compared with equals against PARAM and PATH, so an entry matching neither adds
        // nothing, and a null type or null value throws NullPointerException.
        for(ApisParam param : params) {
            if(param.type.equals(PARAM)) {
                LogUtil.logd("[ADDPARAM]"+param.key + " : \"" + param.param + "\"");
                // Each ASCII tilde in the value is replaced with the full-width tilde before it is
                // added, for example "a~b" is sent as "a～b"; the log line shows the value before
                // replacement.
                builder.param(param.key, param.param.replace("~", "～"));
            }else if( param.type.equals(PATH)) {
                LogUtil.logd("[ADDPATH]"+param.key + " : \"" + param.param + "\"");
                builder.attatch(param.key, param.param.replace("~", "～"));
            }
        }

        // The version is added after the caller's params, so it replaces a caller param with the
        // key "version".
        builder.param(API_VERSION_KEY, "14.0");
        // setUpAuth runs only after every parameter is in place; get() then performs the request,
        // and any exception it throws reaches the caller of getResponse.
        return builder.setUpAuth().get();
    }


    /**
     * 検証環境へ接続する
     *
     * @param urlAddress 接続先URL
     * @param httpMethod HTTPメソッド
     * @param params リクエストパラメータ
     * @return Response
     */
    @NonNull
    private static Response connectDevelop(@NonNull String urlAddress, @NonNull RequestParam.HttpMethod httpMethod, @NonNull ApisParam[] params) throws Exception {
        // Same steps as connectProduct, but with fixed literal credentials instead of the
        // ApiAccessToken fields.
        BetterClientBuilder builder = BetterClientBuilder.getInstanceWithAccessToken(
                ""
                , ""
                , ""
                , "")
                .method(httpMethod)
                .to(urlAddress);

        for(ApisParam param : params) {
            if(param.type.equals(PARAM)) {
                LogUtil.logd("[ADDPARAM]"+param.key + " : \"" + param.param + "\"");
                builder.param(param.key, param.param.replace("~", "～"));
            }else if( param.type.equals(PATH)) {
                LogUtil.logd("[ADDPATH]"+param.key + " : \"" + param.param + "\"");
                builder.attatch(param.key, param.param.replace("~", "～"));
            }
        }

        // Added after the caller's params, as in connectProduct.
        builder.param(API_VERSION_KEY, "14.0");
        return builder.setUpAuth().get();
    }

    /**
     * 隠蔽コンストラクタ
     */
    private HttpClientCore() {
    }
}
