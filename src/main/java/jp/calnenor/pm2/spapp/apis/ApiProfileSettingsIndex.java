package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;

/**
 * 設定保持情報取得
 * 
 */
public class ApiProfileSettingsIndex extends Apis{
    
    /**
     * 設定保持情報取得（何も送信しない）
     * 
     */
    public void send(Activity activity) {
    }

}
