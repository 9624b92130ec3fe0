/*
 * Issues a GET to the threadDelete endpoint, handing execute an empty parameter list.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiThreadDelete extends Apis {

	public void send(Activity activity, String threadId){
		this.activity = activity;
		receiveData = null;
		method = RequestParam.HttpMethod.GET;
		url = AgaloveUrls.threadDelete.toString();
		ArrayList<ApisParam> apisParams = new ArrayList<>();
		execute(apisParams);
	}
}
