/*
 * Posts an icon image path to the profilePhotoReg URL as a single "path" entry, passed to the
 * inherited execute in one parameter list.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * アイコン画像登録
 * 
 */
public class ApiProfilePhotoReg extends Apis {

    /**
     * アイコン画像登録
     * 
     * @param activity Activityを格納
     * @param iconImgPath アイコン画像
     */
    public void send(Activity activity, String iconImgPath) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.profilePhotoReg.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The icon path uses the ProfileImage image key and kind "path", the same pairing
        // ApiProfileImageCreate uses.
        params.add(new ApisParam("path", AgaloveHttpParameters.ProfileImage.image.name(), iconImgPath));

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
