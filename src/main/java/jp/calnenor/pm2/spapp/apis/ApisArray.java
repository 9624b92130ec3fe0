/*
 * Base for requests whose payload is a JSON array: getDataObject pulls the "data" array into the
 * inherited arrayData, and onPostExecute reports the outcome to an ApiArrayListener rather than
 * the JSONObject send listener. On a non-200 code with error dialogs enabled, it shows a toast for
 * -1 or an alert dialog otherwise. On 200 it reports success only when checkStatus passes. Unless
 * an earlier step throws, it then refreshes the mail badge whatever the outcome.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;

import org.json.JSONObject;

public abstract class ApisArray extends Apis {
	
	protected ApiArrayListener apiArrayListener = null;
	
	@Override
	public void getDataObject(JSONObject json,OrderlyJSONObject orderlyJson){
		try {
			// A missing or non-array "data" is only logged, and arrayData keeps its earlier value.
			arrayData = json.getJSONArray("data");
		} catch (Exception e) {
			Log.d("ApiJSONCHECKDATA", "\"data\" ERROR");
		}
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if(showProgressDialog){
			progressDialog.dismiss();
		}
		if(responseCode != 200){
			if(showErrorDialog) {
				if(responseCode ==-1){
					Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
					if(apiArrayListener != null){
						// エラーの場合
						apiArrayListener.error(responseCode,responseMessage);
					}
				} else {
					// The OK button and cancelling the dialog both report the same error, so the
					// listener hears of the failure however the dialog is closed.
					AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("エラー")
					.setMessage(responseMessage)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(apiArrayListener != null){
								// エラーの場合
								apiArrayListener.error(responseCode,responseMessage);
							}
						}
					})
					.create();
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							if(apiArrayListener != null){
								// エラーの場合
								apiArrayListener.error(responseCode,responseMessage);
							}
						}
					});
					dialog.show();
				}
			} else {
				apiArrayListener.error(responseCode,responseMessage);
			}
		} else {
			if(checkStatus()) {
				if(apiArrayListener != null){
					// 成功の場合
					apiArrayListener.success(arrayData, receiveUserStatus);
				}
			}
		}
		new MenuBtn(activity).setMailBadge();
	}
	
	// ApiArrayListener登録用関数
	public void setApiArrayListener(ApiArrayListener ApiArrayListener) {
		this.apiArrayListener = ApiArrayListener;
	}
	
	@Override
	@Deprecated
	public void setApiSendListener(ApiSendListener listener) {
		super.setApiSendListener(listener);
	}
}
