/*
 * Sends a POST to the denyUserDelete address with the fixed version "14.0" and the target user_id,
 * the same parameters as ApiDenyUserCreate but to a different address.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiDenyUserDelete extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param user_id      ユーザーID
     */
    public void send(Activity activity, String user_id) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.denyUserDelete.toString();

        // user_id uses a literal name rather than an enum constant, matching ApiDenyUserCreate.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // user_id
        param.add(new ApisParam("param", "user_id", user_id));

        // 各種処理
        this.execute(param);
    }
}
