/*
 * Builds a serializable profile-detail object from a profile JSON response, storing each raw field
 * next to a display string derived from it. parseJson does all of the work: it reads top-level
 * keys, then the optional ProfileImages, UserProfileItems and MultiThreads parts, and resolves
 * coded values to text through string-array resources, picking the man or woman array for some
 * fields. It also formats timestamps, stamps each parsed topic with the owner's name, age and
 * thumbnail, and keeps the input JSON text. takePartsFrom instead fills only the status and reject
 * flags from a Bundle. All other members are plain accessors over the fields.
 */
package jp.calnenor.pm2.spapp.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.data.parser.BbsDataParser;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * プロフィール詳細情報のデータクラス
 */
public class ProfileDetailData implements Serializable {
    /**
     * Raw gender code. parseJson maps "1" to 男性 and any other value to 女性, and getTextWithGender
     * also uses this code to pick between the man and woman arrays.
     */
    String gender; // 性別
    String name; // ニックネーム
    String loginTime; // ログイン日時
    String photoUrl; // プロフィール写真URL
    String thumbnail; // プロフィール写真サムネイルURL
    /**
     * Raw check_like value, kept as received; the boolean favorite below is derived from it, and
     * any value other than "0" counts as true.
     */
    String checkFavorite; // お気に入り状態
    boolean favorite; // お気に入り状態です
    String diaryLastTime; // 最終日記更新
    /**
     * Falls back to 0 when diary_count is missing or cannot be parsed as an int.
     */
    int diaryCount; // 日記数
    /**
     * Raw age string as received; ageText holds the display form with the 歳 suffix or 未設定.
     */
    String age; // 年齢（数値）
    String region; // 居住地
    /**
     * parseJson fills only city1 (from city_id1) and cityText1; no shown code writes the second
     * and third city fields, so they stay null and "".
     */
    String city1;
    String city2;
    String city3;
    String genreIds; // 好きなトピック
    String bodyType; // 体型
    String height; // 身長
    String occupation; // 職業
    String bloodType; // 血液型
    String purposeId; // プロフィールの目的ID
    String residence; // 居住形態
    String taste; // 車の所有有無
    String smoke; // タバコ
    String spareTime; // 週末の過ごし方
    String seiza; // 星座
    String carrier; // キャリア
    String selfPr; // 自己PR
    /**
     * Both reject flags default to "0" when the key is absent, in parseJson and in takePartsFrom
     * alike.
     */
    String registerRejectList; // 自分が拒否リストに登録されているか
    String rejectedFromOthers; // 相手に拒否されているか

    /**
     * Created empty by the constructor and filled by addBbsData, so it is never null on a
     * constructed instance.
     */
    List<BbsData> bbsDataList; // トピック
    /**
     * Read from UserProfileItems in parseJson, but taken from the Bundle key user_status in
     * takePartsFrom.
     */
    String userStatus; // ユーザーステータス

    /**
     * Raw codes read from UserProfileItems. They stay null when set by nothing (for example after
     * takePartsFrom), and become "" when parseJson runs without that object.
     */
    private String osake;
    private String deai;
    private String firstDate;
    private String tripLodging;
    private String birthplace;
    private String educationalBackground;
    private String annualIncome;
    private String housemate;
    private String marriage;
    private String children;
    private String housekeepingChildCare;
    private String sociability;

    // 表示用データ
    String genreText = ""; // 好きなトピック
    /**
     * Display strings start as "" rather than null, so an instance not built by parseJson returns
     * empty text from these getters.
     */
    String genderText = ""; // 性別
    String ageText = ""; // 年齢文字
    String regionText = ""; // 居住地
    String cityText1 = ""; // 市区町村テキスト
    String cityText2 = ""; // 市区町村テキスト
    String cityText3 = ""; // 市区町村テキスト
    String heightText = ""; // 身長文字
    String bodyTypeText = ""; // 体型文字
    String bloodTypeText = "";// 血液型文字
    String occupationText = ""; // 職業文字
    String smokeText = ""; // タバコ文字
    String tasteText = ""; // 車の文字
    String spareTimeText = ""; // 休日の過ごし方文字
    String purposeText = ""; // 使い方種別表示テキスト
    String carrierText = ""; // キャリア表示テキスト
    /**
     * Filled by getText in parseJson; they hold the not_set string when the raw code is empty, "0"
     * or not found in its array.
     */
    private String osakeText = "";
    private String deaiText = "";
    private String firstDateText = "";
    private String tripLodgingText = "";
    private String birthplaceText = "";
    private String educationalBackgroundText = "";
    private String annualIncomeText = "";
    private String housemateText = "";
    private String marriageText = "";
    private String childrenText = "";
    private String housekeepingChildCareText = "";
    private String sociabilityText = "";

