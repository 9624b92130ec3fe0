/*
 * Base class for test-environment APIs. Because it implements TestApiMarker,
 * HttpClientCore.getResponse sends its requests to connectDevelop, and storeCommonResponse is
 * overridden to store nothing.
 */
package jp.calnenor.pm2.spapp.apis.enhanced.test;

import android.content.Context;

import jp.calnenor.pm2.spapp.apis.enhanced.EnhancedApis;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;

import org.json.JSONObject;

public class TestEnhancedApis extends EnhancedApis implements EnhancedApis.TestApiMarker {
    @Override
    protected void storeCommonResponse(Context context, JSONObject dataJson, OrderlyJSONObject dataOrderly) {

    }
}
