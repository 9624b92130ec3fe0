package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

/**
 * APIを実行します。
 */
public class ApiBbsWrite extends Apis {
    /**
     * エラーコード:ポイント不足
     */
    public static final int ERRORCODE_NO_POINT = 360;
    /**
     * エラーコード:ペナルティ
     */
    public static final int ERRORCODE_PENALTY = 501;

    /**
     * {@inheritDoc}を送信します。
     *
     * @param title         タイトル
     * @param contents      掲示板
     * @param image         画像(送信されない)
     * @param mail_limit    無料受信箱1番使うか(1：使う 0：使わない)
     * @param pref_no       都道府県
     * @param bbs_category  掲示板カテゴリ
     */
    public void send(Activity activity, String title, String contents,
                     byte[] image, String mail_limit, String pref_no, String bbs_category) {
        // The image argument is never added to the parameters, so this overload sends no picture
        // and no city_id.
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.bbsWrite.toString();

        // Every value is added as given, with no checks for null or empty.
        ArrayList<ApisParam> param = new ArrayList<ApisParam>();

        // bbs_category
        param.add(new ApisParam("param", "bbs_category", bbs_category));
        // contents
        param.add(new ApisParam("param", "contents", contents));
        // mail_limit
        param.add(new ApisParam("param", "mail_limit", mail_limit));
        // pref_no
        param.add(new ApisParam("param", "pref_no", pref_no));
        // title
        param.add(new ApisParam("param", "title", title));
        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // 各種処理
        this.execute(param);
    }

    /**
     * {@inheritDoc}を送信します。
     *
     * @param title         タイトル
     * @param contents      掲示板
     * @param image_path    画像のファイルパス
     * @param mail_limit    無料受信箱1番使うか(1：使う 0：使わない)
     * @param pref_no       都道府県
     * @param city_id       都市
     * @param bbs_category  掲示板カテゴリ
     */
    public void send(Activity activity, String title, String contents,
                     String image_path, String mail_limit, String pref_no, String city_id, String bbs_category) {
        // This overload differs from the other by sending an image file path and city_id.
        this.activity = activity;
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;
        this.url = AgaloveUrls.bbsWrite.toString();

        // A null path becomes the empty string so the "path" parameter is always present.
        if (image_path == null) {
            image_path = "";
        }

        ArrayList<ApisParam> param = new ArrayList<ApisParam>();


        // bbs_category
        param.add(new ApisParam("param", "bbs_category", bbs_category));
        // contents
        param.add(new ApisParam("param", "contents", contents));
        // image
        param.add(new ApisParam("path", "image", image_path));
        // mail_limit
        param.add(new ApisParam("param", "mail_limit", mail_limit));
        // pref_no
        param.add(new ApisParam("param", "pref_no", pref_no));
        //city_id
        param.add(new ApisParam("param", "city_id", city_id));
        // title
        param.add(new ApisParam("param", "title", title));
        // version
        param.add(new ApisParam("param", AgaloveHttpParameters.FirstProcess.version.name(), "14.0"));

        // 各種処理
        this.execute(param);
    }
}
