/*
 * Classifies the reject state of a chat from three string flags, taken either from a CheckItem or
 * from a JSON object whose missing keys become empty strings. The flag saying the user is on the
 * partner's reject list is checked first, so it wins over any problem on the partner's side.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.text.TextUtils;

import org.json.JSONObject;

public class CheckRejectAlert {

    public enum Status {
        REGISTER_REJECT_LIST,
        OTHERS_PROBLEM,
        OK
    }

    public static class CheckItem {
        public String userStatus;
        public String checkMyDislike;
        public String checkDislike;
    }

    /**
     * TextUtils.equals treats a null field as not matching, so a new CheckItem gives OK. Because
     * of the order, checkMyDislike "1" together with userStatus "4" gives REGISTER_REJECT_LIST,
     * not OTHERS_PROBLEM.
     */
    public static Status checkRejectStatus(CheckItem item) {
        // 自分が拒否リストに登録されている
        if (TextUtils.equals(item.checkMyDislike, "1")) {
            return Status.REGISTER_REJECT_LIST;
        }

        // 相手の不備
        if (TextUtils.equals(item.userStatus, "4")
                || TextUtils.equals(item.userStatus, "5")
                || TextUtils.equals(item.checkDislike, "1")) {
            return Status.OTHERS_PROBLEM;
        }

        return Status.OK;
    }

    public static Status checkRejectStatus(JSONObject jsonObject) {
        CheckItem checkItem = new CheckItem();
        checkItem.userStatus = jsonObject.optString("user_status", "");
        checkItem.checkMyDislike = jsonObject.optString("check_my_dislike", "");
        checkItem.checkDislike = jsonObject.optString("check_dislike", "");
        return checkRejectStatus(checkItem);
    }

}
