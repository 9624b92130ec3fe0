/*
 * Posts a request without parameters to the myMailResult endpoint; send stores the Activity,
 * discards the previous response and calls the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMyMailResult extends Apis {
    public void send(Activity before) {
        this.activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.myMailResult.toString();

        // パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // One empty list fills the single array slot.
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
