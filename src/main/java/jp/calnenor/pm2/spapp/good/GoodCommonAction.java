/*
 * Copies good-related fields from an API response into Repro user profile attributes: whether a
 * last send time exists, the received count (default "0"), and, when present, the parsed last send
 * date.
 */
package jp.calnenor.pm2.spapp.good;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jp.calnenor.pm2.spapp.repro.ReproHelper;

import org.json.JSONObject;

public class GoodCommonAction {

	public static void setReproUserProfileFromApi(JSONObject json) {
		String goodExsists = json.optString("last_good_send_time", "");
		String goodRegistCnt = json.optString("good_recieve_count", "0");

		ReproHelper.setStringUserProfile("いいね経験", ReproHelper.getUserProfilePresenceValue(!TextUtils.isEmpty(goodExsists)));
		ReproHelper.setIntUserProfile("被いいね数", goodRegistCnt);
		if (!TextUtils.isEmpty(goodExsists)) {
			try {
				// A time string that does not match the pattern throws ParseException, which is
				// logged; the date attribute is then left unset.
				ReproHelper.setDateUserProfile("最終いいね送信日", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(goodExsists));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
