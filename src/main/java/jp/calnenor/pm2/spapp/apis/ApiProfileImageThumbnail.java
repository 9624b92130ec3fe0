/*
 * Sends a GET to the profileImageThumbnail URL with an id and a condition value. This class
 * extends ApisImage rather than Apis, and its single parameter list is passed straight to execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * サムネイル画像の取得
 *
 */
public class ApiProfileImageThumbnail extends ApisImage {

    /**
     * サムネイル画像の取得
     *
     * @param activity Activityを格納
     * @param thumbnailId 画像番号
     * @param condition 取得条件
     */
    public void send(Activity activity, String thumbnailId, String condition) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;

        this.url = AgaloveUrls.profileImageThumbnail.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // thumbnailId goes out under the ProfileImage id key.
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.id.name(), thumbnailId));
        // condition is sent unchanged, under the ProfileImage condition key.
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.condition.name(), condition));
        // 実行
        execute(new ArrayList[]{params});
    }
}
