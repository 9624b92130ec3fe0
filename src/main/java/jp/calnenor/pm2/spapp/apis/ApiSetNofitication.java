/*
 * Changes one push-notification setting by posting the notice id and the new value to the
 * setNotification endpoint.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiSetNofitication extends Apis {

    public void send(Activity activity, String value, String noticeId){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.setNotification.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // notice_id goes first and set_value second; both strings are sent exactly as given.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.PushNotification.notice_id.name(), noticeId));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.PushNotification.set_value.name(), value));
        execute(apisParams);
    }

}
