/*
 * Sends a POST to the BbsLiteStatus address whose only parameter is the comma-joined list of
 * community genre IDs from Const.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;
import jp.calnenor.pm2.spapp.common.Const;

/**
 * ライト版掲示板登録/停止の状態を取得します。
 */
public class ApiBbsLiteStatus extends Apis {
  /**
   * {@inheritDoc}を送信します。
   */
  public void send(Activity activity) {
    this.activity = activity;
    this.receiveData = null;
    this.method = RequestParam.HttpMethod.POST;
    this.url = AgaloveUrls.BbsLiteStatus.toString();

    ArrayList<ApisParam> apisParamList = new ArrayList<ApisParam>();

    // bbs_category
    String cateory = TextUtils.join(",", Const.COMMUNITY_GENRE_ID_ARRAY);
    // This uses the same joined ID string as ApiBbsLiteList, so both requests cover the same
    // genres; an array of 3 and 7 gives "3,7".
    apisParamList.add(new ApisParam("param",
        AgaloveHttpParameters.BbsLiteStatus.bbs_lite_request.name(), cateory));

    // 各種処理
    this.execute(apisParamList);
  }
}
