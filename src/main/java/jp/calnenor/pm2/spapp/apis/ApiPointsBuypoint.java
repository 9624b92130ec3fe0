/*
 * Posts item_id, signeddata, signature and settlement_android_id, passed through unchanged, to the
 * pointsBuypoint endpoint. send takes an Activity and send2 takes a Context. Both clear the stored
 * response, build the same five fields in the same order and pass one parameter list to the
 * inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

import org.json.JSONObject;

/**
 * Suppresses the unchecked warnings raised by casting the raw ArrayList arrays to
 * ArrayList<ApisParam>[].
 */
@SuppressWarnings("unchecked")
public class ApiPointsBuypoint extends Apis {

    /**
     * ポイントを購入する。
     * @param before
     */
    public void send(Activity before,
            final String item_id,
            final String signeddata,
            final String signature,
            final String settlement_android_id) {

        

        try {
            JSONObject tmp = new JSONObject(signeddata);
            tmp.getString("purchaseToken");
        } catch (Exception e) {
        }

        activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.pointsBuypoint.toString();

        // パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();
        //「アイテム」
        arr.add(new ApisParam("param",
                "item_id",
                item_id));

        //サイン情報1
        arr.add(new ApisParam("param",
                "signeddata",
                signeddata));

        //サイン情報2
        arr.add(new ApisParam("param",
                "signature",
                signature));

        //「アンドロイドID」
        arr.add(new ApisParam("param",
                "settlement_android_id",
                settlement_android_id));

        // second_service_flag is always "1" and comes after the four caller values.
        arr.add(new ApisParam("param",
                "second_service_flag",
                "1"));
        // The list is wrapped as the only element of the array handed to execute.
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] {
            arr
        };

        // apis実行
        execute(aparams);

    }

    /**
     * context must be an Activity at runtime, or the cast below throws ClassCastException; apart
     * from that, the request is built the same way as in send.
     */
    public void send2(Context context,
            final String item_id,
            final String signeddata,
            final String signature,
            final String settlement_android_id) {

        try {
            JSONObject tmp = new JSONObject(signeddata);
            tmp.getString("purchaseToken");
        } catch (Exception e) {
        }

        activity = (Activity) context;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.pointsBuypoint.toString();

        // パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();
        //「アイテム」
        arr.add(new ApisParam("param",
                "item_id",
                item_id));

        //サイン情報1
        arr.add(new ApisParam("param",
                "signeddata",
                signeddata));

        //サイン情報2
        arr.add(new ApisParam("param",
                "signature",
                signature));

        //「アンドロイドID」
        arr.add(new ApisParam("param",
                "settlement_android_id",
                settlement_android_id));

        // Same fixed flag as in send, so both methods post identical field sets.
        arr.add(new ApisParam("param",
                "second_service_flag",
                "1"));
        final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] {
            arr
        };

        // apis実行
        execute(aparams);

    }
}
