/*
 * Keeps one app-wide broadcast receiver for ACTION_CLOSE_SYSTEM_DIALOGS that writes
 * backGroundFlg=true into the private preference file BackGroundFile on each broadcast. The
 * constructor unregisters any earlier receiver and creates a new one, and setBackGroundFlag
 * registers it on the application context. Unless the view was constructed with unreg set to true,
 * the receiver unregisters itself after its first broadcast.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;

public class ActivityBackGroundFlag extends View {
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    private static final String PREFERRENCES_COL1 = "backGroundFlg";
    /**
     * Static, so each new instance replaces the receiver of the previous one.
     */
    public static BackGroundReceive sBackGroundReceive;
    boolean mUnreg = false;
    /**
     * Initialized after super(context), so it holds the constructor's context; a context that is
     * not an Activity throws ClassCastException here.
     */
    Activity activity = (Activity) getContext();
    IntentFilter iFilter;

    public ActivityBackGroundFlag(Context context, boolean unreg) {
        super(context);
        mUnreg = unreg;

        if (sBackGroundReceive != null) {
            try {
                context.getApplicationContext().unregisterReceiver(sBackGroundReceive);
            } catch (IllegalArgumentException e) {
                // The previous receiver was never registered or is already unregistered.
            }
        }
        sBackGroundReceive = new BackGroundReceive();
        iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setBackGroundFlag() {
        Context applicationContext = activity.getApplicationContext();
        applicationContext.registerReceiver(sBackGroundReceive, iFilter);
    }

    public void unregisterBackGroundFlag(BroadcastReceiver receiver) {
        Context applicationContext = activity.getApplicationContext();
        // Throws IllegalArgumentException if the receiver is not registered; the static reference
        // is cleared only when it is the current receiver.
        applicationContext.unregisterReceiver(receiver);
        if (sBackGroundReceive == receiver) {
            sBackGroundReceive = null;
        }
    }

    public class BackGroundReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Context applicationContext = activity.getApplicationContext();
            SharedPreferences backGroundFile = applicationContext.getSharedPreferences(
                    PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor preferences = backGroundFile.edit();
            preferences.putBoolean(PREFERRENCES_COL1, true);
            // commit writes synchronously, so the flag is on disk before the receiver unregisters.
            preferences.commit();
            // PreferencesからbackGroundFlgを取り出している。
            boolean ret = backGroundFile.getBoolean(PREFERRENCES_COL1, false);

            if(!mUnreg){
                unregisterBackGroundFlag(this);
            }
        }


    }

}
