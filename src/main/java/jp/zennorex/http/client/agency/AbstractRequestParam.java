/*
 * Supplies the shared part of every signed request type. It keeps the request parameters and the
 * key config, and reads the four signing values from the config on each call. Subclasses only add
 * convert, which turns the Response into their own result type.
 */
package jp.zennorex.http.client.agency;

import jp.zennorex.http.client.PostParameter;
import jp.zennorex.http.client.XAuthConfig;

/**
 * XAuth のリクエストの基底クラス
 * 継承クラスは XAuthBetterClient がリフレクションで呼ぶ public (PostParameter, XAuthConfig) コンストラクタを持つ
 */
public abstract class AbstractRequestParam<T> implements RequestParam.OAuthRequestParam<T> {
    private final PostParameter postParameter;
    private final XAuthConfig config;

    public AbstractRequestParam(final PostParameter aPostParameter, final XAuthConfig aConfig) {
        postParameter = aPostParameter;
        config = aConfig;
    }

    @Override
    public PostParameter getPostParameter() {return postParameter;}

    @Override
    public String getConsumerKey() {return config.getConsumerKey();}

    @Override
    public String getConsumerSecret() {return config.getConsumerSecret();}

    @Override
    public String getToken() {return config.getToken();}

    @Override
    public String getTokenSecret() {return config.getTokenSecret();}
}
