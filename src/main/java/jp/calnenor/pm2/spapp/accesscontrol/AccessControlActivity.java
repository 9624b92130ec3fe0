/*
 * Full-screen activity shown when use of the app is restricted. onCreate records a flag in shared
 * preferences, then calls the use-suspension API. The reply chooses which fragment fills the root
 * container. The full stop-use screen appears when pause_release_date is empty or the call fails.
 * When a date is present, the one-time stop screen appears and receives the whole reply as text.
 * The application flag is set between onStart and onStop, and an intent extra can block the back
 * key.
 */
package jp.calnenor.pm2.spapp.accesscontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.accesscontrol.fragment.OneTimeStopUseFragment;
import jp.calnenor.pm2.spapp.accesscontrol.fragment.StopUseFragment;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUseSuspension;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

import org.json.JSONObject;

public class AccessControlActivity extends Pm2BaseAppCompatActivity implements OnResumeDialogCheckSkipMarker {

    /**
     * Read from the back_disabled extra; when true, dispatchKeyEvent consumes back key-down
     * events.
     */
    private boolean isBackDisabled = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_common_base_app_compat);

        isBackDisabled = getIntent().getBooleanExtra("back_disabled", false);
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Written on every create, before the API call, and never cleared in this class.
        editor.putBoolean("is_via_access_control_activity_key", true).apply();
        callApiUseSuspension();
    }

    @Override
    protected void onStart() {
        // The application-wide flag is true only between onStart and onStop of this activity.
        super.onStart();
        ((SpAppCommonApplication) getApplication()).setShowingRestrictingUsageActivity(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((SpAppCommonApplication) getApplication()).setShowingRestrictingUsageActivity(false);
    }

    @Override
    public void onBackPressed() {
        // 何もしない
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down is consumed; the matching key-up and all other keys go to the default
        // handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (isBackDisabled)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void callApiUseSuspension() {
        ApiUseSuspension api = new ApiUseSuspension();
        api.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject data, JSONObject user) {
                // With no data no fragment is added and the layout stays empty; errors show the
                // full stop-use screen.
                if (data == null) {
                    return;
                }
                String pauseReleaseDate = data.optString("pause_release_date", "");
                // The whole data object is serialized here and parsed again by
                // OneTimeStopUseFragment.
                String responseText = data.toString();

                if (TextUtils.isEmpty(pauseReleaseDate)) {
                    //利用停止
                    StopUseFragment f = StopUseFragment.newInstance(getIntent().getExtras());
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.root_base_app_compat, f, "root");
                    // commitAllowingStateLoss lets the commit go ahead even if the reply arrives
                    // after the activity state was saved; in that case the change may be lost on
                    // restore.
                    ft.commitAllowingStateLoss();
                } else {
                    //一時利用停止
                    OneTimeStopUseFragment f = OneTimeStopUseFragment.newInstance(getIntent().getExtras(), responseText);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.root_base_app_compat, f, "root");
                    ft.commitAllowingStateLoss();
                }
            }

            @Override
            public void error(int errorCode, String responseText) {
                // Any error code and response text lead to the same stop-use screen as an empty
                // release date.
                StopUseFragment f = StopUseFragment.newInstance(getIntent().getExtras());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.root_base_app_compat, f, "root");
                ft.commitAllowingStateLoss();
            }
        });
        api.send(this);
    }
}
