/*
 * Builds one MySettingData from a settings JSONObject. The profile image fields come from an
 * optional ProfileImages object, and several top-level setting strings each default to "". A
 * non-null result is always returned, even for an empty object.
 */
package jp.calnenor.pm2.spapp.data.parser;

import jp.calnenor.pm2.spapp.data.MySettingData;

import org.json.JSONObject;

public class MySettingDataParser {

    public static MySettingData parseJsonObject(JSONObject jsonObject) {
        String thumbnail = "";
        String photoId = "";
        String photoUrl = "";

        try {
            // getJSONObject throws when ProfileImages is missing or is not an object; the catch
            // keeps all three photo fields at "".
            JSONObject profImagesObj = jsonObject.getJSONObject("ProfileImages");
            thumbnail = profImagesObj.optString("thumbnail", "");
            photoId = profImagesObj.optString("photo_id", "");
            photoUrl = profImagesObj.optString("photo_url", "");
        } catch (Exception e) {
            //Do nothing
        }

        // today_empty_delete_time is stored as HimaDeleteTime, and photo_no_view_status as
        // PhotoViewStatus.
        String himaDeleteTime = jsonObject.optString("today_empty_delete_time", "");
        String photoViewStatus = jsonObject.optString("photo_no_view_status", "");

        // ステルスアクセス設定
        String stealthyVisitProfile = jsonObject.optString("stealthy_visit_profile", "");
        String stealthSetting = jsonObject.optString("stealth_setting", "");
        String openId = jsonObject.optString("open_id", "");

        MySettingData result = new MySettingData();
        result.setHimaDeleteTime(himaDeleteTime);
        result.setThumbnail(thumbnail);
        result.setPhotoId(photoId);
        result.setPhotoUrl(photoUrl);
        result.setPhotoViewStatus(photoViewStatus);
        result.setStealthyVisitProfile(stealthyVisitProfile);
        result.setStealthSetting(stealthSetting);
        result.setOpenId(openId);

        return result;
    }

}
