/*
 * Posts one user_id, under the PickUpCheck.user_id name, to the pickUpCheck endpoint through the
 * inherited execute after storing the calling Activity.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiPickUpCheck extends Apis {

    public void send(Activity before, final String userId) {

        activity = before;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.pickUpCheck.toString();

        // パラメータを拾う配列
        final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();
        // 追加
        arr.add(new ApisParam("param", AgaloveHttpParameters.PickUpCheck.user_id.name(), userId));

        // The one-element raw array is cast to the generic type, an unchecked conversion.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] {
            arr
        };

        // apis実行
        execute(aparams);

    }
    
}
