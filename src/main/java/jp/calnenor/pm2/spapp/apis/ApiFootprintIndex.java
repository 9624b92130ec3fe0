/*
 * Fetches the footprint list by POST through two overloads. A deprecated one sends only the
 * version, and a paged one sends offset, active login and an optional bulk-read switch.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiFootprintIndex extends Apis{
    //足あと一覧取得APIの実行

    @Deprecated
    public void send(Activity activity) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.footprintIndex.toString();
        // The deprecated form sends only the version and no paging parameters.
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        execute(params);
    }

    /**
     * The int offset is turned into text, so 20 becomes "20". This form sends no version, and
     * bulk_read_change "1" is added only when bulkRead is true.
     */
    public void send(Activity activity, int offset, String activeLogin, boolean bulkRead){
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.footprintIndex.toString();

        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        params.add(new ApisParam("param", AgaloveHttpParameters.Footprint.offset.name(), String.valueOf(offset)));
        params.add(new ApisParam("param", AgaloveHttpParameters.Footprint.active_login.name(), activeLogin));
        if(bulkRead){
            params.add(new ApisParam("param", AgaloveHttpParameters.Footprint.bulk_read_change.name(), "1"));
        }
        execute(params);
    }
}
