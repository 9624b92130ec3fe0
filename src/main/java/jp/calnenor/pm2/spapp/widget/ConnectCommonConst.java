/*
 * Holds shared constants: a list count, a row action id, string keys for intent extras that carry
 * profile action flags, and a key for a profile-detail offset extra.
 */
package jp.calnenor.pm2.spapp.widget;

public class ConnectCommonConst {

    public static final int RESPONSE_LIST_COUNT = 30;

    public static final int ROW_ACTION_ID_DO_GOOD_TYPE = 55;

    // get users (profile) api intent result keys

    public static final String PROFILE_RESULT_IS_ACTION_TYPE = "is_action_type_flg";
    public static final String PROFILE_RESULT_GOOD_TYPE = "done_good_type_flg";
    public static final String PROFILE_RESULT_SUPER_GOOD_TYPE = "done_super_good_type_flg";

    public static final String INTENT_KEY_PASS_PROFILE_DETAIL_DATA_OFFSET = "offset_key";
}
