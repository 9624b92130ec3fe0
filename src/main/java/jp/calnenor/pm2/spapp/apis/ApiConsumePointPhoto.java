/*
 * Sends a POST to the consumePointPhoto address with four parameters: the content ID, the platform
 * type from Const.SP_TYPE_ANDROID, the fixed version "14.0" and the target user ID.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;
import jp.calnenor.pm2.spapp.common.Const;

/**
 * APIを実行します。
 */
public class ApiConsumePointPhoto extends Apis {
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
        this.url = AgaloveUrls.consumePointPhoto.toString();

        // Parameter names come from three enums (ProfileImage, FirstProcess and User), so renaming
        // a constant in any of them changes what is sent.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // contents_id
        param.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.contents_id.name(), contents_id));

        // sp_type
        param.add(new ApisParam("param", AgaloveHttpParameters.ProfileImage.sp_type.name(), Const.SP_TYPE_ANDROID));

        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // user_id
        param.add(new ApisParam("param", AgaloveHttpParameters.User.user_id.name(), user_id));

        // 各種処理
        this.execute(param);
    }
}
