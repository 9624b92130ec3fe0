/*
 * Sends a POST to the detailRead address with a content ID, the fixed version "14.0" and a user
 * ID.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiDetailRead extends Apis {


    /**
     * Like ApiDenyUserCreate, each instance sets the inherited restrictionFlg to 2 before any
     * send.
     */
    public ApiDetailRead() {
        restrictionFlg = 2;
    }

    /**
     * {@inheritDoc}を送信します。
     *
     * @param contents_id コンテンツID
     * @param user_id     ユーザーID
     */
    public void send(Activity activity, String contents_id, String user_id) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.detailRead.toString();

        // The contents_id and user_id names come from the User enum, and version comes from
        // FirstProcess. None of the values is checked before sending.
        ArrayList<ApisParam> param = new ArrayList<>();

        // contents_id
        param.add(new ApisParam("param", AgaloveHttpParameters.User.contents_id.name(), contents_id));
        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        // user_id
        param.add(new ApisParam("param", AgaloveHttpParameters.User.user_id.name(), user_id));

        // 各種処理
        this.execute(param);
    }
}
