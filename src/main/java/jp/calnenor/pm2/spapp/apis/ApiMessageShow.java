/*
 * Posts a user_id and mail_id to the messageShow endpoint, sending READ_COUNT as the "limit"
 * field. The constructor sets restrictionFlg to 2; send clears the stored response and gives one
 * parameter list to the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMessageShow extends Apis {
    /**
     * Kept as a String because it is sent directly as the "limit" value.
     */
    private static final String READ_COUNT = "16";

    public ApiMessageShow() {
        restrictionFlg = 2;
    }

    public void send(Activity before, String user_id, String mail_id) {

        activity = before;

        //レスポンスリセット
        receiveData = null;

        //apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.messageShow.toString();

        //パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        //Apiリクエストをセット
        arr.add(new ApisParam("param", AgaloveHttpParameters.Message.user_id.name(), user_id));
        // The mail_id argument is sent under the Message.offset name, not under mail_id.
        arr.add(new ApisParam("param", AgaloveHttpParameters.Message.offset.name(), mail_id));

        //メールメイン画面でユーザーのステータスを表示するかどうか
        arr.add(new ApisParam("param", "user_status_flg", "1"));

        arr.add(new ApisParam("param", "limit", READ_COUNT));

        arr.add(new ApisParam("param",
                AgaloveHttpParameters.FirstProcess.version.name(),
                "14.0"));

        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);

    }
}
