/*
 * Static helpers for the keyword search bar and its dialogs. onTouchSearchBar reads the stored
 * gender, defaulting to "1". When the gender is "1" and isKeywordent is set, it shows the unpaid
 * dialog; its buy button logs a tap event chosen by mode and opens MenuTab on tab "5" after
 * setting a key_buypoint preference. Otherwise, when isOneManMaint is set, it shows a maintenance
 * message and makes the edit field unfocusable. showAboutKeyword shows a usage dialog for
 * keywords.
 */
package jp.calnenor.pm2.spapp.keywordsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.CommonUsageDialog;
import jp.calnenor.pm2.spapp.profile.SimpleOkDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;

public class KeyWordSearchUtils {

    public enum Mode {
        Profile,
        Bbs
    }

    /**
     * キーワード検索バーを選択した時に出す
     *
     * @param activity       Activity
     * @param keywordEdt     キーワード入力フィールド
     * @param isKeywordent   男性の場合に課金ダイアログを出すかどうか
     * @param isOneManMaint   メンテナンス中
     * @param mode   どこから飛んだか
     */
    public static void onTouchSearchBar(Activity activity, EditText keywordEdt,
                                        boolean isKeywordent, boolean isOneManMaint, Mode mode) {
        final SharedPreferences pref = activity.getSharedPreferences(
                activity.getString(R.string.pref_key), Context.MODE_PRIVATE);

        String gender = pref.getString(activity.getString(R.string.gender_key), "1");

        // The unpaid check comes first, so when both flags are true only the unpaid dialog appears
        // and the field stays focusable.
        if (TextUtils.equals(gender, "1") && isKeywordent) {
            // 男性
            //＜ダイアログ＞　（キーワード使用権利なし）
            showUnPayDialog(activity, mode);
        } else if (isOneManMaint) {
            // メンテナンス中のダイアログを出す
            showMaintenanceDialog(activity);
            keywordEdt.setFocusable(false);
        }
    }

    /**
     * メンテナンス用ダイアログ表示
     *
     * @param activity Activity
     */
    public static void showMaintenanceDialog(Activity activity) {
        SimpleOkDialog dialog = new SimpleOkDialog(activity);

        dialog.setMessageResId(R.string.keyword_maintenance_dialog_text, true);
        dialog.show();
    }

    /**
     * キーワード検索についての説明画面
     *
     * @param activity Activity
     */
    public static void showAboutKeyword(Activity activity) {
        CommonUsageDialog dlg = new CommonUsageDialog(activity, CommonUsageDialog.UsageType.Keyword);
        dlg.show();
    }

    ///＜ダイアログ＞　（キーワード使用権利なし）
    private static void showUnPayDialog(Activity activity, Mode mode) {
        KeywordSearchUnPayDialog dialog = new KeywordSearchUnPayDialog(activity);

        /**
         * 購入ボタンクリック
         */
        dialog.setOnAppGenericDialogListener((dialog1, which) -> {
            // A BTN_CLOSE click falls through and does nothing.
            if (which == KeywordSearchUnPayDialog.BTN_OK) {
                // 購入ボタンクリック
                if (mode == Mode.Profile) {
                    ReproHelper.track("\u3010\u30bf\u30c3\u30d7\u3011\u304a\u76f8\u624b\u63a2\u3057_\u30ad\u30fc\u30ef\u30fc\u30c9_\u8ab2\u91d1\u30a2\u30e9\u30fc\u30c8");
                } else {
                    ReproHelper.track("\u3010\u30bf\u30c3\u30d7\u3011\u30a2\u30dd\u5f85\u3061_\u30ad\u30fc\u30ef\u30fc\u30c9_\u8ab2\u91d1\u30a2\u30e9\u30fc\u30c8");
                }
                goBuyPoint(activity);
            }
        });

        dialog.show();
    }

    //＜画面＞　購入画面に遷移
    private static void goBuyPoint(Activity activity) {
        // ポイント購入画面に遷移
        Intent intent = new Intent(activity, MenuTab.class);
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key),
                Context.MODE_PRIVATE);
        // The flag is written before MenuTab starts; apply updates the in-memory preferences at
        // once and writes to disk later.
        pref.edit().putBoolean("key_buypoint", true).apply();
        intent.putExtra("tabNo", "5");

        // Starts MenuTab with no transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }


}
