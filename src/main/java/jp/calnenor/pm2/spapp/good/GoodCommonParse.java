/*
 * Turns an ordered JSON object of user entries into ConnectCommonData rows for the good lists.
 * Each entry's fields are read with defaults and converted to display text (city, prefecture,
 * area, purpose, time), then copied into a new row, in the order items.keys() yields. Entries
 * flagged on the dislike list in either direction add no row. ListMode picks which super-good flag
 * is read. An OrderlyJSONException ends the whole parse as a JSONException.
 */
package jp.calnenor.pm2.spapp.good;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.data.ConnectCommonData;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONException;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONException;

public class GoodCommonParse {

	/**
	 * myself reads check_super_good and other reads check_my_super_good for each row's super-good
	 * flag.
	 */
	public enum ListMode {
		myself,
		other,
	}

	public static List<AppData> parseOrderlyJson(Context context, OrderlyJSONObject items, Map<Integer, String> masterItemPurpose, ListMode listMode) throws JSONException {
		List<AppData> dateList = new ArrayList<>();

		// 都道府県共通クラス
		CommonUtility cUtil = new CommonUtility();

		for (Iterator it = items.keys(); it.hasNext();){
			try {
				OrderlyJSONObject json = items.getJSONObject((String)it.next());

				String userId = json.optString("user_id", "");
				String name = json.optString("name", "");
				String gender = json.optString("gender", "");

				// cityId1を変換
				String cityId = json.optString("city_id1", "");
				String city1 = CommonDataUtility.getCityText(context, cityId);

				// cityが空の場合はprefを表示
				String pref = "";
				// When city_id1 yields no city text, the prefecture comes from pref_no. Otherwise
				// the prefecture code is derived from city_id1, so the region matches the city
				// shown.
				if (TextUtils.isEmpty(city1)) {
					pref = json.optString("pref_no", "");
					pref = cUtil.getTodofukenName(context, pref);
				} else {
					pref = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, json.optString("city_id1", ""));
					pref = cUtil.getTodofukenName(context, pref);
				}
				String age = json.optString("age", "");
				String time = ChangeFormat.changeDateFormatTimeForChat(json.optString("good_time", ""));
				String album = json.optString("album", "0");
				String albumNum = json.optString("album_count", "0");
				// An album_count that is not numeric is treated as "0". Larger counts are capped,
				// so 150 shows as 99.
				try {
					if (Integer.parseInt(albumNum) > GoodConst.ALBUM_MAX_NUM) {
						albumNum = String.valueOf(GoodConst.ALBUM_MAX_NUM);
					}
				} catch (NumberFormatException e) {
					albumNum = "0";
				}
				// Only the exact string "1" counts as having an album; "0", an empty string or any
				// other value gives false.
				boolean isExistsAlbum = TextUtils.equals(album, "1");

				// 新人アイコン判定
				String memberRegistTime = json.optString("member_regist_time", "");
				BeginnerIcon.Type beginnerIconType = BeginnerIcon.getType(memberRegistTime);

				// 回避リスト非表示判定
				String avoidRegistTo = json.optString("dislike_regist", "");
				String avoidRegistFrom = json.optString("dislike_registered", "");

				// 目的：文字列の連結
				String purpose = CommonDataUtility.conversionPurpose(context, masterItemPurpose, json.optJSONArray("purpose"));
				// 自己紹介
				String selfPr = json.optString("self_pr", "");
				// 画像参照
				String imageId = "";
				String imageUrl = "";
				String thumbnail = "";
				// getJSONObject throws when ProfileImages is missing or is not an object; the
				// catch keeps all three image fields empty instead of dropping the entry.
				try {
					OrderlyJSONObject profileImageJson = json.getJSONObject("ProfileImages");
					imageId = profileImageJson.optString("photo_id", "");
					imageUrl = profileImageJson.optString("photo_url", "");
					thumbnail = profileImageJson.optString("thumbnail", "");
				} catch (Exception ex) {
					// 画像なし
				}

				// いいね！とスーパーいいね！
				String goodType = json.optString("good_type", "0");
				String superGoodType = "";
				if (listMode == ListMode.myself) {
					// 自分宛はチェックチェック済チェック
					superGoodType = json.optString("check_super_good", "");
				} else {
					// 他人の場合は送ったスーパーいいね！を保持しているか
					superGoodType = json.optString("check_my_super_good", "");
				}

				// cityからエリアを表示
				String area = CommonDataUtility.getText(context, R.array.area_items, CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, json.optString("city_id1", "")));

				// 回避リスト
				if (avoidRegistTo.equals("1") || avoidRegistFrom.equals("1")) {
					// The skip comes after all fields are read, so a flagged entry still goes
					// through the conversions but adds no row. For example, dislike_registered "1"
					// with dislike_regist "0" is dropped.
					continue;
				}

				String loginTime = json.optString("login_time", "");
				String userStatus = json.optString("user_status", "");

				ConnectCommonData data = new ConnectCommonData();
				data.setUserId(userId);
				data.setName(name);
				data.setGender(gender);
				data.setRegion(pref);
				data.setCity1(city1);
				data.setAge(age);
				data.setPurposeDispStr(purpose);
				data.setSelfPr(selfPr);
				data.setTime(time);
				data.setExistsAlbum(isExistsAlbum);
				data.setAlbumNum(albumNum);
				data.setImageId(imageId);
				data.setImageUrl(imageUrl);
				data.setThumbnail(thumbnail);
				data.setBeginnerIconType(beginnerIconType);
				// Each done flag is true only for the exact string "1".
				data.setDoneGoodType(TextUtils.equals(goodType, "1"));
				data.setDoneSuperGoodType(TextUtils.equals(superGoodType, "1"));
				data.setRegionFromCity1(area);
				data.setLoginTime(loginTime);
				data.setUserStatus(userStatus);

				dateList.add(data);
			} catch (OrderlyJSONException e) {
				// Rethrown to fit the declared throws clause; rows parsed so far are lost along
				// with the partial list.
				throw new JSONException(e.getMessage());
			}
		}
		return dateList;
	}
}
