/*
 * A multi-select screen for area or purpose filters. onCreate picks the item list and the storage
 * key from intent extras, loads the saved comma-separated codes into a set, and builds one
 * tappable row per item, tagged with its code. Taps toggle codes in the set and redraw the check
 * marks. Leaving by the return button or by back writes the selection under the key in item order
 * and finishes with no animation.
 */
package jp.calnenor.pm2.spapp.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * 絞り込み条件の地域・利用目的を選ぶ画面（複数選択）。
 * 選んだコードは項目の並び順でカンマ区切りにして、検索区分ごとの保存キーへ書き込む。
 */
public class SearchRefineSub extends Pm2BaseAppCompatActivity {

    /** 検索区分: ユーザー検索 */
    public static final int SEARCH_TYPE_USER = 1;
    /** 検索区分: 掲示板 */
    public static final int SEARCH_TYPE_BBS = 3;
    /** 検索区分: 日記 */
    public static final int SEARCH_TYPE_DIARY = 4;
    /** 検索区分: コミュニティ */
    public static final int SEARCH_TYPE_COMMUNITY = 100;

    /**
     * This extra value switches the screen to purpose mode; any other subrefinekey means area
     * mode.
     */
    private static final String REFINE_KEY_PURPOSE = "purpose_array";
    /** 「設定しない」のコード */
    private static final String NO_SELECTED_CODE = "0";
    /** 表示しない利用目的のコード */
    private static final String HIDDEN_PURPOSE_CODE = "6";

    /**
     * Items as code/label pairs in resource order. This order defines both the rows and the saved
     * string.
     */
    private List<Pair<String, String>> items = new ArrayList<>();
    /**
     * Selected codes. An empty set means "not set", and a tap never adds the "0" code.
     */
    private Set<String> selectedCodes = new HashSet<>();
    private String savePrefKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_refine_sub);

        Intent intent = getIntent();
        new MenuBtn(this).menuBtn(intent.getStringExtra("subtabNo"));
        findViewById(R.id.rtnBtn).setOnClickListener(v -> exitWithSave());
        ((TextView) findViewById(R.id.titleLblTxt)).setText(intent.getStringExtra("subrefinetitle"));

        String refineKey = intent.getStringExtra("subrefinekey");
        // A missing extra falls back to user search.
        int searchTypeNo = intent.getIntExtra("searchTypeNo", SEARCH_TYPE_USER);
        boolean isPurpose = TextUtils.equals(refineKey, REFINE_KEY_PURPOSE);
        savePrefKey = getSavePrefKey(isPurpose, searchTypeNo);

        // Purpose list or area list, read from array resources as code/label pairs.
        int itemsResId = isPurpose ? R.array.purpose_array_common : R.array.area_items;
        for (Pair<String, String> item : CommonUtility.StringArrayResUtils.getAllItems(this, itemsResId)) {
            // Purpose code "6" is left out of the rows, so it can never be selected on this
            // screen.
            if (isPurpose && TextUtils.equals(item.first, HIDDEN_PURPOSE_CODE)) {
                continue;
            }
            items.add(item);
        }

        // 保存済みのコード（カンマ区切り）を選択状態にする
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
        // An empty saved value splits into one empty string, which the isEmpty check skips, giving
        // an empty set. Example: "3,1" gives {"3","1"}.
        for (String code : pref.getString(savePrefKey, "").split(",")) {
            if (!TextUtils.isEmpty(code)) {
                selectedCodes.add(code);
            }
        }

        // Rows are built after the set is loaded, so updateChecks shows the saved state at once.
        createRows();
    }

    /**
     * 検索区分ごとの保存キー。利用目的はユーザー検索のみ。
     */
    private String getSavePrefKey(boolean isPurpose, int searchTypeNo) {
        // Purpose mode uses one key for every search type.
        if (isPurpose) {
            return getString(R.string.search_picture_purpose_id_key);
        }
        switch (searchTypeNo) {
            case SEARCH_TYPE_BBS:
                return getString(R.string.bbs_search_key_region);
            case SEARCH_TYPE_DIARY:
                return getString(R.string.diary_search_key_region);
            case SEARCH_TYPE_COMMUNITY:
                return getString(R.string.community_search_region_key);
            // SEARCH_TYPE_USER and any type not listed above share this key.
            default:
                return getString(R.string.search_picture_pref_no_key);
        }
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected boolean handleBackPressed() {
        // Back saves the same way as the return button, and true is returned after finishing.
        exitWithSave();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    private void createRows() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout linearLayout = findViewById(R.id.subrefineLinearLayout);
        for (Pair<String, String> item : items) {
            View row = inflater.inflate(R.layout.search_refine_sub_row, linearLayout, false);
            ((TextView) row.findViewById(R.id.rowLblTxt)).setText(item.second);
            // The tag carries the code that onClickRow and updateChecks read back.
            row.setTag(item.first);
            row.setOnClickListener(this::onClickRow);
            linearLayout.addView(row);
        }
        updateChecks();
    }

    private void onClickRow(View row) {
        String code = row.getTag().toString();
        // Because the set ends up empty, updateChecks then checks only the "0" row.
        if (TextUtils.equals(code, NO_SELECTED_CODE)) {
            // 「設定しない」は他の選択を全て外す
            selectedCodes.clear();
        } else if (selectedCodes.contains(code)) {
            selectedCodes.remove(code);
        } else {
            selectedCodes.add(code);
        }
        updateChecks();
    }

    /**
     * 選択中の行にチェックを付ける。何も選ばれていない時は「設定しない」の行にチェックを付ける。
     */
    private void updateChecks() {
        LinearLayout linearLayout = findViewById(R.id.subrefineLinearLayout);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View row = linearLayout.getChildAt(i);
            String code = row.getTag().toString();
            // Example: the set {"2"} checks only row "2", and an empty set checks only row "0".
            boolean checked = selectedCodes.isEmpty() ? TextUtils.equals(code, NO_SELECTED_CODE) : selectedCodes.contains(code);
            ((ImageView) row.findViewById(R.id.rowCheckImage)).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void exitWithSave() {
        // 項目の並び順で保存する
        List<String> codes = new ArrayList<>();
        for (Pair<String, String> item : items) {
            // Codes that are not in items are dropped, and "0" is excluded. Example: with items
            // 0,1,2,3 and the set {"3","1"}, the saved value is "1,3"; an empty set saves "".
            if (selectedCodes.contains(item.first) && !TextUtils.equals(item.first, NO_SELECTED_CODE)) {
                codes.add(item.first);
            }
        }
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
        pref.edit().putString(savePrefKey, TextUtils.join(",", codes)).apply();
        finish();
    }
}
