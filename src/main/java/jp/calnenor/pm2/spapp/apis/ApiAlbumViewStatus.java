/*
 * Posts a single album_id to the album_view_status endpoint through the inherited execute, after
 * clearing any earlier receiveData.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiAlbumViewStatus extends Apis {

    public void send(Activity activity, String album_id) {

        this.activity = activity;
        receiveData = null;

        method = RequestParam.HttpMethod.POST;

        url = AgaloveUrls.albumViewStatus.toString();

        ArrayList<ApisParam> formData = new ArrayList<ApisParam>();
        // The key comes from AgaloveHttpParameters.AlbumViewStatus, so the request sends it as
        // album_id.
        formData.add(new ApisParam("param", AgaloveHttpParameters.AlbumViewStatus.album_id.name(), album_id));

        execute(formData);
    }
}
