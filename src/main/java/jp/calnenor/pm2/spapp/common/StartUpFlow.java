/*
 * Constructing this view starts the Splash screen with no transition animation; the context must
 * be an Activity, and tabNo is not used.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.calnenor.pm2.spapp.Splash;

public class StartUpFlow extends View {
    Activity activity = (Activity) getContext();

    public StartUpFlow(Context context, String tabNo) {
        super(context);

        Intent intent = new Intent(activity, Splash.class);
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }
}
