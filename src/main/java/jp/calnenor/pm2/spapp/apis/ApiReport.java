/*
 * Files a report about a user. It posts the target user id together with where the report was
 * made, the chosen content and a free comment to the report endpoint.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiReport extends Apis {

    public void send(Activity activity, String userId, String reportPlace, String reportContent, String reportComment) {
        this.activity = activity;
        receiveData = null;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.reportURL.toString();
        ArrayList<ApisParam> apisParams = new ArrayList<>();
        // All four values go out as "param" entries, and null or empty strings are passed on
        // unchanged because nothing here checks them.
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.Report.user_id.name(), userId));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.Report.report_place.name(), reportPlace));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.Report.report_content.name(), reportContent));
        apisParams.add(new ApisParam("param", AgaloveHttpParameters.Report.report_comment.name(), reportComment));
        execute(apisParams);
    }

}