    // 保存用
    String originalJson; // オリジナルのJSON文字列

    /**
     * Stored exactly as read from today_empty_delete_time; unlike loginTime it gets no date
     * reformatting.
     */
    private String himaDeleteTime = "";

    /**
     * Raw dislike value from the top-level JSON, "" when absent.
     */
    private String bbsDisLike = "";

    /**
     * Initializing the list here lets addBbsData append without a null check, and lets
     * getBbsDataList return an empty list when there are no topics.
     */
    public ProfileDetailData() {
        bbsDataList = new ArrayList<>();
    }

    /**
     * JSONオブジェクトから ProfileDetailData を生成します。
     *
     * @param context    Context
     * @param jsonObject JSONオブジェクト
     * @return ProfileDetailData
     */
    public static ProfileDetailData parseJson(Context context, JSONObject jsonObject) {
        // オリジナルの値を取得
        String gender = jsonObject.optString("gender", "");
        // optString with a "" default means a missing key gives an empty string, never null, so
        // later TextUtils and equals checks need no null guard.
        String name = jsonObject.optString("name", "");
        String loginTime = jsonObject.optString("login_time", "");

        String diaryLastTime = jsonObject.optString("diary_last_time", "");
        String age = jsonObject.optString("age", "");
        // Raw prefecture code; the display text for the region is worked out later from the city
        // code or this value.
        String region = jsonObject.optString("pref_no", "");
        String city = jsonObject.optString("city_id1", "");
        // This city text is the one that ends up in cityText1; the lookup made later from the same
        // key only decides how the region text is resolved.
        String cityText = CommonDataUtility.getCityText(context, city);
        String genreIds = jsonObject.optString("bbs_lite", "");
        String photoUrl = "";
        String thumbnail = "";
        // When ProfileImages is absent, both photoUrl and thumbnail stay "", and the topics below
        // also get an empty thumbnail.
        JSONObject profilePhotoObj = jsonObject.optJSONObject("ProfileImages");
        if (null != profilePhotoObj) {
            photoUrl = profilePhotoObj.optString("photo_url", "");
            thumbnail = profilePhotoObj.optString("thumbnail", "");
        }
        // Defaults are "" so that a missing UserProfileItems object makes getText and
        // getTextWithGender return the not_set text, not fail.
        String bodyType = "";
        String occupation = "";
        String bloodType = "";
        String height = "";
        String purposeId = "";
        String residence = "";
        String taste = "";
        String smoke = "";
        String spareTime = "";
        String seiza = "";
        String carrier = "";
        String selfPr = "";
        String userStatus = "";
        // 拒否関連
        String registerRejectList = jsonObject.optString("check_my_dislike", "0");
        // Kept as strings; this method does not interpret them.
        String rejectedFromOthers = jsonObject.optString("check_dislike", "0");
        //BBS Dislike
        String bbsDisLike = jsonObject.optString("dislike", "");
        //Hima Delete
        String himaDeleteTime = jsonObject.optString("today_empty_delete_time", "");
        String osake = "";
        String deai = "";
        String firstDate = "";
        String tripLodging = "";
        String birthplace = "";
        String educationalBackground = "";
        String annualIncome = "";
        String housemate = "";
        String marriage = "";
        String children = "";
        String housekeepingChildCare = "";
        String sociability = "";

        // お気に入り状態チェック
        String checkFavorite = jsonObject.optString("check_like", "0");
        // Example: "0" or a missing key gives false; "1" or "2" gives true; an empty value also
        // gives true, since only the exact text "0" means not favorite.
        boolean favorite = !(TextUtils.equals(checkFavorite, "0"));

        // 日記数
        String diaryCountText = jsonObject.optString("diary_count", "0");
        int diaryCount;
        // Example: "12" gives 12, while "" or "abc" throws and falls back to 0. A value beyond int
        // range also throws here.
        try {
            diaryCount = Integer.parseInt(diaryCountText);
        } catch (Exception ex) {
            diaryCount = 0;
        }

        // プロフィール詳細
        JSONObject profileDetailObj = jsonObject.optJSONObject("UserProfileItems");
        // Without UserProfileItems every profile item keeps its "" default, and residence is not
        // replaced with blank_text.
        if (null != profileDetailObj) {

            bodyType = profileDetailObj.optString("body_type", "");
            height = profileDetailObj.optString("height", "");
            occupation = profileDetailObj.optString("occupation", "");
            bloodType = profileDetailObj.optString("blood_type", "");
            purposeId = profileDetailObj.optString("purpose_id", "");
            residence = profileDetailObj.optString("residence", "");

            if (TextUtils.isEmpty(residence) || residence.matches("[\\s　]*")) {
                residence = context.getResources().getString(R.string.blank_text);
            }
            taste = profileDetailObj.optString("taste", "");
            smoke = profileDetailObj.optString("smoke", "");
            spareTime = profileDetailObj.optString("spare_time", "");
            seiza = profileDetailObj.optString("seiza", "");
            carrier = profileDetailObj.optString("carrier", "");
            selfPr = profileDetailObj.optString("self_pr", "");
            userStatus = profileDetailObj.optString("user_status", "");
            osake = profileDetailObj.optString("drinking", "");
            deai = profileDetailObj.optString("dating_process", "");
            firstDate = profileDetailObj.optString("dating_payment", "");
            tripLodging = profileDetailObj.optString("dating_travel", "");
            birthplace = profileDetailObj.optString("birth_pref_no", "");
            educationalBackground = profileDetailObj.optString("academic_background", "");
            annualIncome = profileDetailObj.optString("salary", "");
            housemate = profileDetailObj.optString("housemate", "");
            marriage = profileDetailObj.optString("marriage", "");
            children = profileDetailObj.optString("children", "");
            housekeepingChildCare = profileDetailObj.optString("housework", "");
            sociability = profileDetailObj.optString("sociality", "");

        }

        // Height, body type and occupation each use two arrays, and getTextWithGender picks one
        // from the gender code; the other items share one array for both genders.
        String heightText = getTextWithGender(context, R.array.height_man_items,
                R.array.height_woman_items, gender, height);
        String bodyTypeText = getTextWithGender(context, R.array.body_type_man_items,
                R.array.body_type_woman_items, gender, bodyType);
        // Each getText call turns a stored code into the second element of the matching array
        // item, or into not_set.
        String bloodTypeText = getText(context, R.array.blood_type_items, bloodType);
        String occupationText = getTextWithGender(context, R.array.occupation_man_items,
                R.array.occupation_woman_items, gender, occupation);
        String smokeText = getText(context, R.array.smoke_items, smoke);
        String tasteText = getText(context, R.array.car_owner_edit_items, taste);
        String spareTimeText = getText(context, R.array.spare_time_items, spareTime);
        // 関数経由で変換する項目
        CommonUtility commonUtility = new CommonUtility();
        // Empty bbs_lite gives the fixed 未設定; otherwise CommonUtility converts the ID list to
        // text.
        String genreText = "";
        if (!TextUtils.isEmpty(genreIds)) {
            // トピックID一覧をテキストに変換
            genreText = commonUtility.getGenreText(context, genreIds);
        } else {
            genreText = "未設定";
        }
        // Re-reads age from the JSON. Example: "25" becomes "25歳", and "" becomes 未設定.
        String ageText = jsonObject.optString("age", "");
        if (TextUtils.isEmpty(ageText)) {
            ageText = "未設定";
        } else {
            ageText += "歳";
        }
        // Starts as the raw pref_no code and is replaced below by display text or 未設定.
        String regionText = jsonObject.optString("pref_no", "");
        city = jsonObject.optString("city_id1", "");
        String cityText1 = CommonDataUtility.getCityText(context, city);
        // If the city code gives no city text, the region comes from pref_no. Otherwise the
        // prefecture is derived from the city code, which takes priority over pref_no.
        if (TextUtils.isEmpty(cityText1)) {
            // The check against the literal "null" treats that text like an empty value, so it
            // shows 未設定 and is not looked up in area_items.
            if (!TextUtils.isEmpty(regionText) && !regionText.equals("null")) {
                regionText = getText(context, R.array.area_items, regionText);
            } else {
                regionText = "未設定";
            }
        } else {
            regionText = getText(context, R.array.area_items, CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, city));
        }
        // Purpose and carrier go through CommonUtility helpers, not through getText, so getText's
        // empty-or-"0" rule does not cover them.
        String purposeText = commonUtility.getPurposeName(context, purposeId);
        String carrierText = commonUtility.getCarrierName(context, carrier);
        String osakeText = getText(context, R.array.osake_items, osake);
        String deaiText = getText(context, R.array.deai_items, deai);
        String firstDateText = getText(context, R.array.first_date_items, firstDate);
        String tripLodgingText = getText(context, R.array.trip_lodging_items, tripLodging);
        String birthplaceText = getText(context, R.array.birthplace_items, birthplace);
        String educationalBackgroundText = getText(context, R.array.educational_background_items, educationalBackground);
        String annualIncomeText = getText(context, R.array.annual_income_items, annualIncome);
        String housemateText = getText(context, R.array.housemate_items, housemate);
        String marriageText = getText(context, R.array.marriage_items, marriage);
        String childrenText = getText(context, R.array.children_items, children);
        String housekeepingChildCareText = getText(context, R.array.housekeeping_child_care_items, housekeepingChildCare);
        String sociabilityText = getText(context, R.array.sociability_items, sociability);


