/*
 * Requests the favorite-from list by POST with the version, an offset and an active-login flag,
 * all passed through as strings.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFavoriteFromIndex extends Apis{
    public void send(Activity activity,String offset,String activeFlg){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.favoriteFromIndex.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param",AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        // offset and activeFlg are always added as given, even when null or empty, because nothing
        // here checks them.
        params.add(new ApisParam("param",AgaloveHttpParameters.Favorite.offset.name(), offset));
        params.add(new ApisParam("param",AgaloveHttpParameters.Favorite.active_login.name(), activeFlg));
        execute(params);
    }
}
