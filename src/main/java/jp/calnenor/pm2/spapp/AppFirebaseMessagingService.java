/*
 * Turns incoming Firebase data messages into system notifications and registers new push tokens
 * with Repro. A notification's tap target is chosen by which keys the payload carries.
 * onMessageReceived first lets Repro filter out pushes its SDK handles itself and pushes already
 * received, then hands the payload to showNotifications. Building the tap intent through
 * pushNotificationDestination, makeNotificationIntent and makeNewsIntent also sets one of three
 * instance flags as a side effect. After posting, showNotifications reads those flags and, when
 * the app is in the foreground, stores dialog data in SpAppCommonApplication and starts an
 * activity so the current screen can show it.
 */
package jp.calnenor.pm2.spapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.repro.android.Repro;

import java.util.Locale;
import java.util.Map;

import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.common.SimpleWebviewModalActivity;
import jp.calnenor.pm2.spapp.diary.DiaryTab;
import jp.calnenor.pm2.spapp.favorite.FavoriteActivity;
import jp.calnenor.pm2.spapp.footprints.FootprintsActivity;
import jp.calnenor.pm2.spapp.good.GoodActivity;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeMainActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * FCM Instance ID
 */
@SuppressWarnings("unused")
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "test";
    /**
     * Key for Intent extras
     */
    private static final String TAB_FAVOURITE = "tabFavourite";
    /**
     * Intent extra set to true on most push destinations built here; the type "2" branch of
     * makeNotificationIntent leaves it out, and the point web view intent gets no extras added in
     * this class.
     */
    private static final String PUSH_INTENT = "pushIntent";
    /**
     * プッシュ通知からの遷移フラグ（どこから来たかを判断する）
     */
    private boolean isTypeMessage = false;
    /**
     * At most one of the three flags becomes true per message, because each is set in a separate
     * branch of the destination chain: isTypeMessage in the fallback branch, isTypeShowAlert when
     * the news intent finds a secret ID, and isTypeAgeAuth for notification type "2".
     */
    private boolean isTypeShowAlert = false;
    /**
     * 18歳以上認証プッシュフラグ
     */
    private boolean isTypeAgeAuth = false;

    /**
     * @see FirebaseMessagingService#onNewToken(String)
     */
    @Override
    public void onNewToken(String token) {
        // The token is only forwarded to Repro; this class keeps no copy of it.
        Repro.setPushRegistrationID(token);
    }

    /**
     * @see FirebaseMessagingService#onMessageReceived(RemoteMessage)
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Reset first because the same service instance may receive later messages, and a flag
        // left over from an earlier message would trigger its dialog again.
        isTypeMessage = false;
        isTypeShowAlert = false;
        isTypeAgeAuth = false;

        Map<String, String> data = remoteMessage.getData();
        // A push that Repro reports as its own is left to the SDK, and nothing is built here for
        // it.
        if (!Repro.applicationShouldHandlePushNotification(this, data)) {
            Log.d(TAG, "Ignore push notification: it will be handled by SDK: " + data.toString());
            return;
        }
        if (Repro.isAlreadyReceivedPushNotification(this, data)) {
            Log.d(TAG, "Ignore push notification: it is already received: " + data.toString());
            return;
        }
        Log.d(TAG, "Mark push notification as received: " + data.toString());
        Repro.markPushNotificationReceived(this, data);

        showNotifications(remoteMessage.getData());
    }

    private void showNotifications(Map<String, String> data) {

        // Casting milliseconds to int keeps only the low 32 bits, so the value can be negative. It
        // is both the PendingIntent request code and the notification ID, which gives each push
        // its own PendingIntent and notification. Two pushes in the same millisecond share an ID,
        // so the later one replaces the earlier.
        int notifyId = (int) System.currentTimeMillis();

        // Each value is null when its key is absent. A null message suppresses the system
        // notification below, but not the foreground dialog handling after it.
        String message = data.get("message");
        String ticker = data.get("ticker");
        String userId = data.get("user_id");

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Must run before the flag checks further down, since pushNotificationDestination is what
        // sets the flags. FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent
        // with the same request code. FLAG_IMMUTABLE fixes the intent once it is handed to the
        // system.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId, pushNotificationDestination(data), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // channelId checks the keys in the same order as pushNotificationDestination, so each
        // payload goes to the channel that matches the screen it opens.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId(data));
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_transparent2);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.color_bg_notification));

        notificationBuilder.setTicker(ticker);
        notificationBuilder.setContentIntent(contentIntent);

        // The builder is always configured, but the notification is posted only when both the
        // manager and the message text exist.
        if (nm != null && message != null) {
            nm.notify(notifyId, notificationBuilder.build());
        }

        // 最新のメッセージ受信通知を出すためにActivityをresumeへ持っていく
        if (isTypeMessage) {
            // The cast is guarded, so under another Application class no dialog is requested.
            // Outside the foreground, the tap intent is the only route to the message.
            if (getApplication() instanceof SpAppCommonApplication) {
                SpAppCommonApplication appCommon = (SpAppCommonApplication) getApplication();
                if (appCommon.isApplicationForeground()) {
                    // All dialog values are stored on the application object before
                    // notifyActivityDirectly starts the relay activity.
                    appCommon.setNecessaryShowingPushDialog(true);
                    appCommon.setPushDialogUserId(userId);
                    appCommon.setPushDialogText(message);
                    notifyActivityDirectly();
                }
            }
        }

        // 最新情報
        if (isTypeShowAlert) {
            if (getApplication() instanceof SpAppCommonApplication) {
                SpAppCommonApplication appCommon = (SpAppCommonApplication) getApplication();
                if (appCommon.isApplicationForeground()) {
                    appCommon.setNecessaryShowingPushDialog(true);
                    // Unlike the message branch, this sets the alert type and a fixed title from
                    // resources, and it stores no user ID.
                    appCommon.setPushDialogTypeAlert(true);
                    appCommon.setPushDialogTitle(getString(R.string.push_alert_dialog_title_deals));
                    appCommon.setPushDialogText(message);
                    notifyActivityDirectly();
                }
            }
        }

        // 18歳プッシュ
        if (isTypeAgeAuth) {
            if (getApplication() instanceof SpAppCommonApplication) {
                SpAppCommonApplication appCommon = (SpAppCommonApplication) getApplication();
                if (appCommon.isApplicationForeground()) {
                    appCommon.setNecessaryShowingPushDialog(true);
                    // Sets the age-auth banner type with the message text only, with no title or
                    // user ID.
                    appCommon.setPushBannerTypeAgeAuth(true);
                    appCommon.setPushDialogText(message);
                    notifyActivityDirectly();
                }
            }
        }
    }

    /**
     * Chooses the tap target by which keys are present. Only presence counts; no value except
     * user_id is read. The first match in the order footprint, good, favorite, notification,
     * mydiary, webview, good_type wins. For example, a payload with both "good" and "mydiary"
     * opens GoodActivity. A payload with none of them falls back to the message tab and sets
     * isTypeMessage.
     */
    private Intent pushNotificationDestination(Map<String, String> data) {
        String footprintUserId = data.get("footprint");
        String goodUserId = data.get("good");
        String favoriteUserId = data.get("favorite");
        String notificationUserId = data.get("notification");

        String myDiaryAppId = data.get("mydiary");
        String pointUrl = data.get("webview");

        String goodTypeMsg = data.get("good_type");

        String userId = data.get("user_id");

        Intent intent;
        if (footprintUserId != null) {
            // 足あと
            intent = new Intent(getApplicationContext(), FootprintsActivity.class);
            // "tabNo" is passed as a String, not an int, in every branch of this chain.
            intent.putExtra("tabNo", "5");
            intent.putExtra(PUSH_INTENT, true);
            // CLEAR_TOP finishes any activities above an existing instance of the target in the
            // back stack, so it comes to the front instead of being stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (goodUserId != null) {
            // いいね
            intent = new Intent(getApplicationContext(), GoodActivity.class);
            intent.putExtra("tabNo", "5");
            intent.putExtra(PUSH_INTENT, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (favoriteUserId != null) {
            // お気に入り
            intent = new Intent(getApplicationContext(), FavoriteActivity.class);
            intent.putExtra("tabNo", "1");
            // Only the favorite branch opens tab "1" and adds the TAB_FAVOURITE extra.
            intent.putExtra(TAB_FAVOURITE, true);
            intent.putExtra(PUSH_INTENT, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (notificationUserId != null) {
            // テキストメッセージプッシュ
            intent = makeNotificationIntent(data);
        } else if (myDiaryAppId != null) {
            // マイ日記プッシュ通知
            intent = new Intent(getApplicationContext(), DiaryTab.class);
            intent.putExtra("tabNo", "5");
            intent.putExtra(PUSH_INTENT, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (pointUrl != null) {
            // ポイントWebview開く
            intent = CommonUtility.makePointEventWebViewIntent(getApplicationContext());
        } else if (goodTypeMsg != null) {
            // 気になる項目
            intent = new Intent(getApplicationContext(), GoodTypeMainActivity.class);
            intent.putExtra("tabNo", "5");
            intent.putExtra(PUSH_INTENT, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // Message
            intent = new Intent(getApplicationContext(), MenuTab.class);
            intent.putExtra("tabNo", "4");
            // userId is null when the payload lacks "user_id", and the extra then carries null.
            intent.putExtra("messagePushNoticeUserId", userId);
            intent.putExtra(PUSH_INTENT, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only this fallback sets isTypeMessage. A foreground message dialog is therefore
            // requested only for payloads without any of the listed keys.
            isTypeMessage = true;
        }
        return intent;
    }

    /**
     * Uses the same key order as pushNotificationDestination. The notification, mydiary and
     * webview keys all share the information channel, and a payload with none of the keys goes to
     * the message channel.
     */
    private String channelId(Map<String, String> data) {
        String footprintUserId = data.get("footprint");
        String goodUserId = data.get("good");
        String favoriteUserId = data.get("favorite");
        String notificationUserId = data.get("notification");
        String myDiaryAppId = data.get("mydiary");
        String pointUrl = data.get("webview");
        String goodTypeMsg = data.get("good_type");
        // とにかく、どのチャンネルもない場合はメッセージにしておく
        if (footprintUserId != null) {
            return getString(R.string.channel_id_footprint);
        }
        if (goodUserId != null) {
            return getString(R.string.channel_id_like);
        }
        if (favoriteUserId != null) {
            return getString(R.string.channel_id_favorite);
        }
        if (notificationUserId != null) {
            return getString(R.string.channel_id_information);
        }
        if (myDiaryAppId != null) {
            return getString(R.string.channel_id_information);
        }
        if (pointUrl != null) {
            return getString(R.string.channel_id_information);
        }
        if (goodTypeMsg != null) {
            return getString(R.string.channel_id_good_type);
        }
        return getString(R.string.channel_id_message);
    }

    private void notifyActivityDirectly() {
        // resume状態にあるActivityと通信してダイアログを表示する
        Intent directCallFromNotificationServiceActivity = new Intent(this, DirectCallFromNotificationServiceActivity.class);
        // A Service has no task of its own to launch into, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        directCallFromNotificationServiceActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(directCallFromNotificationServiceActivity);
    }

    /**
     * notificationのintentを生成し返す
     * @param data RemoteMessageに含まれるdata
     * @return notificationの送り先に応じたIntentを返す
     */
    private Intent makeNotificationIntent(Map<String, String> data) {
        // TextUtils.equals accepts a null type. A missing type, like any value other than "1" or
        // "2", ends in the last branch, which opens MenuTab on tab "5".
        String type = data.get("type");
        // 1:最新情報
        if (TextUtils.equals(type, "1")) {
            return makeNewsIntent();
        }
        // 2:18歳以上認証結果
        if (TextUtils.equals(type, "2")) {
            isTypeAgeAuth = true;
            Intent intent = new Intent(getApplicationContext(), MenuTab.class);
            intent.putExtra("tabNo", "1");
            // NEW_TASK together with CLEAR_TASK clears the existing task and starts MenuTab as its
            // new root. This branch opens tab "1" and adds no PUSH_INTENT extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        } else {
            Intent intent = new Intent(getApplicationContext(), MenuTab.class);
            intent.putExtra("tabNo", "5");
            intent.putExtra(PUSH_INTENT, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        }
    }

    /**
     * Intent(お知らせ)生成メソッド。プッシュ通知がタップされた時のIntentを生成する
     *
     * @return intent お知らせページを読み込まれるIntent
     */
    private Intent makeNewsIntent() {
        // Read from the app's private preferences with "" as default, so an absent key and an
        // empty stored value both take the My Page branch below.
        String secretId = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).getString(getString(R.string.secret_id_key), "");
        Intent intent;
        // シークレットIDがない場合はマイページのタブを開く
        if (TextUtils.isEmpty(secretId)) {
            intent = new Intent(getApplicationContext(), MenuTab.class);
            intent.putExtra("tabNo", "5");
            intent.putExtra(PUSH_INTENT, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        } else {
            // The foreground news dialog is requested only when a secret ID exists.
            isTypeShowAlert = true;
            intent = new Intent(getApplicationContext(), SimpleWebviewModalActivity.class);
            intent.putExtra("tabNo", "5");
            intent.putExtra(PUSH_INTENT, true);
            // Unlike the other MenuTab branches, this uses CLEAR_TOP without NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Locale.US fixes any locale-sensitive formatting of the two arguments, which are
            // passed in this order: the value from latestInfoVipFlgNumberParameter, then the
            // secret ID.
            String url = String.format(Locale.US, Const.LATEST_INFO_URL, CommonUtility.latestInfoVipFlgNumberParameter(this), secretId);
            intent.putExtra("webviewtitle", getString(R.string.my_page_tile_text_new_info));
            intent.putExtra("webviewurl", url);
            return intent;
        }
    }
}
