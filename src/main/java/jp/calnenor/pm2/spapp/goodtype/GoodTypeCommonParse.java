/*
 * Turns a keyed JSON object of user entries into ConnectCommonData rows for one of the three type
 * lists. Each nested object is read field by field, and missing fields fall back to empty strings
 * or "0". The ListMode decides which timestamp is shown and which field marks a super type as
 * done. Entries flagged by either dislike field are dropped, so the result can hold fewer rows
 * than there are keys. If an entry cannot be read as an object, the whole parse ends in a
 * JSONException.
 */
package jp.calnenor.pm2.spapp.goodtype;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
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

public class GoodTypeCommonParse {

    /**
     * Selects the list being parsed: myself and other differ only in the super-type field they
     * read, and matching compares two timestamps.
     */
    public enum ListMode {
        myself,
        other,
        matching,
    }

    /**
     * Builds the rows in key iteration order; purposeMap is only passed through to turn the
     * purpose array into display text.
     */
    public static List<AppData> parseOrderlyJson(Context context, OrderlyJSONObject json, Map<Integer, String> purposeMap, ListMode listMode) throws JSONException
    {
        List<AppData> list = new ArrayList<AppData>();
        Iterator it = json.keys();
        CommonUtility utility = new CommonUtility();
        while (it.hasNext())
        {
            try {
                // Every top-level value must be a nested object; if one is not, the
                // OrderlyJSONException is rethrown below and the rows collected so far are
                // discarded.
                OrderlyJSONObject json_c = json.getJSONObject((String)it.next());

                String user_id 	= json_c.optString("user_id", "");
                String name  	= json_c.optString("name", "");
                String gender 	= json_c.optString("gender", "");
                String city1 	= CommonDataUtility.getCityText(context, json_c.optString("city_id1", ""));
                // With no city text for city_id1, the region comes from pref_no; otherwise the
                // prefecture code is derived from city_id1, so the city code takes precedence.
                String region	= TextUtils.isEmpty(city1) ?
                        utility.getTodofukenName(context, json_c.optString("pref_no", "")) :
                        utility.getTodofukenName(context, CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(
                                context, json_c.optString("city_id1", "")));
                String age 		= json_c.optString("age", "");
                String time		;
                String super_good_type;

                if(listMode == ListMode.matching) {
                    String good_send_time = json_c.optString("good_time", "");
                    String good_receive_time = json_c.optString("good_type_time", "");
                    long tmp_good_send_time = 0L;
                    long tmp_good_receive_time = 0L;
                    // If the first parse throws, both times stay 0 and the receive time is shown;
                    // if only the second throws, the send time wins against 0. For example, send
                    // parsed to 5000 with receive failing gives 5000 > 0, so good_time is shown.
                    try {
                        tmp_good_send_time = ChangeFormat.changeServerDateFormatToMillis(good_send_time);
                        tmp_good_receive_time = ChangeFormat.changeServerDateFormatToMillis(good_receive_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The later of the two times is shown; on a tie the receive time is used.
                    time = tmp_good_send_time > tmp_good_receive_time ?
                            ChangeFormat.changeDateFormatTimeForChat(good_send_time) :
                            ChangeFormat.changeDateFormatTimeForChat(good_receive_time);

                    // マッチングリストはスーパータイプ済みとして扱わない
                    super_good_type = "";

                } else if(listMode == ListMode.myself) {
                    time = ChangeFormat.changeDateFormatTimeForChat(json_c.optString("good_time", ""));
                    // The myself list takes its super-type flag from check_super_good, while the
                    // other list reads check_my_super_good.
                    super_good_type = json_c.optString("check_super_good", "");
                } else {
                    // other
                    time = ChangeFormat.changeDateFormatTimeForChat(json_c.optString("good_time", ""));
                    super_good_type = json_c.optString("check_my_super_good", "");
                }

                String good_type = json_c.optString("good_type", "0");
                // Read in every mode and stored as the raw check value, separate from the
                // done-super-type boolean derived from super_good_type.
                String check_super_good 	= json_c.optString("check_super_good", "");

                String album_umu 	= json_c.optString("album", "0");
                String album_num	= json_c.optString("album_count", "0");

                // Counts above ALBUM_MAX_NUM are shown as "99", so 150 displays as 99.
                // A non-numeric album_count is shown as "0".
                try {
                    if(Integer.parseInt(album_num) > GoodTypeConst.ALBUM_MAX_NUM){
                        album_num = String.valueOf(GoodTypeConst.ALBUM_MAX_NUM);
                    }
                } catch (NumberFormatException e) {
                    album_num = "0";
                }

                // Only the exact string "1" counts as having an album; "0", an empty value or any
                // other text means none.
                boolean existsAlbum = TextUtils.equals(album_umu, "1") ? true : false;
                BeginnerIcon.Type beginnerIconType = BeginnerIcon.getType(json_c.optString("member_regist_time", ""));
                String dislike_regist 		= json_c.optString("dislike_regist", "");
                String dislike_registered 	= json_c.optString("dislike_registered", "");
                String purpose 	= CommonDataUtility.conversionPurpose(context, purposeMap, json_c.optJSONArray("purpose"));
                String self_pr 	= json_c.optString("self_pr", "");

                String photo_id 	= "";
                String photo_url 	= "";
                String thumbnail 	= "";

                // A missing or unreadable ProfileImages object leaves all three image fields empty
                // instead of failing the entry.
                try {
                    OrderlyJSONObject imgJsn = json_c.getJSONObject("ProfileImages");
                    photo_id 	= imgJsn.optString("photo_id", "");
                    photo_url 	= imgJsn.optString("photo_url", "");
                    thumbnail	= imgJsn.optString("thumbnail", "");
                }catch (Exception e) {

                }

                String region_from_cities1 = CommonDataUtility.getText(
                        context,
                        R.array.area_items,
                        CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, json_c.optString("city_id1", ""))
                );

                // The check comes after every field is computed, so a skipped entry still costs
                // its lookups; a value of exactly "1" in either field drops it.
                if (dislike_regist.equals("1") || dislike_registered.equals("1")) {

                    continue;
                }

                String login_time 	= json_c.optString("login_time", "");
                String user_status 	= json_c.optString("user_status", "");

                ConnectCommonData data = new ConnectCommonData();
                data.setUserId(user_id);
                data.setName(name);
                data.setGender(gender);
                data.setRegion(region);
                data.setCity1(city1);
                data.setAge(age);
                data.setPurposeDispStr(purpose);
                data.setSelfPr(self_pr);
                data.setTime(time);
                data.setExistsAlbum(existsAlbum);
                data.setAlbumNum(album_num);
                data.setImageId(photo_id);
                data.setImageUrl(photo_url);
                data.setThumbnail(thumbnail);
                data.setBeginnerIconType(beginnerIconType);
                data.setCheckSuperGoodType(check_super_good);
                // The good and super flags become true only for the exact string "1"; in the
                // matching list super_good_type is always empty, so that flag is false.
                data.setDoneGoodType(TextUtils.equals(good_type, "1") ? true : false);
                data.setDoneSuperGoodType(TextUtils.equals(super_good_type, "1") ? true : false);
                data.setRegionFromCity1(region_from_cities1);
                data.setLoginTime(login_time);
                data.setUserStatus(user_status);
                list.add(data);
            } catch (OrderlyJSONException e) {
                // Converted so callers deal only with org.json's checked JSONException.
                throw new JSONException(e.getMessage());
            }
        }
        return list;
    }
}
