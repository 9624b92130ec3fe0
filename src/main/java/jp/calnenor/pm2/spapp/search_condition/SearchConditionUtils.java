/*
 * Static helpers shared by the search-condition screens, reading and writing a SharedPreferences
 * that is passed in or opened by pref_key. The spinner helpers share one pattern. When isSetting
 * is true they install an adapter and a listener that writes each pick under the preference named
 * by a string resource id. In every case they then set the selection from the stored value. The
 * display helpers turn stored comma-separated codes into names through CommonUtility. The intent
 * helpers build launches for SearchRefineSub or MultiSelectItemsActivity, preloaded with the codes
 * currently stored.
 */
package jp.calnenor.pm2.spapp.search_condition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.search.SearchRefineSub;
import jp.calnenor.pm2.spapp.search_condition.data.SearchCondData;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

// 絞り込み系の共通処理をまとめたUtilsクラス
public class SearchConditionUtils {

    /**
     * Private constructor; the class has only static members.
     */
    private SearchConditionUtils() {
    }

    /**
     * keyId is a string resource id, and its text is the preference key.
     */
    public static void setSwitchHima(boolean flg, int keyId , Context context, SharedPreferences pref) {
        pref.edit().putBoolean(context.getString(keyId),flg).apply();
    }

    /**
     * Ages are stored as the array label without its "歳" suffix; position 0 is the blank choice
     * and is stored as an empty string.
     */
    public static void setSpinnerAge(final Spinner spinner, final int key , final Context context, final SharedPreferences pref, final boolean isSetting) {
        String[] array = context.getResources().getStringArray(R.array.age_array_blank);
        if (isSetting) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_age_from_to, array);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TextView tx = (TextView) view;
                    if (position == 0) {
                        // The blank first entry shows two spaces in the collapsed view.
                        tx.setText("  ");
                    } else {
                        tx.setText(context.getResources().getStringArray(R.array.age_array_blank)[position].replace("歳", ""));
                    }

