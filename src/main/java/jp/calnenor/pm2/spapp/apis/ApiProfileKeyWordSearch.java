/*
 * Posts a search phrase to the profileKeyWordSearch URL, adding an offset only when one is given.
 * The parameters go to the inherited execute as one list.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * プロフィールキーワード検索
 *
 */
public class ApiProfileKeyWordSearch extends Apis {

    /**
     * プロフィールキーワード検索<br>
     *
     * @param activity Activityを格納
     * @param phrase フレーズ検索（検索対象のフレーズ）を格納
     * @param offset 表示件数の開始ユーザ番号/無ければ格納しない
     */
    public void send(Activity activity, String phrase, String offset) {
        // 初期化
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        this.url = AgaloveUrls.profileKeyWordSearch.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The phrase is always sent, even when it is null or empty.
        params.add(new ApisParam("param", AgaloveHttpParameters.KeyWordSearch.phrase.name(),
                phrase));
        // TextUtils.isEmpty is true for both null and "", so either of those sends the phrase
        // alone, while e.g. "20" adds offset=20. The offset key comes from the User enum, not from
        // KeyWordSearch.
        if(!TextUtils.isEmpty(offset)) {
            params.add(new ApisParam("param", AgaloveHttpParameters.User.offset.name(), offset));
        }

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
