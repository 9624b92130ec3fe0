/*
 * WebviewModalActivity that, when destroyed, writes false to the password-resetting and
 * sex-no-flag "shown" keys in shared preferences, so both flags read as not shown afterwards.
 */
package jp.calnenor.pm2.spapp.common;

import android.content.Context;
import android.content.SharedPreferences;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

/**
 * 明示的アラートフラグ ON/OFF 制御のためのWebViewActivity
 */
public class WebViewForManualFlagActivity extends WebviewModalActivity implements OnResumeDialogCheckSkipMarker {

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // パスワード再設定・性別フラグの表示済みフラグを OFF にする
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Each key uses its own editor and apply, which writes asynchronously; both keys end up
        // false either way.
        sharedPreferences.edit().putBoolean(getString(R.string.pass_resetting_showed_key), false).apply();
        sharedPreferences.edit().putBoolean(getString(R.string.sex_no_flg_showed_key), false).apply();
    }

}