        // ログイン時間をより人に分かりやすい形式に変更
        if (!TextUtils.isEmpty(loginTime)) {
            loginTime = ChangeFormat.changeDateFormatTimeForChat(loginTime);
        }

        // 最終日記時間をより人に分かりやすい形式に変更
        if (!TextUtils.isEmpty(diaryLastTime)) {
            diaryLastTime = ChangeFormat.changeDateFormatTimeForChat(diaryLastTime);
        }

        // データクラスにセット
        ProfileDetailData data = new ProfileDetailData();
        data.setGender(gender);
        // Example: "1" gives 男性, while "2", "" or any other value gives 女性.
        data.setGenderText(gender.equals("1") ? "男性" : "女性");
        data.setName(name);
        data.setLoginTime(loginTime);
        data.setPhotoUrl(photoUrl);
        data.setThumbnail(thumbnail);
        data.setCheckFavorite(checkFavorite);
        data.setFavorite(favorite);
        data.setDiaryLastTime(diaryLastTime);
        data.setDiaryCount(diaryCount);
        data.setAge(age);
        data.setAgeText(ageText);
        data.setRegion(region);
        data.setRegionText(regionText);
        // city holds city_id1 again from the re-read above, and cityText comes from the lookup
        // made near the start.
        data.setCity1(city);
        data.setCityText1(cityText);
        data.setGenreIds(genreIds);
        data.setGenreText(genreText);
        data.setBodyType(bodyType);
        data.setBodyTypeText(bodyTypeText);
        data.setHeight(height);
        data.setHeightText(heightText);
        data.setOccupation(occupation);
        data.setOccupationText(occupationText);
        data.setBloodType(bloodType);
        data.setBloodTypeText(bloodTypeText);
        data.setPurposeId(purposeId);
        data.setPurposeText(purposeText);
        // residence holds either the raw value or the blank_text string; it has no separate
        // display field.
        data.setResidence(residence);
        data.setTaste(taste);
        data.setTasteText(tasteText);
        data.setSmoke(smoke);
        data.setSmokeText(smokeText);
        data.setSpareTime(spareTime);
        data.setSpareTimeText(spareTimeText);
        // seiza and selfPr are stored raw, with no text conversion.
        data.setSeiza(seiza);
        data.setCarrier(carrier);
        data.setCarrierText(carrierText);
        data.setSelfPr(selfPr);
        data.setRegisterRejectList(registerRejectList);
        data.setRejectedFromOthers(rejectedFromOthers);
        data.setBbsDisLike(bbsDisLike);
        data.setHimaDeleteTime(himaDeleteTime);
        data.setUserStatus(userStatus);
        // トピック
        JSONArray multiThreads = jsonObject.optJSONArray("MultiThreads");
        if (null != multiThreads) {
            // トピックのデータを取得する
            List<BbsData> bbsDataList = BbsDataParser.parse(context, multiThreads);
            // トピック文字列にユーザー情報をプラスする
            for (BbsData bbsData : bbsDataList) {
                bbsData.setName(name);
                bbsData.setAge(age);
                bbsData.setProfThumbnail(thumbnail);
                data.addBbsData(bbsData);
            }
        }
        data.setOsake(osake);
        data.setDeai(deai);
        data.setFirstDate(firstDate);
        data.setTripLodging(tripLodging);
        data.setBirthplace(birthplace);
        data.setEducationalBackground(educationalBackground);
        data.setAnnualIncome(annualIncome);
        data.setHousemate(housemate);
        data.setMarriage(marriage);
        data.setChildren(children);
        data.setHousekeepingChildCare(housekeepingChildCare);
        data.setSociability(sociability);
        data.setOsakeText(osakeText);
        data.setDeaiText(deaiText);
        data.setFirstDateText(firstDateText);
        data.setTripLodgingText(tripLodgingText);
        data.setBirthplaceText(birthplaceText);
        data.setEducationalBackgroundText(educationalBackgroundText);
        data.setAnnualIncomeText(annualIncomeText);
        data.setHousemateText(housemateText);
        data.setMarriageText(marriageText);
        data.setChildrenText(childrenText);
        data.setHousekeepingChildCareText(housekeepingChildCareText);
        data.setSociabilityText(sociabilityText);
        // Keeps the serialized form of the whole input object, not the converted values set above.
        data.setOriginalJson(jsonObject.toString());
        return data;
    }

    /**
     * Builds a partial instance holding only the status and the two reject flags from the Bundle.
     * All other fields keep their defaults: null for raw values, "" for display text and an empty
     * topic list. Missing keys give "" for the status and "0" for each flag.
     */
    public static ProfileDetailData takePartsFrom(Bundle bundle) {
        ProfileDetailData data = new ProfileDetailData();
        String userStatus = bundle.getString("user_status", "");
        // 拒否関連
        String registerRejectList = bundle.getString("check_my_dislike", "0");
        String rejectedFromOthers = bundle.getString("check_dislike", "0");

        data.setUserStatus(userStatus);
        data.setRegisterRejectList(registerRejectList);
        data.setRejectedFromOthers(rejectedFromOthers);
        return data;
    }

    /**
     * 値に対応するテキストを取得します。
     */
    private static String getText(Context context, int strResId, String value) {

        // Maps a code to display text in two steps: it finds the position of the code in the
        // string array, then reads the pair at that position and returns its second element.
        String text = "";

        // 値が空なら未設定
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, "0")) {
            text = context.getString(R.string.not_set);
        } else {
            // The index found for the code goes straight to getItemAt; a code not found in the
            // array is handled only through the null check below.
            int index = CommonUtility.StringArrayResUtils.getIndexFromCode(context, strResId, value);
            Pair<String, String> item = CommonUtility.StringArrayResUtils.getItemAt(context, strResId, index);
            // A null item, such as for a code missing from the array, gives not_set rather than an
            // empty string.
            if (null == item) {
                text = context.getString(R.string.not_set);
            } else {
                text = item.second;
            }
        }
        return text;
    }

    /**
     * 性別で所属グループを変更しつつテキストを取得します。
     */
    private static String getTextWithGender(Context context, int manStrResId, int womanStrResId,
                                            String gender, String value) {
        // Uses the same empty-or-"0" and lookup rules as getText; the only difference is that the
        // array is chosen from the gender code first.
        String text = "";

        // 値が空なら未設定
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, "0")) {
            text = context.getString(R.string.not_set);
        } else {
            // 性別を取得
            boolean isFemale;
            try {
                // Integer.valueOf throws NumberFormatException for "" or non-numeric text, and
                // that exception is caught below.
                int userGender = Integer.valueOf(gender);
                isFemale = (userGender == UserData.Gender.Female.getValue());
            } catch (NumberFormatException ex) {
                isFemale = false;
            }
            // Any gender value other than the Female value selects the man arrays. A gender
            // string that does not parse as an integer, such as "", also selects the man arrays.
            int strResId = isFemale ? womanStrResId : manStrResId;

            // Both arrays are looked up with the same code, so a code valid in one array may
            // return not_set from the other.
            int index = CommonUtility.StringArrayResUtils.getIndexFromCode(context, strResId, value);
            Pair<String, String> item = CommonUtility.StringArrayResUtils.getItemAt(context, strResId, index);
            if (null == item) {
                text = context.getString(R.string.not_set);
            } else {
                text = item.second;
            }
        }
        return text;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String id) {
        this.gender = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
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

    public String getCheckFavorite() {
        return checkFavorite;
    }

    public void setCheckFavorite(String checkFavorite) {
        this.checkFavorite = checkFavorite;
    }

    /**
     * Derived from checkFavorite in parseJson; setFavorite does not update checkFavorite, so the
     * two can differ after a direct set.
     */
    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDiaryLastTime() {
        return diaryLastTime;
    }

    public void setDiaryLastTime(String diaryLastTime) {
        this.diaryLastTime = diaryLastTime;
    }

    public int getDiaryCount() {
        return diaryCount;
    }

    public void setDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getGenreIds() {
        return genreIds;
    }

    public void setGenreIds(String genreIds) {
        this.genreIds = genreIds;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(String purposeId) {
        this.purposeId = purposeId;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getSmoke() {
        return smoke;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public String getSpareTime() {
        return spareTime;
    }

    public void setSpareTime(String spareTime) {
        this.spareTime = spareTime;
    }

    public String getSeiza() {
        return seiza;
    }

    public void setSeiza(String seiza) {
        this.seiza = seiza;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getSelfPr() {
        return selfPr;
    }

    public void setSelfPr(String selfPr) {
        this.selfPr = selfPr;
    }

    public String getGenreText() {
        return genreText;
    }

    public void setGenreText(String genreText) {
        this.genreText = genreText;
    }

    public String getGenderText() {
        return genderText;
    }

    public void setGenderText(String genderText) {
        this.genderText = genderText;
    }

    public String getAgeText() {
        return ageText;
    }

    public void setAgeText(String ageText) {
        this.ageText = ageText;
    }

    public String getRegionText() {
        return regionText;
    }

    public void setRegionText(String regionText) {
        this.regionText = regionText;
    }

    public String getCity1() {
        return city1;
    }

    public void setCity1(String city1) {
        this.city1 = city1;
    }

    public String getCity2() {
        return city2;
    }

    public void setCity2(String city2) {
        this.city2 = city2;
    }

    public String getCity3() {
        return city3;
    }

    public void setCity3(String city3) {
        this.city3 = city3;
    }

    public String getCityText1() {
        return cityText1;
    }

    public void setCityText1(String cityText1) {
        this.cityText1 = cityText1;
    }

    public String getCityText2() {
        return cityText2;
    }

    public void setCityText2(String cityText2) {
        this.cityText2 = cityText2;
    }

    public String getCityText3() {
        return cityText3;
    }

    public void setCityText3(String cityText3) {
        this.cityText3 = cityText3;
    }

    public String getHeightText() {
        return heightText;
    }

    public void setHeightText(String heightText) {
        this.heightText = heightText;
    }

    public String getBodyTypeText() {
        return bodyTypeText;
    }

    public void setBodyTypeText(String bodyTypeText) {
        this.bodyTypeText = bodyTypeText;
    }

    public String getBloodTypeText() {
        return bloodTypeText;
    }

    public void setBloodTypeText(String bloodTypeText) {
        this.bloodTypeText = bloodTypeText;
    }

    public String getOccupationText() {
        return occupationText;
    }

    public void setOccupationText(String occupationText) {
        this.occupationText = occupationText;
    }

    public String getSmokeText() {
        return smokeText;
    }

    public void setSmokeText(String smokeText) {
        this.smokeText = smokeText;
    }

    public String getTasteText() {
        return tasteText;
    }

    public void setTasteText(String tasteText) {
        this.tasteText = tasteText;
    }

    public String getSpareTimeText() {
        return spareTimeText;
    }

    public void setSpareTimeText(String spareTimeText) {
        this.spareTimeText = spareTimeText;
    }

    public String getPurposeText() {
        return purposeText;
    }

    public void setPurposeText(String purposeText) {
        this.purposeText = purposeText;
    }

    public String getCarrierText() {
        return carrierText;
    }

    public void setCarrierText(String carrierText) {
        this.carrierText = carrierText;
    }

    /**
     * Holds the result of jsonObject.toString() taken at the end of parseJson; it is null for
     * instances from takePartsFrom.
     */
    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getRegisterRejectList() {
        return registerRejectList;
    }

    public void setRegisterRejectList(String registerRejectList) {
        this.registerRejectList = registerRejectList;
    }

    public String getRejectedFromOthers() {
        return rejectedFromOthers;
    }

    public void setRejectedFromOthers(String rejectedFromOthers) {
        this.rejectedFromOthers = rejectedFromOthers;
    }

    /**
     * Appends without checking for duplicates, so adding the same topic twice stores it twice.
     */
    public void addBbsData(BbsData bbsData) {
        this.bbsDataList.add(bbsData);
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this object's topics.
     */
    public List<BbsData> getBbsDataList() {
        return this.bbsDataList;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getOsake() {
        return osake;
    }

    public void setOsake(String osake) {
        this.osake = osake;
    }

    public String getDeai() {
        return deai;
    }

    public void setDeai(String deai) {
        this.deai = deai;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(String firstDate) {
        this.firstDate = firstDate;
    }

    public String getTripLodging() {
        return tripLodging;
    }

    public void setTripLodging(String tripLodging) {
        this.tripLodging = tripLodging;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public String getEducationalBackground() {
        return educationalBackground;
    }

    public void setEducationalBackground(String educationalBackground) {
        this.educationalBackground = educationalBackground;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getHousemate() {
        return housemate;
    }

    public void setHousemate(String housemate) {
        this.housemate = housemate;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getHousekeepingChildCare() {
        return housekeepingChildCare;
    }

    public void setHousekeepingChildCare(String housekeepingChildCare) {
        this.housekeepingChildCare = housekeepingChildCare;
    }

    public String getSociability() {
        return sociability;
    }

    public void setSociability(String sociability) {
        this.sociability = sociability;
    }

    public String getOsakeText() {
        return osakeText;
    }

    public void setOsakeText(String osakeText) {
        this.osakeText = osakeText;
    }

    public String getDeaiText() {
        return deaiText;
    }

    public void setDeaiText(String deaiText) {
        this.deaiText = deaiText;
    }

    public String getFirstDateText() {
        return firstDateText;
    }

    public void setFirstDateText(String firstDateText) {
        this.firstDateText = firstDateText;
    }

    public String getTripLodgingText() {
        return tripLodgingText;
    }

    public void setTripLodgingText(String tripLodgingText) {
        this.tripLodgingText = tripLodgingText;
    }

    public String getBirthplaceText() {
        return birthplaceText;
    }

    public void setBirthplaceText(String birthplaceText) {
        this.birthplaceText = birthplaceText;
    }

    public String getEducationalBackgroundText() {
        return educationalBackgroundText;
    }

    public void setEducationalBackgroundText(String educationalBackgroundText) {
        this.educationalBackgroundText = educationalBackgroundText;
    }

    public String getAnnualIncomeText() {
        return annualIncomeText;
    }

    public void setAnnualIncomeText(String annualIncomeText) {
        this.annualIncomeText = annualIncomeText;
    }

    public String getHousemateText() {
        return housemateText;
    }

    public void setHousemateText(String housemateText) {
        this.housemateText = housemateText;
    }

    public String getMarriageText() {
        return marriageText;
    }

    public void setMarriageText(String marriageText) {
        this.marriageText = marriageText;
    }

    public String getChildrenText() {
        return childrenText;
    }

    public void setChildrenText(String childrenText) {
        this.childrenText = childrenText;
    }

    public String getHousekeepingChildCareText() {
        return housekeepingChildCareText;
    }

    public void setHousekeepingChildCareText(String housekeepingChildCareText) {
        this.housekeepingChildCareText = housekeepingChildCareText;
    }

    public String getSociabilityText() {
        return sociabilityText;
    }

    public void setSociabilityText(String sociabilityText) {
        this.sociabilityText = sociabilityText;
    }

    /**
     * Raw today_empty_delete_time text, "" when absent from the JSON or when never set.
     */
    public String getHimaDeleteTime() {
        return himaDeleteTime;
    }

    public void setHimaDeleteTime(String himaDeleteTime) {
        this.himaDeleteTime = himaDeleteTime;
    }

    /**
     * Raw dislike text from the top-level JSON, "" by default.
     */
    public String getBbsDisLike() {
        return bbsDisLike;
    }

    public void setBbsDisLike(String bbsDisLike) {
        this.bbsDisLike = bbsDisLike;
    }
}
