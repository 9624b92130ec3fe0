/*
 * Posts the given id to the timedPointEdit endpoint to edit one timed-point entry.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiTimedPointEdit extends Apis {

    public void send(Activity activity, String id){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.timedPointEdit.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // The id is sent unchanged under the TimedPoint group's id parameter name.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.TimedPoint.id.name(), id));
        execute(apisParams);
    }
}
