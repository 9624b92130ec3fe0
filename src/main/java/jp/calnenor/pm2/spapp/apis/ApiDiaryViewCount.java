/*
 * Reports a view of one diary entry with a POST holding the version and the diary id.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiDiaryViewCount extends Apis{

    public void send(Activity activity,String id){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.diaryViewCount.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        // The argument named id is sent under the DiaryViewCount.diary_id parameter name.
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryViewCount.diary_id.name(), id));
        execute(params);
    }
}
