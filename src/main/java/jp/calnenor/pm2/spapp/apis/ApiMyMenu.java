/*
 * Posts a parameterless request to the myMenu endpoint after storing the calling Activity and
 * clearing the prior response.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 自分のメニュー情報を取得する。
 */
public class ApiMyMenu extends Apis {

    public void send(Activity before) {
        this.activity = before;
        receiveData = null;

        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.myMenu.toString();

        // パラメータなし
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // A one-slot array holding an empty list, not a zero-length array.
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
