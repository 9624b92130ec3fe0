/*
 * Requests one page of the received-message list from the messageReceiveList endpoint, keyed only
 * by an int offset. send resets the stored response, builds a single parameter list and passes it
 * to the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMessageReceiveList extends Apis {
    public void send(Activity before, int offset) {
        activity = before;

        //レスポンスリセット
        receiveData = null;

        //apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.messageReceiveList.toString();

        //パラメータを拾う配列
        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        //Apiリクエストをセット
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.active_login.name(), ""));
        // Both filter fields go out with empty values rather than being left out.
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.liked_regist.name(), ""));
        
        //追加
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.offset_use.name(), "1"));
        // With offset_use fixed at "1", an offset of 20 is sent as the text "20".
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.offset.name(), String.valueOf(offset)));
        
        arr.add(new ApisParam("param",
                AgaloveHttpParameters.FirstProcess.version.name(),
                "14.0"));
        
        //配列を実行
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        //apis実行
        execute(aparams);
    }
}
