/*
 * Holds the community search conditions, six strings loaded from the app's private
 * SharedPreferences under the community_search keys, and reports whether any of them is set. The
 * constructor loads them through restore. isSettingUp reads only the loaded fields, so it reflects
 * storage as it was at the last restore.
 */
package jp.calnenor.pm2.spapp.search_condition.data;

import android.content.Context;
import android.content.SharedPreferences;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * コミュニティ検索の条件設定情報
 */
public class SearchCondCommunityData implements SearchCondData {
    private String fromAge = "";
    private String toAge = "";
    private String prefNo = "";
    private String bodyType = "";
    private String heightFrom = "";
    private String heightTo = "";

    public SearchCondCommunityData(Context context) {
        NullCheckUtils.runIfNotNull(context, this::restore);
    }

    @Override
    public void restore(Context context) {
        // A missing key reads as an empty string, so a condition removed from storage clears the
        // matching field on the next restore.
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        fromAge = sp.getString(context.getString(R.string.community_search_from_age_key),"");
        toAge = sp.getString(context.getString(R.string.community_search_to_age_key),"");
        prefNo = sp.getString(context.getString(R.string.community_search_region_key),"");
        bodyType = sp.getString(context.getString(R.string.community_search_body_key), "");

        heightFrom = sp.getString(context.getString(R.string.community_search_height_from_key), "");
        heightTo = sp.getString(context.getString(R.string.community_search_height_to_key), "");
    }

    @Override
    public boolean isSettingUp() {
        // True if any one of the six fields is non-empty. For example, heightTo = "170" with every
        // other field empty still counts as set.
        return  !fromAge.isEmpty() || !toAge.isEmpty() ||
                !prefNo.isEmpty() || !bodyType.isEmpty() ||
                !heightFrom.isEmpty() || !heightTo.isEmpty();
    }

    @Override
    public void store(Context context) {

    }
}
