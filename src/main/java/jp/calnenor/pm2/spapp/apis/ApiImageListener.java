package jp.calnenor.pm2.spapp.apis;

import android.graphics.Bitmap;

import java.util.EventListener;

/**
 * 画像を取得した時に呼び出されるイベント用インターフェース
 */
public interface ApiImageListener extends EventListener {

    /**
     * 成功時
     *
     * @param bitmap
     *                画像データ
     */
    void success(Bitmap bitmap);

    /**
     * 失敗時
     */
    void error();
}
