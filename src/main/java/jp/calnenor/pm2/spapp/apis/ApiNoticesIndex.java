/*
 * Posts a request carrying only the version value "14.0" to the noticesIndex endpoint. Unlike the
 * other calls here, it extends ApisArray rather than Apis; send clears the stored response before
 * execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiNoticesIndex extends ApisArray {
    public void send(Activity before, String before_view) {
        activity = before;

        //レスポンスリセット
        receiveData = null;

        //apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.noticesIndex.toString();

        //パラメータを拾う配列
        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        //Apiリクエストをセット
        arr.add(new ApisParam("param",
                AgaloveHttpParameters.FirstProcess.version.name(),
                "14.0"));

        // One list in a one-slot raw array.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
