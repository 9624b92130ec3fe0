/*
 * Sends GET requests to the bordReadIndex address in three shapes: a deprecated full filter
 * search, a filter search with a default category list and a fixed sort, and a single-post lookup
 * by bbs_id. In the two searches, each filter is added only when it is non-empty, so the request
 * carries just the conditions the caller set. All three overloads share the same URL and method
 * and differ only in the parameter list they pass to execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiBordReadIndex extends Apis {

    /**
     * This deprecated overload sends version, every non-empty filter including sort, and always
     * offset.
     */
    @Deprecated
    public void send(Activity activity, String bbs_category,
                     String gender,
                     String from_age, String to_age,
                     String pref_no, String body_type,
                     String photo, String rookie,
                     String no_reception, String offset,
                     String sort) {
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;
        this.url = AgaloveUrls.bordReadIndex.toString();

        // Only the deprecated overload sends version; the other two leave it out.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));
        // bbs_category
        if (!bbs_category.equals("")) {
            // Each filter calls equals("") on the argument itself, so a null argument throws
            // NullPointerException instead of being skipped. Pass "" for filters that are not
            // used.
            param.add(new ApisParam("param", "bbs_category", bbs_category));
        }

        // gender
        if (!gender.equals("")) {
            param.add(new ApisParam("param", "gender", gender));
        }

        // from_age
        if (!from_age.equals("")) {
            param.add(new ApisParam("param", "from_age", from_age));
        }
        // to_age
        if (!to_age.equals("")) {
            param.add(new ApisParam("param", "to_age", to_age));
        }

        // pref_no
        if (!pref_no.equals("")) {
            param.add(new ApisParam("param", "pref_no", pref_no));
        }

        // body_type
        if (!body_type.equals("")) {
            param.add(new ApisParam("param", "body_type", body_type));
        }

        // photo
        if (!photo.equals("")) {
            param.add(new ApisParam("param", "photo", photo));
        }

        // rookie
        if (!rookie.equals("")) {
            param.add(new ApisParam("param", "rookie", rookie));
        }

        // no_reception
        if (!no_reception.equals("")) {
            param.add(new ApisParam("param", "no_reception", no_reception));
        }

        // sort
        if (!sort.equals("")) {
            // sort is optional here, unlike the newer filter overload, which always sends sort=1.
            param.add(new ApisParam("param", "sort", sort));
        }

        // offset
        param.add(new ApisParam("param", "offset", offset));

        // 各種処理
        this.execute(param);
    }
    /**
     * {@inheritDoc}を送信します。
     *
     * @param offset      ページ番号
     */
    public void send(Activity activity, String gender, String bbs_category, String pref_no,
                     String from_age, String to_age,
                     String body_type, String photo,  String offset) {
        // The parameter order differs from the deprecated overload: gender comes before
        // bbs_category, and pref_no comes before the ages.
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;
        this.url = AgaloveUrls.bordReadIndex.toString();

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // bbs_category
        if(TextUtils.isEmpty(bbs_category)) {
            // 未指定の場合は既定のカテゴリ
            param.add(new ApisParam("param", "bbs_category", "31,1,9,15,30,37"));
        } else {
            // Only bbs_category is checked with TextUtils.isEmpty, so a null there falls back to
            // the default list, while a null in any other filter still throws.
            param.add(new ApisParam("param", "bbs_category", bbs_category));
        }

        // gender
        if (!gender.equals("")) {
            param.add(new ApisParam("param", "gender", gender));
        }

        // from_age
        if (!from_age.equals("")) {
            param.add(new ApisParam("param", "from_age", from_age));
        }
        // to_age
        if (!to_age.equals("")) {
            param.add(new ApisParam("param", "to_age", to_age));
        }

        // pref_no
        if (!pref_no.equals("")) {
            param.add(new ApisParam("param", "pref_no", pref_no));
        }

        // body_type
        if (!body_type.equals("")) {
            param.add(new ApisParam("param", "body_type", body_type));
        }

        // photo
        if (!photo.equals("")) {
            // rookie, no_reception and a caller-chosen sort are not accepted here. sort is always
            // sent as "1", and offset is always sent, even when empty.
            param.add(new ApisParam("param", "photo", photo));
        }


        //sort
        param.add(new ApisParam("param", "sort", "1"));

        // offset
        param.add(new ApisParam("param", "offset", offset));

        // 各種処理
        this.execute(param);
    }

    /**
     * {@inheritDoc}を指定ユーザー送信します。
     *
     * @param bbs_id      掲示板ID
     * @param gender      性別
     */
    public void send(Activity activity, String bbs_id, String gender, boolean sendViewCount) {
        // Looks up one post: bbs_id and gender are always sent, with no emptiness checks.
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.GET;
        this.url = AgaloveUrls.bordReadIndex.toString();

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // bbs_id
        param.add(new ApisParam("param", "bbs_id", bbs_id));

        // gender
        param.add(new ApisParam("param", "gender", gender));

        // When sendViewCount is false, view_count_flag is left out entirely rather than sent as
        // "0".
        if (sendViewCount) {
            param.add(new ApisParam("param", "view_count_flag", "1"));
        }

        // 各種処理
        this.execute(param);
    }
}
