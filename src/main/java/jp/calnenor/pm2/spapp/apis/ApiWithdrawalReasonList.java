/*
 * Requests the withdrawal reason list with an empty-parameter POST; send uses this.activity
 * because its parameter shadows the inherited field.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiWithdrawalReasonList extends Apis {

	public ApiWithdrawalReasonList() {

	}
	
	public void send(Activity activity) {
		this.activity = activity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.withdrawReasonList.toString();
		ArrayList<ApisParam> apis = new ArrayList<>();
		execute(apis);
	}

}
