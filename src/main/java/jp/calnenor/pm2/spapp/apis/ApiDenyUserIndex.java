/*
 * Sends a POST to the denyUserIndex address with the fixed version and a page offset.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiDenyUserIndex extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param offset ページ番号
     */
    public void send(Activity activity, String offset) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.denyUserIndex.toString();

        // The offset name is borrowed from the Favorite enum, and offset is always sent, even when
        // it is empty or null.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // offset
        param.add(new ApisParam("param", AgaloveHttpParameters.Favorite.offset.name(), offset));

        // 各種処理
        this.execute(param);
    }
}
