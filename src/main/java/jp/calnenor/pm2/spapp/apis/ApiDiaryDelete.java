/*
 * Requests deletion of one diary entry by id through a single POST, using the request fields and
 * execute inherited from Apis.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiDiaryDelete extends Apis{

    /**
     * diaryId is sent unchanged alongside the fixed version "14.0"; nothing here checks it for
     * null or empty.
     */
    public void send(Activity activity,String diaryId){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.diaryDelete.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryDelete.diary_id.name(), diaryId));
        execute(params);
    }
}
