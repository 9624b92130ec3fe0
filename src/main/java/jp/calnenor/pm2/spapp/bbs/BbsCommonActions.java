/*
 * Static helpers for the board screens. Three navigation helpers read an identifier or image URL
 * from a row's Bundle and start a profile, picture-profile or picture screen. When that value is
 * missing or empty they return without doing anything. The two other helpers read and write one
 * boolean flag in the app's private SharedPreferences. getIsFiltered and setIsFiltered look up the
 * preference file name and the key from the same string resources, so they always work on the same
 * stored value.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.diary.DiaryPictureActivity;
import jp.calnenor.pm2.spapp.profile.PictureProfileActivity;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;

public class BbsCommonActions {
    private static final String USER_ID = "userId";
    private static final String POST_MODE = "postMode";
    private static final String TAB_NO = "tabNo";

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private BbsCommonActions() {
    }

    public static void goProfile(Activity activity, Bundle data) {
        // The row Bundle uses the plain "user_id" key, not the BbsConst keys; the default "" makes
        // a missing key take the same early return as an empty one.
        String userId = data.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) return;
        activity.startActivity(ProfileActivity.createIntent(activity, "2", userId));
    }

    public static void goBbsPictureActivity(Fragment fragment, Bundle data) {
        // An absent "bbs_image" entry becomes "" and no picture screen is opened.
        String image_url = data.getString("bbs_image", "");
        if (TextUtils.isEmpty(image_url)) return;
        Intent intent = new Intent(fragment.getContext(), DiaryPictureActivity.class);
        intent.putExtra(DiaryPictureActivity.KEY_IMAGE_URL, image_url);
        fragment.startActivity(intent);
    }

    public static void goPictureProfile(Activity activity, Bundle data) {
        String userId = data.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) return;
        activity.startActivity(PictureProfileActivity.createIntent(activity, "2", userId));
    }

    public static boolean getIsFiltered(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Returns false until setIsFiltered has stored a value.
        return prefs.getBoolean(activity.getString(R.string.bbs_search_filtered_key), false);
    }

    public static void setIsFiltered(Activity activity, boolean value) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getIsFiltered call right after this sees the new value.
        prefs.edit().putBoolean(activity.getString(R.string.bbs_search_filtered_key), value).apply();
    }
}
