/*
 * Sends a like for the item named by good_place and good_external_id, optionally marking it as
 * coming from a recommendation.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiSendLike extends Apis {

    /**
     * Convenience overload for an ordinary like; it delegates with recommendFlg false, so no
     * recommend_flg parameter is sent.
     */
    public void send(Activity activity, String good_place, String good_external_id){
        send(activity, good_place, good_external_id, false);
    }

    public void send(Activity activity, String good_place, String good_external_id, boolean recommendFlg){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.sendLike.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.SendLike.good_place.name(), good_place));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.SendLike.good_external_id.name(), good_external_id));
        // recommend_flg is added as "1" only when the flag is true; a false flag omits the
        // parameter entirely instead of sending "0".
        if (recommendFlg) {
            apisParams.add(new ApisParam("param", AgaloveHttpParameters.SendLike.recommend_flg.name(), "1"));
        }
        execute(apisParams);
    }
}
