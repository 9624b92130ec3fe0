/*
 * Asks the unread-received-mail-total endpoint for its count with a POST, handing execute an empty
 * list instead of calling the no-argument overload.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiReceiveMailUnreadTotal extends Apis {

    public void send(Activity activity) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.receiveMailUnreadTotal.toString();
        execute(new ArrayList<>());
    }
}
