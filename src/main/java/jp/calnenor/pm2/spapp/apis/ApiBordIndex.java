/*
 * Sends a GET to the bordIndex address with no parameters.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiBordIndex extends Apis {
    /**
     * {@inheritDoc}を送信します。
     */
    public void send(Activity activity) {
        // The no-argument execute() is used, so no parameter list is built at all.
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;
        this.url = AgaloveUrls.bordIndex.toString();

        // 各種処理(パラメータなし)
        this.execute();
    }
}
