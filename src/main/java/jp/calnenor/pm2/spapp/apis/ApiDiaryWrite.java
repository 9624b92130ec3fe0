/*
 * Creates a new diary entry by POST with title, contents, the fixed category "368" and up to two
 * optional images. Unlike the edit request, it sends no image flags.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiDiaryWrite extends Apis{

    //日記の作成
    public void send(Activity activity,String title,String contents,String image,String image2){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.diaryWrite.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryWrite.title.name(), title));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryWrite.contents.name(), contents));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryWrite.category.name(), "368"));
        // Null or empty image values are skipped, while non-empty ones are added as "path"
        // entries. Each is checked on its own, so image2 can be sent without image.
        if(!TextUtils.isEmpty(image)){params.add(new ApisParam("path", AgaloveHttpParameters.DiaryWrite.image.name(), image));}
        if(!TextUtils.isEmpty(image2)){params.add(new ApisParam("path", AgaloveHttpParameters.DiaryWrite.image2.name(), image2));}
        execute(params);
    }

}
