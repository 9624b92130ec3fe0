/*
 * Requests one user's details by POST, always sending a fixed version, the user id, a comma-joined
 * genre id list and fixed category lists, plus an optional bbs id and an optional dislike flag.
 * The flag is read when send runs, so setThroughRejectedError must be called before send to take
 * effect.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;
import jp.calnenor.pm2.spapp.common.Const;

public class ApiUserShowUser extends Apis {

	private boolean throughRejectedError = false;

	public ApiUserShowUser(){
		restrictionFlg = 2;
	}

	public void send(Activity pActivity, String userId,String bbsId){
		activity = pActivity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.userShowUser.toString();
		ArrayList<ApisParam> apis = new ArrayList<ApisParam>();
		apis.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(),"14.0"));
		apis.add(new ApisParam("param",AgaloveHttpParameters.User.user_id.name(), userId));
		if(bbsId != null && !bbsId.equals("")){
			apis.add(new ApisParam("param","bbs_id", bbsId));
		}
		if(throughRejectedError){
			apis.add(new ApisParam("param","dislike", "on"));
		}
		// TextUtils.join puts commas between the array elements, so elements 3 and 7 become "3,7".
		String genreList = TextUtils.join(",", Const.COMMUNITY_GENRE_ID_ARRAY);
		apis.add(new ApisParam("param","bbs_lite_request", genreList));
		apis.add(new ApisParam("param","diary_category", "368"));
		apis.add(new ApisParam("param","bbs_category", "31,1,9,15,30,37"));
		execute(apis);
	}

	public void setThroughRejectedError(boolean throughRejectedError) {
		this.throughRejectedError = throughRejectedError;
	}
}
