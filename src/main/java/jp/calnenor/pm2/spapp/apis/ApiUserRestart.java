/*
 * Posts to the same userDelete endpoint that ApiUserDelete uses, and carries the
 * SkipCheckWithdrawalStatusApis marker interface.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiUserRestart extends Apis implements SkipCheckWithdrawalStatusApis {

    public void send(Activity activity) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.userDelete.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        // status_id "1" here, against "2" in ApiUserDelete, is the only parameter that separates
        // the two requests; no account_delete flag is ever sent.
        apisParams.add(new ApisParam("param", "status_id", "1"));
        execute(apisParams);
    }
}
