/*
 * Requests one page of a user's albums by posting offset and user_id to the album_list endpoint,
 * with an optional album_appeal field.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiAlbumList extends Apis {

    public void send(Activity activity, int offset, String user_id) {
        // Passes an empty album_appeal, so that field is left out.
        send(activity, offset, user_id, "");
    }

    public void send(Activity activity, int offset, String user_id, String album_appeal) {

        this.activity = activity;
        receiveData = null;

        method = RequestParam.HttpMethod.POST;

        url = AgaloveUrls.albumList.toString();

        ArrayList<ApisParam> formData = new ArrayList<ApisParam>();
        formData.add(new ApisParam("param", "offset", String.valueOf(offset)));
        formData.add(new ApisParam("param", "user_id", user_id));

        // TextUtils.isEmpty treats null and "" alike, so either one omits the field instead of
        // sending it blank.
        if (!TextUtils.isEmpty(album_appeal)) {
            formData.add(new ApisParam("param", "album_appeal", album_appeal));
        }
        execute(formData);
    }
}
