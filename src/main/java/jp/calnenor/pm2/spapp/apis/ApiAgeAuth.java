/*
 * Sends an age-verification image: send clears receiveData, selects a POST to the age_auth
 * endpoint and hands the given file path to execute as a path-tagged entry under the image key.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiAgeAuth extends Apis{

    public void send(Activity activity, String path) {
        this.activity = activity;
        receiveData = null;

        method = RequestParam.HttpMethod.POST;

        url = AgaloveUrls.ageAuthAPI.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("path", AgaloveHttpParameters.AgeAuthImage.image.name(), path));

        execute(params);
    }
}
