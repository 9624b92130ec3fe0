/*
 * Static helpers for the search screen: two toast dialogs, storage and expiry checks for the
 * user's own hima end time, a notifier to SearchMainFragment, and builders that turn saved search
 * conditions in SharedPreferences into UserSearchParam lists. Each builder adds its tab-specific
 * parameters first and then calls addSearchCommonParams, so the type's own entries always come
 * before the shared filters. A preference that is missing or stored as an empty string is left out
 * of the request rather than sent empty.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.ParseException;
import java.util.ArrayList;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.search_flat.fragment.SearchMainFragment;
import jp.calnenor.pm2.spapp.util.ChangeFormat;

public final class SearchUtils {
    private SearchUtils() {}

    public static void showNearbyPrefToast(FragmentActivity fActivity) {
        View toastView = View.inflate(fActivity, R.layout.toast_search_nearby_pref, null);
        TextView textView = toastView.findViewById(R.id.searchNearbyPrefToastText);
        String text = fActivity.getString(R.string.search_nearby_pref_text);
        textView.setText(text);
        ToastDialogFragment dialogFragment = new ToastDialogFragment();
        dialogFragment.setView(toastView);
        // Both toasts use NEARBY_PREF_FIRST_READ_DELAY (3500) as their display duration.
        dialogFragment.setDuration(SearchConst.NEARBY_PREF_FIRST_READ_DELAY);
        dialogFragment.show(fActivity);
    }

    public static void showNoMoreDataToast(FragmentActivity fActivity) {
        View toastView = View.inflate(fActivity, R.layout.toast_search_no_more_data, null);
        ToastDialogFragment dialogFragment = new ToastDialogFragment();
        dialogFragment.setView(toastView);
        dialogFragment.setDuration(SearchConst.NEARBY_PREF_FIRST_READ_DELAY);
        dialogFragment.show(fActivity);
    }

    public static void saveHimaDeleteTime(Activity activity, String himaDeleteTime) {
        SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String key = activity.getString(R.string.hima_delete_time_key);
        // Stored as the raw string; getMyHimaStatus later reads it back under the same key and
        // parses it with ChangeFormat.
        sp.edit().putString(key, himaDeleteTime).apply();
    }

    /**
     * Returns true when the parsed time is earlier than now. A string that ChangeFormat cannot
     * parse leaves isOver false, so such a string counts as not yet expired.
     */
    public static boolean isCheckHimaDeleteDate(String startDate) {
        boolean isOver = false;
        // 引数の時間とコンパレート
        try {
            long endDateMillis = ChangeFormat.changeServerDateFormatToMillis(startDate);
            long todayMillis = System.currentTimeMillis();

            if (endDateMillis < todayMillis) {
                isOver = true;
            } else {
                // 有効期限内
                isOver = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isOver;
    }

    /**
     * Returns false when nothing has been saved; otherwise returns true while the saved time lies
     * in the future. Because a parse failure reports not expired, an unparsable stored value also
     * yields true.
     */
    public static boolean getMyHimaStatus(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String key = activity.getString(R.string.hima_delete_time_key);
        String startDateRef = sp.getString(key, "");

        if (TextUtils.isEmpty(startDateRef)) {
            return false;
        } else {
            // 引数の時間とコンパレート
            return !isCheckHimaDeleteDate(startDateRef);
        }
    }

    // 子フラグメントから親フラグメントに更新状況を知らせる
    public static void notifyUpdateSearchConditionBtnToParent(Fragment curFragment) {
        // A null parent, or any parent other than SearchMainFragment, makes this do nothing.
        Fragment parentFragment = curFragment.getParentFragment();
        if (parentFragment instanceof SearchMainFragment) {
            ((SearchMainFragment) parentFragment).updateSearchConditionBtnCalledFromSubTab();
        }
    }

    // 写真ありの検索をする。
    public static ArrayList<UserSearchParam> getSearchPicParams(Activity activity, SharedPreferences sp) {
        // Passes an empty refinePrefNo with count 0, so the stored pref_no is used and no override
        // applies.
        return getSearchPicParams(activity, sp, "", 0);
    }

    // 写真ありの検索をする。
    public static ArrayList<UserSearchParam> getSearchPicParams(Activity activity, SharedPreferences sp, String refinePrefNo, int refinePrefNoCount) {
        // For example, with isHima false, an empty spare time and purposeId "x", the list reads
        // photo=1, sort=3, purpose_id=x, followed by the common filters.
        ArrayList<UserSearchParam> params = new ArrayList<>();

        // Pref値取得
        boolean isHima = sp.getBoolean(activity.getString(R.string.search_picture_hima_key), false);
        String spareTime = sp.getString(activity.getString(R.string.search_picture_spare_time_key), "");
        String purposeId = sp.getString(activity.getString(R.string.search_picture_purpose_id_key), "");

        // ヒマアイコンがオンの場合
        if (isHima) {
            params.add(new UserSearchParam("today_empty", "on"));
        }

        // Unlike the other builders, this one fixes photo to "1" instead of reading the saved
        // photo preference.
        params.add(new UserSearchParam("photo", "1"));
        params.add(new UserSearchParam("sort", SearchConst.PROFILE_LOGIN_SORT));

        if (!spareTime.equals("")) {
            params.add(new UserSearchParam("spare_time", spareTime));
        }

        if (!purposeId.equals("")) {
            params.add(new UserSearchParam("purpose_id", purposeId));
        }

        // Only this builder forwards a region override to addSearchCommonParams.
        addSearchCommonParams(activity, params, sp, refinePrefNo, refinePrefNoCount);

        return params;
    }

    // 新人の検索をする。
    public static ArrayList<UserSearchParam> getSearchNewParams(Activity activity, SharedPreferences sp) {
        ArrayList<UserSearchParam> params = new ArrayList<>();

        // Pref値取得
        boolean isHima = sp.getBoolean(activity.getString(R.string.search_picture_hima_key), false);
        String photo = sp.getString(activity.getString(R.string.search_picture_photo_key), "");
        String spareTime = sp.getString(activity.getString(R.string.search_picture_spare_time_key), "");
        String purposeId = sp.getString(activity.getString(R.string.search_picture_purpose_id_key), "");

        // ヒマアイコンがオンの場合
        if (isHima) {
            params.add(new UserSearchParam("today_empty", "on"));
        }

        if (!photo.equals("")) {
            params.add(new UserSearchParam("photo", photo));
        }

        // Sorts by PROFILE_REGISTER_SORT ("2"); apart from this value, the new and login builders
        // add the same parameters in the same order.
        params.add(new UserSearchParam("sort", SearchConst.PROFILE_REGISTER_SORT));

        if (!spareTime.equals("")) {
            params.add(new UserSearchParam("spare_time", spareTime));
        }

        if (!purposeId.equals("")) {
            params.add(new UserSearchParam("purpose_id", purposeId));
        }

        addSearchCommonParams(activity, params, sp, "", 0);

        return params;
    }

    // ログイン順の検索をする。
    public static ArrayList<UserSearchParam> getSearchLoginParams(Activity activity, SharedPreferences sp) {
        ArrayList<UserSearchParam> params = new ArrayList<>();

        // Pref値取得
        boolean isHima = sp.getBoolean(activity.getString(R.string.search_picture_hima_key), false);
        String photo = sp.getString(activity.getString(R.string.search_picture_photo_key), "");
        String spareTime = sp.getString(activity.getString(R.string.search_picture_spare_time_key), "");
        String purposeId = sp.getString(activity.getString(R.string.search_picture_purpose_id_key), "");

        // ヒマアイコンがオンの場合
        if (isHima) {
            params.add(new UserSearchParam("today_empty", "on"));
        }

        if (!photo.equals("")) {
            params.add(new UserSearchParam("photo", photo));
        }

        // PROFILE_LOGIN_SORT ("3") is the only difference from getSearchNewParams.
        params.add(new UserSearchParam("sort", SearchConst.PROFILE_LOGIN_SORT));

        if (!spareTime.equals("")) {
            params.add(new UserSearchParam("spare_time", spareTime));
        }

        if (!purposeId.equals("")) {
            params.add(new UserSearchParam("purpose_id", purposeId));
        }

        addSearchCommonParams(activity, params, sp, "", 0);

        return params;
    }

    // イマヒマの検索をする。
    public static ArrayList<UserSearchParam> getSearchHimaParams(Activity activity, SharedPreferences sp) {
        ArrayList<UserSearchParam> params = new ArrayList<>();

        // Pref値取得
        sp.getBoolean(activity.getString(R.string.search_picture_hima_key), false);
        String photo = sp.getString(activity.getString(R.string.search_picture_photo_key), "");

        // Sent every time, whatever the saved hima switch holds; this builder adds neither
        // spare_time nor purpose_id.
        params.add(new UserSearchParam("today_empty", "on"));

        if (!photo.equals("")) {
            params.add(new UserSearchParam("photo", photo));
        }

        params.add(new UserSearchParam("sort", SearchConst.PROFILE_LOGIN_SORT));

        // ステルス会員を含める
        params.add(new UserSearchParam("stealth_user_on", "1"));

        addSearchCommonParams(activity, params, sp, "", 0);

        return params;
    }

    /**
     * Appends the filters shared by all four builders, each read from preferences and added only
     * when non-empty, in a fixed order: from_age, to_age, pref_no, body_type, height_from,
     * height_to, smoke, bbs, self_pr, phrase.
     */
    private static void addSearchCommonParams(Activity activity, ArrayList<UserSearchParam> params, SharedPreferences sp,
                                              String refinePrefNo, int refinePrefNoCount) {
        // Pref値取得
        String fromAge = sp.getString(activity.getString(R.string.search_picture_from_age_key), "");
        String toAge = sp.getString(activity.getString(R.string.search_picture_to_age_key), "");
        String prefNo = sp.getString(activity.getString(R.string.search_picture_pref_no_key), "");
        String bodyType = sp.getString(activity.getString(R.string.search_picture_body_type_key), "");
        String heightFrom = sp.getString(activity.getString(R.string.search_picture_height_from_key), "");
        String heightTo = sp.getString(activity.getString(R.string.search_picture_height_to_key), "");
        String smoke = sp.getString(activity.getString(R.string.search_picture_smoke_key), "");
        String bbs = sp.getString(activity.getString(R.string.search_picture_bbs_key), "");
        String self_pr = sp.getString(activity.getString(R.string.search_picture_self_pr_key), "");
        String phrase = sp.getString(activity.getString(R.string.search_picture_phrase_key), "");

        if (!fromAge.equals("")) {
            params.add(new UserSearchParam("from_age", fromAge));
        }

        if (!toAge.equals("")) {
            params.add(new UserSearchParam("to_age", toAge));
        }

        // 地域選択の上書き
        if (refinePrefNoCount > 0) {
            // Any positive refinePrefNoCount makes refinePrefNo replace the stored region, and it
            // is added even when refinePrefNo is empty; for example, count 1 with refinePrefNo "a"
            // sends pref_no=a whatever is saved. With count 0, the stored value is used.
            params.add(new UserSearchParam("pref_no", refinePrefNo));
        } else {
            if (!prefNo.equals("")) {
                params.add(new UserSearchParam("pref_no", prefNo));
            }
        }

        if (!bodyType.equals("")) {
            params.add(new UserSearchParam("body_type", bodyType));
        }

        if (!heightFrom.equals("")) {
            params.add(new UserSearchParam("height_from", heightFrom));
        }

        if (!heightTo.equals("")) {
            params.add(new UserSearchParam("height_to", heightTo));
        }

        if (!smoke.equals("")) {
            params.add(new UserSearchParam("smoke", smoke));
        }

        if (!bbs.equals("")) {
            // A non-empty saved bbs value sends the fixed value "0"; the saved text itself is not
            // forwarded.
            params.add(new UserSearchParam("bbs", "0"));
        }

        if (!self_pr.equals("")) {
            params.add(new UserSearchParam("self_pr", self_pr));
        }

        if (!phrase.equals("")) {
            params.add(new UserSearchParam("phrase", phrase));
        }
    }
}
