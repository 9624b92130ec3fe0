/*
 * Builds a POST to the user-search URL with a fixed version value, one parameter per search
 * condition and an optional paging offset, then hands the list to the inherited execute. Each
 * UserSearchParam becomes one pair, with its id as the key and its choice as the value.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiUserSearch extends Apis {
	
	public ApiUserSearch() {
		// Sets the inherited restrictionFlg to 2, the same value ApiUserShowUser uses.
		restrictionFlg = 2;
	}

	public void send(Activity pActivity, ArrayList<UserSearchParam> paramList, String offset) {
		
		activity = pActivity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.userSearch.toString();

		ArrayList<ApisParam> apis = new ArrayList<ApisParam>();
		apis.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

		for (int i = 0; i < paramList.size(); i++) {
			UserSearchParam usp = paramList.get(i);
			apis.add(new ApisParam("param", usp.id, usp.choice));
		}

		// An empty offset adds no offset parameter; offset must not be null, since equals is
		// called on it.
		if(!offset.equals("")) {
			apis.add(new ApisParam("param", AgaloveHttpParameters.User.offset.name(), offset));
		}

		execute(apis);
	}
}
