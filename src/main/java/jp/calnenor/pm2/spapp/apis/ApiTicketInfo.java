/*
 * Requests ticket information with a POST to the ticketInfo endpoint.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiTicketInfo extends Apis {

    public void send(Activity activity) {
        this.activity = activity;
        receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.ticketInfo.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // sp_type is fixed at "5" on every call; the caller supplies no parameters.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.TypeDevice.sp_type.name(), "5"));
        execute(apisParams);
    }
}
