/*
 * Posts one image id to the profileImageDelete URL as a single "param" entry. The entry is keyed
 * by ProfileImage.id.name() and passed to execute as a one-element array of parameter lists.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 画像削除
 * 
 */
public class ApiProfileImageDelete extends Apis {

    /**
     * 画像削除
     * 
     * @param activity Activityを格納
     * @param profileImgNo 画像の"id"を格納
     */
    public void send(Activity activity, String profileImgNo) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.profileImageDelete.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // This is the same id key that ApiProfileImageFlag, ApiProfileImageShowUser and
        // ApiProfileImageThumbnail send.
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.id.name(), profileImgNo));

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
