/*
 * Decides from values stored in shared preferences whether to prompt about a new app version or an
 * unsupported OS. checkVersion reads the latest version, store URL and supported OS level. When
 * CommonUtility.versionCompare(latestVer, "14.0") is positive, it shows either the OS-support
 * dialog or the update dialog and returns true. The OS dialog's second button requests an extended
 * secret ID, then opens the version page in a browser with that ID, or with an empty ID if the
 * request fails.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiExpirationSecretIdIssuance;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.customview.MessageDialog;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONObject;

public class VersionCheck {

    public static boolean checkVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String latestVer = sp.getString(context.getString(R.string.version_key), "");
        String storeUrl = sp.getString(context.getString(R.string.store_url_key), "");
        // Parsed before the empty-version check, so a stored value that is not an integer throws
        // NumberFormatException. The default "0" puts no OS version below the supported level.
        int supportOsLevel = Integer.parseInt(sp.getString(context.getString(R.string.support_os_level_key), "0"));
        // An empty stored version returns false without showing any dialog.
        if (TextUtils.isEmpty(latestVer)) return false;

        // サポート外OSバージョンチェック
        if (CommonUtility.versionCompare(latestVer, "14.0") > 0) {
            String osVerNum = "0";
            // Takes the first run of digits in the OS release string, e.g. "8.1.0" gives 8 and
            // "13" gives 13; a release with no digits counts as 0.
            Matcher matOsVer = Pattern.compile("[\\d]+").matcher(Build.VERSION.RELEASE);
            if (matOsVer.find()) osVerNum = matOsVer.group(0);
            int thisOsVer = Integer.parseInt(osVerNum != null ? osVerNum : "0");

            // For example, with a supported level of 10, OS 8 gets the OS-support dialog and OS 12
            // gets the update dialog; both cases return true.
            if (thisOsVer < supportOsLevel) displayOsSupportDialog(context, thisOsVer, supportOsLevel);
            else displayNewVersionDialog(context, storeUrl);

            return true;
        } else
            return false;
    }

    /**
     * 新バージョンダイアログ
     */
    private static void displayNewVersionDialog(Context context, String url) {
        MessageDialog messageDialog = new MessageDialog(context,
                context.getString(R.string.update_version)
                , context.getString(R.string.hide)
                , context.getString(R.string.ok)
                , MessageDialog.MesGravityType.LEFT);
        // The dialog cannot be cancelled. OK clears needUpdateNewVersion and opens the store URL;
        // "later" does nothing, so the dialog appears again on the next checkVersion call.
        messageDialog.setCancelable(false);
        messageDialog.setIMessageDialog(new MessageDialog.IMessageDialog() {
            @Override
            public void onClickOk() {
                SpAppCommonApplication.needUpdateNewVersion = false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }

            //「あとで」を押された場合
            @Override
            public void onClickYet() {
            }
        });
        messageDialog.show();
    }

    /**
     * 非対応OSバージョンダイアログ
     */
    private static void displayOsSupportDialog(Context context, int currentOsVerInt, int supportOsLevel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.EntryErrorDialogTheme);
        builder.setCancelable(false);
        // Title and message are formatted with the detected OS version and the required level.
        builder.setTitle(context.getString(R.string.support_os_version_dialog_title, currentOsVerInt));
        builder.setMessage(context.getString(R.string.support_os_version_dialog_message, supportOsLevel));
        builder.setPositiveButton(context.getString(R.string.support_os_version_dialog_btn_mes1),
                (dialog, which) -> {
                    // OSアップデートのヘルプページを開く
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/android/answer/7680439?hl=ja")));
                }
        );
        builder.setNegativeButton(context.getString(R.string.support_os_version_dialog_btn_mes2),
                (dialog, which) -> {
                    // 期限延長secretIdを発行してからブラウザで開く
                    callExpirationSecretIdIssuanceApi(context);
                }
        );
        builder.show();
    }

    /**
     * The API error dialog is suppressed, so either callback opens the browser. A missing
     * "expiration_secret_id" header gives an empty ID. The context must be an Activity because of
     * the casts.
     */
    private static void callExpirationSecretIdIssuanceApi(Context context) {
        ApiExpirationSecretIdIssuance expirationSecretIdIssuanceApi = new ApiExpirationSecretIdIssuance();
        expirationSecretIdIssuanceApi.setShowErrorDialog(false);
        expirationSecretIdIssuanceApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject header, JSONObject body) {
                String expirationSecretId = header.optString("expiration_secret_id", "");
                // 期限延長secretIdで接続
                CommonUtility.startBrowser((Activity) context, Const.BROWSE_VERSION_URL, expirationSecretId);
            }

            @Override
            public void error(int resultCode, String errorMessage) {
                // エラーの場合は仮IDなしで接続
                CommonUtility.startBrowser((Activity) context, Const.BROWSE_VERSION_URL, "");
            }
        });
        expirationSecretIdIssuanceApi.send((Activity) context);
    }
}
