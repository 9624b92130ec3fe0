/*
 * Sends a POST to the checkFavorite address with the single user_id parameter, whose name comes
 * from the CheckFavorite enum.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiCheckFavorite extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param user_id ユーザーID
     */
    public void send(Activity activity, String user_id) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.checkFavorite.toString();

        // user_id is passed through unchecked, so an empty or null value still produces the
        // parameter.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // user_id
        param.add(new ApisParam("param", AgaloveHttpParameters.CheckFavorite.user_id.name(), user_id));

        // 各種処理
        this.execute(param);
    }
}
