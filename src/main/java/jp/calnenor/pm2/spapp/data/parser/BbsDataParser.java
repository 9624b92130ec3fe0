/*
 * Maps each Bbs entry into a BbsData object. One overload reads a JSONArray by index; the other
 * reads the values of an OrderlyJSONObject in the order keys() returns them. Both copy the same
 * post, poster, counter and time fields as strings. They also turn the two prefecture numbers into
 * names through CommonUtility.getTodofukenName, add city text derived from the city id, and mark
 * every entry as type Normal with the view-count flag set. Entries that are not JSON objects are
 * skipped instead of failing the call. The JSONArray overload also lets a BbsImages object replace
 * the photo fields taken from Images.
 */
package jp.calnenor.pm2.spapp.data.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.calnenor.pm2.spapp.bbs.BbsConst;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsDataParser {

    /**
     * The private constructor means the class only offers its static parse methods.
     */
    private BbsDataParser() {
    }

    /**
     * The context is needed for the prefecture and city name lookups. One CommonUtility is created
     * per call and shared by all entries.
     */
    public static List<BbsData> parse(Context context, JSONArray jsonArray) {
        CommonUtility cu = new CommonUtility();
        List<BbsData> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject bbsObj = jsonArray.optJSONObject(i);
            // Null or non-object elements are skipped, so the result can be shorter than
            // jsonArray.length().
            if (bbsObj == null) {
                continue;
            }
            String bbsId = bbsObj.optString("bbs_id", "");
            JSONObject imagesObj = bbsObj.optJSONObject("Images");
            // Photo fields default to "" and stay that way when neither Images nor BbsImages is
            // present.
            String photoId = "";
            String photoUrl = "";
            String thumbnail = "";
            if (imagesObj != null) {
                photoId = imagesObj.optString("photo_id", "");
                photoUrl = imagesObj.optString("photo_url", "");
                thumbnail = imagesObj.optString("thumbnail", "");
            }

            // Profile image fields are separate from the post images and come only from
            // ProfileImages.
            JSONObject profImagesObj = bbsObj.optJSONObject("ProfileImages");
            String profPhotoId = "";
            String profPhotoUrl = "";
            String profThumbnail = "";
            if (profImagesObj != null) {
                profPhotoId = profImagesObj.optString("photo_id", "");
                profPhotoUrl = profImagesObj.optString("photo_url", "");
                profThumbnail = profImagesObj.optString("thumbnail", "");
            }

            // When present, BbsImages overwrites all three photo fields, even with "" for keys it
            // lacks; for example, Images photo_id "10" together with a BbsImages that has no
            // photo_id leaves photoId as "".
            JSONObject bbsImagesObj = bbsObj.optJSONObject("BbsImages");
            if (bbsImagesObj != null) {
                photoId = bbsImagesObj.optString("photo_id", "");
                photoUrl = bbsImagesObj.optString("photo_url", "");
                thumbnail = bbsImagesObj.optString("thumbnail", "");
            }

            String bbsCategoryId = bbsObj.optString("bbs_category_id", "");
            String loginTime = bbsObj.optString("login_time", "");
            String userId = bbsObj.optString("user_id", "");
            String name = bbsObj.optString("name", "");
            String gender = bbsObj.optString("gender", "");
            String selfPr = bbsObj.optString("self_pr", "");
            String prefNo = bbsObj.optString("pref_no", "");
            // The raw pref_no is replaced by whatever getTodofukenName returns, so BbsData's
            // region holds only that result and never the number.
            prefNo = cu.getTodofukenName(context, prefNo);
            String age = bbsObj.optString("age", "");

            String viewCount = bbsObj.optString("view_count", "");
            String receptionCount = bbsObj.optString("reception_count", "");
            String maxReceptionCount = bbsObj.optString("max_reception_count", "");
            String transmitTime = bbsObj.optString("transmit_time", "");
            String transmitOthersTime = bbsObj.optString("transmit_others_time", "");
            String bbsTime = bbsObj.optString("bbs_time", "");
            String bbsTitle = bbsObj.optString("bbs_title", "");
            String bbsPrefNo = bbsObj.optString("bbs_pref_no", "");
            // The post's own prefecture gets the same replacement and is stored as bbsRegion.
            bbsPrefNo = cu.getTodofukenName(context, bbsPrefNo);
            String bbsComment = bbsObj.optString("bbs_comment", "");
            // The dislike value is stored as a raw string; unlike the user list parsers, this
            // parser does not filter out entries that have it set.
            String dislikeFlag = bbsObj.optString("dislike", "");
            String bbsViewStatus = bbsObj.optString("bbs_view_status", "");
            // The shortened comment is stored alongside the full one.
            String bbsCutComment = CommonDataUtility.cutOutMessage(bbsComment);
            String beginnerIconTypeString = bbsObj.optString("member_regist_time", "");
            // member_regist_time is reduced to a BeginnerIcon.Type; the time itself is not stored.
            BeginnerIcon.Type beginnerIconType = BeginnerIcon.getType(beginnerIconTypeString);
            // The raw city id is kept and also converted to display text, and both are stored.
            final String cityId = bbsObj.optString("city_id", "");
            String cityText = CommonDataUtility.getCityTextForBbs(context, cityId);

            BbsData data = new BbsData();
            data.setBbsId(bbsId);
            data.setPhotoId(photoId);
            data.setPhotoUrl(photoUrl);
            data.setThumbnail(thumbnail);
            data.setProfPhotoId(profPhotoId);
            data.setProfPhotoUrl(profPhotoUrl);
            data.setProfThumbnail(profThumbnail);
            data.setBbsCategoryId(bbsCategoryId);
            data.setLoginTime(loginTime);
            data.setUserId(userId);
            data.setName(name);
            data.setGender(gender);
            data.setSelfPr(selfPr);
            data.setRegion(prefNo);
            data.setAge(age);

            data.setViewCount(viewCount);
            data.setReceptionCount(receptionCount);
            data.setMaxReceptionCount(maxReceptionCount);
            data.setTransmitTime(transmitTime);
            data.setTransmitOthersTime(transmitOthersTime);
            data.setBbsTime(bbsTime);
            data.setBbsTitle(bbsTitle);
            data.setBbsRegion(bbsPrefNo);
            data.setBbsComment(bbsComment);
            data.setDisLike(dislikeFlag);
            // Every parsed entry is typed Normal with viewCountFlag true; nothing in the JSON
            // changes these.
            data.setType(BbsConst.SelfListDataType.Normal);
            data.setViewCountFlag(true);
            data.setBbsViewStatus(bbsViewStatus);
            data.setBbsCutComment(bbsCutComment);
            data.setBeginnerIconType(beginnerIconType);
            data.setCityName(cityText);
            data.setCityId(cityId);

            // Entries are appended in array order.
            list.add(data);
        }
        return list;
    }

    /**
     * Uses the same mapping as the JSONArray overload, but the entries come from the object's
     * values in keys() order. There is no BbsImages step, so the photo fields come only from
     * Images.
     */
    public static List<BbsData> parse(Context context, OrderlyJSONObject orderlyJSONObject) {
        CommonUtility cu = new CommonUtility();
        List<BbsData> list = new ArrayList<>();
        Iterator<String> keys = orderlyJSONObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            OrderlyJSONObject bbsObj =  orderlyJSONObject.optJSONObject(key);
            // optJSONObject gives null for a value that is not an object, which skips that key
            // instead of throwing.
            if (bbsObj == null) {
                continue;
            }
            String bbsId = bbsObj.optString("bbs_id", "");
            OrderlyJSONObject imagesObj = bbsObj.optJSONObject("Images");
            String photoId = "";
            String photoUrl = "";
            String thumbnail = "";
            if (imagesObj != null) {
                photoId = imagesObj.optString("photo_id", "");
                photoUrl = imagesObj.optString("photo_url", "");
                thumbnail = imagesObj.optString("thumbnail", "");
            }

            OrderlyJSONObject profImagesObj = bbsObj.optJSONObject("ProfileImages");
            String profPhotoId = "";
            String profPhotoUrl = "";
            String profThumbnail = "";
            if (profImagesObj != null) {
                profPhotoId = profImagesObj.optString("photo_id", "");
                profPhotoUrl = profImagesObj.optString("photo_url", "");
                profThumbnail = profImagesObj.optString("thumbnail", "");
            }

            String bbsCategoryId = bbsObj.optString("bbs_category_id", "");
            String loginTime = bbsObj.optString("login_time", "");
            String userId = bbsObj.optString("user_id", "");
            String name = bbsObj.optString("name", "");
            String gender = bbsObj.optString("gender", "");
            String selfPr = bbsObj.optString("self_pr", "");
            String prefNo = bbsObj.optString("pref_no", "");
            // The raw pref_no is replaced by the looked-up name here too, and the number is not
            // kept.
            prefNo = cu.getTodofukenName(context, prefNo);
            String age = bbsObj.optString("age", "");

            String viewCount = bbsObj.optString("view_count", "");
            String receptionCount = bbsObj.optString("reception_count", "");
            String maxReceptionCount = bbsObj.optString("max_reception_count", "");
            String transmitTime = bbsObj.optString("transmit_time", "");
            String transmitOthersTime = bbsObj.optString("transmit_others_time", "");
            String bbsTime = bbsObj.optString("bbs_time", "");
            String bbsTitle = bbsObj.optString("bbs_title", "");
            String bbsPrefNo = bbsObj.optString("bbs_pref_no", "");
            bbsPrefNo = cu.getTodofukenName(context, bbsPrefNo);
            String bbsComment = bbsObj.optString("bbs_comment", "");
            String dislikeFlag = bbsObj.optString("dislike", "");
            String bbsViewStatus = bbsObj.optString("bbs_view_status", "");
            // The cut comment is derived from the full comment before either is stored, so both
            // come from the same text.
            String bbsCutComment = CommonDataUtility.cutOutMessage(bbsComment);
            String beginnerIconTypeString = bbsObj.optString("member_regist_time", "");
            BeginnerIcon.Type beginnerIconType = BeginnerIcon.getType(beginnerIconTypeString);
            final String cityId = bbsObj.optString("city_id", "");
            String cityText = CommonDataUtility.getCityTextForBbs(context, cityId);

            BbsData data = new BbsData();
            data.setBbsId(bbsId);
            data.setPhotoId(photoId);
            data.setPhotoUrl(photoUrl);
            data.setThumbnail(thumbnail);
            data.setProfPhotoId(profPhotoId);
            data.setProfPhotoUrl(profPhotoUrl);
            data.setProfThumbnail(profThumbnail);
            data.setBbsCategoryId(bbsCategoryId);
            data.setLoginTime(loginTime);
            data.setUserId(userId);
            data.setName(name);
            data.setGender(gender);
            data.setSelfPr(selfPr);
            data.setRegion(prefNo);
            data.setAge(age);

            data.setViewCount(viewCount);
            data.setReceptionCount(receptionCount);
            data.setMaxReceptionCount(maxReceptionCount);
            data.setTransmitTime(transmitTime);
            data.setTransmitOthersTime(transmitOthersTime);
            data.setBbsTime(bbsTime);
            data.setBbsTitle(bbsTitle);
            data.setBbsRegion(bbsPrefNo);
            data.setBbsComment(bbsComment);
            data.setDisLike(dislikeFlag);
            // This overload uses the same fixed type and view-count flag as the other one.
            data.setType(BbsConst.SelfListDataType.Normal);
            data.setViewCountFlag(true);
            data.setBbsViewStatus(bbsViewStatus);
            data.setBbsCutComment(bbsCutComment);
            data.setBeginnerIconType(beginnerIconType);
            data.setCityName(cityText);
            data.setCityId(cityId);

            list.add(data);
        }
        return list;
    }
}
