/*
 * Posts to the myDiaryResult endpoint with no parameters: send records the Activity, clears the
 * stored response and calls the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMyDiaryResult extends Apis {
    public void send(Activity before) {
        this.activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.myDiaryResult.toString();

        // パラメータを拾う配列
        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // The array still holds one list, which is empty.
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
