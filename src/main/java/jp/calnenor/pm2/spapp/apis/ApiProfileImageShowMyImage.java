/*
 * Sends a GET to the profileImageShowMyImage URL with no parameters, through the inherited
 * execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 画像一覧取得（自分の画像）
 * 自分の画像を取得する
 * 
 */
public class ApiProfileImageShowMyImage extends Apis {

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

        // As in ApiProfileImageShow, execute receives an empty array, so no parameter list is
        // passed.
        this.url = AgaloveUrls.profileImageShowMyImage.toString();

        // 実行
        execute(new ArrayList[]{});
    }
}
