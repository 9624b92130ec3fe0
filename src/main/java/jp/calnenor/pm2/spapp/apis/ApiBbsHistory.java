/*
 * Sends a POST to the bbsHistory address with an empty parameter list; this method adds nothing
 * that identifies the user.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiBbsHistory extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * ユーザーの自身の書き込み履歴を取得
     */
    public void send(Activity activity) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.bbsHistory.toString();

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // 各種処理
        this.execute(param);
    }
}
