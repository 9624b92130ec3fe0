/*
 * Fetches a page of diary entries filtered by caller-supplied search pairs, sent by POST with the
 * fixed version and category.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiDiaryList extends Apis{

    public void send(Activity activity, ArrayList<UserSearchParam> searchList,String offset){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.diaryList.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        ApisParam param;
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(),"14.0"));

        // Each UserSearchParam becomes one parameter, with its id as the name and its choice as
        // the value. An empty list adds none, and a null list throws on iteration.
        for(UserSearchParam uParam : searchList){
            param = new ApisParam("param", uParam.id,uParam.choice);
            params.add(param);
        }

        params.add(new ApisParam("param", AgaloveHttpParameters.DiaryList.category.name(), "368"));
        // offset must not be null, since equals is called on it; an empty offset omits the
        // parameter instead of sending "".
        if(!offset.equals("")){params.add(new ApisParam("param", AgaloveHttpParameters.DiaryList.offset.name(),offset));}
        execute(params);
    }
}
