/*
 * Sends a POST to the bbsDelete address with the post ID and the fixed version "14.0".
 * ERRORCODE_INPUT_ERROR (301) is a public constant that callers can compare error codes against.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiBbsDelete extends Apis {
    /**
     * エラーコード:入力エラー
     */
    public static final int ERRORCODE_INPUT_ERROR = 301;

    /**
     * {@inheritDoc}を送信します。
     *
     * @param bbs_id 掲示板ID
     */
    public void send(Activity activity, String bbs_id) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.bbsDelete.toString();

        // bbs_id is sent as given; this method does not filter null or empty values.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // bbs_id
        param.add(new ApisParam("param", "bbs_id", bbs_id));
        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // 各種処理
        this.execute(param);
    }
}
