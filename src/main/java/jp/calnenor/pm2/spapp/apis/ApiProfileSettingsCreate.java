/*
 * Posts one caller-chosen key and value to the profileSettingsCreate URL as a single "param"
 * entry, through the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 設定保持情報追加
 * 
 */
public class ApiProfileSettingsCreate extends Apis {

    /**
     * 設定保持情報追加
     * 
     * @param activity Activityを格納
     * @param key 設定キー
     * @param val 設定値
     */
    public void send(Activity activity, String key, String val) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.profileSettingsCreate.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The caller's key becomes the parameter name itself, so key "a" with val "b" posts the
        // pair a=b.
        params.add(new ApisParam("param", key, val));

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }

}
