/*
 * Base for requests whose response is an image: sendApi signs and sends the request and keeps the
 * raw response bytes in imageBinary. onPostExecute then decodes those bytes into a Bitmap and
 * hands it to an ApiImageListener. A failed request leaves imageBinary null, which becomes an
 * error callback, and bytes that BitmapFactory cannot decode also end in error.
 */
package jp.calnenor.pm2.spapp.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;

import jp.zennorex.http.client.BetterClientBuilder;
import jp.zennorex.http.client.core.Response;

public abstract class ApisImage extends Apis {

	protected ApiImageListener apiImageListener = null;

	protected byte[] imageBinary;
	protected Bitmap image;
	
	/**
	 * send api and set data.
	 * @param args parameters
	 */
	@Override
	protected void sendApi(ArrayList<ApisParam> args) {
		
		try {
			Log.d("ApiSEND","[URL]\"" + url + "\"");
			Log.d("ApiSEND","[METHOD]\"" + method + "\"");
			BetterClientBuilder betterclient = BetterClientBuilder.getInstanceWithAccessToken("YOUR_CONSUMER_KEY",
					"YOUR_CONSUMER_SECRET",
					ApiAccessToken.accessToken,
					ApiAccessToken.accessTokenSecret)
					.method(method)
					.to(url);
			// Each argument is added as a request parameter when its type is "param" or as an
			// attached path part when it is "path"; any other type is skipped.
			if(args!=null) {
				for(int i=0;i<args.size();i++){
					if(args.get(i).type.equals("param")){
						Log.d("ApiSEND","[ADDPARAM]" + args.get(i).key + " : \"" + args.get(i).param + "\"");
						betterclient.param(args.get(i).key,args.get(i).param);
					} else if(args.get(i).type.equals("path")) {
						Log.d("ApiSEND","[ADDPATH]" + args.get(i).key + " : \"" + args.get(i).param + "\"");
						betterclient.attatch(args.get(i).key, args.get(i).param);
					}
				}
			}
			Response response = betterclient.setUpAuth().get();
			String res =" " +  response.getBody().toString();
			Log.d("ApiResponseBody", res);
			// Only the raw bytes are kept; the body string above serves just for logging.
			imageBinary = response.getByteArray();
			Log.d("ApiAsyncTask", "-----[SENDSUCCES]-----");
		} catch (Exception e) {
			Log.d("ApiAsyncTask", "[ERROR] " + e.getMessage());
			apiFailed(e);
			// Clearing imageBinary makes onPostExecute report an error rather than decode bytes
			// left from an earlier call.
			imageBinary = null;
		}
	}

	/**
	 * execute after finish api execution.
	 */
	@Override
	protected void onPostExecute(Void result) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		if(imageBinary!= null){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				image = BitmapFactory.decodeByteArray(imageBinary, 0, imageBinary.length,options);
				if(apiImageListener != null){
					// decodeByteArray returns null instead of throwing for data it cannot read, so
					// a null image is reported as an error.
					if(image != null){
						apiImageListener.success(image);
					}else{
						apiImageListener.error();
					}
				}
			} catch (Exception e) {
				Log.d("ApiImage", e.getMessage());
				if(apiImageListener != null) {
					apiImageListener.error();
				}
			}
		}else{
			if(apiImageListener != null){
				apiImageListener.error();
			}
		}
	}
	
	// ApiImageListener登録用関数
	public void setApiImageListener(ApiImageListener ApiImageListener) {
		this.apiImageListener = ApiImageListener;
	}
	
	@Deprecated
	@Override
	public void setApiSendListener(ApiSendListener ApiSendLister){
		super.setApiSendListener(ApiSendLister);
	}
}
