/*
 * Posts an empty parameter list to the local push list endpoint through the inherited execute,
 * after clearing receiveData from any earlier call.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 通常機能なOAuthApi
 */
public class ApiLocalPushList extends Apis {

    public void send(Activity activity) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.localPushList.toString();
        ArrayList<ApisParam> param = new ArrayList<>();
        execute(param);
    }
}
