/*
 * Sends a POST to the diaryCommentList address for one diary, with version, diary_id and an
 * optional page offset.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiDiaryCommentList extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param diary_id      日記ID
     * @param offset        ページ番号
     */
    public void send(Activity activity, String diary_id, String offset) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.diaryCommentList.toString();

        // Every request has version first and diary_id second; both are always present.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // diary_id
        param.add(new ApisParam("param", AgaloveHttpParameters.DiaryCommentList.diary_id.name(), diary_id));

        // offset
        if(!offset.equals("")) {
            // An empty offset is left out, but offset.equals("") makes a null offset throw.
            // ApiBbsKeyWordSearch differs here: it uses TextUtils.isEmpty and skips null.
            param.add(new ApisParam("param", AgaloveHttpParameters.DiaryCommentList.offset.name(), offset));
        }

        // 各種処理
        this.execute(param);
    }
}
