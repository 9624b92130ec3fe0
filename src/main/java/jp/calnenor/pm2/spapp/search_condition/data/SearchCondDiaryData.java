/*
 * Holds the diary search conditions loaded from the app's private SharedPreferences and decides
 * whether any of them is active. restore fills the region, the age range and the photo setting,
 * and isSettingUp tests those four values.
 */
package jp.calnenor.pm2.spapp.search_condition.data;

import android.content.Context;
import android.content.SharedPreferences;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * ひとりごと新着検索の条件設定情報
 */
public class SearchCondDiaryData implements SearchCondData {
    private String gender = "";
    private String prefNo = "";
    private String fromAge = "";
    private String toAge = "";
    private String photo = "";
    private boolean isMale = false;

    public SearchCondDiaryData(Context context) {
        NullCheckUtils.runIfNotNull(context, this::restore);
    }

    @Override
    public void restore(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        prefNo = sp.getString(context.getString(R.string.diary_search_key_region), "");
        fromAge = sp.getString(context.getString(R.string.diary_search_key_from_age), "");
        toAge = sp.getString(context.getString(R.string.diary_search_key_to_age), "");
        // The photo setting is stored as a string rather than a boolean, so isSettingUp compares
        // it with a fixed value.
        photo = sp.getString(context.getString(R.string.diary_search_key_picture_on_off), "");
    }

    @Override
    public boolean isSettingUp() {
        if (!prefNo.isEmpty()) {
            return true;
        }

        if (!fromAge.isEmpty()) {
            return true;
        }

        if (!toAge.isEmpty()) {
            return true;
        }

        // Only the value "1" counts as set. Unlike the other fields, a non-empty photo value such
        // as "0" does not mark the conditions as set.
        if (photo.equals("1")) {
            return true;
        }

        return false;
    }

    @Override
    public void store(Context context) {

    }
}
