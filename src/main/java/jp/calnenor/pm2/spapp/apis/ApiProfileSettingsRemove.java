/*
 * Posts a single settings key to the profileSettingsRemove URL with a fixed value, through the
 * inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 設定保持情報削除
 * 
 */
public class ApiProfileSettingsRemove extends Apis{

    /**
     * Like the other senders, this method resets the shared fields before building its one-entry
     * list.
     */
    public void send(Activity activity, String key) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.profileSettingsRemove.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // Every removal sends the caller's key with the same value, "DUMMY".
        params.add(new ApisParam("param", key, "DUMMY"));
        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);        
    }
}
