/*
 * Builds a POST to the appInfo address whose only parameter is sp_type, set to the fixed literal
 * "5"; the caller supplies just the Activity.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiAppInfo extends Apis {
    /**
     * {@inheritDoc}
     */
    public void send(Activity activity) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.appInfo.toString();

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // sp_type
        param.add(new ApisParam("param", AgaloveHttpParameters.AppInfo.sp_type.name(), "5"));
        // execute is called last, after the method and url fields on this instance are set.
        this.execute(param);
    }
}
