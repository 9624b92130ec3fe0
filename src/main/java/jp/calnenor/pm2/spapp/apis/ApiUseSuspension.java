/*
 * Posts to the useSuspension endpoint with an empty parameter list and no caller-supplied values.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiUseSuspension extends Apis {

    public void send(Activity activity) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.useSuspension.toString();
        execute(new ArrayList<>());
    }
}
