/*
 * Posts the good_type flag to the myGoodResult endpoint through the inherited execute, after
 * clearing any earlier response.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMyGoodResult extends Apis {

	public void send(final Activity before,final boolean good_type) {

		this.activity = before;

		// レスポンスリセット
		receiveData = null;

		// apiの設定
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.myGoodResult.toString();

		// パラメータを拾う配列
		final ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

		// true is sent as "1" and false as an empty string, so the field is always present.
		arr.add(new ApisParam("param",
				AgaloveHttpParameters.Like.good_type.name(),
				(good_type) ? "1" : ""));

		final ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[] { arr };

		// apis実行
		execute(aparams);

	}
}
