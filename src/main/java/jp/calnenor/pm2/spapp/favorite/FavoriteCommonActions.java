/*
 * Copies favorite-related fields from an API response body into user profile values through
 * ReproHelper. It sets two presence flags from "1" strings, the registered-by count as a string,
 * and the last registration time parsed into a Date.
 */
package jp.calnenor.pm2.spapp.favorite;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.calnenor.pm2.spapp.repro.ReproHelper;

import org.json.JSONObject;

public class FavoriteCommonActions {
    /**
     * お気に入りAPIから取得可能な情報をプロファイルに登録する。
     * @param apiResponse APIのレスポンスBody部
     */
    public static void setReproUserProfileFromApi(JSONObject apiResponse) {
        String lastRegistTime = apiResponse.optString("last_friend_regist_time", "");
        // Defaults to "0" when the key is absent, so the count profile is always set.
        String countRegistedToMe = apiResponse.optString("friend_registered_count", "0"); // 自分をお気に入り登録してくれた人数。
        String registLog = apiResponse.optString("friend_regist_log", "");// お気に入り登録をしたことがあるか。
        String registeredLog = apiResponse.optString("friend_registered_log", "");// お気に入り登録されたことがあるか。
        // Only the exact string "1" counts as present; an empty string, "0" or any other value
        // counts as absent.
        ReproHelper.setStringUserProfile("お気に入り経験", ReproHelper.getUserProfilePresenceValue(TextUtils.equals(registLog, "1")));
        ReproHelper.setIntUserProfile("被お気に入り数", countRegistedToMe);
        ReproHelper.setStringUserProfile("被お気に入り経験の有無", ReproHelper.getUserProfilePresenceValue(TextUtils.equals(registeredLog, "1")));
        // When the time is missing or empty, the date profile is not touched.
        if (!TextUtils.isEmpty(lastRegistTime)) {
            // The pattern uses the device's default time zone. A value that does not match, for
            // example one without seconds, is logged and the date profile is left unset.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = sdf.parse(lastRegistTime);
                ReproHelper.setDateUserProfile("最終お気に入り追加日", d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
