package jp.calnenor.pm2.spapp.diary;

import android.app.Activity;
import android.text.TextUtils;

import jp.calnenor.pm2.spapp.penalty_flag.CommonPenaltyFlagUtility;

import org.json.JSONObject;

/**
 * <PRE>
 * ダイアリー用 共通処理群
 * </PRE>
 *
 */
public class DiaryUtils {
    private DiaryUtils() {
    }

    /**
     * ダイアリー機能制限判定
     *
     * @return 処理可否
     * true:処理不可能
     */
    public static boolean checkDiaryRestrict(final Activity curActivity, JSONObject apiResponse) {

        // Any penalty flag above 0 blocks the feature and shows the penalty dialog before
        // returning.
        if (!DiaryUtils.isDiaryAllowReadWrite(apiResponse)) {
            CommonPenaltyFlagUtility.showDiaryPenaltyDialog(curActivity);
            return true;
        }

        return false;
    }

    /**
     * 日記ペナルティーの状態を返す
     *
     * @param response API応答JSON
     * @return 判定
     * true:読み書き許可
     * false:読み書き不許可
     */
    public static boolean isDiaryAllowReadWrite(JSONObject response) {
        String diary_read_flg = response.optString("diary_read_flg", "");
        String diary_write_flg = response.optString("diary_write_flg", "");
        String diary_comment_write_flg = response.optString("diary_comment_flg", "");

        // Read/write is allowed only when no flag is above 0; a missing or empty flag counts as 0.
        return !isPenalty(diary_read_flg) && !isPenalty(diary_write_flg) && !isPenalty(diary_comment_write_flg);
    }

    private static boolean isPenalty(String flag) {
        return !TextUtils.isEmpty(flag) && Integer.parseInt(flag) > 0;
    }

    /**
     * 日記にNGワード関連のエラーが発生したときに選択肢を選んでもらうためのダイアログを出す
     *
     * @param context コンテキスト
     */
    public static void diaryNgWordError(Activity context) {
        ConfirmReviseDialog dialog = new ConfirmReviseDialog(context);
        dialog.show();
    }
}
