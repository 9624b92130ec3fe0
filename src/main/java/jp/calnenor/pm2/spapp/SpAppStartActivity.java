/*
 * Entry point for ordinary and deep-link starts. onCreate matches the intent's data URI against
 * the app scheme, picks a start tab number, and writes one-shot flags to the pref_key preferences
 * or to the static GlobalSharedBundle. It then creates the notification channels, resets per-start
 * keys and search conditions, and retries any pending ReproApiUserDel deletion. onStart hands off
 * to SpAppFirstCheck with the chosen tab and a launchMain flag, then finishes this screen. mTabSet
 * and launchNotMain are the state carried from onCreate to onStart.
 */
package jp.calnenor.pm2.spapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.core.app.AppLaunchChecker;

import jp.calnenor.pm2.spapp.common.GlobalSharedBundle;
import jp.calnenor.pm2.spapp.repro.ReproApiUserDel;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

public class SpAppStartActivity extends Pm2GaActivity implements OnResumeDialogCheckSkipMarker {

    /**
     * Sent to SpAppFirstCheck as the tabNo extra. It stays null when no branch sets it, for
     * example on a plain launcher start or the pointshortage link.
     */
    private String mTabSet;
    /**
     * True when the URI matched a branch below. onStart sends its negation as launchMain, so an
     * unmatched or missing URI gives launchMain=true.
     */
    private boolean launchNotMain;

    private static final String TAB_NO = "tabNo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("mcentral onCreate");
        // One editor serves the whole method: the deep-link flags, the reset keys at the end and
        // initSearchCondition all write through it. Each commit or apply stores every edit pending
        // on it at that moment.
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Assumed true up front and cleared only by the final else, so every matched branch counts
        // as a deep link, including one that sets no tab.
        launchNotMain = true;

        // getDataString gives null for an intent without data, such as a launcher start, which is
        // why every branch tests url first.
        String url = getIntent().getDataString();
        // Each exact-match branch compares the whole URI with this prefix plus one host resource,
        // so a URI with a path or query after the host misses all of them.
        String schemeWithCommonStart = getString(R.string.scheme_app_common) + "://";

