/*
 * Posts to the pushShow URL with one fixed version parameter, through the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * プッシュ設定の取得
 */
public class ApiPushShow extends Apis {

    /**
     * プッシュ設定の取得
     * 
     * @param activity Activityを格納
     */
    public void send(Activity activity) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        // POST is used even though this request only carries the version.
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.pushShow.toString();
        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The version value is the literal "14.0" under the FirstProcess version key, matching
        // ApiPushEdit.
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
