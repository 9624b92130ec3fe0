/*
 * Posts a new message: send records the calling Activity, clears the stored response, gathers the
 * request fields into one parameter list and passes it to the inherited execute. Each instance
 * starts with restrictionFlg set to 2.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMessageCreate extends Apis {
    
    public ApiMessageCreate() {
        restrictionFlg = 2;
    }
    
    public void send(Activity before, String mail_comment, String user_id, String mail_category, String mail_title, String bbsId,String fileName) {
        
        activity = before;

        //レスポンスリセット
        receiveData = null;

        //apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.messageCreate.toString();

        //パラメータを拾う配列
        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        //Apiリクエストをセット
        arr.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        arr.add(new ApisParam("param", AgaloveHttpParameters.Message.user_id.name(), user_id));
        arr.add(new ApisParam("param", AgaloveHttpParameters.Message.mail_category.name(), mail_category));
        arr.add(new ApisParam("param", AgaloveHttpParameters.Message.mail_title.name(), mail_title));
        arr.add(new ApisParam("param", AgaloveHttpParameters.Message.mail_comment.name(), mail_comment));
        
        //掲示板ID
        if(mail_category.equals("51")){
            // Added only when mail_category equals "51". A null mail_category throws
            // NullPointerException at that check.
            arr.add(new ApisParam("param", AgaloveHttpParameters.Message.bbs_id.name(), bbsId));
        }
        // Null and empty names both skip the attachment; otherwise the name goes out as a "path"
        // entry rather than a "param" entry.
        if(fileName!=null && !fileName.equals("")){
            //添付ファイル名
            arr.add(new ApisParam("path", AgaloveHttpParameters.Message.image.name(), fileName));
        }
        arr.add(new ApisParam("param", "error_pass_flag", "on"));

        // Java cannot create an array of a generic type directly, so a raw one-slot array is cast
        // instead.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[])new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
