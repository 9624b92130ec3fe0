/*
 * Posts to the threadCreate endpoint with an empty parameter list.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiThreadCreate extends Apis {

	public ApiThreadCreate() {
		// Set once in the constructor, so every send on this instance carries restrictionFlg 2;
		// ApiThreadRead uses 2 as well, and ApiThreadShow uses 1.
		restrictionFlg = 2;
	}

	public void send(Activity activity, String plan_id, String category, String members_limit){
		this.activity = activity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.threadCreate.toString();
		ArrayList<ApisParam> apisParams = new ArrayList<>();

		execute(apisParams);
	}
}