        // Choose the start tab and screen flags from the deep link
        if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_point_event))) {
            // Branches are tried top to bottom and the first match wins: exact host matches first,
            // then host_mydomain and the bare-word substring tests. The order decides the result;
            // for example, a URI containing both "top" and "messageroom" gets tab 1.
            mTabSet = "90";
        } else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_profile_list))) {
            mTabSet = "1";
            editor.putBoolean("key_profile_list", true);
            // commit writes synchronously while the later branches use apply, which writes in the
            // background; either way, readers in this process see the value at once.
            editor.commit();
        } else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_photo_list))) {
            mTabSet = "1";
            editor.putBoolean("key_photo_list", true);
            editor.commit();
        } else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_new_list))) {
            mTabSet = "1";
            editor.putBoolean("key_new_list", true);
            editor.commit();
        } else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_profile_keyword_list))) {
            mTabSet = "1";
            editor.putBoolean("key_key_word_list", true);
            editor.commit();
        } else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_profile_edit))) {
            mTabSet = "5";
            editor.putBoolean("key_profile_edit", true);
            editor.commit();
        } else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_guide))) {
            mTabSet = "5";
            editor.putBoolean("key_guide", true);
            editor.commit();
        }  else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_contact))) {
            mTabSet = "5";
            editor.putBoolean("key_contact", true);
            editor.commit();
        }  else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_uneinews))) {
            mTabSet = "5";
            editor.putBoolean("key_uneinews", true);
            editor.commit();
        // facebook
        }  else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_facebook))) {
            mTabSet = "5";
            // Only the tab is chosen here; the editor has no pending edits at this point, so apply
            // stores nothing new.
            editor.apply();
        } else if (url != null && TextUtils.equals(url, schemeWithCommonStart + getString(R.string.host_board_list))) {
            mTabSet = "2";
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_board_edit))) {
            mTabSet = "2";
            // Kept in the static in-memory GlobalSharedBundle instead of preferences, so this flag
            // does not outlive the process.
            GlobalSharedBundle.bundle.putBoolean("shared_bundle_key_direct_link_bbs_write", true);
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_top_narrowdown))) {
            mTabSet = "1";
            // key_narrow_down is shared by the top, board-list, diary and community narrow-down
            // links; the tab and, for diary and community, a second flag tell them apart.
            editor.putBoolean("key_narrow_down", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_boardlist_narrowdown))) {
            mTabSet = "2";
            editor.putBoolean("key_narrow_down", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_diary_narrowdown))) {
            mTabSet = "5";
            editor.putBoolean("key_diary", true);
            editor.putBoolean("key_narrow_down", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_community_narrowdown))) {
            mTabSet = "5";
            editor.putBoolean("key_community", true);
            editor.putBoolean("key_narrow_down", true);
            editor.apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_good_type))) {
            mTabSet = "5";
            editor.putBoolean("key_good_type", true);
            editor.apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_boardlist_all))) {
            mTabSet = "2";
            // Each board-list category link opens tab 2 and sets exactly one key_bbs_* flag.
            editor.putBoolean("key_bbs_all", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_boardlist_eating))) {
            mTabSet = "2";
            editor.putBoolean("key_bbs_eating", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_boardlist_playing))) {
            mTabSet = "2";
            editor.putBoolean("key_bbs_playing", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_boardlist_encountering))) {
            mTabSet = "2";
            editor.putBoolean("key_bbs_encountering", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_boardlist_talking))) {
            mTabSet = "2";
            editor.putBoolean("key_bbs_talking", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_boardlist_hobby))) {
            mTabSet = "2";
            editor.putBoolean("key_bbs_hobby", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_boardlist_other))) {
            mTabSet = "2";
            editor.putBoolean("key_bbs_other", true).apply();
        } else if (url != null && TextUtils.equals(url,  schemeWithCommonStart + getString(R.string.host_register_mail_address))) {
            mTabSet = "5";
            editor.putBoolean("key_mail_address_register", true).apply();
        } else if (url != null && url.contains(schemeWithCommonStart + getString(R.string.host_mydomain))) {
            // This branch uses a substring test, not equality, so any URI containing the scheme
            // plus host_mydomain lands here, even with a path or query. The whole URI is then
            // stored for the screen that opens it.
            mTabSet = "5";
            editor.putBoolean("key_deep_link_web", true);
            editor.putString("key_deep_link_url_scheme", url);
            editor.apply();
        // top
        } else if (url != null && url.contains("top")) {
            // From here on the tests search the entire URI string for bare words, the scheme
            // included, not just the host.
            mTabSet = "1";
        } else if (url != null && url.contains("messageroom")) {
            mTabSet = "4";
        } else if (url != null && url.contains("mypage")) {
            mTabSet = "5";
        } else if (url != null && url.contains("favorite")) {
            mTabSet = "5";
            editor.putBoolean("key_favorite", true);
            editor.commit();
        } else if (url != null && url.contains("buypoint")) {
            mTabSet = "5";
            editor.putBoolean("key_buypoint", true);
            editor.commit();
        } else if (url != null && url.contains("footprint")) {
            mTabSet = "3";
        } else if (url != null && url.contains("like")) {
            mTabSet = "5";
            editor.putBoolean("key_like", true);
            editor.commit();
        // pointshortage
        }  else if (url != null && url.contains("pointshortage")) {
            // Sets key_point but no tab, so mTabSet stays null while launchNotMain stays true.
            editor.putBoolean("key_point", true);
            editor.commit();
        } else if (url != null && url.contains(getString(R.string.host_community))) {
            mTabSet = "5";
            editor.putBoolean("key_community", true);
            editor.commit();
        // push
        } else if (url != null && url.contains(getString(R.string.host_push_notification))) {
            mTabSet = "5";
            editor.putBoolean("key_push_notification", true);
            editor.commit();
        } else if (url != null && url.contains(getString(R.string.host_pass_code))) {
            mTabSet = "5";
            editor.putBoolean("key_pass_code", true);
            editor.commit();
        } else if (url != null && url.contains(getString(R.string.host_edit_image))) {
            mTabSet = "5";
            editor.putBoolean("key_prof_edit", true);
            editor.commit();
        } else if (url != null && url.contains(getString(R.string.host_diary))) {
            mTabSet = "5";
            editor.putBoolean("key_diary", true);
            editor.commit();
        } else if (url != null && url.contains(getString(R.string.host_news))) {
            mTabSet = "5";
            editor.putBoolean("key_news", true);
            editor.commit();
        } else {
            // No known link matched: mTabSet stays null and SpAppFirstCheck receives
            // launchMain=true.
            launchNotMain = false;
        }
        // title bar None
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before setContentView, because window features
        // cannot be requested once content is set.
        setContentView(R.layout.activity_first_check);
        makeNotificationChannel();

        // First launch from the launcher: set up the Repro user profile
        if (!AppLaunchChecker.hasStartedFromLauncher(getApplicationContext())) {
            // hasStartedFromLauncher stays false until onActivityCreate has seen an intent with
            // the main action and launcher category. So if the first start comes through a deep
            // link, this block runs again on the next start too.
            ReproHelper.setUserProfileAtFirstStartup();
            AppLaunchChecker.onActivityCreate(this);
        }
        // Both markers go back to false on every start through this screen, whichever link was
        // used.
        editor.putBoolean(getString(R.string.pass_resetting_showed_key), false).apply();
        editor.putBoolean(getString(R.string.sex_no_flg_showed_key), false).apply();

        // Runs on every start, so search keywords and filters from the previous run never carry
        // over.
        initSearchCondition(editor);
        retryDeleteReproUser();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on each onStart, but startAcivityFirstCheck calls finish, so it normally happens
        // once per instance.
        startAcivityFirstCheck();
    }

    private void startAcivityFirstCheck() {
        // start Activity
        Intent splash = new Intent(getApplicationContext(), SpAppFirstCheck.class);
        // mTabSet may be null here; the extra is put either way.
        splash.putExtra(TAB_NO, mTabSet);
        splash.putExtra("launchMain", !launchNotMain);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task before
        // SpAppFirstCheck starts, so each start begins from a fresh task.
        splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0);
        startActivity(splash);
        finish();
    }

    /**
     * Creates the notification channels used by the app.
     */
    private void makeNotificationChannel() {
        // Seven channels, all at default importance, with ids and names taken from string
        // resources.
        NotificationChannel chatMessageChannel = new NotificationChannel(getString(R.string.channel_id_message), getString(R.string.channel_name_message), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel footprintChannel = new NotificationChannel(getString(R.string.channel_id_footprint), getString(R.string.channel_name_footprint), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel likeChannel = new NotificationChannel(getString(R.string.channel_id_like), getString(R.string.channel_name_like), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel favoriteChannel = new NotificationChannel(getString(R.string.channel_id_favorite), getString(R.string.channel_name_favorite), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel informationChannel = new NotificationChannel(getString(R.string.channel_id_information), getString(R.string.channel_name_information), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel informationReproChannel = new NotificationChannel(getString(R.string.channel_id_information_repro), getString(R.string.channel_name_information_repro), NotificationManager.IMPORTANCE_DEFAULT);

        NotificationChannel goodType= new NotificationChannel(getString(R.string.channel_id_good_type), getString(R.string.channel_name_good_type), NotificationManager.IMPORTANCE_DEFAULT);

        // If the manager is null, no channel is created and the objects built above are dropped.
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            basicChannelSettings(chatMessageChannel);
            basicChannelSettings(footprintChannel);
            basicChannelSettings(likeChannel);
            basicChannelSettings(favoriteChannel);
            basicChannelSettings(informationChannel);
            basicChannelSettings(informationReproChannel);
            basicChannelSettings(goodType);
            // For an id that already exists, createNotificationChannel keeps the user's current
            // settings. Changes to basicChannelSettings therefore reach only channels that are
            // created fresh.
            manager.createNotificationChannel(chatMessageChannel);
            manager.createNotificationChannel(footprintChannel);
            manager.createNotificationChannel(likeChannel);
            manager.createNotificationChannel(favoriteChannel);
            manager.createNotificationChannel(informationChannel);
            manager.createNotificationChannel(informationReproChannel);
            manager.createNotificationChannel(goodType);
        }
    }

    private void basicChannelSettings(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
        notificationChannel.setShowBadge(true);
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its content
        // hidden.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    /**
     * Clears the stored search conditions and related flags.
     * @param editor SharedPreferences Editor
     */
    private void initSearchCondition(SharedPreferences.Editor editor){
        // Removing a key that was never set does nothing, so a first start passes through without
        // error.
        editor.remove(getString(R.string.search_keyword_key)).apply();
        editor.remove(getString(R.string.bbs_search_keyword_key)).apply();
        // These two helpers get the activity and do their own clearing, outside this editor.
        CommonUtility.removeRejectRegisterFlg(SpAppStartActivity.this);
        CommonUtility.removeBackgroundWentTime(SpAppStartActivity.this);
        editor.remove(getString(R.string.bbs_search_filtered_key)).apply();
        editor.remove(getString(R.string.profile_good_type_action_flg_key)).apply();
    }

    /**
     * Retries deleting a Repro user whose id is still kept in the evacuation preferences.
     */
    private void retryDeleteReproUser() {
        // A separate preference file from pref_key, so clear() below erases only this retry data.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.evacuation_pref_key), MODE_PRIVATE);
        String userId = sharedPreferences.getString(getString(R.string.user_id_key), "");

        // A missing or empty id means no deletion is pending; the file is cleared anyway so
        // nothing else lingers in it.
        if(TextUtils.isEmpty(userId)){
            sharedPreferences.edit().clear().apply();
            return;
        }

        ReproApiUserDel reproApiUserDel = new ReproApiUserDel();
        reproApiUserDel.setListener(code -> {
            // Only codes 202 and 400 clear the stored id. Any other code keeps it, so the deletion
            // is sent again on the next start.
            if (code == 202 || code == 400) {
                sharedPreferences.edit().clear().apply();
            }
        });
        reproApiUserDel.send(userId);
    }
}
