/*
 * Shows how an activity drives the API classes: register a listener on the request object, then
 * call send with the activity, and the result arrives in that listener. Token creation follows the
 * same pattern through static ApiAccessToken methods. Each example registers its listener before
 * starting the request.
 */
package jp.calnenor.pm2.spapp.apis;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import jp.calnenor.pm2.spapp.Pm2GaActivity;

import org.json.JSONObject;

public class SampleUseApi extends Pm2GaActivity{
	// ログインでトークン作成
	public void getxouth() {
		ApiAccessToken.setApixOuthListener(new ApixOuthListener() {

			// 適切なトークンの取得に成功した場合
			@Override
			public void success() {
				Log.d("ApixOuth", "SUCCESS");
			}

			// エラーの場合
			@Override
			public void error(int errorCode,String responseMessage) {
				Log.d("ApixOuth", "[ERROR] code:" + errorCode + " / message" + responseMessage);
			}
		});
		
		ApiAccessToken.createAccessToken(this); // tokenが無ければ取得開始
	}
	
	// 掲示板一覧
	public void getBordIndex() {
		// 返り値がJSONObjectの場合
		ApiBordIndex apiBordIndex = new ApiBordIndex();
		apiBordIndex.setApiSendListener(new ApiSendListener() {

			// データの取得に成功した場合
			@Override
			public void success(JSONObject json, JSONObject orderlyJson) {
				Log.d("ApiBord", json.toString());
			}

			// エラーの場合
			@Override
			public void error(int errorCode,String responseMessage) {
				Log.d("ApiBord", "ERROR");
			}});
		// send takes only the activity; the result comes back through the listener set above.
		apiBordIndex.send(this);
		
		
	}
	
	public void getImg() {
		// 画像の場合
		ApiProfileImageSource apiProfileImageSource = new ApiProfileImageSource();
		apiProfileImageSource.setApiImageListener(new ApiImageListener() {

			// データの取得に成功した場合
			@Override
			public void success(Bitmap image) {
				Log.d("ApiImageSource", "GET IMAGE");
				// The ImageView is created only to show setImageBitmap and is not attached to any
				// layout.
				ImageView img = new ImageView(SampleUseApi.this);
				img.setImageBitmap(image);
			}

			// エラーの場合
			@Override
			public void error() {
				Log.d("ApiImageSource", "NO IMAGE");
			}
		});
		apiProfileImageSource.send(this, "1", "0");
	}
}
