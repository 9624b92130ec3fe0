/*
 * Sends a POST to the contactFormCreate address with the inquiry text as the contents parameter.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiContactFormCreate extends Apis {
    /**
     * {@inheritDoc}を送信します。
     *
     * @param contents お問い合わせ内容
     */
    public void send(Activity activity, String contents) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.contactFormCreate.toString();

        // The text is sent exactly as given; no trimming, length check or empty check happens
        // here.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // contents
        param.add(new ApisParam("param", AgaloveHttpParameters.ContactForm.contents.name(), contents));

        // 各種処理
        this.execute(param);
    }
}
