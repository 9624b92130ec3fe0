/*
 * Creates a footprint for the given user id by POST, sending the id under the Footprint.id
 * parameter name with no version.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFootprintCreate extends Apis {
    //足あと作成APIの実行
    public void send(Activity activity, String userId) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.footprintCreate.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.Footprint.id.name(), userId));
        execute(params);
    }
}
