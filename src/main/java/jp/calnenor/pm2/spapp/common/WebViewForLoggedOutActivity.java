/*
 * WebviewModalActivity for withdrawal-type pages: while started it sets isStartupFlow to false and
 * holds the application's withdrawal-screen flag true, clearing the flag in onStop.
 */
package jp.calnenor.pm2.spapp.common;

import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

/**
 * 退会ページ等用のWebViewActivity
 */
public class WebViewForLoggedOutActivity extends WebviewModalActivity implements OnResumeDialogCheckSkipMarker {

    @Override
    protected void onStart() {
        super.onStart();
        // Assigned after super.onStart, so it replaces any value the parent sets there.
        isStartupFlow = false;

        // 退会Activity表示中フラグを更新する
        ((SpAppCommonApplication) getApplication()).setShowingWithdrawalActivity(true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 退会Activity表示中フラグを更新する
        ((SpAppCommonApplication) getApplication()).setShowingWithdrawalActivity(false);
    }
}
