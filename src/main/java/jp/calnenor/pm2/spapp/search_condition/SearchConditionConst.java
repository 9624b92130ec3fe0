/*
 * Holds the condition type ids 0 to 3 that SearchConditionActivity switches on, the intent extra
 * keys it reads, and default values for some search fields.
 */
package jp.calnenor.pm2.spapp.search_condition;

public class SearchConditionConst {

    public static final int CONDITION_ID_USER_SEARCH = 0;
    public static final int CONDITION_ID_COMMUNITY = 1;
    public static final int CONDITION_ID_DIARY = 2;
    public static final int CONDITION_ID_BBS = 3;

    public static final String SEARCH_CONDITION_FROM_HIMA_FLAG = "search_condition_from_hima_flag";
    public static final String SEARCH_CONDITION_ID = "search_condition_id";

    public static final String CONDITION_DEFAULT_VALUE_SEARCH_PIC_TO_AGE_OF_MALE = "39";
    // 写真の初期値
    public static final String CONDITION_DEFAULT_VALUE_SEARCH_PIC_PHOTO = "0";
    public static final String CONDITION_DEFAULT_VALUE_DIARY_SEARCH_GENDER_OF_MALE = "2";

}
