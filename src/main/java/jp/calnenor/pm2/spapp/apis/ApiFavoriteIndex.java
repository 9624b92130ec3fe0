/*
 * Retrieves a page of the favorites list by POST. It uses the same version, offset and
 * active_login parameters as the favorite-from request but a different URL.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFavoriteIndex extends Apis{

    //お気に入り一覧の取得
    public void send(Activity activity,String offset,String activeLogin){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.favoriteIndex.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        // Both offset and activeLogin are always added, including empty values, unlike the diary
        // list, which drops an empty offset.
        params.add(new ApisParam("param", AgaloveHttpParameters.Favorite.offset.name(),offset));
        params.add(new ApisParam("param", AgaloveHttpParameters.Favorite.active_login.name(),activeLogin));
        execute(params);
    }
}
