/*
 * Lists fixed phrases by offset; among these request classes, it is the only one sent with GET.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFixedPraseIndex extends Apis{
    public void send(Activity activity,String offset){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.GET;
        url = AgaloveUrls.fixedPraseIndex.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The offset goes out under the Favorite.offset parameter name rather than a FixedPhrase
        // one.
        params.add(new ApisParam("param", AgaloveHttpParameters.Favorite.offset.name(), offset));
        execute(params);
    }
}
