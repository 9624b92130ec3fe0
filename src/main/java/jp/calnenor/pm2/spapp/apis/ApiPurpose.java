/*
 * Posts to the purpose URL with no parameter entries, through the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 目的（purpose）情報の取得
 * 
 */
public class ApiPurpose extends Apis {

    /**
     * 目的（purpose）情報の取得
     * 
     * @param activity Activityを格納
     */
    public void send(Activity activity) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        // POST is used even though nothing is sent.
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.purpose.toString();


        // One empty list is passed rather than an empty array, the same form ApiProfileImageSource
        // uses.
        execute(new ArrayList[]{new ArrayList<ApisParam>()});
    }
}
