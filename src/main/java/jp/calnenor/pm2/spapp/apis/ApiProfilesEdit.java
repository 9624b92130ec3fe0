/*
 * Posts a profile introduction to the profilesEdit URL with the same keys and rules as
 * ApiProfilesCreate. Seven fields are always sent and introduction_id only when non-empty. The
 * keys come from the ProfilesCreate enum, and the list goes to the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * プロフィール紹介文編集
 * 
 */
public class ApiProfilesEdit extends Apis{
    
    /**
     * プロフィール編集
     * 
     */
    public void send(Activity activity, String name, String gender, String introduction, String hopePartner, String age, String region, String hometown, String introductionId) {
        // 初期化
        this.activity = activity;
        // As in the other senders, receiveData is reset for each call.
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        // Only the URL differs from ApiProfilesCreate.
        this.url = AgaloveUrls.profilesEdit.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // These keys reuse the ProfilesCreate enum, so renaming a constant there changes both
        // requests.
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.name.name(), name));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.gender.name(), gender));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.introduction.name(), introduction));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.hope_partner.name(), hopePartner));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.age.name(), age));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.region.name(), region));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.hometown.name(), hometown));
        // A null or empty introductionId leaves the key out entirely.
        if(!TextUtils.isEmpty(introductionId)) {
            params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.introduction_id.name(), introductionId));
        }

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }

}
