/*
 * Requests the myAlbumList endpoint. The two-argument send delegates to the three-argument one,
 * which builds the offset and album_appeal fields and calls the inherited execute.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;

public class ApiMyAlbumList extends Apis {

    /**
     * 自分のアルバム一覧を取得するリクエスト
     * 
     * @param before
     *            親操作
     * @param offset
     *            取得を開始するインデックス
     */
    public void send(Activity before, int offset) {
        // Without a flag, album_appeal is sent as an empty string.
        send(before, offset, "");
    }

    /**
     * An offset of 30 is sent as "30", and flg goes out unchanged as album_appeal.
     */
    public void send(Activity before, int offset, String flg) {
        this.activity = before;

        // レスポンスリセット
        receiveData = null;

        // apiの設定
        method = RequestParam.HttpMethod.POST;
        url = AgaloveUrls.myAlbumList.toString();

        // パラメータを拾う配列
        ArrayList<ApisParam> arr = new ArrayList<ApisParam>();

        // Apiリクエストをセット
        arr.add(new ApisParam("param", "offset", String.valueOf(offset)));

        arr.add(new ApisParam("param", "album_appeal", flg));

        ArrayList<ApisParam>[] aparams = (ArrayList<ApisParam>[]) new ArrayList[1];
        aparams[0] = arr;

        execute(aparams);
    }
}
