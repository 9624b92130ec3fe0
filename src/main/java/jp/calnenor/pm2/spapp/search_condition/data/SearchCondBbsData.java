/*
 * Holds the bulletin-board search conditions loaded from the app's private SharedPreferences and
 * reports whether any of them is set. The constructor hands the context to restore through
 * NullCheckUtils.runIfNotNull, and isSettingUp then checks the four loaded strings.
 */
package jp.calnenor.pm2.spapp.search_condition.data;

import android.content.Context;
import android.content.SharedPreferences;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * 掲示板検索の条件設定情報
 */
public class SearchCondBbsData implements SearchCondData {
    /**
     * Each field starts as an empty string, which isSettingUp treats as not set. restore
     * overwrites all four fields, using an empty string for any key that is missing.
     */
    private String prefNo = "";
    private String fromAge = "";
    private String toAge = "";
    private String bodyType = "";

    public SearchCondBbsData(Context context) {
        NullCheckUtils.runIfNotNull(context, this::restore);
    }

    @Override
    public void restore(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        prefNo = sp.getString(context.getString(R.string.bbs_search_key_region), "");
        fromAge = sp.getString(context.getString(R.string.bbs_search_key_from_age), "");
        toAge = sp.getString(context.getString(R.string.bbs_search_key_to_age), "");
        bodyType = sp.getString(context.getString(R.string.bbs_search_key_body_type), "");
    }

    @Override
    public boolean isSettingUp() {
        // Returns true at the first non-empty field. The result is false only when the region,
        // both ages and the body type are all empty.
        if (!prefNo.isEmpty()) {
            return true;
        }

        if (!fromAge.isEmpty()) {
            return true;
        }

        if (!toAge.isEmpty()) {
            return true;
        }

        return !bodyType.isEmpty();
    }

    @Override
    public void store(Context context) {

    }
}
