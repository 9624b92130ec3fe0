/*
 * Copies fields of a type-result API response into Repro user profile attributes. It sets a
 * presence flag for whether a last send time exists and the receive count as the raw string. When
 * a send time exists, it also sets that time parsed as a date.
 */
package jp.calnenor.pm2.spapp.goodtype;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jp.calnenor.pm2.spapp.repro.ReproHelper;

import org.json.JSONObject;

public class GoodTypeCommonAction {

    public static void setReproUserProfileFromApi(Context context, JSONObject json) {
        // An absent field yields the empty string, which makes the presence flag false and skips
        // the date attribute below.
        String last_good_send_time = json.optString("last_good_send_time", "");
        String good_type_receive_count = json.optString("good_recieve_count", "0");
        ReproHelper.setStringUserProfile(
                "\u30bf\u30a4\u30d7\u7d4c\u9a13",
                ReproHelper.getUserProfilePresenceValue(!TextUtils.isEmpty(last_good_send_time))
        );
        ReproHelper.setIntUserProfile(
                "\u88ab\u30bf\u30a4\u30d7\u6570",
                good_type_receive_count
        );
        if (!TextUtils.isEmpty(last_good_send_time)) {
            try {
                ReproHelper.setDateUserProfile(
                        "\u6700\u7d42\u30bf\u30a4\u30d7\u9001\u4fe1\u65e5",
                        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(last_good_send_time)
                );
            } catch (ParseException e) {
                // A send time that fails to parse leaves only the date attribute unset, because
                // the presence flag and the count are already stored by this point.
                e.printStackTrace();
            }

        }
    }
}
