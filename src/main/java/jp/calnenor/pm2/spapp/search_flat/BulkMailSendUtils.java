/*
 * Static helpers for the bulk-mail send. callMailMultiSendApi sends the multi-send request without
 * a progress dialog and reports back only through the ApiCallSupporter. It cancels on an API
 * error, on a message penalty flag or on a null body; otherwise it calls addData with a Bundle of
 * delivered and rejected user ids, then logs a tracking event, then calls next. takeThumbnails
 * picks the thumbnails of the users listed in a result, matching them by position in the original
 * id and thumbnail arrays.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.calnenor.pm2.spapp.apis.ApiMailMultiSend;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BulkMailSendUtils {

  private BulkMailSendUtils() {

  }

  /**
   * Public keys under which makeDataFrom stores the delivered and rejected id arrays, so readers
   * of the supporter data can look them up.
   */
  public static final String API_DELIVERY_DATA_OK_USER_IDS = "okUserIds";
  public static final String API_DELIVERY_DATA_NG_USER_IDS = "ngUserIds";

  public static void callMailMultiSendApi(Activity activity, ApiCallSupporter apiCallSupporter,
                                          String[] userIdArray, String message, final boolean isTeikeibun) {
    ApiMailMultiSend api = new ApiMailMultiSend();
    api.setShowProgressDialog(false);
    api.setApiSendListener(new ApiSendListener() {
      @Override
      public void success(JSONObject response, JSONObject responseMessage) {
        // メッセージボードお咎めチェック
        if (responseMessage != null) {
          // A missing or empty flag counts as "0"; any value above zero shows the penalty dialog
          // and cancels before the response body is read.
          String messageFlag = responseMessage.optString("message_flg", "0");
          if (Integer.parseInt(!TextUtils.isEmpty(messageFlag) ? messageFlag : "0") > 0) {
            CommonPenaltyFlagUtility.showMessagePenaltyDialog(activity);
            apiCallSupporter.cancel();
            return;
          }
        }

        if (response == null) {
          apiCallSupporter.cancel();
          return;
        }

        apiCallSupporter.addData(makeDataFrom(response));

        // The tracking event name depends on isTeikeibun, the same flag passed to the send call.
        if (isTeikeibun) {
          ReproHelper.track("【完了】定型文でおまとめ送信");
        } else {
          ReproHelper.track("【完了】おまとめ送信");
        }

        apiCallSupporter.next();
      }

      @Override
      public void error(int code, String message) {
        apiCallSupporter.cancel();
      }
    });
    api.send(activity, userIdArray, message, isTeikeibun);
  }

  private static Bundle makeDataFrom(JSONObject response) {
    Bundle data = new Bundle();

    // Both lists go through takeUserIds, which gets an empty array as its fallback for a missing
    // list.
    String[] okUserIds = takeUserIds(response.optJSONArray("user_ok_list"));
    data.putStringArray(API_DELIVERY_DATA_OK_USER_IDS, okUserIds);

    String[] ngUserIds = takeUserIds(response.optJSONArray("user_ng_list"));
    data.putStringArray(API_DELIVERY_DATA_NG_USER_IDS, ngUserIds);

    return data;
  }

  private static String[] takeUserIds(JSONArray usersArray) {
    return NullCheckUtils.runIfNotNull(usersArray, new String[]{},
        users -> {
          List<String> result = new ArrayList<>();
          for (int i = 0; i < users.length(); i++) {
            // An entry that is not an object, or has no user_id, adds an empty string instead of
            // being skipped, so the result keeps the JSON array's length.
            String userId = NullCheckUtils.runIfNotNull(users.optJSONObject(i), "",
                user -> {return user.optString("user_id", "");});
            result.add(userId);
          }
          return result.toArray(new String[]{});
        });
  }

  public static String[] takeThumbnails(String[] userIdArray, String[] thumbnailArray, String[] directedUserIds) {
    String[] result = new String[]{};

    // The arrays are paired by index, so a length mismatch returns an empty array instead of a
    // wrong pairing. Example: ids [a,b,c], thumbnails [t1,t2,t3] and directed [c,a] give [t1,t3],
    // in userIdArray order rather than directed order.
    if (userIdArray.length != thumbnailArray.length) {
      return result;
    }

    List<String> directedUserIdList = Arrays.asList(directedUserIds);
    List<String> resultList = new ArrayList<>(10);
    for (int i = 0; i < userIdArray.length; i++) {
      String userId = userIdArray[i];
      if (directedUserIdList.contains(userId)) {
        resultList.add(thumbnailArray[i]);
      }
    }

    return resultList.toArray(new String[]{});
  }

}
