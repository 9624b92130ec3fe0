/*
 * Changes the like-notification setting for one good_place by posting the place and the new value
 * to the setNotificationLike endpoint.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiSetNotificationLike extends Apis {

    public void send(Activity activity, String value, String goodPlace){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.setNotificationLike.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // good_place goes first and set_value second; both strings are sent exactly as given.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.PushNotification.good_place.name(), goodPlace));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.PushNotification.set_value.name(), value));
        execute(apisParams);
    }

}
