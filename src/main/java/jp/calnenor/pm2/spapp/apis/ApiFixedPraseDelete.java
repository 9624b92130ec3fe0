/*
 * Deletes one fixed phrase by POST, sending its id under the FixedPhrase.id parameter and nothing
 * else, so that id alone selects the phrase.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFixedPraseDelete extends Apis{

    public void send(Activity activity,String fixedId){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.fixedPraseDelete.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FixedPhrase.id.name(), fixedId));
        execute(params);
    }
}
