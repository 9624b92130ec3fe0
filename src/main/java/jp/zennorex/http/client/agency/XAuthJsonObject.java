/*
 * Signed request whose result wraps the response body parsed as a JSON object. Return's
 * constructor is package-private, so only convert in this package builds one. A body that is not a
 * JSON object, such as an array or an HTML error page, makes JSONObject throw, and convert passes
 * the exception up.
 */
package jp.zennorex.http.client.agency;

import org.json.JSONObject;

import jp.zennorex.http.client.PostParameter;
import jp.zennorex.http.client.XAuthConfig;
import jp.zennorex.http.client.core.Response;

/**
 * レスポンスを JSONObject として返すリクエスト
 */
public class XAuthJsonObject extends AbstractRequestParam<XAuthJsonObject.Return> {

    public XAuthJsonObject(final PostParameter aPostParameter, final XAuthConfig aConfig) {
        super(aPostParameter, aConfig);
    }

    @Override
    public Return convert(final Response response) throws Exception {
        return new Return(new JSONObject(response.getBody()));
    }

    public static class Return implements RequestParam.Return<Return> {
        private final JSONObject json;

        Return(final JSONObject aJson) {
            json = aJson;
        }

        public JSONObject getJSONObject() {return json;}
    }
}
