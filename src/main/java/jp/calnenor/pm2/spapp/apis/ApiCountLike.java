/*
 * Sends a POST to the countLike address with the place where the like was pressed and the other
 * user's external ID.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiCountLike extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param goodPlace      LIKEがおされた箇所
     * @param goodExtranalId 相手のユーザーID
     */
    public void send(Activity activity, String goodPlace, String goodExtranalId) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.countLike.toString();

        // Both names come from the SendLike enum, good_place and good_external_id. The
        // goodExtranalId argument feeds good_external_id as it is, with no null or empty check.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // good_place
        param.add(new ApisParam("param", AgaloveHttpParameters.SendLike.good_place.name(), goodPlace));
        // good_external_id
        param.add(new ApisParam("param", AgaloveHttpParameters.SendLike.good_external_id.name(), goodExtranalId));

        // 各種処理
        this.execute(param);
    }
}
