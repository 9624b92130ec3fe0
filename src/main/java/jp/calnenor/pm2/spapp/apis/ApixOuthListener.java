/*
 * Callback for access-token creation: success, or error with a code and message.
 */
package jp.calnenor.pm2.spapp.apis;

import java.util.EventListener;

public interface ApixOuthListener extends EventListener {
	public void success();

	public void error(int code, String message);
}
