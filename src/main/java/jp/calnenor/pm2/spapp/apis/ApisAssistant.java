/*
 * Lists the listener registration, progress-dialog switch and response-key accessor that an API
 * request object offers its callers.
 */
package jp.calnenor.pm2.spapp.apis;

import java.util.List;

public interface ApisAssistant {
	// ApiSendListener登録用関数
	public void setApiSendListener(ApiSendListener ApiSendLister);
	
	// ApiArrayJSONListener登録用関数
	public void setApiArrayJSONListener(ApiArrayJSONListener ApiArrayJSONListener);
	
	public void setShowProgressDialog(boolean show);
	
	public List<String> getOrderlyResponseDataKeys();
}
