/*
 * Decides when to fetch the unread mail total and lays an animated new-mail balloon over the
 * current screen. A start time kept in the default SharedPreferences drives it: startTimer writes
 * the current time, clear writes 0, and 0 means no check is pending. showIfNeeded passes the
 * activity to one shared Process. Process skips excluded screens and waits until the interval,
 * stored in seconds in the app's private preferences, has passed. It then sends one unread-total
 * request at a time, and either shows the balloon and restarts the timer or clears it.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiReceiveMailUnreadTotal;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;

import org.json.JSONObject;

/***********************************************************************************************************************
 * 新着メールお知らせバルーン
 **********************************************************************************************************************/
public class NewMailBalloonManager {

    /**
     * Created on the first showIfNeeded call and reused after that, so its in-flight flag and
     * balloon view carry over from one activity to the next.
     */
    private static Process processNewMailBalloon;

    public static void startTimer(Context context) {
        storeCurTime(context);
    }

    /**
     * Only a stored 0 counts as not started. An existing time is kept, so calling this again does
     * not push the check later.
     */
    public static void startTimerIfNotStarted(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.dialog_confirm_mail_check_interval_start_time), 0) == 0) {
            startTimer(context);
        }
    }

    private static void storeCurTime(Context context) {
        storeTime(context, System.currentTimeMillis());
    }

    public static void clear(Context context) {
        storeTime(context, 0);
    }

    private static void storeTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(context.getString(R.string.dialog_confirm_mail_check_interval_start_time), time)
                .apply();
    }

    public static void showIfNeeded(AppCompatActivity activity) {
        if (processNewMailBalloon == null) {
            processNewMailBalloon = new Process();
        }
        processNewMailBalloon.showIfNeeded(activity);
    }

    /**
     * Does nothing if the activity is null or its current layout has no balloon image.
     */
    public static void setVisibilityBalloon(Activity activity, int visibility) {
        if (activity != null) {

            ImageView imageView = activity.findViewById(R.id.new_mail_balloon);
            if (imageView != null) {
                imageView.setVisibility(visibility);
            }
        }
    }

    /**
     * Screens excluded from the check: the message list, the chat, and any activity
     * CommonProcessUtility reports.
     */
    private static boolean isCheckSkip(Activity activity) {
        return activity instanceof MessageRoomListActivity ||
                activity instanceof MessageChatActivity ||
                CommonProcessUtility.isOnResumeDialogCheckSkipCommon(activity);
    }

    private static class Process {

        private static final int FADE_DURATION = 500;

        /**
         * True while an unread-total request is in flight. Both the success and the error callback
         * clear it.
         */
        private boolean isCheckApiRunning = false;

        /**
         * The balloon most recently added to a screen. It is removed from its parent before a new
         * one is added.
         */
        private View balloonView;

        private void showIfNeeded(AppCompatActivity activity) {
            if (!(activity instanceof Pm2BaseAppCompatActivity)) {
                return;
            }

            if (isCheckSkip(activity)) {
                return;
            }

            long startTime = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getLong(activity.getString(R.string.dialog_confirm_mail_check_interval_start_time), 0);
            if (startTime == 0) {
                return;
            }

            // Example: a start 10,000 ms ago gives 10 s elapsed. With the setting "60", no request
            // is sent until 60 s have passed.
            long elapsedTimeSec = (System.currentTimeMillis() - startTime) / 1000;

            SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
            String setting = prefs.getString(activity.getString(R.string.dialog_confirm_mail_interval_pref_key), "");
            long intervalTimeSec;
            // An empty or non-numeric interval setting stops the check here; no default interval
            // is used.
            try {
                intervalTimeSec = Long.valueOf(setting);
            } catch (Exception e) {
                return;
            }

            if (!isCheckApiRunning && elapsedTimeSec >= intervalTimeSec) {
                isCheckApiRunning = true;

                ApiReceiveMailUnreadTotal apiReceiveMailUnreadTotal = new ApiReceiveMailUnreadTotal();
                // This is a background check, so no progress, error or timeout dialog is shown.
                apiReceiveMailUnreadTotal.setShowErrorDialog(false);
                apiReceiveMailUnreadTotal.setShowProgressDialog(false);
                apiReceiveMailUnreadTotal.setShowTimeoutDialog(false);
                apiReceiveMailUnreadTotal.setApiSendListener(new ApiSendListener() {
                    @Override
                    public void success(JSONObject jsonObject, JSONObject extra) {
                        isCheckApiRunning = false;

                        int count = jsonObject.optInt("receive_mail_unread_total", 0);
                        try {
                            // A positive total shows the balloon. Zero or a missing key stores 0,
                            // so no more checks run until something starts the timer again.
                            // Exceptions in either branch are caught and ignored.
                            if (count > 0) {
                                checkExistenceMenuTab(activity);
                            } else {
                                clear(activity);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void error(int resultCode, String message) {
                        isCheckApiRunning = false;
                    }
                });

                apiReceiveMailUnreadTotal.send(activity);
            }

        }

        private void checkExistenceMenuTab(Activity activity) {
            // If the activity sits inside a MenuTab parent, the balloon goes on the parent.
            // Otherwise it is shown only when this screen's own menu footer exists and is visible.
            // If neither holds, the old start time stays, so the next showIfNeeded call sends the
            // request again.
            if (activity.getParent() instanceof MenuTab) {
                showNewMailBalloon(activity.getParent());
                startTimer(activity);
            } else {
                View menuTab = activity.findViewById(R.id.menu_footer_layout);
                if (menuTab != null) {
                    boolean isShow = menuTab.getVisibility() == View.VISIBLE;
                    if (isShow) {
                        showNewMailBalloon(activity);
                        startTimer(activity);
                    }

                }
            }
        }

        private void showNewMailBalloon(Activity activity) {
            if (balloonView != null) {
                ViewGroup viewGroup = (ViewGroup) balloonView.getParent();
                viewGroup.removeView(balloonView);
            }

            // Inflated with a null root and added full screen over the content. It then fades in
            // over FADE_DURATION ms while the balloon image moves with the balloon_up_down_move
            // animation.
            balloonView = activity.getLayoutInflater().inflate(R.layout.new_mail_balloon, null);
            activity.addContentView(balloonView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

            balloonView.setAlpha(0.0f);
            balloonView.animate().alpha(1.0f).setDuration(FADE_DURATION);
            ImageView imageView = activity.findViewById(R.id.new_mail_balloon);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.balloon_up_down_move);
            imageView.startAnimation(animation);
        }

    }

}
