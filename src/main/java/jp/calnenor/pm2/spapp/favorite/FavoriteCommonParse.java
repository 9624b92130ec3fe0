/*
 * Converts a favorites API response, an object whose values are one user object each, into
 * ConnectCommonData display rows in the order keys() yields them. For each user it reads text
 * fields with empty defaults, resolves a prefecture name from city_id1 or pref_no, caps the album
 * count, converts purposes, and reads optional image fields. It then drops users with a dislike
 * flag before building the row. An OrderlyJSONException from any step is rethrown as a
 * JSONException, which ends the whole parse and discards the rows built so far.
 */
package jp.calnenor.pm2.spapp.favorite;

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

/**
 * お気に入り関連APIのレスポンスを解析して表示用データに変換するクラス。
 */
public class FavoriteCommonParse {

    public static List<AppData> parseOrderlyJson(Context context, OrderlyJSONObject resData, Map<Integer, String> commonDataPurpose) throws JSONException {
        List<AppData> udt = new ArrayList<>();

        OrderlyJSONObject userList;
        String userId ;
        String name ;
        String gender ;
        String twonName ;
        String age ;
        String regTime ;
        // One instance is shared by every user in the loop.
        CommonUtility mCommonUtility = new CommonUtility();
        Iterator<String> it = resData.keys();
        while (it.hasNext()) {
            try {
                userList = resData.getJSONObject(it.next());
                userId = userList.optString("user_id", "");
                name = userList.optString("name", "");
                gender = userList.optString("gender", "");
                // 「都道府県」→ 「市区町村」
                String city1 = CommonDataUtility.getCityText(context, userList.optString("city_id1", ""));
                // city_id1 takes precedence. Its prefecture code is used when it yields city text,
                // and pref_no is used only when the city text is empty.
                if (TextUtils.isEmpty(city1)){
                    /**
                     * city1が空の場合は、pref_noからpref_nameを取得
                     */
                    twonName = mCommonUtility.getTodofukenName(context, userList.optString("pref_no", ""));
                } else {
                    String prefCode = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, userList.optString("city_id1", ""));
                    twonName = mCommonUtility.getTodofukenName(context, prefCode);
                }

                age = userList.optString("age", "");
                // regist_time is reformatted for display before it is stored as the row's time.
                regTime = ChangeFormat.changeDateFormatTimeForChat(userList.optString("regist_time", ""));

                String existsAlbum = userList.optString("album", "0");
                String albumNum = userList.optString("album_count", "0");
                // A non-numeric album_count is stored as "0". A count of 150 is stored as "99".
                try {
                    if (Integer.parseInt(albumNum) > FavoriteConst.ALBUM_MAX_NUM) {//アルバム件数がALBUM_MAX_NUMを超えている場合はALBUM_MAX_NUMに置き換え
                        albumNum = Integer.toString(FavoriteConst.ALBUM_MAX_NUM);
                    }
                } catch (NumberFormatException e) {
                    albumNum = "0";
                }
                String dislikeRegist = userList.optString("dislike_regist","");
                String dislikeRegistered = userList.optString("dislike_registered","");

                // The purpose array is mapped to display text through the purpose table passed in
                // by the caller.
                String purposeDispStr = CommonDataUtility.conversionPurpose(context, commonDataPurpose, userList.optJSONArray("purpose"));

                String selfPr = userList.optString("self_pr", "");

                //サムネイル、写真画像を取得
                String photoId = "";
                String photoUrl = "";
                String thumbnail = "";
                // Image fields are optional, and all three stay empty unless ProfileImages is read
                // successfully.
                try {
                    OrderlyJSONObject profileImage = userList.getJSONObject("ProfileImages");
                    photoId = profileImage.optString("photo_id", "");
                    photoUrl = profileImage.optString("photo_url", "");
                    thumbnail = profileImage.optString("thumbnail", "");
                } catch(Exception ex) {
                    // 画像情報がない場合は空文字のままとする
                }

                BeginnerIcon.Type beginnerIconType = BeginnerIcon.getType(userList.optString("member_regist_time", ""));
                // good_type defaults to "0" and check_super_good to ""; only the exact string "1"
                // turns either flag on.
                String goodType = userList.optString("good_type", "0");//いいね完了の情報
                String superGoodType = userList.optString("check_super_good", "");//スーパーいいね完了の情報

                // The region is looked up in the area_items array by the prefecture code of
                // city_id1, independently of the twonName fallback above.
                String regionFromCity1 = CommonDataUtility.getText(context, R.array.area_items, CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, userList.optString("city_id1", "")));
                // お断り登録している、またはされているユーザーは一覧に含めない
                if (dislikeRegist.equals("1") || dislikeRegistered.equals("1")) {
                    // Only the exact string "1" excludes a user; missing flags default to empty
                    // and the user is kept.
                    continue;
                }
                String loginTime = userList.optString("login_time", "");
                String userStatus = userList.optString("user_status", "");
                ConnectCommonData data = new ConnectCommonData();
                data.setUserId(userId);
                data.setName(name);
                data.setGender(gender);
                data.setRegion(twonName);
                data.setCity1(city1);
                data.setAge(age);
                data.setTime(regTime);
                // album defaults to "0", so a missing key yields false.
                data.setExistsAlbum("1".equals(existsAlbum));
                data.setAlbumNum(albumNum);
                data.setPurposeDispStr(purposeDispStr);
                data.setSelfPr(selfPr);
                data.setImageId(photoId);
                data.setImageUrl(photoUrl);
                data.setThumbnail(thumbnail);
                data.setBeginnerIconType(beginnerIconType);
                data.setDoneGoodType("1".equals(goodType));
                data.setDoneSuperGoodType("1".equals(superGoodType));
                data.setRegionFromCity1(regionFromCity1);
                data.setLoginTime(loginTime);
                data.setUserStatus(userStatus);
                // Rows are added only for users that passed the dislike filter, so the list can be
                // shorter than the number of keys.
                udt.add(data);
            } catch (OrderlyJSONException e) {
                // The exception propagates out of the loop, so the caller gets no partial list.
                throw new JSONException(e.getMessage());
            }
        }
        return udt;
    }
}
