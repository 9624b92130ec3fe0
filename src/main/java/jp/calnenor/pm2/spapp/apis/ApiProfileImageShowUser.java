/*
 * Sends a GET to the profileImageShowUser URL with one user id parameter. The id goes out as a
 * single parameter list handed to the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 画像一覧取得（ユーザー画像）
 * 指定したユーザーの画像を取得する
 * 
 */
public class ApiProfileImageShowUser extends Apis {

    /**
     * 画像一覧取得
     * @param activity Activityを格納
     * @param id ユーザーID
     */
    public void send(Activity activity,
            String id) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;

        this.url = AgaloveUrls.profileImageShowUser.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The user id is sent under the ProfileImage id key, the same key that the image delete
        // and flag requests use for an image id.
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.id.name(), id));

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
