/*
 * Adapts the four-argument enhanced error callback to ApiArrayJSONListener's two-argument error.
 */
package jp.calnenor.pm2.spapp.apis.enhanced.listener;

import jp.calnenor.pm2.spapp.apis.ApiArrayJSONListener;
import jp.calnenor.pm2.spapp.apis.enhanced.EnhancedApis;

/**
 * 通常処理（JsonArray版）
 */
public abstract class ExApiArrayJSONListener extends EnhancedApiListener implements ApiArrayJSONListener {
    @Override
    public void error(EnhancedApis.ApiResultState errorState, int errorCode, String error) {
        // Stored before delegating, so the two-argument error can read errorState.
        this.errorState = errorState;
        error(errorCode, error);
    }
}
