/*
 * Gathers one row per user, as nine parallel string lists, from search results, connect data or
 * community maps. It then saves each list to a private SharedPreferences file as one comma-joined
 * string. Position i in every list belongs to the same user, because each update method appends to
 * all nine lists once per user. The search and connect methods append one user per call and never
 * clear, so callers clear first. The community method replaces the whole set.
 * putSharedPreferencesPassProfData is called last to write what has been gathered.
 */
package jp.calnenor.pm2.spapp.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.community.ProfileData;
import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.data.ConnectCommonData;
import jp.calnenor.pm2.spapp.search_flat.SearchCommonData;

public class ProfilePassListDataUtils {

    /**
     * Used only to look up the preferences file name and open that file.
     */
    private Context context;

    // data
    private List<String> userIdList = new ArrayList<>();
    private List<String> userPicUrlList = new ArrayList<>();
    private List<String> userNameList = new ArrayList<>();
    private List<String> userAgeList = new ArrayList<>();
    private List<String> userRegionList = new ArrayList<>();
    private List<String> userCityList = new ArrayList<>();
    private List<String> userLoginTimeList = new ArrayList<>();
    private List<String> userGenderList = new ArrayList<>();
    /**
     * Holds "1" when a search entry has a non-empty hima delete time and "0" otherwise. Connect
     * and community entries always get "0".
     */
    private List<String> userHimaStatusList = new ArrayList<>();

    public ProfilePassListDataUtils(Context mContext) {
        this.context = mContext;
    }

    /**
     * Empties all nine lists together, so their lengths stay equal.
     */
    public void clearPassProfData() {
        userIdList.clear();
        userPicUrlList.clear();
        userAgeList.clear();
        userRegionList.clear();
        userCityList.clear();
        userLoginTimeList.clear();
        userNameList.clear();
        userGenderList.clear();
        userHimaStatusList.clear();
    }

    /**
     * The cast throws ClassCastException for any AppData that is not a SearchCommonData. Entries
     * are appended, so repeated calls add users after the existing ones.
     */
    public void updatePassProfDataForUserSearchList(AppData _data) {
        SearchCommonData passData = (SearchCommonData) _data;

        userIdList.add(passData.getUserId());
        userPicUrlList.add(passData.getPhotoUrl());
        userAgeList.add(passData.getAge());
        userRegionList.add(passData.getRegion());
        userCityList.add(passData.getCity1Text());
        userLoginTimeList.add(passData.getLoginTime());
        userNameList.add(passData.getName());
        userGenderList.add(passData.getGender());

        // For example, a delete time of "12:00" stores "1", while a null or empty value stores
        // "0".
        String isHima = TextUtils.isEmpty(passData.getHimaDeleteTime())?"0":"1";
        userHimaStatusList.add(isHima);
    }

    /**
     * Works like the search variant, but takes the picture from getThumbnail and the city from
     * getCity1.
     */
    public void updatePassProfDataForConnectCommonList(AppData _data) {
        ConnectCommonData passData = (ConnectCommonData) _data;

        userIdList.add(passData.getUserId());
        userPicUrlList.add(passData.getThumbnail());
        userAgeList.add(passData.getAge());
        userRegionList.add(passData.getRegion());
        userCityList.add(passData.getCity1());
        userLoginTimeList.add(passData.getLoginTime());
        userNameList.add(passData.getName());
        userGenderList.add(passData.getGender());
        userHimaStatusList.add("0");
    }

    public void updatePassProfDataForCommunityList(List<Map<String, ProfileData>> _list) {

        // 渡す物が無い
        if (_list.isEmpty()) return;

        // 初期化
        clearPassProfData();

        for (Map<String, ProfileData> passData : _list) {

            // Each map must hold a "data" entry. If it does not, get returns null and the getter
            // call throws NullPointerException.
            userIdList.add(passData.get("data").getUser_id());
            userPicUrlList.add(passData.get("data").getThumbnail());
            userAgeList.add(passData.get("data").getAge());
            userRegionList.add(passData.get("data").getRegion());
            userCityList.add(passData.get("data").getCity1());
            userLoginTimeList.add(passData.get("data").getLogin_time());
            userNameList.add(passData.get("data").getName());
            userGenderList.add(passData.get("data").getGender());
            userHimaStatusList.add("0");
        }
    }

    // sharedPreferencesに書き込み
    public void putSharedPreferencesPassProfData() {
        // The file name comes from a string resource, and MODE_PRIVATE limits the file to this
        // app.
        final SharedPreferences sharedPreferences = context.
                getSharedPreferences(context.getString(R.string.pass_picture_profile_pref_key), Context.MODE_PRIVATE);

        // 前の物を消す
        sharedPreferences.edit().clear().apply();

        // リストをカンマ区切りの文字列に変換
        final String userIdStrings = TextUtils.join(",", userIdList);
        // For example, the id list ["10","25"] becomes "10,25". Every joined string keeps the list
        // order, so the n-th item in each string describes the same user.
        final String userPicUrlStrings = TextUtils.join(",", userPicUrlList);
        final String userNameStrings = TextUtils.join(",", userNameList);
        final String userAgeStrings = TextUtils.join(",", userAgeList);
        final String userLoginTimeStrings = TextUtils.join(",", userLoginTimeList);
        final String userRegionStrings = TextUtils.join(",", userRegionList);
        final String userCityStrings = TextUtils.join(",", userCityList);
        final String userGenderStrings = TextUtils.join(",", userGenderList);
        final String userHimaStatusStrings = TextUtils.join(",", userHimaStatusList);

        // 保存
        sharedPreferences.edit()
                .putString("user_id_key", userIdStrings)
                .putString("user_picture_url_key", userPicUrlStrings)
                .putString("user_name_key", userNameStrings)
                .putString("user_age_key", userAgeStrings)
                .putString("user_login_time_key", userLoginTimeStrings)
                .putString("user_region_key", userRegionStrings)
                .putString("user_city_key", userCityStrings)
                .putString("user_gender_key", userGenderStrings)
                .putString("user_hima_key", userHimaStatusStrings)
                .apply();
    }
}
