/*
 * Turns the community search filters saved in SharedPreferences into a list of UserSearchParam
 * name/value pairs. Any filter that is unset is left out.
 */
package jp.calnenor.pm2.spapp.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;

public class CommunityUtils {
    public static ArrayList<UserSearchParam> getCommunityParams(Activity activity, SharedPreferences preferences) {
        // Each key comes from a string resource. A missing entry yields "" through the default,
        // which the checks below treat as unset.
        String fromAge = preferences.getString(activity.getString(R.string.community_search_from_age_key), "");
        String toAge = preferences.getString(activity.getString(R.string.community_search_to_age_key), "");
        String region = preferences.getString(activity.getString(R.string.community_search_region_key), "");
        String body = preferences.getString(activity.getString(R.string.community_search_body_key), "");
        String heightFrom = preferences.getString(activity.getString(R.string.community_search_height_from_key), "");
        String heightTo = preferences.getString(activity.getString(R.string.community_search_height_to_key), "");

        // Params are added in a fixed order, and values go through exactly as stored with no
        // numeric checks. For example, with only a from-age of "20" and a region of "13" stored,
        // the result is [from_age=20, pref_no=13]. With nothing stored the list is empty, never
        // null.
        ArrayList<UserSearchParam> params = new ArrayList<>();

        if (!TextUtils.equals(fromAge, "")) {
            params.add(new UserSearchParam("from_age", fromAge));
        }

        if (!TextUtils.equals(toAge, "")) {
            params.add(new UserSearchParam("to_age", toAge));
        }

        if (!TextUtils.equals(region, "")) {
            params.add(new UserSearchParam("pref_no", region));
        }

        if (!TextUtils.equals(body, "")) {
            params.add(new UserSearchParam("body_type", body));
        }

        if (!TextUtils.equals(heightFrom, "")) {
            params.add(new UserSearchParam("height_from", heightFrom));
        }

        if (!TextUtils.equals(heightTo, "")) {
            params.add(new UserSearchParam("height_to", heightTo));
        }

        return params;
    }
}
