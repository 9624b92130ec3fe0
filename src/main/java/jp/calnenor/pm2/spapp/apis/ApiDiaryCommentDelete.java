/*
 * Sends a POST to the diaryCommentDelete address naming the diary and the comment to remove, plus
 * the fixed version "14.0".
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiDiaryCommentDelete extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param diary_id 日記ID
     * @param diary_comment_id 日記コメントID
     */
    public void send(Activity activity, String diary_id, String diary_comment_id) {
        // The argument order is diary_id, then diary_comment_id; swapping them would send each ID
        // under the other's name.
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.diaryCommentDelete.toString();

        // Both IDs are always sent, unchecked, under names from the DiaryCommentDelete enum, while
        // version uses FirstProcess.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // diary_id
        param.add(new ApisParam("param", AgaloveHttpParameters.DiaryCommentDelete.diary_id.name(), diary_id));

        // diary_comment_id
        param.add(new ApisParam("param", AgaloveHttpParameters.DiaryCommentDelete.diary_comment_id.name(), diary_comment_id));

        // 各種処理
        this.execute(param);
    }
}
