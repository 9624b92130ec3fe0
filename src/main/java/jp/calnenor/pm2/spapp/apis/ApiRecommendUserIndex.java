/*
 * Requests the recommended-user list with a POST that carries the other user's id.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiRecommendUserIndex extends Apis {

    public void send(Activity activity, String other_user_id) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.recommendUserList.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // The id is sent under the Like group's user_id parameter name, not a recommend-specific
        // one.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.Like.user_id.name(), other_user_id));
        execute(apisParams);
    }
}
