/*
 * Queries points with a GET to the pointsShow endpoint, the only GET call here, after clearing the
 * stored response.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

@SuppressWarnings("unchecked")
public class ApiPointsShow extends Apis {

    /**
     * ポイント照会
     * 
     * @param before
     */
    public void send(Activity before) {
        activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.GET;
        url = AgaloveUrls.pointsShow.toString();

        // A zero-length array with no parameter list at all, unlike the one-slot arrays used
        // elsewhere.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[0];

        execute(aparams);
    }
}
