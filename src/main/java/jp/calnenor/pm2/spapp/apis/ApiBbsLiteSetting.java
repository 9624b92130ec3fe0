/*
 * Sends a POST to the BbsLiteSetting address with one on/off flag for each community genre ID in
 * Const.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Set;

import jp.zennorex.http.client.agency.RequestParam;
import jp.calnenor.pm2.spapp.common.Const;

/**
 * ライト版掲示板登録/停止を変更します。
 */
public class ApiBbsLiteSetting extends Apis {
  /**
   * {@inheritDoc}を送信します。
   */
  public void send(Activity activity, Set<Integer> isActiveMap) {
    this.activity = activity;
    this.receiveData = null;
    this.method = RequestParam.HttpMethod.POST;
    this.url = AgaloveUrls.BbsLiteSetting.toString();

    ArrayList<ApisParam> apisParamList = new ArrayList<ApisParam>();

    // 掲示板登録/停止の設定
    for (int id : Const.COMMUNITY_GENRE_ID_ARRAY) {
      // Every genre in the Const array gets a flag: "1" if it is in the set and "0" otherwise. IDs
      // that are in the set but not in the array are never sent.
      String setting = (isActiveMap.contains(id)) ? "1" : "0";
      // The parameter name is the enum name plus the ID, so ID 7 gives bbs_lite7.
      apisParamList.add(new ApisParam("param", AgaloveHttpParameters.BbsLiteSetting.bbs_lite
          .name() + id, setting));
    }

    // 各種処理
    this.execute(apisParamList);
  }
}
