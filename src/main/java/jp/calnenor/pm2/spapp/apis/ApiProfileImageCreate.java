/*
 * Posts an image file path and a type value to the profileImageCreate URL. Both entry keys come
 * from the ProfileImage enum through name(), and the request goes to the inherited execute as one
 * parameter list.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 画像登録
 * 
 */
public class ApiProfileImageCreate extends Apis {

    /**
     * 画像登録
     * 
     * @param activity Activityを格納
     * @param image 登録する画像ファイルのパス
     * @param showFlg 画像のtype値
     */
    public void send(Activity activity, String image,
            String showFlg) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.profileImageCreate.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The image is added with kind "path" rather than "param", the same kind
        // ApiProfilePhotoReg uses for its file.
        params.add(new ApisParam("path", AgaloveHttpParameters.ProfileImage.image.name(), image));
        // showFlg is sent unchanged as the type value.
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.type.name(), showFlg));

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
