/*
 * Issues a parameterless GET to the user-show URL through the inherited execute, clearing earlier
 * response data first.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiUserShow extends Apis {

	public void send(Activity pActivity) {
		activity = pActivity;
		receiveData = null;
		method = RequestParam.HttpMethod.GET;
		url = AgaloveUrls.userShow.toString();
		execute();
	}

}
