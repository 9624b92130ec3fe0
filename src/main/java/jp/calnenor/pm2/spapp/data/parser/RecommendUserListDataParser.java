/*
 * Picks recommended users out of a JSONObject keyed by user id, following the order and contents
 * of recommendUserIds rather than the object's own keys. Each user contributes an id, a name and
 * an optional thumbnail. Users flagged by either dislike field, or whose id matches ownUserId, are
 * left out.
 */
package jp.calnenor.pm2.spapp.data.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.data.RecommendUserListData;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUserListDataParser {

    public static List<RecommendUserListData> parseJsonObject(JSONObject jsonObject, List<String> recommendUserIds, String ownUserId) {
        List<RecommendUserListData> resultDataList = new ArrayList<>();
        for (String recommendUserKey : recommendUserIds) {
            try {
                // A requested key that is absent from jsonObject throws JSONException; the outer
                // catch logs it and skips that id. Repeated ids in recommendUserIds produce
                // repeated entries.
                JSONObject recommendUserObj = jsonObject.getJSONObject(recommendUserKey);
                String userId = recommendUserObj.optString("user_id", "");
                String name = recommendUserObj.optString("name", "");

                String thumbnail = "";
                try {
                    JSONObject profileImages = recommendUserObj.getJSONObject("ProfileImages");
                    thumbnail = profileImages.optString("thumbnail", "");
                } catch (Exception e) {
                    //Do nothing
                }
                String dislikeRegistFlag = recommendUserObj.optString("dislike_regist", "");
                String dislikeRegisteredFlag = recommendUserObj.optString("dislike_registered", "");

                if (dislikeRegistFlag.equals("1")
                        || dislikeRegisteredFlag.equals("1")) {
					continue;
                }

				// userId is never null here, so a null ownUserId excludes nobody; for example,
				// ownUserId "123" drops only the entry whose user_id is "123".
				if (TextUtils.equals(userId, ownUserId)) {
	                continue;
				}

                RecommendUserListData data = new RecommendUserListData();
                data.setThumbnail(thumbnail);
                data.setUserId(userId);
                data.setName(name);
                resultDataList.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultDataList;
    }

}
