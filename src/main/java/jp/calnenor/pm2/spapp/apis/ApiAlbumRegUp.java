/*
 * Uploads an image file to the album_reg_up endpoint and adds album_id and album_appeal_no only
 * when they are non-empty. The longer send overloads store those values in fields, then call the
 * two-argument send.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiAlbumRegUp extends Apis {

    /**
     * These fields keep their values after a call: once send(a, p, "5") has run, a later send(a,
     * p) on the same object still sends album_id=5.
     */
    private String album_id = "";
    private String album_appeal_no = "";


    public void send(Activity activity, String imagePath) {

        this.activity = activity;
        receiveData = null;

        method = RequestParam.HttpMethod.POST;

        url = AgaloveUrls.albumRegUp.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("path", AgaloveHttpParameters.ProfileImage.image.name(), imagePath));
        if (!TextUtils.isEmpty(album_id))
            params.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.album_id.name(), album_id));
        if (!TextUtils.isEmpty(album_appeal_no))
            params.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.album_appeal_no.name(), album_appeal_no));

        execute(params);
    }

    public void send(Activity activity, String imagePath, String album_id) {
        this.album_id = album_id;
        send(activity, imagePath);
    }

    public void send(Activity activity, String imagePath, String album_id, String album_appeal_no) {
        this.album_id = album_id;
        this.album_appeal_no = album_appeal_no;
        send(activity, imagePath);
    }
}
