/*
 * Posts to the myOtherResult endpoint without parameters, after setting the Activity and clearing
 * the stored response.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMyOtherResult extends Apis {
    public void send(Activity before) {
        activity = before;

        receiveData = null;

        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.myOtherResult.toString();

        // パラメータなし
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // Raw array cast, because Java cannot instantiate generic arrays.
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
