/*
 * Sends a GET to the profileSettingsSelfData URL with no parameters, through the inherited
 * execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 設定保持情報取得
 * 
 */
public class ApiProfileSettingsSelfData extends Apis {
    /**
     * 設定保持情報取得
     */
    public void send(Activity activity) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;
        // The zero-length array passed below means no parameter list reaches execute.
        this.url = AgaloveUrls.profileSettingsSelfData.toString();

        // 実行
        execute(new ArrayList[0]);
    }
}
