/*
 * Sends a POST to the dailyLoginPoint address with an empty parameter list.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiDailyLoginPoint extends Apis {
    /**
     * {@inheritDoc}
     */
    public void send(Activity activity) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.dailyLoginPoint.toString();

        // The method takes no arguments beyond the Activity, so the request built here carries no
        // parameters.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // 各種処理
        this.execute(param);
    }
}