                    SharedPreferences.Editor editor = pref.edit();
                    String str_age = getAgeNameFromPos(position,context);
                    // key is a string resource id, resolved to the preference key on each write.
                    editor.putString(context.getString(key), str_age);
                    editor.apply();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // タイトル設定
            spinner.setPromptId(R.string.nenreiLblTxt);
        }

        // Restores by matching the stored value against each label with "歳" removed, so a stored
        // "25" would select an entry "25歳"; with no match, position 0 is selected.
        String age = pref.getString(context.getString(key),"");
        int pos = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].replace("歳", "").equals(age)) {
                pos = i;
                break;
            }
        }
        // This runs even when isSetting is false and then relies on an adapter already set on the
        // spinner.
        spinner.setSelection(pos);
    }

    /**
     * Position 0 and any lookup failure, such as a position past the array end, both give an empty
     * string.
     */
    private static String getAgeNameFromPos(int position,Context context) {
        if (position > 0) {
            try {
                String[] str_ary = context.getResources().getStringArray(R.array.age_array_blank);
                return  str_ary[position].replace("歳", "");
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Stores the item code, with code "0" saved as an empty string. The collapsed view shows the
     * item name only when a real code was picked.
     */
    public static void setSpinnerHeight(final Spinner spinner, final int resId, final int key, final Context context, final SharedPreferences pref, final boolean isSetting) {
        if (isSetting) {
            String[] items = CommonUtility.StringArrayResUtils.getNames(context, resId);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_height_from_to, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    NullCheckUtils.runIfNotNull(CommonUtility.StringArrayResUtils.getItemAt(context, resId, position), item -> {
                        String val = TextUtils.equals(item.first, "0") ? "" : item.first;
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(context.getString(key), val);
                        editor.apply();
                        // The collapsed text is cleared for the "0" item, so the spinner looks
                        // empty until a value is chosen.
                        String text = TextUtils.isEmpty(val) ? "" : item.second;
                        TextView tx = (TextView) view;
                        tx.setText(text);
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // スピナーの選択項目の位置を指定する
        String saveCode = pref.getString(context.getString(key), "");
        int selectPos = CommonUtility.StringArrayResUtils.getIndexFromCode(context, resId, saveCode);
        // An index of -1 from the lookup falls back to the first item.
        spinner.setSelection(selectPos == -1 ? 0 : selectPos);
    }

    /**
     * Same storing rule as setSpinnerHeight, but the collapsed text is left to the adapter.
     */
    public static void setSpinnerCommon(final Spinner spinner, final int resId , final int key, final Context context, final SharedPreferences pref, final boolean isSetting) {
        if (isSetting) {
            String[] items = CommonUtility.StringArrayResUtils.getNames(context, resId);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item_flat, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    NullCheckUtils.runIfNotNull(CommonUtility.StringArrayResUtils.getItemAt(context, resId, position), item -> {
                        String val = TextUtils.equals(item.first, "0") ? "" : item.first;
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(context.getString(key), val);
                        editor.apply();
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // スピナーの選択項目の位置を指定する
        String saveCode = pref.getString(context.getString(key), "");
        int selectPos = CommonUtility.StringArrayResUtils.getIndexFromCode(context, resId, saveCode);
        spinner.setSelection(selectPos == -1 ? 0 : selectPos);
    }

    /**
     * Unlike the code-based helpers, this stores the selected position itself as a decimal string,
     * so saved values depend on the array order.
     */
    public static void setSpinnerRefine(final Spinner spinner, final int resId , final int key, final Context context, final SharedPreferences pref, final boolean isSetting) {
        if (isSetting) {
            String[] array = context.getResources().getStringArray(resId);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item_flat, array);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SharedPreferences.Editor ed = pref.edit();
                    ed.putString(context.getString(key), String.valueOf(position));
                    ed.apply();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
        String age = pref.getString(context.getString(key),"");
        // A stored "2" restores position 2; empty or non-numeric text restores 0.
        int pos = getSelectionPosition(age);
        spinner.setSelection(pos);
    }

    /**
     * Catching Exception also turns a null argument into 0, since the equals call throws first.
     */
    private static int getSelectionPosition(String age) {
        try {
            if (!age.equals("")) {
                return Integer.parseInt(age);
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Joins the region name of each comma-separated code with commas. The empty check is on str
     * itself, because splitting "" gives one empty element, not zero. split with limit 0 drops
     * trailing empties, so "13," is read as "13". Empty input yields "未設定".
     */
    public static String getDispRegion(String str,Context context,CommonUtility common) {
        String[] cdary = str.split(",", 0);
        StringBuilder buf = new StringBuilder();
        if (!str.equals("") && cdary.length > 0) {
            for (int i = 0; i < cdary.length; i++) {
                if (i > 0) {
                    buf.append(",");
                }
                buf.append(common.getTodofukenName(context.getApplicationContext(),cdary[i]));
            }
        } else {
            buf.append("未設定");
        }
        return buf.toString();
    }
    public static String getDispBodyType(String id,Context context,CommonUtility common,String gender) {
        // Theme color "2" is passed when gender is "1", and "1" otherwise; the name lookup itself
        // lives in CommonUtility.
        String themeColor = "1";
        if (TextUtils.equals(gender, "1")) {
            themeColor = "2";
        }
        return common.getBodyTypeName(context, id,themeColor);
    }

    /**
     * Code "6" is never displayed: it is skipped inside a list, and a value of exactly "6" shows
     * "未設定" like an empty one. For example, "6,2" shows only the name for 2.
     */
    public static String getDispPurpose(String str,Context context,CommonUtility common) {
        String[] cdary = str.split(",", 0);
        StringBuilder buf = new StringBuilder();
        if (!str.equals("") && cdary.length > 0 && !TextUtils.equals(str, "6")) {
            for (String s : cdary) {
                if (TextUtils.equals(s, "6")) {
                    continue;
                }

                // バッファが空でなければカンマを追加
                if (!TextUtils.isEmpty(buf.toString())) {
                    // Checking the buffer rather than the loop position keeps a skipped first code
                    // from leaving a leading comma.
                    buf.append(",");
                }
                buf.append(common.getPurposeName(context, s));
            }
        } else {
            buf.append("未設定");
        }
        return buf.toString();
    }

    public static String getDispCommunityGenre(String id,Context context,CommonUtility common) {
        return common.getCommunityGenreName(context, id);
    }

    public static String getDispDatingProcess(String id,Context context,CommonUtility common) {
        return common.getDatingProcessName(context, id);
    }

    /**
     * Opens SearchRefineSub on area_array with the area label as title. searchTypeNo is forwarded
     * as the search type, and the flag suppresses the opening animation.
     */
    public static Intent getAreaSelectorIntent(Context context, String subtabNo, int searchTypeNo) {
        Intent intent = new Intent(context, SearchRefineSub.class);
        intent.putExtra("subtabNo",subtabNo);
        intent.putExtra("searchTypeNo", searchTypeNo);		// 検索区分
        intent.putExtra("subrefinekey","area_array");
        intent.putExtra("subrefinetitle", context.getString(R.string.areaLblTxt));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Same as getAreaSelectorIntent, but with a fixed title for the posting region.
     */
    public static Intent getAreaBbsSelectorIntent(Context context, String subtabNo, int searchTypeNo) {
        Intent intent = new Intent(context, SearchRefineSub.class);
        intent.putExtra("subtabNo", subtabNo);
        intent.putExtra("searchTypeNo", searchTypeNo);		// 検索区分
        intent.putExtra("subrefinekey","area_array");
        intent.putExtra("subrefinetitle","投稿地域");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Body type goes through MultiSelectItemsActivity. The item array follows the stored gender
     * ("1" picks the woman list), and the preference key follows searchTypeNo. The stored codes
     * become the initial selection, which the activity saves back under the same key.
     */
    public static Intent getBodyTypeSelectorIntent(Context context, String subtabNo, int searchTypeNo) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String gender = pref.getString(context.getString(R.string.gender_key),"");
        int resArrayId = (TextUtils.equals(gender, "1") ? R.array.body_type_woman_items_for_search : R.array.body_type_man_items_for_search);

        // 検索区分ごとの保存キー
        String key = "";
        // Search types other than the three listed leave key as an empty string.
        switch (searchTypeNo) {
            case SearchRefineSub.SEARCH_TYPE_COMMUNITY:
                key = context.getString(R.string.community_search_body_key);
                break;
            case SearchRefineSub.SEARCH_TYPE_BBS:
                key = context.getString(R.string.bbs_search_key_body_type);
                break;
            case SearchRefineSub.SEARCH_TYPE_USER:
                key = context.getString(R.string.search_picture_body_type_key);
                break;
        }

        String selectedCodes = pref.getString(key, "");
        return MultiSelectItemsActivity.createIntent(context, subtabNo, context.getString(R.string.taikei), resArrayId, key, selectedCodes);
    }

    /**
     * Purpose selection goes through SearchRefineSub on purpose_array, not through
     * MultiSelectItemsActivity.
     */
    public static Intent getPurposeSelectorIntent(Context context, String subtabNo, int searchTypeNo) {
        Intent intent = new Intent(context, SearchRefineSub.class);
        intent.putExtra("subtabNo",subtabNo);
        intent.putExtra("searchTypeNo", searchTypeNo);		// 検索区分
        intent.putExtra("subrefinekey","purpose_array");
        intent.putExtra("subrefinetitle","利用目的");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Reads and writes the same hima community genre key, so reopening the screen shows the last
     * saved selection.
     */
    public static Intent getCommunityGenreIntent(Context context, String subtabNo) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String key = context.getString(R.string.search_hima_community_genre_key);
        String selectedCodes = pref.getString(key, "");
        return MultiSelectItemsActivity.createIntent(context, subtabNo, "求める出会い", R.array.community_genre_items_for_search, key, selectedCodes);
    }

    /**
     * Same pattern for the dating process list, under its own key.
     */
    public static Intent getDatingProcessIntent(Context context, String subtabNo) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String key = context.getString(R.string.search_hima_dating_process_key);
        String selectedCodes = pref.getString(key, "");
        return MultiSelectItemsActivity.createIntent(context, subtabNo, "会うまでのプロセス", R.array.dating_process_for_search, key, selectedCodes);
    }

    /**
     * Shows the after-set icon when data reports its conditions as set, and the plain icon
     * otherwise; any SearchCondData subtype is accepted.
     */
    public static <T extends SearchCondData> void updateSearchCondButton(ImageButton searchBtn, T data) {
        // 検索のアイコンを切り替える
        int imageRes = data.isSettingUp() ? R.drawable.common_header_search_after_selector : R.drawable.common_header_search_selector;
        searchBtn.setImageResource(imageRes);
    }
}
