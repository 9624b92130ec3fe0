package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 画像の取得
 * 
 */
public class ApiProfileImageSource extends ApisImage {

    /**
     * 画像の取得
     * 
     * @param activity Activityを格納
     * @param imgUrl 取得する画像のurl
     * @param id 未使用
     */
    public void send(Activity activity, String imgUrl,
            String id) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;

        // The caller supplies the full image URL; the id argument is not used.
        this.url = imgUrl;

        // 実行
        execute(new ArrayList[]{new ArrayList<ApisParam>()});
    }
}
