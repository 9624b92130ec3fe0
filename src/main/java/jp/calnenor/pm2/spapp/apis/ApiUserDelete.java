/*
 * Posts to the userDelete endpoint with version "14.0" and status_id "2". ApiUserRestart calls the
 * same endpoint with status_id "1".
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiUserDelete extends Apis {

    public void send(Activity activity, boolean isAccountDelete) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.userDelete.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        apisParams.add(new ApisParam("param", "status_id", "2"));
        //アカウント削除かどうかON
        if(isAccountDelete) {
            // account_delete "1" is added only when isAccountDelete is true; otherwise the
            // parameter is absent.
            apisParams.add(new ApisParam("param", "account_delete", "1"));
        }
        execute(apisParams);
    }
}
