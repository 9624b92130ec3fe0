/*
 * Base activity that, on each creation, blocks screenshots on its window, logs the step and makes
 * itself the global SpAppCommonApplication.context. It also starts a fresh empty purchase list,
 * clears the manual-dialog flag and obtains the FirebaseAnalytics instance. On each resume it asks
 * CommonUtility whether a push dialog should be shown.
 */
package jp.calnenor.pm2.spapp;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;

public class Pm2GaActivity extends Activity {

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //進入した画面でスクリーンショットを禁止
        CommonProcessUtility.setupScreenshotProhibited(getWindow());

        LogUtil.d("GACreate", this.getClass().getSimpleName());
        // Replaces the application context stored in SpAppCommonApplication.onCreate, so the
        // static field refers to the most recently created activity.
        SpAppCommonApplication.context = this;

        // Any purchase entries collected earlier are dropped each time one of these activities is
        // created.
        SpAppCommonApplication.purchaseArray = new ArrayList<>();
        initManualFlag();

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onStart() {
        LogUtil.d("GAStart", this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.d("GAResume", this.getClass().getSimpleName());
        super.onResume();

        // プッシュダイアログを表示するか判定
        CommonUtility.showPushDialogIfNeed(this);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    protected void initManualFlag() {
        getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE)
                .edit()
                .putBoolean(getString(R.string.manual_flag_dialog_control_pref_key), false)
                .apply();
    }
}
