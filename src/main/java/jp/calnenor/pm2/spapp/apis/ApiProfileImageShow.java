/*
 * Sends a GET to the profileImageShow URL with no parameters, through the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 画像一覧取得
 * 
 */
public class ApiProfileImageShow extends Apis {

    /**
     * 画像一覧取得
     * 
     * @param activity Activityを格納
     */
    public void send(Activity activity) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;

        // execute is given an empty array, so no parameter list is passed at all, unlike the
        // single empty list that ApiPurpose passes.
        this.url = AgaloveUrls.profileImageShow.toString();

        // 実行
        execute(new ArrayList[]{});
    }
}
