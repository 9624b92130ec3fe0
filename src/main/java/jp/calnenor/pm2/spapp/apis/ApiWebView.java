/*
 * Sends a parameterless POST to the webview URL and carries a skip-manual flag that callers set
 * and read back; building the request does not use the flag.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiWebView extends Apis {

	private boolean skipManualFlag = false;

	public void send(Activity pActivity) {
		activity = pActivity;
		receiveData = null;
		method = RequestParam.HttpMethod.POST;
		url = AgaloveUrls.webview.toString();
		execute(new ArrayList<ApisParam>(0));
	}

	public void setSkipManualFlag(boolean flag) {
		skipManualFlag = flag;
	}

	public boolean skipManualFlag() {
		return skipManualFlag;
	}
}
