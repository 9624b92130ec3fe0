/*
 * Posts a comment on one diary entry. send stores the activity, clears receiveData, and selects
 * POST and the comment-write URL on inherited fields. It then hands execute a list holding the
 * version "14.0", the diary id and the comment text.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiDiaryCommentWrite extends Apis{

    //日記へコメント
    public void send(Activity activity,String diaryId,String comment){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.diaryCommentWrite.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryCommentWrite.diary_id.name(), diaryId));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryCommentWrite.comment.name(), comment));
        execute(params);
    }
}
