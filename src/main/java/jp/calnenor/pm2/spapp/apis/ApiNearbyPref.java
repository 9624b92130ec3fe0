/*
 * Posts a parameterless request to the nearbyPref endpoint through the inherited execute, after
 * storing the Activity and clearing any earlier response.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiNearbyPref extends Apis {

    /**
     * 近い順番のプリファレンス順番を取得する。
     * 
     * @param before
     */
    public void send(Activity before) {

        activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.nearbyPref.toString();

        // パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // 最高位のList
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        // The empty list still fills the single slot, so this array never holds null.
        aparams[0] = arr;

        // apis実行
        execute(aparams);

    }
}
