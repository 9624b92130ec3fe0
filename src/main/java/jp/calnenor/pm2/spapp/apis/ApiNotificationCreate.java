/*
 * Posts act_user and message to the notificationCreate endpoint. The constructor sets
 * restrictionFlg to 2; send clears the stored response and passes one parameter list to the
 * inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiNotificationCreate extends Apis {

    public ApiNotificationCreate() {
        restrictionFlg = 2;
    }
    
    public void send(Activity before,
            String act_user,
            String message) {
        
        activity = before;

        //レスポンスリセット
        receiveData = null;

        //apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.notificationCreate.toString();

        //パラメータ配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // Both strings are passed unchanged, and no version field is added.
        arr.add(new ApisParam("param", AgaloveHttpParameters.Notification.act_user.name(), act_user));
        arr.add(new ApisParam("param", AgaloveHttpParameters.Notification.message.name(), message));

        //配列を実行
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        // Raw one-slot array, since Java disallows generic array creation.
        aparams[0] = arr;

        //apis実行
        execute(aparams);

    }
}
