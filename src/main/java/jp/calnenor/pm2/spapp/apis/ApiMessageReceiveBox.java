/*
 * Requests a page of the received-message box from the messageReceiveBox endpoint, using the three
 * string arguments passed through unchanged. send clears the previous response, builds one
 * parameter list and gives it to the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMessageReceiveBox extends Apis {
    public void send(Activity before, String exchange, String receipt_status, String active_login, int offset) {
        activity = before;

        //レスポンスリセット
        receiveData = null;

        //apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.messageReceiveBox.toString();

        //パラメータを拾う配列
        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        //Apiリクエストをセット
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.exchange.name(), exchange));
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.receipt_status.name(), receipt_status));
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.active_login.name(), active_login));

        //追加
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.offset_use.name(), "1"));
        // offset_use is always "1", and the int offset is sent as decimal text, so an offset of 40
        // becomes "40" and -1 becomes "-1".
        arr.add(new ApisParam("param", AgaloveHttpParameters.SortMessage.offset.name(), String.valueOf(offset)));
        
        // The version value "14.0" is appended last, after the paging pair.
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
