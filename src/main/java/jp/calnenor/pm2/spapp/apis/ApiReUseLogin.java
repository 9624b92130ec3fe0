/*
 * Logs a returning user back in. send runs an AsyncTask that posts the login id, the password and
 * a fixed version "14.0" to the reuse-login endpoint off the UI thread. doInBackground parses
 * code, message, user and the optional data object from the JSON body into fields and the static
 * xouthresult flag. onPostExecute then reads those values on the main thread. A non-200 code or a
 * parse failure shows an error dialog, a user_id of 0 opens the non-member entry screen, and any
 * other id saves gender and the adjust-notice flag to preferences before restarting the start
 * screen.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.zennorex.http.client.BetterClientBuilder;
import jp.zennorex.http.client.agency.RequestParam;
import jp.zennorex.http.client.core.Response;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppStartActivity;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.dialog.network.NetworkErrorDialog;
import jp.calnenor.pm2.spapp.entry.EntryNonMemberTopActivity;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;

import org.json.JSONObject;

public class ApiReUseLogin extends Apis {
    /**
     * Static, so every ApiReUseLogin instance shares it. It is set true only after code, message,
     * user_id and gender have all parsed, and false on any exception in the request or in parsing.
     */
    private static boolean xouthresult;
    /**
     * Filled from user.user_id; onPostExecute parses it as an int, and 0 sends the user to the
     * non-member screen.
     */
    private String mUser_id = "";
    private String gender = "";
    /**
     * Keeps its earlier value (initially empty) when the response has no data object, and becomes
     * "0" when data exists but lacks adjust_notice_flag.
     */
    private String adjustNoticeFlag = "";

    public void send(Activity activity, String id, String pass) {
        // The anonymous task receives its activity through setValue before execute is called,
        // because onPreExecute and onPostExecute both use it.
        AsyncTask<String,Void,Void> async = new AsyncTask<String,Void,Void>() {
            private LemonProgressDialog progressDialog;
            private Activity activity;

            @Override
            protected void onPreExecute() {
                if (showProgressDialog) {
                    progressDialog = new LemonProgressDialog(activity);
                    progressDialog.show();
                }
                // Starting at -1 lets showDialog tell a request that never produced a code apart
                // from a server-side error.
                responseCode = -1;
                LogUtil.d("REUSELOGIN", "START:"+AgaloveUrls.reUseLogin.toString());
            }

            @Override
            protected Void doInBackground(String... strings) {
                responseCode = -1;
                responseMessage = "";

                String login_id = strings[0];
                String loginpss = strings[1];
                String id_key;
                // An 11-character id that Double.parseDouble accepts is treated as a phone number:
                // "12345678901" gives login_tel, while "user01" gives login_id.
                if(login_id.length() == 11 && numbericCheck(login_id)){
                    //電話番号
                    id_key = "login_tel";
                } else {
                    //ID
                    id_key = "login_id";
                }

                // This check runs after the phone test, so any id containing "@" is sent as
                // login_mail whatever the first test chose.
                if(login_id.indexOf("@") != -1) {
                    //メールアドレスの場合
                    id_key = "login_mail";
                }

                try {

                    // The request is signed with ApiAccessToken's token pair. Any failure, whether
                    // network or JSON, is caught below and sets xouthresult false.
                    Response response = BetterClientBuilder
                            .getInstanceWithAccessToken("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", ApiAccessToken.accessToken, ApiAccessToken.accessTokenSecret)
                            .method(RequestParam.HttpMethod.POST)
                            .param(id_key, login_id)
                            .param(AgaloveHttpParameters.Reuses.login_pass.name(), loginpss)
                            .param(AgaloveHttpParameters.Reuses.version.name(),"14.0")
                            .to(AgaloveUrls.reUseLogin.toString())
                            .setUpAuth()
                            .get();

                    LogUtil.d("REUSELOGIN", "SUCCESS");
                    LogUtil.d("REUSELOGIN", response.getBody().toString());

                    // code and message are stored before user is read. A body with code 200 but no
                    // user object therefore leaves responseCode at 200 with xouthresult false, and
                    // onPostExecute falls through to the final showDialog.
                    responseCode = new JSONObject(response.getBody()).getInt("code");
                    responseMessage = new JSONObject(response.getBody()).getString("message");
                    LogUtil.d("REUSELOGIN", "Get ResponseCode : " + responseCode);

                    JSONObject obj = new JSONObject(response.getBody()).getJSONObject("user");
                    mUser_id = obj.getString("user_id");
                    gender = obj.getString("gender");

                    // data is optional; optJSONObject returns null instead of throwing when it is
                    // absent.
                    JSONObject data = new JSONObject(response.getBody()).optJSONObject("data");
                    if (data != null) {
                        adjustNoticeFlag = data.optString("adjust_notice_flag", "0");

                    }

                    xouthresult = true;

                } catch (Exception e) {
                    LogUtil.d("REUSELOGIN", "[Exception Error] " + e.getMessage());
                    xouthresult = false;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                LogUtil.d("REUSELOGIN", "END" );
                if (showProgressDialog) {
                    progressDialog.dismiss();
                }
                // The non-200 test comes first, so xouthresult is consulted only when the code is
                // 200.
                if (responseCode != 200){
                    showDialog(activity);
                } else if (xouthresult){
                    // A user_id of "0" marks a non-member, who goes to the non-member entry screen
                    // instead of the app start screen.
                    if (Integer.parseInt(mUser_id) == 0) {
                        //非会員
                        Intent intent = new Intent(activity.getApplication(), EntryNonMemberTopActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        //会員

                        String key = activity.getString(R.string.pref_key);
                        String genderKey = activity.getString(R.string.gender_key);
                        String adjustKey = activity.getString(R.string.adjust_notice_flg_key);
                        SharedPreferences pref = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
                        // Editorオブジェクト取得
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(genderKey, gender);
                        editor.putString(adjustKey, adjustNoticeFlag);
                        // commit writes gender and the flag synchronously, so both are stored
                        // before the next screen is launched.
                        editor.commit();

                        Intent startIntent = new Intent(activity, SpAppStartActivity.class);
                        // CLEAR_TOP with NEW_TASK, together with finish, removes the login screen
                        // from the back stack; mTabSet travels under the tabNo key.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startIntent.putExtra(TAB_NO, mTabSet);
                        activity.startActivity(startIntent);
                        activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
                        activity.finish();

                        // This runs after finish is requested, because finish does not destroy the
                        // activity at once, so its preferences are still reachable. apply writes
                        // new_register_key false asynchronously.
                        SharedPreferences.Editor editor3 = pref.edit();
                        editor3.putBoolean(activity.getString(R.string.new_register_key), false);
                        editor3.apply();

                        // Records the membership-registration-status profile attribute as
                        // "registered".
                        ReproHelper.setStringUserProfile("会員登録状況", "登録済");

                        //削除予定日の削除
                        activity.getSharedPreferences(activity.getString(R.string.another_pref_key), Context.MODE_PRIVATE).edit().remove("key_account_del_date").apply();
                    }
                } else {
                    showDialog(activity);
                }
            }

            // Only the activity is kept; login_id and pass reach doInBackground as execute's
            // arguments, strings[0] and strings[1].
            public AsyncTask<String,Void,Void> setValue(Activity activity, String login_id, String pass) {
                this.activity = activity;
                return this;
            }
        }.setValue(activity, id, pass);

        // Logs the id followed by the literal text ", pass", not the password value.
        LogUtil.d("APIREUSELOGIN", id + ", pass");
        async.execute(id, pass);
    }

    /**
     * Returns true for any string Double.parseDouble accepts, so "-1234567890" and "1.234567890"
     * also pass as 11-character numbers; the parsed value is discarded.
     */
    public boolean numbericCheck(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch(NumberFormatException e) {
            return false;
        }
        return true;
    }

    //アラート表示Dialog
    private void showDialog(final Activity a){
        // -1 means no code was parsed, and an empty message leaves nothing to display, so both
        // cases fall back to the network error dialog. Otherwise the server's message is shown in
        // an alert.
        if (responseCode == -1 ) {
            //通信エラー
            showNetworkErrorDialog(a);
            return;
        } else if (TextUtils.isEmpty(responseMessage)) {
            //messageがないので通信エラーを表示する
            showNetworkErrorDialog(a);
            return;
        }
        new AlertDialog.Builder(a).setTitle("エラー")
                .setMessage(responseMessage)
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    private void showNetworkErrorDialog(Activity activity) {
        NetworkErrorDialog networkErrorDialog = new NetworkErrorDialog(activity);
        networkErrorDialog.setDialogListener((dialog, which) -> {
            dialog.dismiss();
            // Button id 8 opens the official site; every other id closes the app and goes home.
            switch (which) {
                case 8:
                    CommonUtility.goOfficialSite(activity);
                    break;
                default:
                    CommonUtility.closeAppAndGoHome(activity);
            }
        });
        networkErrorDialog.show();
    }

    /**
     * Intent extra key under which mTabSet is passed to SpAppStartActivity.
     */
    private static final String TAB_NO = "tabNo";
    private String mTabSet;
    public static String deviceToken = "";
}
