/*
 * Posts a parameterless request to the payCountSum endpoint, clearing the stored response before
 * calling the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiPayCountSum extends Apis {

    /**
     * @param before
     */
    public void send(Activity before) {
        activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.payCountSum.toString();

        // An initializer builds the one-slot array around an empty list with initial capacity 0.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] {
            new ArrayList<ApisParam>(0)
        };

        execute(aparams);
    }
}
