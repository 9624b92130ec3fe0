/*
 * Issues a GET to the reuses-show endpoint through the no-argument execute, so no parameter list
 * is passed.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiReUsesShow extends Apis {

    public void send(Activity activity){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.GET;
        url = AgaloveUrls.reusesShow.toString();
        execute();
    }
}
