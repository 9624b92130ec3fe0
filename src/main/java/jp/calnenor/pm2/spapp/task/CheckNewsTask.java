/*
 * Fetches app news info from the server, one request at a time, and hands its type and title to a
 * TaskFinishListener in a Bundle. run sets isRunning before sending and both callbacks clear it.
 * Calls made while a request is pending are dropped, not queued.
 */
package jp.calnenor.pm2.spapp.task;

import android.app.Activity;
import android.os.Bundle;

import jp.calnenor.pm2.spapp.apis.ApiAppInfo;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

public class CheckNewsTask {

    private boolean isRunning = false;

    private TaskFinishListener taskFinishListener;

    public static final String DATA_TYPE = "type";
    public static final String DATA_TITLE = "title";


    public void run(Activity activity) {

        // 2重リクエスト防止
        if (isRunning)
            return;

        isRunning = true;

        ApiAppInfo apiInfo = new ApiAppInfo();
        // The request runs silently, with no error or progress dialog shown.
        apiInfo.setShowErrorDialog(false);
        apiInfo.setShowProgressDialog(false);

        apiInfo.setApiSendListener(new ApiSendListener() {

            @Override
            public void success(JSONObject objData, JSONObject chkParam) {
                isRunning = false;
                Bundle data = new Bundle();
                // A null payload still counts as success and yields an empty Bundle; keys missing
                // from the payload become "" through optString.
                if (objData != null) {
                    data.putString(DATA_TYPE, objData.optString("app_info_type", ""));
                    data.putString(DATA_TITLE, objData.optString("app_info_title", ""));
                }
                // The listener is read when the callback fires, so it may be set or replaced after
                // run.
                NullCheckUtils.runIfNotNull(taskFinishListener,
                        listener -> listener.onFinish(true, data));
            }

            @Override
            public void error(int code, String msg) {
                isRunning = false;
                // Failure delivers an empty Bundle, so listeners must check isSuccess before
                // reading DATA_TYPE or DATA_TITLE.
                NullCheckUtils.runIfNotNull(taskFinishListener,
                        listener -> listener.onFinish(false, new Bundle()));
            }
        });

        apiInfo.send(activity);
    }

    public void setTaskFinishListener(TaskFinishListener taskFinishListener) {
        this.taskFinishListener = taskFinishListener;
    }
}
