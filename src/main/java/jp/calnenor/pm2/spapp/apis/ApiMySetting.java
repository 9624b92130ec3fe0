/*
 * Posts a parameterless request to the mySetting endpoint; send records the Activity and resets
 * the stored response first.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMySetting extends Apis {
    public void send(Activity before) {
        activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.mySetting.toString();

        // Left empty: no fields are added before the list is wrapped.
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // 最高位のList
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
