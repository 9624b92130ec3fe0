/*
 * Posts a single user_id, plus the version value "14.0", to the messageHidden endpoint through the
 * inherited execute after clearing any earlier response.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMessageHidden extends Apis {
    public void send(final Activity before, final String user_id) {
        activity = before;

        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.messageHidden.toString();

        // パラメータを拾う配列
        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // Apiリクエストをセット
        arr.add(new ApisParam("param", AgaloveHttpParameters.Message.user_id.name(), user_id));

        arr.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(),
                "14.0"));

        // The array initializer builds the one-element raw array directly; the cast to the generic
        // array type is unchecked.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] {
            arr
        };

        // apis実行
        execute(aparams);

    }
}
