package jp.calnenor.pm2.spapp.apis;

import java.util.EventListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link Apis}へ受信データを渡す任意実装可能なリスナーです。
 *
 */
public interface ApiArrayListener extends EventListener {
	/**
	 * 提供された値を次の処理/表示に反映します。
	 *
	 * @param array APIに記述されているメインのJSONデータ
	 * @param header APIに記述されている拠点・スキップフラグ等の情報が記述されているJSONデータ
	 */
	void success(JSONArray array, JSONObject header);

	/**
	 * エラーが発生した場合に、エラーコードと説明を受け取ります。
	 *
	 * @param errorcode エラーコード
	 * @param errorMsg エラー説明
	 */
	void error(int errorcode, String errorMsg);
}
