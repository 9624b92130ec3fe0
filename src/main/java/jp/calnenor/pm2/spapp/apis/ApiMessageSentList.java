/*
 * Requests one page of the sent-message list from the messageSentList endpoint. The fields match
 * ApiMessageReceiveList and only the URL differs. send clears any earlier response, then passes
 * one parameter list to the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMessageSentList extends Apis {
    public void send(Activity before, int offset) {
        activity = before;

        //レスポンスリセット
        receiveData = null;

        //apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.messageSentList.toString();

        //パラメータを拾う配列
        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        //Apiリクエストをセット
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.active_login.name(), ""));
        // active_login and liked_regist are sent empty, not left out.
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.liked_regist.name(), ""));
        
        //追加
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.offset_use.name(), "1"));
        // String.valueOf converts the int offset, so 0 becomes "0".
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
