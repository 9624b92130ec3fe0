/*
 * Turns a broadcast with the local-push action into a system notification. onReceive copies the
 * title, message and urlScheme extras into fields. show39MailNotification then builds and posts
 * the notification, and pushNotificationDestination wraps the URL in an intent for
 * SpAppStartActivity. Because both helpers read the fields, onReceive has to set them first.
 * Broadcasts with no action, or with any other action, post nothing.
 */
package jp.calnenor.pm2.spapp.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppStartActivity;
import jp.calnenor.pm2.spapp.setup.UserData;

public class LocalNotificationReceiver extends BroadcastReceiver {

    private String title;
    private String message;
    private String url;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The gender is read from an int extra and falls back to Male's value when the extra is
        // absent.
        final UserData.Gender gender = UserData.Gender.fromValue(intent.getIntExtra(
                "localNotificationGender",
                UserData.Gender.Male.getValue()));

        // This check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if(intent.getAction() == null)return ;

        switch (intent.getAction()){

            case "jp.calnenor.pm2.spapp.action.LOCAL_PUSH":
                title = intent.getStringExtra("title");
                message = intent.getStringExtra("message");
                url = intent.getStringExtra("urlScheme");
                    show39MailNotification(context, gender);
                break;
        }
    }

    private void show39MailNotification(Context context, UserData.Gender gender) {
        // The current time in milliseconds, narrowed to int, is used as both the notification ID
        // and the PendingIntent request code. Notifications posted at different times therefore do
        // not replace each other.
        final int notificationId = (int) System.currentTimeMillis(); // ID

        String channelId = context.getString(R.string.channel_id_information);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        final long when = System.currentTimeMillis();
        // BigTextStyle shows the full message when the notification is expanded. Auto-cancel
        // removes the notification once it is tapped.
        notificationBuilder
                .setWhen(when)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(title)
                        .bigText(message)
                )
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_transparent2);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.color_bg_notification));

        // The per-notification request code keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT cannot overwrite an earlier notification's target. A mutability flag
        // is mandatory for apps targeting Android 12 or later.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                notificationId,
                pushNotificationDestination(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        notificationBuilder.setContentIntent(contentIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null; in that case nothing is posted.
        if (nm != null) {
            nm.notify(notificationId, notificationBuilder.build());
        }
    }

    private Intent pushNotificationDestination(final Context context) {
        // The urlScheme extra becomes the intent's data URI, which is how SpAppStartActivity
        // receives it.
        Uri data = Uri.parse(url);

        Intent intent = new Intent(context, SpAppStartActivity.class);
        intent.setData(data);
        // NEW_TASK is needed because the intent starts from outside an activity. CLEAR_TASK makes
        // a tap restart the task at SpAppStartActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tabNo", "");
        return intent;
    }
}
