/*
 * Posts to the threadShow endpoint with an empty parameter list; the constructor sets
 * restrictionFlg to 1, unlike the 2 used by ApiThreadCreate and ApiThreadRead.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiThreadShow extends Apis {

	public ApiThreadShow() {
		restrictionFlg = 1;
	}

	public void send(Activity activity, String offset, String plan_id, String time, boolean online_flg, String except_talk_id){
		this.activity = activity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.threadShow.toString();
		ArrayList<ApisParam> apisParams = new ArrayList<>();

		execute(apisParams);
	}

}
