/*
 * Fetches the user's own footprint list by POST. It builds the same offset, active_login and
 * optional bulk_read_change parameters as the paged footprint index, but against its own URL.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFootprintMyIndex extends Apis{
    //自分の足あと一覧取得APIの実行
    public void send(Activity activity, int offset, String activeLogin, boolean bulkRead) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.footprintMyIndex.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.Footprint.offset.name(), String.valueOf(offset)));
        params.add(new ApisParam("param", AgaloveHttpParameters.Footprint.active_login.name(), activeLogin));
        // With bulkRead false, the bulk_read_change parameter is left out entirely rather than
        // sent as "0".
        if(bulkRead) {
            params.add(new ApisParam("param", AgaloveHttpParameters.Footprint.bulk_read_change.name(), "1"));
        }
        execute(params);
    }
}
