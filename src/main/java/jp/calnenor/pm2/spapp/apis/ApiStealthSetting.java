/*
 * Turns the stealth setting on or off with a POST to the stealthSetting endpoint.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiStealthSetting extends Apis {

    public void send(Activity activity, boolean stealthSetting) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.stealthSetting.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // The boolean is sent as text: true becomes "1" and false becomes "0".
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.StealthSetting.stealth_setting.name(), stealthSetting ? "1" : "0"));
        execute(apisParams);
    }

}
