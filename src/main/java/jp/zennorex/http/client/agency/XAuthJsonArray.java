/*
 * Signed request whose result wraps the response body parsed as a JSON array. convert decodes the
 * body as UTF-8 through Response.getBody. When the body is not a JSON array, for example an object
 * or an HTML error page, JSONArray throws and the exception passes up to the caller.
 */
package jp.zennorex.http.client.agency;

import org.json.JSONArray;

import jp.zennorex.http.client.PostParameter;
import jp.zennorex.http.client.XAuthConfig;
import jp.zennorex.http.client.core.Response;

/**
 * レスポンスを JSONArray として返すリクエスト
 */
public class XAuthJsonArray extends AbstractRequestParam<XAuthJsonArray.Return> {

    public XAuthJsonArray(final PostParameter aPostParameter, final XAuthConfig aConfig) {
        super(aPostParameter, aConfig);
    }

    @Override
    public Return convert(final Response response) throws Exception {
        return new Return(new JSONArray(response.getBody()));
    }

    public static class Return implements RequestParam.Return<Return> {
        private final JSONArray json;

        Return(final JSONArray aJson) {
            json = aJson;
        }

        public JSONArray getJSONArray() {return json;}
    }
}
