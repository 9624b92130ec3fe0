/*
 * Base activity that hooks app-wide startup and resume checks into the lifecycle. onStart decides
 * whether a startup flow is due. onResume then either runs that flow and returns, or runs a
 * version check followed by the subclass hook onResumeInnerProcess and a fixed series of dialog
 * and status checks. The flags isStartupFlow and isStartupFlowPause carry that decision from
 * onStart through onResume to the next onPause, which skips onPauseInnerProcess once after a
 * startup flow. Back presses go first to a Pm2BaseFragment tagged "root".
 */
package jp.calnenor.pm2.spapp;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.calnenor.pm2.spapp.common.LoginBonusChecker;
import jp.calnenor.pm2.spapp.common.VersionCheck;
import jp.calnenor.pm2.spapp.customview.CommonHimaSettingDialog;
import jp.calnenor.pm2.spapp.customview.dialog.point.PointCampaignDialogManager;
import jp.calnenor.pm2.spapp.messageroom.NewMailBalloonManager;
import jp.calnenor.pm2.spapp.news.NewsDialog;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.TakeImageHelper;

/**
 * The special activity to provide some basic features.
 */
public class Pm2BaseAppCompatActivity extends AppCompatActivity {
    /***
     * 画面復帰フラグ
     * */
    protected boolean needRestoration = false;

    /***
     * 画面起動直後フラグ
     * */
    protected boolean isStartupFlow = false;

    /***
     * 一時停止状態で起動時以外のフラグ
     * */
    protected boolean isStartupFlowPause = false;

    private FirebaseAnalytics analytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonProcessUtility.setupScreenshotProhibited(getWindow());
        // インスタンス保持.
        SpAppCommonApplication.context = this;

        // 操作フラグ消す
        initManualFlag();

        needRestoration = false;
        if (null != savedInstanceState) {
            // This reads true only when the instance is recreated from state written by
            // onSaveInstanceState below, which always stores true.
            needRestoration = savedInstanceState.getBoolean("needRestoration", false);
        }

        isStartupFlow = false;
        isStartupFlowPause = false;

        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        isStartupFlow = CommonProcessUtility.checkStartupFlow(this);
        isStartupFlowPause = false;

        // カメラ画面から戻った場合は起動フローを行わない
        if (isStartupFlow && TakeImageHelper.RunningTakeImage) {
            // When the camera screen is returning, the startup flow is cancelled and
            // clearAppResumeFromBackground is called instead.
            isStartupFlow = false;
            CommonProcessUtility.clearAppResumeFromBackground(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        CommonProcessUtility.applyBackGroundFlag(this);

        if (isStartupFlow) {
            isStartupFlow = false;
            // isStartupFlowPause makes the next onPause skip onPauseInnerProcess. The early return
            // skips the version check and every dialog and check below on this resume.
            isStartupFlowPause = true;
            CommonProcessUtility.execStartupFlow(this);
            return;
        }

        //バージョンチェック
        boolean riyou = VersionCheck.checkVersion(this);

        //最新バージョン以下だった場合
        if (riyou) {
            // When checkVersion returns true, the global update flag is set and everything below
            // is skipped, including onResumeInnerProcess.
            SpAppCommonApplication.needUpdateNewVersion = true;
            return;
        }

        // インスタンス保持.
        SpAppCommonApplication.context = this;

        // The subclass hook runs before the shared dialogs and checks that follow it.
        onResumeInnerProcess();

        CommonUtility.showPushDialogIfNeed(this);
        CommonUtility.checkAgeAuthAdjust(this);
        CommonProcessUtility.sendUA(this);

        NewMailBalloonManager.showIfNeeded(this);

        LoginBonusChecker.checkLoginBonus(this, getSupportFragmentManager());
        PointCampaignDialogManager.showCampaignIfNeeded(this);

        CommonHimaSettingDialog.Manager.showIfNeeded(this);
        NewsDialog.Manager.showIfNeeded(this);

        CommonUtility.checkNotificationSetting(this);
        CommonUtility.comparisonBackgroundStayTime(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isStartupFlowPause) {
            // The flag is cleared as it is consumed, so only the first pause after a startup flow
            // skips onPauseInnerProcess.
            isStartupFlowPause = false;
            return;
        }

        onPauseInnerProcess();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 操作フラグを初期化する
     */
    protected void initManualFlag(){

        // 操作フラグ消す
        SharedPreferences preferences = getSharedPreferences(
                getString(R.string.pref_key), MODE_PRIVATE);
        // apply writes to disk asynchronously, but readers in this process see false at once.
        preferences.edit().putBoolean(getString(R.string.manual_flag_dialog_control_pref_key), false).apply();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The saved Bundle carries true for the recreated instance, while this instance's own
        // field is set back to false.
        outState.putBoolean("needRestoration", true);
        needRestoration = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * バックキー処理をハンドリングする.
     *
     * @return 対応できたらtrue
     */
    protected boolean handleBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("root");
        // Only the fragment tagged "root" is asked. If it is absent, is not a Pm2BaseFragment, or
        // returns false, onBackPressed falls back to the default behavior.
        return ((null != fragment) && (fragment instanceof Pm2BaseFragment) && ((Pm2BaseFragment) fragment).handleBackKey());
    }

    /**
     * onPauseの処理
     */
    protected void onPauseInnerProcess() {
        // なにもなし
    }

    /**
     * onResumeの処理
     */
    protected void onResumeInnerProcess() {
        // なにもなし
    }

}
