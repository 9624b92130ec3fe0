/*
 * Obtains an OAuth token pair by posting x_auth_mode=client_auth to the access_token endpoint,
 * with the device UUID as both username and password. It stores oauth_token and oauth_token_secret
 * from the response's data object in public static fields. createAccessToken runs this on an
 * AsyncTask with an optional progress dialog and reports through the static listener, while
 * repossessionAccessToken issues the same request on the calling thread and returns the outcome.
 * Both write the same static code, message and result fields, so the listener and dialog flag must
 * be set before a call starts, and overlapping calls share that state.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import jp.zennorex.http.client.BetterClientBuilder;
import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.core.Response;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONObject;

public class ApiAccessToken  {
    private static ApixOuthListener apixOuthListener = null;
	public static String accessToken = "";
	public static String accessTokenSecret = "";
	private static int responseCode;
	private static String responseMessage;

	/**
	 * Outcome of the latest attempt from either method; createAccessToken resets it to false at
	 * its start, and it is set true only after both token fields are stored.
	 */
	private static boolean xouthresult = false;
	private static boolean showProgressDialog = true;

    public static final String consumerKey = "YOUR_CONSUMER_KEY";
    public static final String consumerSecretKey = "YOUR_CONSUMER_SECRET_KEY";

	public ApiAccessToken() {
	}

	public static boolean createAccessToken(Activity activity){
        xouthresult = false;

		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
            private LemonProgressDialog progressDialog;
			private Activity activity;

			@Override
			protected void onPreExecute() {
                if (showProgressDialog) {
                    progressDialog = new LemonProgressDialog(activity);
                    progressDialog.show();
                }

				responseCode = -1;
				Log.d("XOUTH","START:" + AgaloveUrls.accessTokenCreate.toString());
			}

			@Override
			protected Void doInBackground(String... params) {
				responseCode = -1;
				responseMessage = "";

				try {
                    Response response = BetterClientBuilder.getInstanceWithAuth(consumerKey, consumerSecretKey)
							.method(RequestParam.HttpMethod.POST)
							.param(AgaloveHttpParameters.AccessTokenCreate.x_auth_mode.name(), "client_auth")
							.param(AgaloveHttpParameters.AccessTokenCreate.x_auth_password.name(), params[0])
							.param(AgaloveHttpParameters.AccessTokenCreate.x_auth_username.name(), params[0])
							.to(AgaloveUrls.accessTokenCreate.toString())
							.setUpAuth().get();
					Log.d("XOUTH", "SUCCESS");

					// The body is parsed again for each read. If code and message parse but data
					// or a token key is missing, the exception leaves those values set, so the
					// listener receives the server's code and message; if the body is not JSON,
					// code stays -1 and message stays empty.
					responseCode = new JSONObject(response.getBody()).getInt("code");
					responseMessage = new JSONObject(response.getBody()).getString("message");

					Log.d("APIACCESSTOKEN", "Get ResponseCode : " + responseCode);

					JSONObject json = new JSONObject(response.getBody()).getJSONObject("data");
					accessToken = json.getString("oauth_token");
					accessTokenSecret = json.getString("oauth_token_secret");

					xouthresult = true;
				} catch (Exception e) {
					Log.d("APIACCESSTOKEN", "[Exception Error] " + e.getMessage());
					xouthresult = false;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.d("XOUTH", "END");
                // progressDialog is null when the flag was false in onPreExecute but true here;
                // the catch absorbs that case.
                if (showProgressDialog) {
                    try {
                        progressDialog.dismiss();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                if (apixOuthListener != null) {
                    if (true == xouthresult) {
                        apixOuthListener.success();
                    } else {
                        apixOuthListener.error(responseCode, responseMessage);
                    }
                }
			}

			// Called in the same expression that builds the task, so activity is set before
			// execute() runs onPreExecute, which needs it to create the dialog.
			public AsyncTask<String, Void, Void> setValue(Activity activity) {
				this.activity = activity;
				return this;
			}
		}.setValue(activity);

		String imei = CommonUtility.getUuid(activity.getApplicationContext());

		task.execute(imei);

		// Read right after execute() returns, before the background work has necessarily finished;
		// the outcome of this run reaches callers through the listener in onPostExecute.
		return xouthresult;
	}

	public static boolean repossessionAccessToken(Context context) {

		try {
			String imei = CommonUtility
					.getUuid(context);

            // Same request as the asynchronous path, but issued on the calling thread with no
            // dialog or listener; any exception during the request or parsing makes the method
            // return false.
            Response response = BetterClientBuilder.getInstanceWithAuth(consumerKey, consumerSecretKey)
                    .method(RequestParam.HttpMethod.POST)
                    .param(AgaloveHttpParameters.AccessTokenCreate.x_auth_mode.name(), "client_auth")
                    .param(AgaloveHttpParameters.AccessTokenCreate.x_auth_password.name(), imei)
                    .param(AgaloveHttpParameters.AccessTokenCreate.x_auth_username.name(), imei)
                    .to(AgaloveUrls.accessTokenCreate.toString())
                    .setUpAuth().get();
            Log.d("XOUTH", "SUCCESS");

            responseCode = new JSONObject(response.getBody()).getInt("code");
            responseMessage = new JSONObject(response.getBody()).getString("message");
            Log.d("APIACCESSTOKEN", "Get ResponseCode : " + responseCode);

            JSONObject json = new JSONObject(response.getBody()).getJSONObject("data");
            accessToken = json.getString("oauth_token");
            accessTokenSecret = json.getString("oauth_token_secret");

            xouthresult = true;

		} catch (Exception e) {
			Log.d("APIACCESSTOKEN", "[Exception Error] "+e.getMessage());
			xouthresult = false;
		}



        return xouthresult;
	}

    public static void setApixOuthListener(ApixOuthListener apixOuthListener) {
        ApiAccessToken.apixOuthListener = apixOuthListener;
    }

    public static void setShowProgressDialog(boolean flg) {
        showProgressDialog = flg;
    }
}
