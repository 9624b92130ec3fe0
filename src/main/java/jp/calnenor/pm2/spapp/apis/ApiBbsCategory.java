/*
 * Sends a POST to the bbsCategory address with no request parameters.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiBbsCategory extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     */
    public void send(Activity activity) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.bbsCategory.toString();

        // An empty list is still passed to execute, unlike the no-argument execute() that
        // ApiBordIndex uses.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // 各種処理
        this.execute(param);
    }
}
