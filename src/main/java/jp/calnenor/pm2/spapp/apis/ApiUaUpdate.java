/*
 * Reports the device's user-agent string with a POST to the uaUpdate endpoint.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiUaUpdate extends Apis {

    public void send(Activity activity, String userAgent) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.uaUpdate.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // The string is sent as given under the UaUpdate group's user_agent name; nothing is
        // trimmed or checked here.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.UaUpdate.user_agent.name(), userAgent));
        execute(apisParams);
    }

}
