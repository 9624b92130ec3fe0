/*
 * Adds a user to favorites by POST, sending the user id and then the version.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFavoriteCreate extends Apis {

    /**
     * Among these request classes, only this one assigns restrictionFlg. It sets it to 2 at
     * construction, so every send on the instance carries that value.
     */
    public ApiFavoriteCreate() {
        restrictionFlg = 2;
    }

    //お気に入り登録
    public void send(Activity activity, String id) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.favoriteCreate.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.Favorite.user_id.name(), id));
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        execute(params);
    }
}
