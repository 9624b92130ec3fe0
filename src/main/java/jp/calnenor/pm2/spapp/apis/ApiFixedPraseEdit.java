/*
 * Replaces the text of an existing fixed phrase by POST, pairing the phrase id with the new text.
 * Both parameters are always sent, with no version.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFixedPraseEdit extends Apis{
    //定型文修正
    public void send(Activity activity,String id,String fixedPrase){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.fixedPraseEdit.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FixedPhrase.id.name(), id));
        params.add(new ApisParam("param", AgaloveHttpParameters.FixedPhrase.fixed_phrase.name(), fixedPrase));
        execute(params);
    }
}
