/*
 * Sends a POST to the bbsKeyWordSearch address with the search phrase and an optional page offset.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiBbsKeyWordSearch extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param keyWord キーワード
     * @param offset  取得するページ
     */
    public void send(Activity activity, String keyWord, String offset) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.bbsKeyWordSearch.toString();

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // phrase
        param.add(new ApisParam("param", AgaloveHttpParameters.KeyWordSearch.phrase.name(), keyWord));

        // TextUtils.isEmpty treats both null and "" as empty, so either one leaves offset out.
        // keyWord has no such check and is always added, even when null.
        if (!TextUtils.isEmpty(offset)) {
            // offset
            param.add(new ApisParam("param", AgaloveHttpParameters.User.offset.name(), offset));
        }

        // 各種処理
        this.execute(param);
    }
}
