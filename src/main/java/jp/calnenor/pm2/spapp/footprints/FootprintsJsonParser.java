/*
 * Turns a footprints JSON response into a list of ConnectCommonData rows. Each top-level value
 * that is itself a JSON object is read as one visitor. Missing fields fall back to empty strings
 * or "0", and city and prefecture codes are resolved to names through the app's resources.
 * Visitors flagged on the reject list in either direction are left out. The purposes map is used
 * only to turn each visitor's purpose array into display text.
 */
package jp.calnenor.pm2.spapp.footprints;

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
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonUtility;

public class FootprintsJsonParser {

    /**
     * Returns an empty list when the object has no keys or when no entry passes the filters. Rows
     * keep the order in which keys() yields them.
     */
    public static List<AppData> parse(Context context, OrderlyJSONObject jsonObject, Map<Integer, String> purposes) {
        final List<AppData> result = new ArrayList<>();
        CommonUtility common = new CommonUtility();
        OrderlyJSONObject targetJsonObject;

        for (Iterator keys = jsonObject.keys(); keys.hasNext(); ) {
            final String key = (String) keys.next();
            targetJsonObject = jsonObject.optJSONObject(key);
            // Keys whose value is not a JSON object, such as plain numbers or strings, are
            // skipped.
            if (targetJsonObject == null) {
                continue;
            }

            ConnectCommonData commonData = new ConnectCommonData();
            // ユーザID
            String userId;
            userId = targetJsonObject.optString("user_id", "");

            String name;
            name = targetJsonObject.optString("name", "");

            String gender;
            gender = targetJsonObject.optString("gender", "");

            String age;
            age = targetJsonObject.optString("age", "");

            String city1 = CommonDataUtility.getCityText(context, targetJsonObject.optString("city_id1", ""));

            // When city_id1 resolves to a city name, the prefecture comes from that city code;
            // otherwise it falls back to pref_no.
            String region = TextUtils.isEmpty(city1) ? common.getTodofukenName(context, targetJsonObject.optString("pref_no", "")) :
                    common.getTodofukenName(context,
                            CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, targetJsonObject.optString("city_id1", "")));

            String selfPr;
            selfPr = targetJsonObject.optString("self_pr", "");

            String time;
            time = targetJsonObject.optString("visit_time", "");
            // visit_time is reformatted here for display, and only the formatted string is stored
            // in the row.
            String visitTime = ChangeFormat.changeDateFormatTimeForChat(time);

            String album = targetJsonObject.optString("album", "");
            String albumNum = targetJsonObject.optString("album_count", "0");
            // A missing or non-numeric album_count gives "0". Example: "150" becomes "99".
            try {
                if (Integer.parseInt(albumNum) > FootprintsConst.ALBUM_MAX_NUM) {
                    albumNum = String.valueOf(FootprintsConst.ALBUM_MAX_NUM);
                }
            } catch (NumberFormatException e) {
                albumNum = "0";
            }
            boolean isExistsAlbum;
            // Only the exact string "1" marks an album as present; "0", an empty string or a
            // missing field all give false.
            if (TextUtils.equals(album, "1")) {
                isExistsAlbum = true;
            } else {
                isExistsAlbum = false;
            }

            // 拒否リスト関係
            String dislikeRegist = targetJsonObject.optString("dislike_regist", "");
            // A "1" in either dislike_regist or dislike_registered keeps the visitor out of the
            // result below.
            String dislikeRegistered = targetJsonObject.optString("dislike_registered", "");

            // 画像関係
            String imageId = "";
            String imageUrl = "";
            String thumbnail = "";

            // getJSONObject throws when ProfileImages is absent or is not an object, which leaves
            // the three image fields empty.
            try {
                final OrderlyJSONObject profileImage = targetJsonObject.getJSONObject("ProfileImages");
                imageId = profileImage.optString("photo_id", "");
                imageUrl = profileImage.optString("photo_url", "");
                thumbnail = profileImage.optString("thumbnail", "");
            } catch (Exception e) {
                //do nothing
            }

            // 目的を変換
            String purposeStr = CommonDataUtility.conversionPurpose(context, purposes, targetJsonObject.optJSONArray("purpose"));

            // The beginner icon type is decided from the registration time string.
            final BeginnerIcon.Type beginnerIcon = BeginnerIcon.getType(targetJsonObject.optString("member_regist_time", ""));
            // 相手からの未読があるか
            final String visitUnreadFlg = targetJsonObject.optString("visit_unread_flg", "0");
            // いいね済みチェック
            final String goodType = targetJsonObject.optString("good_type", "0");
            // 相手に既にスーパーイイねを送っているかのフラグ
            final String superGoodType = targetJsonObject.optString("check_super_good", "");

            // Unlike region, this has no pref_no fallback: it always takes the prefecture from
            // city_id1 and reads its name from the area_items array.
            final String regionFromCity1 = CommonDataUtility.getText(context, R.array.area_items,
                    CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, targetJsonObject.optString("city_id1", "")));

            //拒否リストに登録しているユーザ以外をリストへ設定する
            if (!dislikeRegist.equals("1") && !dislikeRegistered.equals("1")) {
                //相手の最終ログイン時刻
                String loginTime = targetJsonObject.optString("login_time", "");
                //相手のstatus
                String userStatus = targetJsonObject.optString("user_status", "");

                // Only visitors with neither reject flag set to "1" reach this block, and the
                // login time and status are read only for them.
                commonData.setUserId(userId);
                commonData.setName(name);
                commonData.setGender(gender);
                commonData.setAge(age);
                commonData.setRegion(region);
                commonData.setCity1(city1);
                commonData.setSelfPr(selfPr);
                commonData.setTime(visitTime);
                commonData.setExistsAlbum(isExistsAlbum);
                commonData.setAlbumNum(albumNum);
                commonData.setImageId(imageId);
                commonData.setImageUrl(imageUrl);
                commonData.setThumbnail(thumbnail);
                commonData.setThumbnail(thumbnail);
                commonData.setPurposeDispStr(purposeStr);
                commonData.setBeginnerIconType(beginnerIcon);
                commonData.setVisitUnreadFlg(visitUnreadFlg);
                // The good and super-good flags become booleans that are true only for the string
                // "1".
                commonData.setDoneGoodType(TextUtils.equals(goodType, "1"));
                commonData.setDoneSuperGoodType(TextUtils.equals(superGoodType, "1"));
                commonData.setRegionFromCity1(regionFromCity1);
                commonData.setLoginTime(loginTime);
                commonData.setUserStatus(userStatus);

                result.add(commonData);
            }
        }

        // A new list is built on each call.
        return result;
    }
}
