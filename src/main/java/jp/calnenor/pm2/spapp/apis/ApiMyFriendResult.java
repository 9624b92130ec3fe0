/*
 * Posts a parameterless request to the myFriendResult endpoint after recording the Activity and
 * clearing the previous response.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMyFriendResult extends Apis {

    public void send(Activity before) {
        this.activity = before;
        receiveData = null;

        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.myFriendResult.toString();

        // パラメータなし
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // execute receives one slot holding an empty list, not an empty array.
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
