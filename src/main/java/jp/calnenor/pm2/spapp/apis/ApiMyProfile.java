/*
 * Posts a parameterless request to the myProfile endpoint, storing the Activity and clearing the
 * stored response before calling the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMyProfile extends Apis {

    public void send(Activity before) {

        this.activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.myProfile.toString();

        // パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // The single slot holds an empty parameter list.
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);

    }

}
