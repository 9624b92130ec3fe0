/*
 * Immutable holder for the consumer key and secret and the token pair used to sign requests. The
 * constructor turns each null into an empty string, so the getters never return null and the
 * signer can call length() on them or concatenate them without checks. clone rebuilds the same
 * four values.
 */
package jp.zennorex.http.client;

/**
 * XAuth の署名に使う鍵を保持する
 * アクセストークンを持たない場合 (トークン取得時) は token / tokenSecret が空文字となる
 */
public final class XAuthConfig implements Config, Cloneable {
    private final String consumerKey;
    private final String consumerSecret;
    private final String token;
    private final String tokenSecret;

    /**
     * Package-private, so only code in this package, such as BetterClientBuilder, creates configs.
     */
    XAuthConfig(final String aConsumerKey, final String aConsumerSecret,
                final String aToken, final String aTokenSecret) {
        consumerKey = aConsumerKey == null ? "" : aConsumerKey;
        consumerSecret = aConsumerSecret == null ? "" : aConsumerSecret;
        token = aToken == null ? "" : aToken;
        tokenSecret = aTokenSecret == null ? "" : aTokenSecret;
    }

    public String getConsumerKey() {return consumerKey;}
    public String getConsumerSecret() {return consumerSecret;}
    public String getToken() {return token;}
    public String getTokenSecret() {return tokenSecret;}

    @Override
    public XAuthConfig clone() {
        return new XAuthConfig(consumerKey, consumerSecret, token, tokenSecret);
    }
}
