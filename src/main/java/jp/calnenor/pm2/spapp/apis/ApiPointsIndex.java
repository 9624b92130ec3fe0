/*
 * Requests the point-purchase list from the pointsIndex endpoint, sending the version value "14.0"
 * and second_service_flag "1". send clears the stored response before calling the inherited
 * execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

@SuppressWarnings("unchecked")
public class ApiPointsIndex extends Apis {

    /**
     * ポイント購入時に表示される一覧
     * @param before
     */
    public void send(Activity before) {
        activity = before;

        // レスポンスリセット
        receiveData = null;
        
        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.pointsIndex.toString();

        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        arr.add(new ApisParam("param",
                AgaloveHttpParameters.FirstProcess.version.name(),
                "14.0"));

        // 二次サービス希望を送信する
        arr.add(new ApisParam("param", "second_service_flag", "1"));

        // The array initializer wraps the single list, and the class-level @SuppressWarnings
        // silences the unchecked cast.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] {
            arr
        };
        execute(aparams);
    }
}
