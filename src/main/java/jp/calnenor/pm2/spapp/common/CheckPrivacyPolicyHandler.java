/*
 * Records whether the privacy policy has been confirmed for each of several features, as boolean
 * flags in one private SharedPreferences file. Every feature has a reader and a writer that
 * resolve its key from a string resource and call isChecked or writeChecked. Flags are only ever
 * set to true here, never cleared, and a flag that was never written reads as false.
 */
package jp.calnenor.pm2.spapp.common;

import android.content.Context;
import android.content.SharedPreferences;

import jp.calnenor.pm2.spapp.R;

public class CheckPrivacyPolicyHandler {

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private CheckPrivacyPolicyHandler() {}

    /**
     * One file holds every flag. Because keys come from string resources, changing a resource
     * value leaves the old flag behind and the feature reads as unconfirmed again.
     */
    private static final String PREF_CHECK_PRIVACY_POLICY_HANDLER_FILE = "pref_check_privacy_policy_handler_file";

    // pic
    public static boolean isPicChecked(Context context) {
        return isChecked(context, context.getString(R.string.check_privacy_policy_key_pic));
    }

    public static void writePicChecked(Context context) {
        writeChecked(context, context.getString(R.string.check_privacy_policy_key_pic));
    }

    // send pic
    public static boolean isSendPicChecked(Context context) {
        return isChecked(
                context, context.getString(R.string.check_privacy_policy_key_send_pic));
    }

    public static void writeSendPicChecked(Context context) {
        writeChecked(context, context.getString(R.string.check_privacy_policy_key_send_pic));
    }

    // age_auth_in_app
    public static boolean isAgeAuthInAppChecked(Context context) {
        return isChecked(
                context, context.getString(R.string.check_privacy_policy_key_age_auth_in_app));
    }

    public static void writeAgeAuthInAppChecked(Context context) {
        writeChecked(context, context.getString(R.string.check_privacy_policy_key_age_auth_in_app));
    }

    // age_auth_in_mail
    public static boolean isAgeAuthInMailChecked(Context context) {
        return isChecked(
                context, context.getString(R.string.check_privacy_policy_key_age_auth_in_mail));
    }

    public static void writeAgeAuthInMailChecked(Context context) {
        writeChecked(context, context.getString(R.string.check_privacy_policy_key_age_auth_in_mail));
    }

    // diary_write
    public static boolean isDiaryWriteChecked(Context context) {
        return isChecked(
                context, context.getString(R.string.check_privacy_policy_key_diary_write));
    }

    public static void writeDiaryWriteChecked(Context context) {
        writeChecked(context, context.getString(R.string.check_privacy_policy_key_diary_write));
    }

    // post_diary
    public static boolean isPostDiaryChecked(Context context) {
        return isChecked(
                context, context.getString(R.string.check_privacy_policy_key_post_diary));
    }

    public static void writePostDiaryChecked(Context context) {
        writeChecked(context, context.getString(R.string.check_privacy_policy_key_post_diary));
    }

    // bbs_send_pic
    public static boolean isBbsSendPicChecked(Context context) {
        return isChecked(
                context, context.getString(R.string.check_privacy_policy_key_bbs_send_pic));
    }

    public static void writeBbsSendPicChecked(Context context) {
        writeChecked(context, context.getString(R.string.check_privacy_policy_key_bbs_send_pic));
    }

    // bbs_write_pic
    public static boolean isBbsWritePicChecked(Context context) {
        return isChecked(
                context, context.getString(R.string.check_privacy_policy_key_bbs_write_pic));
    }

    public static void writeBbsWritePicChecked(Context context) {
        writeChecked(context, context.getString(R.string.check_privacy_policy_key_bbs_write_pic));
    }

    private static boolean isChecked(Context context, String key) {
        SharedPreferences sp =
                context.getSharedPreferences(
                        PREF_CHECK_PRIVACY_POLICY_HANDLER_FILE, Context.MODE_PRIVATE);
        // Returns false when the key has never been written.
        return sp.getBoolean(key, false);
    }

    private static void writeChecked(Context context, String key) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // an isChecked call right afterwards returns true in this process.
        context.getSharedPreferences(PREF_CHECK_PRIVACY_POLICY_HANDLER_FILE, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, true)
                .apply();
    }
}
