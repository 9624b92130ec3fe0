/*
 * Sends a POST to the BbsLiteList address built from three parts: one parameter per search
 * condition, an optional offset, and the community genre IDs from Const joined by commas. The
 * genre list is always sent, so only those categories are requested.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.zennorex.http.client.agency.RequestParam;
import jp.calnenor.pm2.spapp.common.Const;

/**
 * ライト版掲示板一覧を取得します。
 */
public class ApiBbsLiteList extends Apis {
  /**
   * {@inheritDoc}を送信します。
   *
   * @param params  検索条件
   * @param offset  取得するページ
   */
  public void send(Activity activity, List<UserSearchParam> params, int offset) {
    this.activity = activity;
    this.receiveData = null;
    this.method = RequestParam.HttpMethod.POST;
    this.url = AgaloveUrls.BbsLiteList.toString();

    ArrayList<ApisParam> apisParamList = new ArrayList<ApisParam>();

    // 検索条件
    for (UserSearchParam param : params) {
      // Each condition becomes a parameter named by its id, with its choice as the value.
      // Duplicate ids give duplicate entries, and a null list throws.
      apisParamList.add(new ApisParam("param", param.id, param.choice));
    }

    // offset
    if (offset != 0) {
      // An offset of 0 is left out instead of being sent as "0".
      apisParamList.add(new ApisParam("param", AgaloveHttpParameters.BbsLiteList.offset.name(),
          String.valueOf(offset)));
    }

    // 指定のbbs_categoryのみ検索するパラメタ
    String cateory = TextUtils.join(",", Const.COMMUNITY_GENRE_ID_ARRAY);
    // For example, an ID array of 3 and 7 joins to "3,7".
    apisParamList.add(new ApisParam("param", AgaloveHttpParameters.BbsLiteList.bbs_lite_request
        .name(), cateory));

    // 各種処理
    this.execute(apisParamList);
  }
}
