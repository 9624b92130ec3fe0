/*
 * Sends a POST to the bannerList address with two parameters, display_place and banner_id. The
 * short overload hands off to the full one with an empty banner_id, so both parameters are always
 * present in the request.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiBannerList extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param banner_plase バナー表示箇所
     */
    public void send(Activity activity, String banner_plase) {
        // An empty string, not null, is passed, so banner_id is still sent but blank.
        send(activity, banner_plase, "");
    }

    /**
     * {@inheritDoc}を送信します。
     *
     * @param banner_plase バナー表示箇所
     * @param banner_id バナーID
     */
    public void send(Activity activity, String banner_plase, String banner_id) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.bannerList.toString();

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // banner_plase
        param.add(new ApisParam("param", "display_place", banner_plase));
        // banner_id
        param.add(new ApisParam("param", "banner_id", banner_id));
        this.execute(param);
    }
}
