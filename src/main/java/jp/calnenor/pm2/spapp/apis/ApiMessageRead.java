/*
 * Posts one mail_id with the version value "14.0" to the messageRead endpoint. The constructor
 * sets restrictionFlg to 2, and send clears the stored response before calling the inherited
 * execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMessageRead extends Apis {

    public ApiMessageRead() {
        restrictionFlg = 2;
    }

    public void send(Activity before, String mail_id) {

        activity = before;

        //レスポンスリセット
        receiveData = null;

        //apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.messageRead.toString();

        //パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        //Apiリクエストをセット
        arr.add(new ApisParam("param", AgaloveHttpParameters.Message.mail_id.name(), mail_id));

        arr.add(new ApisParam("param",
                AgaloveHttpParameters.FirstProcess.version.name(),
                "14.0"));

        // Only the first slot exists, so execute gets exactly one parameter list.
        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
