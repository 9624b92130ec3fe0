/*
 * Adapts the four-argument enhanced error callback to ApiSendListener's two-argument error.
 */
package jp.calnenor.pm2.spapp.apis.enhanced.listener;

import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.enhanced.EnhancedApis;

/**
 * Api の JsonObject向け
 */
public abstract class ExApiSendListener extends EnhancedApiListener implements ApiSendListener {

    @Override
    public void error(EnhancedApis.ApiResultState errorState,int errorCode, String error) {
        // Stored before delegating, so the two-argument error can read errorState.
        this.errorState = errorState;
        error(errorCode, error);
    }
}
