/*
 * Shows one check row per entry of a string-array resource and lets the user tick any number of
 * codes, with code "0" acting as the not-set option. onCreate reads the title, resource id,
 * preference key and comma-separated initial codes from the intent that createIntent packs. It
 * then fills selectedCodes and builds the rows. Each row's click listener edits that set and
 * toggles check marks: tapping "0" clears the rest, and emptying the set shows "0" as checked
 * again. The return button saves the codes in resource order, comma-joined, under the given
 * preference key, then closes. Back press closes without saving.
 */
package jp.calnenor.pm2.spapp.search_condition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * 複数選択可能な選択項目の画面。
 */
public class MultiSelectItemsActivity extends Pm2BaseAppCompatActivity {

    private static final String ITEMS_RES_ID = "items_res_id";
    private static final String SAVE_PREF_KEY = "save_pref_key";
    private static final String INIT_CODES = "init_codes";
    private static final String TITLE = "title";

    /**
     * String-array resource whose items, as code and name pairs from getItemAt, become the rows; 0
     * when the extra is missing.
     */
    private int itemsResId;
    /**
     * Preference key that save writes the joined codes under; callers pass the same key they read
     * the initial codes from.
     */
    private String savePrefKey;
    /**
     * Codes currently checked. Row check marks follow this set, except the not-set row, which is
     * toggled separately through noSelectedCodeVisible.
     */
    private Set<String> selectedCodes = new HashSet<>();
    /**
     * Code of the not-set item; its row is shown as checked whenever no other code is selected.
     */
    private String noSelectedCode = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_refine_sub);

        // MENUボタン／戻るボタン設定
        Intent intent = getIntent();
        String subtabNo = intent.getStringExtra("subtabNo");
        new MenuBtn(this).menuBtn(subtabNo);
        // The return button is the only path that saves; back press finishes without writing.
        findViewById(R.id.rtnBtn).setOnClickListener(this::exitWithSave);
        String title = intent.getStringExtra(TITLE);
        ((TextView) findViewById(R.id.titleLblTxt)).setText(title);

        itemsResId = intent.getIntExtra(ITEMS_RES_ID, 0);

        savePrefKey = intent.getStringExtra(SAVE_PREF_KEY);
        String initCodes = intent.getStringExtra(INIT_CODES);
        // Empty entries are skipped, so an empty string gives an empty set, and "1,,3" gives
        // {"1","3"}.
        String[] codesArray = initCodes.split(",");
        for (String code: codesArray) {
            if(!TextUtils.isEmpty(code)) {
                selectedCodes.add(code);
            }
        }

        // Rows are built after the set is filled, so setupRow can mark the initial selections.
        createRows();
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean handleBackPressed() {
        // Finishing here skips save, so changes made since opening are discarded.
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    /**
     * 選択肢の行を作成するメソッド。
     */
    private void createRows() {

        // len is only the loop bound; an index for which getItemAt returns null gets no row.
        int len = getResources().getStringArray(itemsResId).length;
        LayoutInflater inflater = LayoutInflater.from(this);

        LinearLayout linearLayout = findViewById(R.id.subrefineLinearLayout);

        for (int i = 0; i < len; i++) {
            NullCheckUtils.runIfNotNull(CommonUtility.StringArrayResUtils.getItemAt(this, itemsResId, i), item -> {
                View row = inflater.inflate(R.layout.search_refine_sub_row, linearLayout, false);
                setupRow(row, item.first, item.second);
                linearLayout.addView(row);
            });
        }

        // This runs after every row is added, because noSelectedCodeVisible finds the not-set row
        // by its tag.
        if (selectedCodes.isEmpty()) {
            noSelectedCodeVisible(true);
        }
    }

    /**
     * 選択肢が複数、且つ中身の内容・ロジックが同じのため、セットアップ用処理を抽出した。
     */
    private void setupRow(View row, String itemId, String itemName) {

        TextView rowLblTxt = row.findViewById(R.id.rowLblTxt);
        rowLblTxt.setText(itemName);
        ImageView rowCheckImage = row.findViewById(R.id.rowCheckImage);
        rowCheckImage.setVisibility(View.INVISIBLE);
        if (selectedCodes.contains(itemId)) {
            rowCheckImage.setVisibility(View.VISIBLE);
        }

        // The click reads the item id back from the view tag, which is set at the end of this
        // method.
        row.setOnClickListener(v -> {
            String selectedId = v.getTag().toString();

            if (TextUtils.equals(selectedId, noSelectedCode)) {
                // 「設定しない」が選択されている場合
                clearSelect();
                // clearSelect has already emptied the set, so the not-set code is only shown as
                // checked, not stored.
                noSelectedCodeVisible(true);
            } else if (selectedCodes.contains(selectedId)) {
                // チェックマークが付いている選択項目にclickすると、レ点を外す
                v.findViewById(R.id.rowCheckImage).setVisibility(View.INVISIBLE);
                selectedCodes.remove(selectedId);
                // Removing the last checked code falls back to showing the not-set row as checked.
                if (selectedCodes.isEmpty()) {
                    noSelectedCodeVisible(true);
                }
            } else {
                // チェックマークが付いていない選択項目にclickすると、レ点を付ける
                v.findViewById(R.id.rowCheckImage).setVisibility(View.VISIBLE);
                selectedCodes.add(selectedId);
                // Any real selection hides the not-set check mark.
                noSelectedCodeVisible(false);
            }
        });

        // 項目UIのタグに「項目ID」を設定しておく
        row.setTag(itemId);
    }

    /**
     * 「設定しない」項目のチェック表示を更新するメソッド
     */
    private void noSelectedCodeVisible(boolean visible) {
        int vi = View.INVISIBLE;
        if (visible) {
            vi = View.VISIBLE;
        }
        LinearLayout linearLayout = findViewById(R.id.subrefineLinearLayout);
        // Rows are found by tag equality, so this depends on one row carrying the not-set code as
        // its tag.
        linearLayout.findViewWithTag(noSelectedCode).findViewById(R.id.rowCheckImage).setVisibility(vi);
    }

    /**
     * 選択をクリアするメソッド。
     */
    private void clearSelect() {
        LinearLayout linearLayout = findViewById(R.id.subrefineLinearLayout);
        for (String checkedId : selectedCodes) {
            linearLayout.findViewWithTag(checkedId).findViewById(R.id.rowCheckImage).setVisibility(View.INVISIBLE);
        }
        // The set is cleared only after the loop, since removing entries inside the for-each would
        // break the iteration.
        selectedCodes.clear();
    }

    private void exitWithSave(View v) {
        save();
        finish();
    }

    private void save() {
        // 選択コードを項目の並び順でSharedPreferenceに保存する
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
        // If the set holds the not-set code, for example from the initial codes, an empty string
        // is stored and any other codes are ignored.
        if (selectedCodes.contains(noSelectedCode)) {
            pref.edit().putString(savePrefKey, "").apply();
            return;
        }
        List<String> selectedCondList = new ArrayList<>();
        for (String code : selectedCodes) {
            if(!TextUtils.isEmpty(code)) {
                selectedCondList.add(code);
            }
        }

        // Caches each code's resource index, so the comparator looks each code up once instead of
        // on every comparison.
        Map<String, Integer> positionMap = new HashMap<>();
        Collections.sort(selectedCondList, (code1, code2) -> {
            int pos1;
            if (positionMap.containsKey(code1)) {
                pos1 = positionMap.get(code1);
            } else {
                pos1 = CommonUtility.StringArrayResUtils.getIndexFromCode(this, itemsResId, code1);
                positionMap.put(code1, pos1);
            }

            int pos2;
            if (positionMap.containsKey(code2)) {
                pos2 = positionMap.get(code2);
            } else {
                pos2 = CommonUtility.StringArrayResUtils.getIndexFromCode(this, itemsResId, code2);
                positionMap.put(code2, pos2);
            }
            // Sorts in ascending resource order: a code at index 1 comes before one at index 3, so
            // that pair is saved as "<code1>,<code3>".
            return pos1 - pos2;
        });
        String resultValue = TextUtils.join(",", selectedCondList);
        pref.edit().putString(savePrefKey, resultValue).apply();
    }

    /**
     * Packs the extras under the same keys onCreate reads. selectedCodes is the comma-separated
     * initial selection, and subtabNo is handed on to MenuBtn.
     */
    public static Intent createIntent(Context context, String subtabNo, String title, int itemsResId, String savePrefKey, String selectedCodes) {
        Intent intent = new Intent(context, MultiSelectItemsActivity.class);
        intent.putExtra("subtabNo", subtabNo);
        intent.putExtra(TITLE, title);
        intent.putExtra(ITEMS_RES_ID, itemsResId);
        intent.putExtra(SAVE_PREF_KEY, savePrefKey);
        intent.putExtra(INIT_CODES, selectedCodes);
        return intent;
    }
}
