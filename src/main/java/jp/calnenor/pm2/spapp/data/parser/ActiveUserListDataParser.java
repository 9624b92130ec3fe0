/*
 * Turns an OrderlyJSONObject whose values are per-user objects into a list of ActiveUserListData,
 * visiting entries in the order keys() returns them. For each user it reads the id, gender and
 * age, turns member_regist_time into a BeginnerIcon.Type, and takes a thumbnail from an optional
 * ProfileImages object. Users flagged by either dislike field are dropped. Entries whose value
 * cannot be read as an object are logged and skipped, so the result can be shorter than the number
 * of keys.
 */
package jp.calnenor.pm2.spapp.data.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.calnenor.pm2.spapp.data.ActiveUserListData;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONException;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.BeginnerIcon;

public class ActiveUserListDataParser {

    public static List<ActiveUserListData> parseOrderlyJson(OrderlyJSONObject orderlyJSONObject) {
        List<ActiveUserListData> resultDataList = new ArrayList<>();

        Iterator<String> keys = orderlyJSONObject.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                // Throws OrderlyJSONException when the value is not an object; the outer catch
                // then drops only this entry and the loop moves on to the next key.
                OrderlyJSONObject recommendUserObj = orderlyJSONObject.getJSONObject(key);
                String userId = recommendUserObj.optString("user_id", "");
                String gender = recommendUserObj.optString("gender", "");
                String age = recommendUserObj.optString("age", "");
                String beginnerIconTypeString = recommendUserObj.optString("member_regist_time", "");
                BeginnerIcon.Type beginnerIconType = BeginnerIcon.getType(beginnerIconTypeString);

                String thumbnail = "";
                try {
                    // A missing or non-object ProfileImages is not an error: the catch leaves
                    // thumbnail as "".
                    OrderlyJSONObject profileImages = recommendUserObj.getJSONObject("ProfileImages");
                    thumbnail = profileImages.optString("thumbnail", "");
                } catch (Exception e) {
                    //Do nothing
                }
                String dislikeRegistFlag = recommendUserObj.optString("dislike_regist", "");
                String dislikeRegisteredFlag = recommendUserObj.optString("dislike_registered", "");

                // Only the exact string "1" excludes a user; "0", any other value or an absent
                // field (which defaults to "") keeps them.
                if (dislikeRegistFlag.equals("1")
                        || dislikeRegisteredFlag.equals("1")) {
                    continue;
                }

                ActiveUserListData data = new ActiveUserListData();
                data.setThumbnail(thumbnail);
                data.setUserId(userId);
                data.setAge(age);
                data.setGender(gender);
                data.setBeginnerIconType(beginnerIconType);
                resultDataList.add(data);
            } catch (OrderlyJSONException e) {
                e.printStackTrace();
            }
        }

        return resultDataList;
    }

}
