/*
 * Deletes several albums in one POST to the album_delete endpoint, sending their ids as a single
 * comma-joined album_id value.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiAlbumDelete extends Apis {

    public void send(Activity activity, String[] albumIds) {

        this.activity = activity;
        receiveData = null;

        method = RequestParam.HttpMethod.POST;

        url = AgaloveUrls.albumDelete.toString();

        ArrayList<ApisParam> formData = new ArrayList<ApisParam>();
        // For {"3", "8"} this sends album_id=3,8; an empty array sends an empty value.
        formData.add(new ApisParam("param", "album_id", TextUtils.join(",", albumIds)));

        execute(formData);
    }
}
