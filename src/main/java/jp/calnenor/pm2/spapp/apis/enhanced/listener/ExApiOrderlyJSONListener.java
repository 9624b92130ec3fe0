/*
 * Adapts the four-argument enhanced error callback to ApiOrderlyJSONListener's two-argument error.
 */
package jp.calnenor.pm2.spapp.apis.enhanced.listener;

import jp.calnenor.pm2.spapp.apis.ApiOrderlyJSONListener;
import jp.calnenor.pm2.spapp.apis.enhanced.EnhancedApis;

/**
 * 順序性を元に結果抽出処理を実施する。
 */
public abstract class ExApiOrderlyJSONListener extends EnhancedApiListener implements ApiOrderlyJSONListener {
    @Override
    public void error(EnhancedApis.ApiResultState errorState, int errorCode, String error) {
        // Stored before delegating, so the two-argument error can read errorState.
        this.errorState = errorState;
        error(errorCode, error);
    }
}
