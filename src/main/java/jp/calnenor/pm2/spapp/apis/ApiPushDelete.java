/*
 * Posts to the pushDelete URL with no parameters, through the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * プッシュ設定の削除
 */
public class ApiPushDelete extends Apis {

    /**
     * プッシュ設定の削除
     * 
     * @param activity Activityを格納
     * @param pushId 送信されない
     */
    public void send(Activity activity, int pushId) {
        // 初期化
        this.activity = activity;
        // receiveData is cleared before each request, as in the other senders.
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        // pushId is not added to the request; the POST goes out with an empty array of parameter
        // lists.
        this.url = AgaloveUrls.pushDelete.toString();
        // パラメータなしで実行
        execute(new ArrayList[]{});
    }
}
