/*
 * Removes a user from favorites with a POST of the user id and version. It mirrors the create
 * request except for its URL and restrictionFlg, which this class does not set.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFavoriteDelete extends Apis{
    //お気に入り削除
    public void send(Activity activity,String id){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.favoriteDelete.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.Favorite.user_id.name(), id));
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        execute(params);
    }
}
