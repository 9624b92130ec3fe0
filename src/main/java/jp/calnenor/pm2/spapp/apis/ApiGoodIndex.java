/*
 * Requests a page of the good list for a user by POST. The four-argument send supplies "" as
 * goodType and delegates to the five-argument form.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiGoodIndex extends Apis{

    public void send(Activity activity,String userId,String offset,String activeLogin){
        this.send(activity, userId, offset, activeLogin, "");
    }

    public void send(Activity activity,String userId,String offset,String activeLogin,String goodType){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.goodIndex.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.user_id.name(), userId));
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.offset.name(),offset));
        // goodType is always added, so the short overload transmits good_type as an empty value.
        // Unlike the good-from request, there is no good_type_together parameter.
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.good_type.name(), goodType));
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.active_login.name(), activeLogin));
        execute(params);
    }
}
