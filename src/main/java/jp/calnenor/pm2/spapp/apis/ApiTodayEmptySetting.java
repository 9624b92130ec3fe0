/*
 * Posts the today-empty setting mode to the todayEmptySetting endpoint.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiTodayEmptySetting extends Apis {

    public void send(Activity activity, String mode){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.todayEmptySetting.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // The parameter name is written as a literal instead of coming from AgaloveHttpParameters,
        // and mode is sent unchanged.
        apisParams.add(new ApisParam("param", "today_empty_setting", mode));
        execute(apisParams);
    }

}
