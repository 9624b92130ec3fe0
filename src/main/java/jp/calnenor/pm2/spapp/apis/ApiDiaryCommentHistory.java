/*
 * Sends a POST to the diaryCommentHistory address with the fixed version and an optional page
 * offset.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiDiaryCommentHistory extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param offset  ページ番号
     */
    public void send(Activity activity, String offset) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.diaryCommentHistory.toString();

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // offset
        if(!offset.equals("")) {
            // An empty offset is left out, but the check calls offset.equals, so a null offset
            // throws NullPointerException; pass "" when there is no offset.
            param.add(new ApisParam("param", AgaloveHttpParameters.DiaryCommentHistory.offset.name(), offset));
        }

        // 各種処理
        this.execute(param);
    }
}
