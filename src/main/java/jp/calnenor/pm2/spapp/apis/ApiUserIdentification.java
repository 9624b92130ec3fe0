/*
 * Posts the given path to the userIdentification endpoint as the identification value.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiUserIdentification extends Apis {

    public void send(Activity activity, String path){
        this.activity = activity;
        receiveData = null;
            method = RequestParam.HttpMethod.POST;
            url = AgaloveUrls.userIdentification.toString();
            ArrayList<ApisParam> apisParams = new ArrayList<>();
            // Unlike the other requests, this entry is tagged "path" instead of "param", with
            // identification as its name.
            apisParams.add(new ApisParam("path", AgaloveHttpParameters.User.identification.name(), path));
            execute(apisParams);
    }

}
