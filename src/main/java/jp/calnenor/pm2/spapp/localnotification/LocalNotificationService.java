/*
 * Handles a notification intent on the IntentService worker thread. Only while the app is in the
 * foreground, it stores the title and message on SpAppCommonApplication as a pending push dialog,
 * then launches DirectCallFromNotificationServiceActivity. The launched intent carries no extras,
 * so the activity has to find the data on the application, and the setters must run before
 * startActivity. A null intent, a backgrounded app or a different application type records
 * nothing.
 */
package jp.calnenor.pm2.spapp.localnotification;

import android.app.IntentService;
import android.content.Intent;

import jp.calnenor.pm2.spapp.DirectCallFromNotificationServiceActivity;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class LocalNotificationService extends IntentService {

    public LocalNotificationService() {
        super("LocalNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NullCheckUtils.runIfNotNull(intent, (receivedIntent) -> {
            if (getApplication() instanceof SpAppCommonApplication) {

                final SpAppCommonApplication application = (SpAppCommonApplication) getApplication();
                if (application.isApplicationForeground()) {
                    // Missing extras become empty strings, so the dialog setters always receive
                    // non-null text.
                    final String pushTitle = NullCheckUtils.defaultIfNull(receivedIntent.getStringExtra("title"), "");
                    final String pushText = NullCheckUtils.defaultIfNull(receivedIntent.getStringExtra("message"), "");

                    application.setNecessaryShowingPushDialog(true);
                    application.setPushDialogType39Mail(true);
                    application.setPushDialogTitle(pushTitle);
                    application.setPushDialogText(pushText);

                    notifyActivityDirectly();
                }
            }
        });

        // This runs whether or not the intent was handled.
        stopSelf();
    }


    private void notifyActivityDirectly() {
        Intent intent = new Intent(this, DirectCallFromNotificationServiceActivity.class);
        // NEW_TASK is required because the activity is started from a Service context rather than
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
