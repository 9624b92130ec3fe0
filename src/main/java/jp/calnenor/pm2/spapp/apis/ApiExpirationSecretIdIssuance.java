/*
 * Sends a POST to the expiration secret id issuance URL with an empty parameter list, so only the
 * request state set in send shapes the call.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiExpirationSecretIdIssuance extends Apis{

    public void send(Activity activity){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.expirationSecretIdIssuance.toString();
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        execute(params);
    }
}
