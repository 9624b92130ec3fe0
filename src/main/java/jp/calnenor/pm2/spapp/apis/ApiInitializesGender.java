/*
 * Posts the given gender to the initializes-gender URL as its only parameter, with no version,
 * after resetting the inherited request state.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiInitializesGender extends Apis{

    public void send(Activity activity, String gender){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.initializesGender.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.Initializes.gender.name(), gender));
        execute(params);
    }
}
