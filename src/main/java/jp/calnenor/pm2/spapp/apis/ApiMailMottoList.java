/*
 * Posts phrase_type and bbs_category to the mail motto list endpoint through the inherited
 * execute. Both values are passed on exactly as the caller gives them.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * 通常機能なOAuthApi
 */
public class ApiMailMottoList extends Apis {

    public void send(Activity activity, String phrase_type, String bbs_category) {
        this.activity = activity;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.mailMottoList.toString();
        ArrayList<ApisParam> param = new ArrayList<>();
        param.add(new ApisParam("param", "phrase_type", phrase_type));
        param.add(new ApisParam("param", "bbs_category", bbs_category));
        execute(param);
    }
}
