/*
 * Posts a reuse ID, a reuse password and a device identifier to the reuses-edit endpoint through
 * the shared Apis machinery, after setting the instance's activity, method and URL and clearing
 * receiveData.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiReUsesEdit extends Apis {

    public void send(Activity activity, String reuseId, String reusePass, String imei){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.reusesEdit.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // The three values go out as "param" entries, in the order ID, password, imei.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.Reuses.reuse_id.name(), reuseId));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.Reuses.reuse_pass.name(), reusePass));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.Reuses.imei.name(), imei));
        execute(apisParams);
    }
}
