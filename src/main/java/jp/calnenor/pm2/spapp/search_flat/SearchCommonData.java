/*
 * Holds one search-result user profile and builds lists of these profiles from a JSON array.
 * parseJsonArray reads each object in turn. It turns coded fields such as prefecture, occupation,
 * body type, drinking and dating process into display text from string-array resources, filters
 * the purpose codes against a map the caller supplies, and sets every derived value on a new
 * instance. Equality and hashCode depend on the user id alone, so collections see two entries with
 * the same id as one. parseJsonObjectNearbyPrefNo separately collects the prefecture codes of a
 * profile that fall outside a comma-separated filter.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 検索共通のデータ.
 *
 */
@SuppressWarnings("unused")
public class SearchCommonData implements AppData, Serializable {

  /**
   * Filled on the first parseJsonArray call with display text for purpose codes 2, 7 and 8, then
   * shared by every later call; its strings come from the context of that first call, and no other
   * code gets text.
   */
  private static Map<Integer, String> filterPurpose = null;

  @Override
  public int hashCode() {
    // A null id hashes to 0, the same as "", which keeps hashCode consistent with equals treating
    // null and empty ids as equal.
    return userId == null ? 0 : userId.hashCode();
  }

  @Override
  public boolean equals(@Nullable Object object) {
    if (this == object) {
      return true;
    }

    // Uses getClass rather than instanceof, so an instance of a subclass never equals a
    // SearchCommonData, even with the same id.
    if (object == null || getClass() != object.getClass()) {
      return false;
    }

    // Null ids are read as "", so an instance with a null id equals one with an empty id.
    final String otherUserId = ((SearchCommonData) object).userId == null ? "" : ((SearchCommonData) object).userId;
    final String thisUserId = userId == null ? "" : userId;
    return TextUtils.equals(thisUserId, otherUserId);
  }

