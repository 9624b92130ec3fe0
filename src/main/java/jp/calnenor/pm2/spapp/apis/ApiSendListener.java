package jp.calnenor.pm2.spapp.apis;

import java.util.EventListener;

import org.json.JSONObject;

/**
 * Callback for API results. success gets the result body ("data") and the "user" status object;
 * error gets a code and message.
 */
public interface ApiSendListener extends EventListener {
    void success(JSONObject result, JSONObject user);
    void error(int errorCode,String message);
}
