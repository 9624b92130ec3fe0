/*
 * Sends one user_id by POST to the multi-mail open endpoint, using the parameter name defined
 * under MailMultiSend, and lets the inherited execute perform the request.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * マルチメール受信箱 開封
 */
public class ApiMailMultiOpen extends Apis {
    /**
     * マルチメール受信箱 開封
     * @param activity
     * @param user_id
     */
    public void send(Activity activity, String user_id) {
    	this.activity = activity;
    	method = RequestParam.HttpMethod.POST;
    	url = AgaloveUrls.mailMultiOpen.toString();
    	ArrayList<ApisParam> param = new ArrayList<>();
    	param.add(new ApisParam("param",AgaloveHttpParameters.MailMultiSend.user_id.name(), user_id));
    	execute(param);
    }
}