  public static List<AppData> parseJsonArray(Context context, JSONArray responseArray,
                                             @Nullable Map<Integer, String> purposeDispListMap) throws JSONException {
    if (filterPurpose == null) {
      filterPurpose = new HashMap<>();
      filterPurpose.put(2, context.getString(R.string.purpose_filter_no_2));
      filterPurpose.put(7, context.getString(R.string.purpose_filter_no_7));
      filterPurpose.put(8, context.getString(R.string.purpose_filter_no_8));

    }

    final List<AppData> dataList = new ArrayList<>();
    for (int i = 0; i < responseArray.length(); i++) {
      // Unlike the opt calls that follow, getJSONObject throws for an element that is not an
      // object, and that aborts the whole parse; missing fields only fall back to defaults.
      final JSONObject detailObj = responseArray.getJSONObject(i);

      // ユーザID
      final String userId = detailObj.optString("user_id", "");

      // プロフ画像
      String photoId = "";
      String photoUrl = "";
      String thumbnail = "";
      final JSONObject profileImgObj = detailObj.optJSONObject("ProfileImages");
      // Without ProfileImages, all three photo fields stay empty strings.
      if (profileImgObj != null) {
        photoId = profileImgObj.optString("photo_id", "");
        photoUrl = profileImgObj.optString("photo_url", "");
        thumbnail = profileImgObj.optString("thumbnail", "");
      }

      // ログイン時間
      final String loginTime = detailObj.optString("login_time", "");

      // ユーザ名
      final String name = detailObj.optString("name", "");

      // 住んでるところ
      final String region = CommonDataUtility.getText(context, R.array.area_items, detailObj.optString("pref_no", ""));
      // The same pref_no is looked up in two different resource arrays, giving region and region2.
      final String region2 = CommonDataUtility.getText(context, R.array.area_items_none_pref, detailObj.optString("pref_no", ""));
      final String city1Id = detailObj.optString("city_id1", "");
      final String city1Text = CommonDataUtility.getCityText(context, city1Id);
      // This prefecture comes from the city code, not from pref_no, so it can differ from region.
      final String regionFromCity1 = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, city1Id);

      // 年代
      final String age = detailObj.optString("age", "");

      // 性別
      final String gender = detailObj.optString("gender", "");

      // 業種
      final String occupation = CommonDataUtility.getTextWithGender(context,
          R.array.occupation_man_items, R.array.occupation_woman_items, gender, detailObj.optString("occupation", ""));

      // 体型
      final String bodyTypeId = detailObj.optString("body_type", "");
      // Occupation and body type pick the male or female resource array by gender; bodyTypeId
      // keeps the raw code next to its text.
      final String bodyType = CommonDataUtility.getTextWithGender(context,
          R.array.body_type_man_items, R.array.body_type_woman_items, gender, bodyTypeId);

      // 飲み
      final String drinking = CommonDataUtility.getText(context, R.array.osake_items, detailObj.optString("drinking", ""));

      // 出会いのプロセス
      final String datingProcess = CommonDataUtility.getText(context, R.array.deai_items, detailObj.optString("dating_process", ""));

      // 住居状況
      final String residence = CommonDataUtility.changeResidenceMessage(context, detailObj.optString("residence", ""));

      // ビギナーフラグ
      final String beginner = detailObj.optString("beginner", "");

      // 掲示板カテゴリID
      final String bbsCategoryId = detailObj.optString("bbs_category_id", "");

      // 身長
      String height = detailObj.optString("height", "");

      // 血液型
      String bloodType = detailObj.optString("blood_type", "");

      // 目的フラグ(パラメータから)
      String purposeId = "";
      final JSONArray purposeArray = detailObj.optJSONArray("purpose");
      List<String> purposeFilters = new ArrayList<>();
      // Nonzero codes that are keys of the map are kept in JSON order, and purposeId is rebuilt as
      // a comma-joined string after each one. Example: purpose [2, 5, 7, 2] with map keys {2, 7}
      // gives "2,7,2", because duplicates stay. Non-numeric entries read as 0 and are dropped. A
      // null map or a missing array leaves purposeId empty.
      if (purposeDispListMap != null && purposeArray != null) {
        for (int ii = 0; ii < purposeArray.length(); ii++) {
          final int number = purposeArray.optInt(ii, 0);
          if (number != 0 && purposeDispListMap.containsKey(number)) {
            purposeFilters.add(String.valueOf(number));
            purposeId = TextUtils.join(",", purposeFilters);
          }
        }
      }

      // 目的フラグ（表示文字用）
      List<String> purposeDispList = new ArrayList<>();

      if (!purposeFilters.isEmpty()) {
        for (String val : purposeFilters) {
          // A kept code gets display text only if filterPurpose has it, so with the kept codes
          // above, 2, 7 and 2 each add text, while a kept 5 would add nothing.
          if (filterPurpose.containsKey(Integer.parseInt(val))) {
            purposeDispList.add(filterPurpose.get(Integer.parseInt(val)));
          }

          if (TextUtils.equals(val, "6")) {
          }
        }
      }

      String purposeDispStr;
      // With no text, the setting-up string is used; otherwise the texts are comma-joined and the
      // suffix resource is appended, so ["A","B"] gives "A,B" plus that suffix.
      if (purposeDispList.isEmpty()) {
        purposeDispStr = context.getString(R.string.purpose_display_text_setting_up);
      } else {
        purposeDispStr = TextUtils.join(",", purposeDispList) + context.getString(R.string.purpose_display_text_add);
      }

      // 自己PR
      final String selfPr = detailObj.optString("self_pr", "");

      // 嫌いなタイプ
      final String dislike = detailObj.optString("dislike", "");

      // 嫌いなタイプ登録済み
      final String dislikeRegistered = detailObj.optString("dislike_registered", "");

      // 掲示板用の嫌いなタイプ
      final String bbsDislike = detailObj.optString("nolook", "");

      // 自己PR登録有無
      final String selfPrFlag = detailObj.optString("self_pr_flg", "");

      // 送信時間
      final String transmitTime = detailObj.optString("transmit_time", "");

      // 他者送信時間
      final String transmitOthersTime = detailObj.optString("transmit_others_time");

      // アルバムフラグ
      final boolean existsAlbum = TextUtils.equals(detailObj.optString("album", "0"), "1");

      // アルバム枚数（最大99）
      String albumNum = detailObj.optString("album_count", "0");
      // A non-numeric album_count is treated as "0", the same as a missing one. Counts
      // above 99 are shown as "99"; smaller values keep their original string.
      try {
        if (Integer.parseInt(albumNum) > SearchConst.ALBUM_MAX_NUM) {
          albumNum = String.valueOf(SearchConst.ALBUM_MAX_NUM);
        }
      } catch (NumberFormatException e) {
        albumNum = "0";
      }

      // ビギナーマークの表示タイプ
      final BeginnerIcon.Type beginnerIconType = BeginnerIcon.getType(detailObj.optString("member_regist_time", ""));

      // 本日空メール削除日時
      final String himaDeleteTime = detailObj.optString("today_empty_delete_time", "");

      // 掲示板ライト利用フラグ
      final String bbsLite = detailObj.optString("bbs_lite", "");

      // The city2 and city3 fields are not set here and stay null, and bulkMailSelected keeps its
      // false default.
      final SearchCommonData data = new SearchCommonData();
      data.setUserId(userId);
      data.setPhotoId(photoId);
      data.setPhotoUrl(photoUrl);
      data.setThumbnail(thumbnail);
      data.setLoginTime(loginTime);
      data.setName(name);
      data.setRegion(region);
      data.setRegion2(region2);
      data.setCity1Id(city1Id);
      data.setCity1Text(city1Text);
      data.setRegionFromCity1(regionFromCity1);
      data.setAge(age);
      data.setGender(gender);
      data.setOccupation(occupation);
      data.setPurposeId(purposeId);
      data.setPurpose(purposeDispList);
      data.setPurposeDispStr(purposeDispStr);
      data.setSelfPr(selfPr);
      data.setDislike(dislike);
      data.setDislikeRegistered(dislikeRegistered);
      data.setBbsDislike(bbsDislike);
      data.setTransmitTime(transmitTime);
      data.setTransmitOthersTime(transmitOthersTime);
      data.setBodyType(bodyType);
      data.setBodyTypeId(bodyTypeId);
      data.setExistsAlbum(existsAlbum);
      data.setAlbumNum(albumNum);
      data.setDrinking(drinking);
      data.setDatingProcess(datingProcess);
      data.setResidence(residence);
      data.setBeginner(beginner);
      data.setBbsCategoryId(bbsCategoryId);
      data.setBeginnerIconType(beginnerIconType);
      data.setHimaDeleteTime(himaDeleteTime);
      data.setBbsLite(bbsLite);
      data.setHeight(height);
      data.setBloodType(bloodType);
      data.setSelfPrFlag(selfPrFlag);

      // Entries keep the response order, and duplicates are not removed, even though equals
      // matches them by user id.
      dataList.add(data);
    }
    return dataList;
  }

  /**
   * Returns the profile's own pref_no first, then the nearby_pref codes, leaving out any code
   * listed in prefNoParam. Example: prefNoParam "13", pref_no "14" and nearby_pref "13,11,,12"
   * give [14, 11, 12]. Duplicates are not removed, so a pref_no that is also in nearby_pref
   * appears twice.
   */
  public static List<String> parseJsonObjectNearbyPrefNo(String prefNoParam, JSONObject detailObj) {
    List<String> nearbyPrefNo = new ArrayList<>();
    // With limit 0, split drops trailing empty strings, and an empty prefNoParam becomes [""],
    // which matches no real code.
    List<String> prefNoFilters = Arrays.asList(prefNoParam.split(",", 0));

    String nearbyPrefNoString = detailObj.optString("nearby_pref", ""); // 近隣
    String detailResidence = detailObj.optString("pref_no", ""); // 都道府県

    // 今みている場所の県を除くための処理
    if (!TextUtils.isEmpty(prefNoParam) && !TextUtils.isEmpty(detailResidence) && !prefNoFilters.contains(detailResidence)) {
      nearbyPrefNo.add(detailResidence);
    }

    // 近隣データのみ紐付け
    String[] parse = nearbyPrefNoString.split(",", 0);
    for (String o : parse) {
      if (TextUtils.isEmpty(o)) {
        continue;
      }

      if (!prefNoFilters.contains(o)) {
        nearbyPrefNo.add(o);
      }
    }

    return nearbyPrefNo;
  }

  /**
   * The region, occupation, body type, drinking, dating process and residence fields hold display
   * text already resolved by parseJsonArray; the other fields mostly keep raw response strings,
   * with "" for missing keys.
   */
  private String userId;
  private String photoId;
  private String photoUrl;
  private String thumbnail;
  private String loginTime;
  private String name;
  private String region;
  private String region2;
  private String city1Id;
  /**
   * These city fields are filled only through their setters.
   */
  private String city2Id;
  private String city3Id;
  private String city1Text;
  private String city2Text;
  private String city3Text;
  private String regionFromCity1;
  private String age;
  private String gender;
  private String occupation;
  private String purposeId;
  private List<String> purpose;
  private String purposeDispStr;
  private String selfPr;
  private String dislike;
  private String dislikeRegistered;
  private String bbsDislike;
  private String selfPrFlag;
  private String transmitTime;
  private String transmitOthersTime;
  private String bodyType;
  private String bodyTypeId;
  private boolean existsAlbum;
  /**
   * Kept as a string, capped and defaulted during parsing, not as a number.
   */
  private String albumNum;
  private String drinking;
  private String datingProcess;
  private String residence;
  /**
   * Bulk-mail selection state that the response never sets; it starts false and plays no part in
   * equals.
   */
  private boolean bulkMailSelected = false;
  private String beginner;
  private String bbsCategoryId;
  /**
   * Derived from member_regist_time by BeginnerIcon.getType during parsing.
   */
  private BeginnerIcon.Type beginnerIconType;
  private String himaDeleteTime;
  private String bbsLite;
  private String height;
  private String bloodType;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getPhotoId() {
    return photoId;
  }

  public void setPhotoId(String photoId) {
    this.photoId = photoId;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getLoginTime() {
    return loginTime;
  }

  public void setLoginTime(String loginTime) {
    this.loginTime = loginTime;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public String getSelfPr() {
    return selfPr;
  }

  public void setSelfPr(String selfPr) {
    this.selfPr = selfPr;
  }

  public String getAge() {
    return age;
  }

  public void setAge(String age) {
    this.age = age;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getOccupation() {
    return occupation;
  }

  public void setOccupation(String occupation) {
    this.occupation = occupation;
  }

  public String getPurposeId() {
    return purposeId;
  }

  public void setPurposeId(String purposeId) {
    this.purposeId = purposeId;
  }

  /**
   * Returns the stored list itself, so changes made by a caller show up in this instance.
   */
  public List<String> getPurpose() {
    return purpose;
  }

  public void setPurpose(List<String> purpose) {
    this.purpose = purpose;
  }

  public String getPurposeDispStr() {
    return purposeDispStr;
  }

  public void setPurposeDispStr(String purposeDispStr) {
    this.purposeDispStr = purposeDispStr;
  }

  public String getDislike() {
    return dislike;
  }

  public void setDislike(String dislike) {
    this.dislike = dislike;
  }

  public String getDislikeRegistered() {
    return dislikeRegistered;
  }

  public void setDislikeRegistered(String dislikeRegistered) {
    this.dislikeRegistered = dislikeRegistered;
  }

  public String getBbsDislike() {
    return bbsDislike;
  }

  public void setBbsDislike(String bbsDislike) {
    this.bbsDislike = bbsDislike;
  }

  public String getTransmitTime() {
    return transmitTime;
  }

  public void setTransmitTime(String transmitTime) {
    this.transmitTime = transmitTime;
  }

  public String getTransmitOthersTime() {
    return transmitOthersTime;
  }

  public void setTransmitOthersTime(String transmitOthersTime) {
    this.transmitOthersTime = transmitOthersTime;
  }

  public String getBodyType() {
    return bodyType;
  }

  public void setBodyType(String bodyType) {
    this.bodyType = bodyType;
  }

  public String getBodyTypeId() {
    return bodyTypeId;
  }

  public void setBodyTypeId(String bodyTypeId) {
    this.bodyTypeId = bodyTypeId;
  }

  /**
   * Set during parsing only when the album value is exactly "1"; a missing key reads as "0",
   * giving false.
   */
  public void setExistsAlbum(boolean existsAlbum) {
    this.existsAlbum = existsAlbum;
  }

  public boolean existsAlbum() {
    return existsAlbum;
  }

  public void setAlbumNum(String albumNum) {
    this.albumNum = albumNum;
  }

  public String getAlbumNum() {
    return albumNum;
  }

  public String getRegion2() {
    return region2;
  }

  public void setRegion2(String region2) {
    this.region2 = region2;
  }

  public String getCity1Id() {
    return city1Id;
  }

  public void setCity1Id(String city1Id) {
    this.city1Id = city1Id;
  }

  public String getCity2Id() {
    return city2Id;
  }

  public void setCity2Id(String city2Id) {
    this.city2Id = city2Id;
  }

  public String getCity3Id() {
    return city3Id;
  }

  public void setCity3Id(String city3Id) {
    this.city3Id = city3Id;
  }

  public String getCity1Text() {
    return city1Text;
  }

  public void setCity1Text(String city1Text) {
    this.city1Text = city1Text;
  }

  public String getCity2Text() {
    return city2Text;
  }

  public void setCity2Text(String city2Text) {
    this.city2Text = city2Text;
  }

  public String getCity3Text() {
    return city3Text;
  }

  public void setCity3Text(String city3Text) {
    this.city3Text = city3Text;
  }

  public String getRegionFromCity1() {
    return regionFromCity1;
  }

  public void setRegionFromCity1(String regionFromCity1) {
    this.regionFromCity1 = regionFromCity1;
  }

  public String getDrinking() {
    return drinking;
  }

  public void setDrinking(String drinking) {
    this.drinking = drinking;
  }

  public String getDatingProcess() {
    return datingProcess;
  }

  public void setDatingProcess(String datingProcess) {
    this.datingProcess = datingProcess;
  }

  public String getResidence() {
    return residence;
  }

  public void setResidence(String residence) {
    this.residence = residence;
  }

  public boolean isBulkMailSelected() {
    return bulkMailSelected;
  }

  public void setBulkMailSelected(boolean bulkMailSelected) {
    this.bulkMailSelected = bulkMailSelected;
  }

  public String getBeginner() {
    return beginner;
  }

  public void setBeginner(String beginner) {
    this.beginner = beginner;
  }

  public String getBbsCategoryId() {
    return bbsCategoryId;
  }

  public void setBbsCategoryId(String bbsCategoryId) {
    this.bbsCategoryId = bbsCategoryId;
  }

  public BeginnerIcon.Type getBeginnerIconType() {
    return beginnerIconType;
  }

  public void setBeginnerIconType(BeginnerIcon.Type beginnerIconType) {
    this.beginnerIconType = beginnerIconType;
  }

  public String getHimaDeleteTime() {
    return himaDeleteTime;
  }

  public void setHimaDeleteTime(String himaDeleteTime) {
    this.himaDeleteTime = himaDeleteTime;
  }

  public String getBloodType() {
    return bloodType;
  }

  public void setBloodType(String bloodType) {
    this.bloodType = bloodType;
  }

  public String getHeight() {
    return height;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public String getBbsLite() {
    return bbsLite;
  }

  public void setBbsLite(String bbsLite) {
    this.bbsLite = bbsLite;
  }

  public String getSelfPrFlag() {
    return selfPrFlag;
  }

  public void setSelfPrFlag(String selfPrFlag) {
    this.selfPrFlag = selfPrFlag;
  }

}
