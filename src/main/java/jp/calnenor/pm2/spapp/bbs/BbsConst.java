/*
 * Shared constants for the board screens: row action ids, activity request codes, Intent and
 * Bundle extra keys, keys into the global shared bundle, and a list-row type.
 */
package jp.calnenor.pm2.spapp.bbs;

public class BbsConst {

    /**
     * Row action ids run in steps of 100 from 100 to 700. They are a separate set of values from
     * the request codes, so REQUEST_BBS_SHOW_THUMBNAIL's 500 only clashes with
     * ROW_ACTION_ID_SHOW_PROF_IMAGE if one int is checked against both groups.
     */
    public static final int ROW_ACTION_ID_SHOW_IMAGE = 100;
    public static final int ROW_ACTION_ID_SHOW_DETAIL = 200;
    public static final int ROW_ACTION_ID_DELETE_SELF = 300;
    public static final int ROW_ACTION_ID_SHOW_REPOST = 400;
    public static final int ROW_ACTION_ID_SHOW_PROF_IMAGE = 500;
    public static final int ROW_ACTION_ID_SHOW_PROF = 600;
    public static final int ROW_ACTION_ID_SHOW_PICTURE_PROF = 700;

    /**
     * Request codes; each one must stay distinct within this group so that a returned result can
     * be told apart.
     */
    public static final int REQUEST_BBS_SEARCH_REFINE = 1000;
    public static final int REQUEST_BBS_SHOW_THUMBNAIL = 500;
    public static final int REQUEST_BBS_WRITE = 2000;
    public static final int REQUEST_BBS_DETAIL = 3000;
    public static final int REQUEST_BBS_HISTORY = 4000;

    public static final String BUNDLE_KEY_FROM_PROFILE = "bundle_key_from_profile";
    public static final String BUNDLE_KEY_USER_ID = "bundle_key_user_id";
    public static final String BUNDLE_KEY_GENDER = "bundle_key_gender";
    public static final String BUNDLE_KEY_BBS_ID = "bundle_key_bbs_id";
    /**
     * BbsDetailActivity.createIntentFromProfile puts a BbsData object into the Intent under this
     * key.
     */
    public static final String BUNDLE_KEY_BBS_DATA = "bundle_key_bbs_data";
    public static final String BUNDLE_KEY_VIEW_COUNT_FLAG = "bundle_key_view_count_flag";

    /**
     * BbsWriteActivity.createIntentCopyOf fills every key in this group, and only it sets
     * BUNDLE_KEY_WRITE_COPY to true.
     */
    public static final String BUNDLE_KEY_WRITE_BBS_CATEGORY = "bundle_key_write_bbs_category";
    public static final String BUNDLE_KEY_WRITE_REGION = "bundle_key_write_region";
    public static final String BUNDLE_KEY_WRITE_CITY = "bundle_key_write_city";
    public static final String BUNDLE_KEY_WRITE_MESSAGE_RECEPTION = "bundle_key_write_message_reception";
    public static final String BUNDLE_KEY_WRITE_TITLE = "bundle_key_write_title";
    public static final String BUNDLE_KEY_WRITE_BODY = "bundle_key_write_body";
    public static final String BUNDLE_KEY_WRITE_PHOTO_URL = "bundle_key_write_photo_url";
    public static final String BUNDLE_KEY_WRITE_COPY = "bundle_key_write_copy";

    /**
     * Keys read from GlobalSharedBundle.bundle; while the write key is true, BbsTab skips its
     * badge refresh.
     */
    public static final String SHARED_BUNDLE_KEY_DIRECT_LINK_BBS_WRITE = "shared_bundle_key_direct_link_bbs_write";
    public static final String SHARED_BUNDLE_KEY_DIRECT_LINK_BBS_HOW_TO = "shared_bundle_key_show_bbs_how_to";

    /**
     * Separates ordinary list rows from a single trailing footer row.
     */
    public enum SelfListDataType {
        Normal,
        Footer,
    }
}
