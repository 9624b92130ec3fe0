/*
 * Posts to the threadRead endpoint with an empty parameter list; the constructor fixes
 * restrictionFlg at 2 for every send on the instance.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiThreadRead extends Apis {

	public ApiThreadRead() {
		restrictionFlg = 2;
	}

	public void send(Activity activity, String threadId){
		this.activity = activity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.threadRead.toString();
		ArrayList<ApisParam> apisParams = new ArrayList<>();

		execute(apisParams);
	}
}
