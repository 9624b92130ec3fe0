/*
 * Posts a profile introduction to the profilesCreate URL. It always sends seven string fields and
 * adds introduction_id only when one is given. Every key comes from the ProfilesCreate enum
 * through name(), and the values are sent unchanged as one list to the inherited execute.
 * ApiProfilesEdit builds the identical list for a different URL.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * プロフィール紹介文登録
 *
 */
public class ApiProfilesCreate extends Apis {

    /**
     * プロフィール登録
     *
     * @param activity Activityを格納
     * @param name プロフィール名
     * @param gender 性別
     * @param introduction 自分をテーマにしたプロフィール
     * @param hopePartner 理想の相手
     * @param age 年齢
     * @param region 地方
     * @param hometown 出身地
     * @param introductionId 紹介文ID/無ければ格納しない
     */
    public void send(Activity activity, String name, String gender, String introduction, String hopePartner, String age, String region, String hometown, String introductionId) {
        // 初期化
        this.activity = activity;
        // receiveData is cleared, so a result from an earlier request through this object does not
        // remain.
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        // Only this URL distinguishes creation from ApiProfilesEdit; the parameters are the same.
        this.url = AgaloveUrls.profilesCreate.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // The seven fields are all Strings passed as is, so age, for example, is whatever text the
        // caller gives, such as "25".
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.name.name(), name));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.gender.name(), gender));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.introduction.name(), introduction));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.hope_partner.name(), hopePartner));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.age.name(), age));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.region.name(), region));
        params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.hometown.name(), hometown));
        // introduction_id is left out when null or "", and added when present, e.g. "7" adds
        // introduction_id=7.
        if(!TextUtils.isEmpty(introductionId)) {
            params.add(new ApisParam("param", AgaloveHttpParameters.ProfilesCreate.introduction_id.name(), introductionId));
        }

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        execute(args);
    }
}
