/*
 * Updates the stealthy-visit setting by posting stealthy_update and visit_place to the
 * hidingFootprints endpoint.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiSetStealthyVisit extends Apis {

    public void send(Activity activity,String stealthyUpdate, String visitPlace){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.hidingFootprints.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // Both values are passed through unchanged as "param" entries.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.SetStealthyVisit.stealthy_update.name(), stealthyUpdate));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.SetStealthyVisit.visit_place.name(), visitPlace));
        execute(apisParams);
    }
}
