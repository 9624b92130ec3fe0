/*
 * Requests the keyword maintenance endpoint by POST with no parameters, clearing receiveData first
 * and leaving the call itself to the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiKeyWordMaintenance extends Apis {

    public void send(Activity activity) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.keyWordMaintenance.toString();
        ArrayList<ApisParam> param = new ArrayList<>();
        execute(param);
    }
}
