/*
 * Posts item_id, current_time and check_digit, passed through as given, to the pointsBuypointLog
 * endpoint. send takes an Activity and send2 takes a Context. Both clear the stored response,
 * build the same three fields in the same order and pass one parameter list to the inherited
 * execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiPointsBuypointLog extends Apis {

    /**
     * ポイント購入のログを送信する。
     * @param before
     */
    public void send(Activity before,
            final String item_id,
            final String current_time,
            final String check_digit) {

        activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.pointsBuypointLog.toString();

        // パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();
        //「アイテム」
        arr.add(new ApisParam("param",
                "item_id",
                item_id));

        //現在時刻
        arr.add(new ApisParam("param",
                "current_time",
                current_time));

        //チェックディジット
        arr.add(new ApisParam("param",
                "check_digit",
                check_digit));

        // Unlike ApiPointsBuypoint, no second_service_flag is added.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] {
            arr
        };

        // apis実行
        execute(aparams);

    }

    /**
     * The context must be an Activity instance because it is cast to one; any other Context throws
     * ClassCastException.
     */
    public void send2(Context context,
            final String item_id,
            final String current_time,
            final String check_digit) {

        activity = (Activity) context;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.pointsBuypointLog.toString();

        // パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();
        //「アイテム」
        arr.add(new ApisParam("param",
                "item_id",
                item_id));

        //現在時刻
        arr.add(new ApisParam("param",
                "current_time",
                current_time));

        //チェックディジット
        arr.add(new ApisParam("param",
                "check_digit",
                check_digit));

        // Same single-list array as in send, so the two methods post identical requests.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] {
            arr
        };

        // apis実行
        execute(aparams);

    }
}
