package jp.calnenor.pm2.spapp.apis;

import java.util.EventListener;

import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;

import org.json.JSONObject;

/**
 * A callback for a request result. Exactly one of success or error is the outcome of a request.
 */
public interface ApiOrderlyJSONListener extends EventListener {
    /**
     * データ正常取得
     * 
     * @param receiveData
     * @param extra
     *            送信するときに付加されたJSON
     */
    void success(OrderlyJSONObject receiveData, JSONObject extra);

    /**
     * データの取得に失敗
     * 
     * @param errCode
     *            エラーコード
     * @param extra
     */
    void error(int errCode, String extra);
}
