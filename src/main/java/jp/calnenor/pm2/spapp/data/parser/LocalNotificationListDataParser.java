/*
 * Reads the "push" array of an OrderlyJSONObject into LocalNotificationListData items, one per
 * object element, in array order. When absent, the numeric fields (category, sort, id, minute)
 * default to 0 and the text fields to "". push_sort is stored, but the list is not sorted by it.
 */
package jp.calnenor.pm2.spapp.data.parser;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.data.LocalNotificationListData;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class LocalNotificationListDataParser {

    public static List<LocalNotificationListData> parseOrderlyJson(OrderlyJSONObject orderlyJsonObject) {
        // The returned list is always non-null; it stays empty unless runIfNotNull runs the block
        // below with the push array.
        List<LocalNotificationListData> resultList = new ArrayList<>();
        NullCheckUtils.runIfNotNull(orderlyJsonObject.optJSONArray("push"), pushArray -> {
            for (int i = 0; i < pushArray.length(); i++) {
                NullCheckUtils.runIfNotNull(pushArray.optJSONObject(i), pushObject -> {
                    int pushCategoryId = pushObject.optInt("push_category", 0);
                    int pushSort = pushObject.optInt("push_sort", 0);
                    int pushId = pushObject.optInt("push_id", 0);
                    int pushMinute = pushObject.optInt("push_minute", 0);
                    String pushTitle = pushObject.optString("push_title", "");
                    // push_body is stored through setPushMessage, so the JSON key and the setter
                    // name differ.
                    String pushBody = pushObject.optString("push_body", "");
                    String pushUrl = pushObject.optString("push_url", "");


                    LocalNotificationListData localNotificationListData = new LocalNotificationListData();
                    localNotificationListData.setPushCategoryId(pushCategoryId);
                    localNotificationListData.setPushSort(pushSort);
                    localNotificationListData.setPushId(pushId);
                    localNotificationListData.setPushMinute(pushMinute);
                    localNotificationListData.setPushTitle(pushTitle);
                    localNotificationListData.setPushMessage(pushBody);
                    localNotificationListData.setPushUrl(pushUrl);

                    resultList.add(localNotificationListData);
                });
            }
        });
        return resultList;
    }
}
