/*
 * Posts a comma-joined list of user ids with one comment to the multi-mail send endpoint through
 * the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMailMultiSend extends Apis {
    /**
     * The ids are joined with commas, so {"12","34"} becomes "12,34", and an empty array gives an
     * empty user_id. mail_category is "82" when isGood is true and "80" otherwise, and mail_title
     * is always "4".
     */
    public void send(Activity activity, String[] user_id, String mail_comment, boolean isGood) {
        this.activity = activity;
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.mailMultiSend.toString();
        String userId = TextUtils.join(",", user_id);
        ArrayList<ApisParam> param = new ArrayList<>();
        param.add(new ApisParam("param", AgaloveHttpParameters.MailMultiSend.user_id.name(), userId));
        if (isGood) {
            param.add(new ApisParam(
                    "param", AgaloveHttpParameters.MailMultiSend.mail_category.name(), "82"));
        } else {
            param.add(new ApisParam(
                    "param", AgaloveHttpParameters.MailMultiSend.mail_category.name(), "80"));
        }
        param.add(new ApisParam("param", AgaloveHttpParameters.MailMultiSend.mail_title.name(), "4"));
        param.add(new ApisParam("param", AgaloveHttpParameters.MailMultiSend.mail_comment.name(), mail_comment));
        execute(param);
    }
}
