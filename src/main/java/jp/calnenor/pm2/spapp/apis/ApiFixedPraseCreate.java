/*
 * Creates a fixed phrase by POST with the phrase text as its only parameter. Unlike the diary and
 * favorite requests, it sends no version parameter.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFixedPraseCreate extends Apis {
    //定型文作成
    public void send(Activity activity, String fixedPrase) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.fixedPraseCreate.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FixedPhrase.fixed_phrase.name(), fixedPrase));
        execute(params);
    }
}
