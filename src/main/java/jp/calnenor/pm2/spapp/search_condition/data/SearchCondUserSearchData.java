/*
 * Holds the user-search conditions for one tab, chosen by userSearchTabIndex, loaded from the
 * app's private SharedPreferences, and decides whether any condition is active. Every tab reads
 * the eight profile conditions. Tabs 0 to 2 also read the hima switch, spare time and purpose,
 * while tab 3 reads community genre and dating process instead. isSettingUp follows the same split
 * and, in addition, ignores the photo setting on tab 0.
 */
package jp.calnenor.pm2.spapp.search_condition.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * 相手さがし検索の条件設定情報
 */
public class SearchCondUserSearchData implements SearchCondData {

    private String ageFrom = "";
    private String ageTo = "";
    private String prefNo = "";
    private String bodyType = "";
    private String heightFrom = "";
    private String heightTo = "";
    private String smoke = "";
    private String photo = "";

    // ひま設定のON/OFF
    private boolean isImaHimaOn = false;

    private String spareTime = "";
    private String purposeId = "";

    private String communityGenre = "";
    private String datingProcess = "";
    /**
     * Selects which tab-specific keys restore reads and which checks isSettingUp applies. Values
     * outside 0 to 3 load and check only the shared profile fields.
     */
    private int userSearchTabIndex = 0;

    public SearchCondUserSearchData(Context context, int userSearchTabIndex) {
        // Assigned before restore runs, so the switch in restore sees the real tab rather than the
        // default 0.
        this.userSearchTabIndex = userSearchTabIndex;
        NullCheckUtils.runIfNotNull(context, this::restore);
    }

    @Override
    public void restore(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        ageFrom = sp.getString(context.getString(R.string.search_picture_from_age_key), "");
        ageTo = sp.getString(context.getString(R.string.search_picture_to_age_key), "");
        prefNo = sp.getString(context.getString(R.string.search_picture_pref_no_key), "");
        bodyType = sp.getString(context.getString(R.string.search_picture_body_type_key), "");
        heightFrom = sp.getString(context.getString(R.string.search_picture_height_from_key), "");
        heightTo = sp.getString(context.getString(R.string.search_picture_height_to_key), "");
        smoke = sp.getString(context.getString(R.string.search_picture_smoke_key), "");
        photo = sp.getString(context.getString(R.string.search_picture_photo_key), "");

        // Fields in the branch not taken keep their empty or false defaults. On tab 3 the hima
        // switch therefore never counts, and on tabs 0 to 2 the genre and dating process never
        // count.
        switch (userSearchTabIndex) {
            case 0:
            case 1:
            case 2:
                isImaHimaOn = sp.getBoolean(context.getString(R.string.search_picture_hima_key), false);
                spareTime = sp.getString(context.getString(R.string.search_picture_spare_time_key), "");
                purposeId = sp.getString(context.getString(R.string.search_picture_purpose_id_key), "");
                break;
            case 3:
                communityGenre = sp.getString(context.getString(R.string.search_hima_community_genre_key), "");
                datingProcess = sp.getString(context.getString(R.string.search_hima_dating_process_key), "");
                break;
        }
    }

    @Override
    public boolean isSettingUp() {
        switch (userSearchTabIndex) {
            case 0:
            case 1:
            case 2:
                // On tabs 0 to 2 the switch being on is enough by itself. Leaving the switch
                // without a match simply continues to the profile checks below.
                if (isImaHimaOn) return true;

        }

        if(!TextUtils.isEmpty(ageFrom)) return true;
        if(!TextUtils.isEmpty(ageTo)) return true;
        if(!TextUtils.isEmpty(prefNo)) return true;
        if(!TextUtils.isEmpty(bodyType)) return true;
        if(!TextUtils.isEmpty(heightFrom)) return true;
        if(!TextUtils.isEmpty(heightTo)) return true;
        if(!TextUtils.isEmpty(smoke)) return true;

        switch (userSearchTabIndex){
            case 1:
            case 2:
            case 3:
                // Photo counts only on tabs 1 to 3, and only when it equals "1". For example, on
                // tab 0 a stored "1" with nothing else set leaves the result false.
                if (TextUtils.equals(photo, "1")) return true;
        }

        switch (userSearchTabIndex){
            case 0:
            case 1:
            case 2:
                if(!TextUtils.isEmpty(spareTime)) return true;
                if(!TextUtils.isEmpty(purposeId)) return true;
                break;
            case 3:
                if(!TextUtils.isEmpty(communityGenre)) return true;
                if(!TextUtils.isEmpty(datingProcess)) return true;
                break;
        }

        return false;

    }

    @Override
    public void store(Context context) {

    }
}
