/*
 * Runs the Facebook id check as a POST with no parameters; the activity is the only input send
 * accepts.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFacebookIdCheck extends Apis{

    public void send(Activity activity){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.facebookIdCheck.toString();
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        execute(params);
    }
}
