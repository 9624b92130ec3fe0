/*
 * Sends a POST to the denyUserCreate address with the fixed version "14.0" and the target user_id.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiDenyUserCreate extends Apis {

    /**
     * Every instance sets the inherited restrictionFlg to 2. ApiDenyUserDelete sends the same
     * parameters but leaves this field at its default.
     */
    public ApiDenyUserCreate() {
        restrictionFlg = 2;
    }

    /**
     * {@inheritDoc}を送信します。
     *
     * @param user_id ユーザーID
     */
    public void send(Activity activity, String user_id) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.denyUserCreate.toString();

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // user_id
        param.add(new ApisParam("param", "user_id", user_id));

        // 各種処理
        this.execute(param);
    }
}
