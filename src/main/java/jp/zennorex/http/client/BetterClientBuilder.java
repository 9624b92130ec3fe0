/*
 * Collects the pieces of one signed request through chained setters: method, URL, form parameters
 * and attached file paths. setUpAuth hands them to XAuthBetterClient together with the key config
 * chosen by the factory method. The two factories differ only in whether a token pair is given;
 * without one, the config holds empty token strings. Both maps keep insertion order, and a
 * repeated key keeps the last value.
 */
package jp.zennorex.http.client;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * XAuth 署名付きリクエストを組み立てる
 * method / to / param / attatch で設定し、setUpAuth で Client を得る
 */
public class BetterClientBuilder {
    private final XAuthConfig config;
    /**
     * GET unless method() is called.
     */
    private RequestParam.HttpMethod method = RequestParam.HttpMethod.GET;
    private String url;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();

    private BetterClientBuilder(final XAuthConfig aConfig) {
        config = aConfig;
    }

    /**
     * アクセストークン取得用 (xAuth) のビルダーを返す
     */
    public static BetterClientBuilder getInstanceWithAuth(final String consumerKey,
                                                          final String consumerSecret) {
        return new BetterClientBuilder(new XAuthConfig(consumerKey, consumerSecret, "", ""));
    }

    /**
     * アクセストークンで署名するビルダーを返す
     */
    public static BetterClientBuilder getInstanceWithAccessToken(final String consumerKey,
                                                                 final String consumerSecret,
                                                                 final String token,
                                                                 final String tokenSecret) {
        return new BetterClientBuilder(new XAuthConfig(consumerKey, consumerSecret, token, tokenSecret));
    }

    public BetterClientBuilder method(final RequestParam.HttpMethod aMethod) {
        method = aMethod;
        return this;
    }

    public BetterClientBuilder to(final String aUrl) {
        url = aUrl;
        return this;
    }

    public BetterClientBuilder param(final String key, final String value) {
        parameters.put(key, value);
        return this;
    }

    /**
     * ファイルを添付する (パスが空ならファイルなし)
     */
    public BetterClientBuilder attatch(final String key, final String path) {
        // Null or empty paths are dropped, so callers can pass an optional path without checking
        // it first, and that key is then not sent at all.
        if (path != null && path.length() > 0) {
            files.put(key, path);
        }
        return this;
    }

    public Client setUpAuth() {
        // The current maps are copied into a new PostParameterImpl through putAll, so later
        // param() or attatch() calls on this builder do not change the parameters already handed
        // over.
        final PostParameterImpl postParameter = new PostParameterImpl(url, method);
        postParameter.setParameters(parameters);
        postParameter.setFiles(files);
        return XAuthBetterClient.newInstance(postParameter, config);
    }
}
