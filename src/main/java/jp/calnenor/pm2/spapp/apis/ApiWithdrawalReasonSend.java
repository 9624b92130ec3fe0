/*
 * Posts the chosen withdrawal reason as the single parameter reason_id; send uses this.activity
 * because its parameter shadows the inherited field.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiWithdrawalReasonSend extends Apis {

	public ApiWithdrawalReasonSend() {

	}
	
	public void send(Activity activity, String reason_id) {
		this.activity = activity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.withdrawReasonSend.toString();
		ArrayList<ApisParam> apis = new ArrayList<>();
		apis.add(new ApisParam("param", "reason_id", reason_id));
		execute(apis);
	}

}
