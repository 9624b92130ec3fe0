/*
 * Fetches the thread log with a GET to the threadLog endpoint, paged by offset.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiThreadLog extends Apis {

	public void send(Activity activity, String offset){
		this.activity = activity;
		receiveData = null;
		method = RequestParam.HttpMethod.GET;
		url = AgaloveUrls.threadLog.toString();
		ArrayList<ApisParam> apisParams = new ArrayList<>();
		// The offset is sent under the Favorite group's offset parameter name.
		apisParams.add(new ApisParam("param", AgaloveHttpParameters.Favorite.offset.name(), offset));

		execute(apisParams);
	}
}
