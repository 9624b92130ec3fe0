/*
 * Posts to the profilePhotoDelete URL with no parameter entries, through the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * アイコン画像削除
 * 
 */
public class ApiProfilePhotoDelete extends Apis {

    /**
     * アイコン画像削除
     * 
     * @param activity Activityを格納
     */
    public void send(Activity activity) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.profilePhotoDelete.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        // The empty list is still wrapped in a one-element array, so execute gets one list with no
        // entries rather than an empty array.
        execute(args);
    }
}
