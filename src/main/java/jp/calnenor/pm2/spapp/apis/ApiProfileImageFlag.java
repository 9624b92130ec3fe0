/*
 * Posts an image id to the profileImageFlag URL. The constructor fixes restrictionFlg to 1 for
 * every instance, so that value is already in place before send runs.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 画像属性の変更
 * 
 */
public class ApiProfileImageFlag extends Apis {

    /**
     * After super() returns, restrictionFlg is overwritten with 1. No other request class in this
     * package listing sets this field.
     */
    public ApiProfileImageFlag() {
        super();
        this.restrictionFlg = 1;
    }

    /**
     * 画像属性の変更
     * 
     * @param activity Activityを格納
     * @param profileImgNo 画像の"id"を格納
     */
    public void send(Activity activity, String profileImgNo) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.profileImageFlag.toString();
        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The id goes out under the ProfileImage id key as the only entry.
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.id.name(), profileImgNo));
        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
