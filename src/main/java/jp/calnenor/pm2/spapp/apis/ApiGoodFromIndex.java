/*
 * Requests a page of the good-from list by POST. The short overload fills goodType and
 * goodTypeTogether with "" and delegates to the full one, which sets the request state and builds
 * the parameters.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiGoodFromIndex extends Apis{
    /**
     * Both type filters default to "", and they are still sent as empty values rather than
     * omitted.
     */
    public void send(Activity activity,String userId,String offset,String activeFlg){
        this.send(activity, userId, offset, activeFlg, "", "");
    }

    /**
     * No version parameter is sent; userId, offset and both type filters are passed through
     * unchecked.
     */
    public void send(Activity activity,String userId,String offset,String activeFlg,String goodType,String goodTypeTogether){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.goodFromIndex.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.user_id.name(), userId));
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.offset.name(),offset));
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.good_type.name(), goodType));
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.good_type_together.name(), goodTypeTogether));
        params.add(new ApisParam("param", AgaloveHttpParameters.Like.active_login.name(), activeFlg));
        execute(params);
    }
}
