/*
 * Sends one text to several users at once through the test-environment multi-send endpoint, using
 * POST. It builds the request parameters on the inherited TestEnhancedApis state and then calls
 * execute.
 */
package jp.calnenor.pm2.spapp.apis.enhanced.test;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.zennorex.http.client.agency.RequestParam;
import jp.calnenor.pm2.spapp.apis.AgaloveHttpParameters;
import jp.calnenor.pm2.spapp.apis.ApisParam;

/**
 * 一斉送信Api 検証環境向け
 */
public class TestApiMailMultiSend extends TestEnhancedApis {

    public void send(@NonNull Activity activity, @NonNull String[] userIds, @NonNull String text, boolean isGreeting) {
        setActivity(activity);

        method = RequestParam.HttpMethod.POST;
        url = TestUrls.API_MAIL_MULTI_SEND;
        // The ids are joined with commas, so {"12","34"} becomes "12,34", and an empty array gives
        // an empty string.
        String userId = TextUtils.join(",",userIds);
        List<ApisParam> params = new ArrayList<>();
        params.add(new ApisParam("param",AgaloveHttpParameters.MailMultiSend.user_id.name(),userId));
        // isGreeting only chooses which category value is sent.
        if(isGreeting) {
            params.add(new ApisParam("param", AgaloveHttpParameters.MailMultiSend.mail_category.name(), "82"));
        }else {
            params.add(new ApisParam("param",AgaloveHttpParameters.MailMultiSend.mail_category.name(),"80"));
        }
        params.add(new ApisParam("param",AgaloveHttpParameters.MailMultiSend.mail_title.name(),"4"));
        params.add(new ApisParam("param",AgaloveHttpParameters.MailMultiSend.mail_comment.name(),text));
        // Every entry uses the type "param", the same value as HttpClientCore.PARAM, so all of
        // them are added as named parameters rather than path values.
        execute(params.toArray(new ApisParam[]{}));
    }
}
