/*
 * Gives tab screens one static check to run from onResume: an AppCompatActivity is passed to the
 * point campaign dialog manager, and any other activity is ignored.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import jp.calnenor.pm2.spapp.customview.dialog.point.PointCampaignDialogManager;

/**
 * マイページ遷移処理に関するUtilityクラス
 */
public class MyPageUtility {

    /**
     * 各タブのonResume内で<br>
     * ダイアログ表示判定を行うユーティリティメソッド<br>
     * 表示判定後のDialog制御処理は本メソッド内で処理する
     * @param activity AppCompatActivity
     */
    public static void doOnResumeDialogCheck(final Activity activity) {


        if (activity instanceof AppCompatActivity) {
            PointCampaignDialogManager.showCampaignIfNeeded((AppCompatActivity) activity);
        }
    }
}
