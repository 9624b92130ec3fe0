/*
 * Submits edits to an existing diary entry as one POST. It carries the id, title, contents, a
 * fixed category, up to two images and both image flags.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiDiaryEdit extends Apis{
    public void send(Activity activity,String diaryId,String title,String contents,String imageFlg,String image,String image2Flg,String image2){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.diaryEdit.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryEdit.diary_id.name(), diaryId));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryEdit.title.name(), title));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryEdit.contents.name(), contents));
        // The category is always "368" here, as in the diary write and list requests, so an edit
        // cannot change it.
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryEdit.category.name(), "368"));
        // TextUtils.isEmpty is true for null or "", so each image is attached only when a value is
        // given. It goes in as a "path" entry rather than a "param" entry.
        if(!TextUtils.isEmpty(image)){params.add(new ApisParam("path", AgaloveHttpParameters.DiaryEdit.image.name(), image));}
        if(!TextUtils.isEmpty(image2)){params.add(new ApisParam("path", AgaloveHttpParameters.DiaryEdit.image2.name(), image2));}
        // Both flags are added on every call, even when no image path was added, so the flags
        // travel independently of the optional images.
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryEdit.image_flg.name(), imageFlg));
        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryEdit.image2_flg.name(), image2Flg));
        execute(params);
    }
}
