/*
 * Signed request that hands back the Response unchanged, leaving status checks and body decoding
 * to the caller; its convert declares no exception.
 */
package jp.zennorex.http.client.agency;

import jp.zennorex.http.client.PostParameter;
import jp.zennorex.http.client.XAuthConfig;
import jp.zennorex.http.client.core.Response;

/**
 * レスポンスをそのまま返すリクエスト
 */
public class XAuthPlain extends AbstractRequestParam<Response> {

    public XAuthPlain(final PostParameter aPostParameter, final XAuthConfig aConfig) {
        super(aPostParameter, aConfig);
    }

    @Override
    public Response convert(final Response response) {
        return response;
    }
}
