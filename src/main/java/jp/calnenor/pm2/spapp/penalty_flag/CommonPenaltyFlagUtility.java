/*
 * Shows modal restriction notices for the chat, bulletin board, diary, self-PR, album and nickname
 * features, and reads the stored album restriction flag. Each dialog method builds the same themed
 * AlertDialog. Its positive button opens WebviewModalActivity with a tab number, a title and an
 * inquiry URL made of a per-feature base from Const plus the secret ID kept in the app's private
 * SharedPreferences. The handlers differ by feature in whether they set RESULT_CANCELED and
 * whether they finish the calling activity. isAlbumPenalty reads a string flag from the same
 * preferences file and treats any value above zero as restricted.
 */
package jp.calnenor.pm2.spapp.penalty_flag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.diary.DiaryConst;

public class CommonPenaltyFlagUtility {

    /*
     *　チャット制限
     */
    public static void showMessagePenaltyDialog(final Activity activity) {
        // Neither button finishes the caller here. The negative button only sets RESULT_CANCELED,
        // and the positive button starts the web view on top of the caller, which stays on the
        // back stack.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme);
        // Because the dialog is not cancelable, Back and touches outside it do not dismiss it, so
        // the user has to choose one of the two buttons.
        alertDlg.setMessage(R.string.message_chat_restrict_webview_notice)
                .setCancelable(false)/* (Back)を制限　*/
                .setNegativeButton(R.string.message_chat_restrict_webview_no, (dialog, which) -> activity.setResult(Activity.RESULT_CANCELED))
                .setPositiveButton(
                        R.string.message_chat_restrict_webview_yes, (dialog, which) -> {
                            Intent intent = new Intent(activity, WebviewModalActivity.class);
                            intent.putExtra("tabNo", "5");
                            // Preferences are read when the button is tapped, not when the dialog
                            // is built, so a secret ID saved while the dialog is open is still
                            // picked up.
                            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
                            String webviewTitle = activity.getString(R.string.penalty_flag_webview_title_common_pf);
                            // A missing secret ID falls back to "", in which case the URL below is
                            // the bare base string from Const.
                            String secretId = pref.getString(activity.getString(R.string.secret_id_key), "");
                            // The secret ID is appended verbatim; nothing here adds a separator or
                            // URL encoding.
                            String webviewUrl = Const.MESSAGE_PF_INQUIRY_URL + secretId;
                            intent.putExtra("webviewtitle", webviewTitle);
                            intent.putExtra("webviewurl", webviewUrl);
                            // setFlags replaces any flags already on the intent and turns off the
                            // transition animation for the web view's entrance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                        }).show();
    }

    /*
     * 「掲示板制限」
     */
    public static void showBbsWritePenaltyDialog(final Activity activity) {
        // Unlike the chat dialog, both buttons close the caller. The negative button sets
        // RESULT_CANCELED and then finishes, and the positive button finishes right after starting
        // the web view, so Back from the web view does not return to the restricted screen.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme);
        alertDlg.setMessage(R.string.message_chat_restrict_webview_notice)
                .setCancelable(false)/* (Back)を制限　*/
                .setNegativeButton(R.string.message_chat_restrict_webview_no, (dialog, which) ->
                {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                }).
                setPositiveButton(
                        R.string.message_chat_restrict_webview_yes, (dialog, which) ->
                        {
                            Intent intent = new Intent(activity, WebviewModalActivity.class);
                            // Tab "2" is used only by this bulletin board dialog; every other
                            // dialog in this class passes "5".
                            intent.putExtra("tabNo", "2");
                            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
                            String webviewTitle = activity.getString(R.string.penalty_flag_webview_title_common_pf);
                            String secretId = pref.getString(activity.getString(R.string.secret_id_key), "");
                            String webviewUrl = Const.BBS_PF_INQUIRY_URL + secretId;
                            intent.putExtra("webviewtitle", webviewTitle);
                            intent.putExtra("webviewurl", webviewUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                            // finish comes after startActivity, so the web view has already been
                            // requested when the caller is removed.
                            activity.finish();
                        }).show();
    }

    /*
     * 「日記制限」
     */
    public static void showDiaryPenaltyDialog(final Activity activity) {
        // The negative button finishes without calling setResult, so the caller returns whatever
        // result it set earlier, or the platform default of RESULT_CANCELED if it set none.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme);
        alertDlg.setMessage(R.string.message_chat_restrict_webview_notice)
                .setCancelable(false)/* (Back)を制限　*/
                .setNegativeButton(R.string.message_chat_restrict_webview_no, (dialog, which) -> activity.finish())
                .setPositiveButton(
                        R.string.message_chat_restrict_webview_yes, (dialog, which) -> {
                            Intent intent = new Intent(activity, WebviewModalActivity.class);
                            intent.putExtra("tabNo", "5");
                            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
                            String webviewTitle = activity.getString(R.string.penalty_flag_webview_title_common_pf);
                            String secretId = pref.getString(activity.getString(R.string.secret_id_key), "");
                            String webviewUrl = Const.DIARY_PF_INQUIRY_URL + secretId;
                            intent.putExtra("webviewtitle", webviewTitle);
                            intent.putExtra("webviewurl", webviewUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // This is the only dialog that launches with startActivityForResult,
                            // using the request code DiaryConst.REQUEST_DIARY_PENALTY_INQUIRY. The
                            // caller is finished on the next line.
                            activity.startActivityForResult(intent, DiaryConst.REQUEST_DIARY_PENALTY_INQUIRY);
                            activity.finish();
                        }).show();
    }

    /*
     * 「自己PR制限」
     */
    public static void showSelfPrPenaltyDialog(final Activity activity) {
        // Button handling matches the bulletin board dialog: both buttons finish the caller, and
        // the negative button first sets RESULT_CANCELED. The differences are tab "5" and the
        // self-PR inquiry base URL.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme);
        alertDlg.setMessage(R.string.message_chat_restrict_webview_notice)
                .setCancelable(false)/* (Back)を制限　*/
                .setNegativeButton(R.string.message_chat_restrict_webview_no, (dialog, which) ->
                {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                })
                .setPositiveButton(
                        R.string.message_chat_restrict_webview_yes, (dialog, which) ->
                        {
                            Intent intent = new Intent(activity, WebviewModalActivity.class);
                            intent.putExtra("tabNo", "5");
                            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
                            String webviewTitle = activity.getString(R.string.penalty_flag_webview_title_common_pf);
                            String secretId = pref.getString(activity.getString(R.string.secret_id_key), "");
                            String webviewUrl = Const.SELF_PR_PF_INQUIRY_URL + secretId;
                            intent.putExtra("webviewtitle", webviewTitle);
                            intent.putExtra("webviewurl", webviewUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                            activity.finish();
                        })
                .show();
    }

    /*
     * 「アルバム制限」
     */
    public static void showAlbumPenaltyDialog(final Activity activity) {
        // Button handling matches the chat dialog: the caller is never finished, and only the
        // negative button sets a result. The web view opens on tab "5" with the album inquiry base
        // URL.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme);
        alertDlg.setMessage(R.string.message_chat_restrict_webview_notice)
                .setCancelable(false)/* (Back)を制限　*/
                .setNegativeButton(R.string.message_chat_restrict_webview_no, (dialog, which) -> activity.setResult(Activity.RESULT_CANCELED))
                .setPositiveButton(
                        R.string.message_chat_restrict_webview_yes, (dialog, which) ->
                        {
                            Intent intent = new Intent(activity, WebviewModalActivity.class);
                            intent.putExtra("tabNo", "5");
                            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key),
                                    Context.MODE_PRIVATE);
                            String webviewTitle = activity.getString(R.string.penalty_flag_webview_title_common_pf);
                            String secretId = pref.getString(activity.getString(R.string.secret_id_key), "");
                            String webviewUrl = Const.ALBUM_PF_INQUIRY_URL + secretId;
                            intent.putExtra("webviewtitle", webviewTitle);
                            intent.putExtra("webviewurl", webviewUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                        }).show();
    }

    /*
     * アルバム制限フラグの状態を返す
     *
     * 引数 : Activityインスタンス
     * 戻値 : 0より大きいときtrue
     */
    public static boolean isAlbumPenalty(final Activity activity) {
        // A null activity returns false before any preference access, so callers may pass an
        // activity that could be null.
        if (activity == null) {
            return false;
        }

        boolean ret = false;

        // アルバム制限フラグを取得
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // A missing key yields "0", which means not restricted.
        String albumFlgStr = pref.getString(activity.getString(R.string.album_flg_key), "0");

        if (albumFlgStr == null) {
            return false;
        }

        // An empty string is treated as "0". Examples: "2" gives 2 and returns true, while "0" and
        // "-1" return false. A non-numeric value such as "x" throws NumberFormatException, which
        // is not caught here and reaches the caller.
        int albumFlg = Integer.parseInt(!TextUtils.isEmpty(albumFlgStr) ? albumFlgStr : "0");

        if (albumFlg > 0) {
            // アルバム制限フラグON
            ret = true;
        }

        return ret;
    }

    /*
     * ニックネーム制限
     */
    public static void showNicknamePenaltyDialog(final Activity activity) {
        // Button handling matches the chat and album dialogs: the caller is never finished, and
        // only the negative button sets RESULT_CANCELED. The web view opens on tab "5" with the
        // nickname inquiry base URL.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme);
        alertDlg.setMessage(R.string.message_chat_restrict_webview_notice)
                .setCancelable(false)/* (Back)を制限　*/
                .setNegativeButton(R.string.message_chat_restrict_webview_no, (dialog, which) -> activity.setResult(Activity.RESULT_CANCELED))
                .setPositiveButton(
                        R.string.message_chat_restrict_webview_yes, (dialog, which) ->
                        {
                            Intent intent = new Intent(activity, WebviewModalActivity.class);
                            intent.putExtra("tabNo", "5");
                            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
                            String webviewTitle = activity.getString(R.string.penalty_flag_webview_title_common_pf);
                            String secretId = pref.getString(activity.getString(R.string.secret_id_key), "");
                            String webviewUrl = Const.NICKNAME_PF_INQUIRY_URL + secretId;
                            intent.putExtra("webviewtitle", webviewTitle);
                            intent.putExtra("webviewurl", webviewUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                        }).show();
    }
}
