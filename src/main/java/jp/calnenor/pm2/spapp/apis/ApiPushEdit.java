/*
 * Posts a fixed version value and a push id to the pushEdit URL as one parameter list, through the
 * inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * プッシュ設定の更新
 */
public class ApiPushEdit extends Apis {

    /**
     * プッシュ設定の更新
     *
     * @param activity Activityを格納
     * @param pushId プッシュID
     */
    public void send(Activity activity, String pushId) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.pushEdit.toString();
        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The version key comes from the FirstProcess enum, and its value is always the literal
        // "14.0", the same pair ApiPushShow sends.
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        // push_id is a literal key rather than an enum name and carries pushId unchanged.
        params.add(new ApisParam("param", "push_id", pushId));
        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
