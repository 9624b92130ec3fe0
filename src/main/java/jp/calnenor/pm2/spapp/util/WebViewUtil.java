package jp.calnenor.pm2.spapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiTimedPointEdit;
import jp.calnenor.pm2.spapp.diary.DiaryTab;
import jp.calnenor.pm2.spapp.setup.BuyPoint;

import org.json.JSONObject;

public class WebViewUtil {

    /**
     * The position of each name is the case number in the switch below, so reordering or inserting
     * entries changes which action a URL triggers.
     */
    private static final String[] TAG_TO_MOVE    = {"profile_create", "reuse", "identification", "limited_point", "buy_point", "bord", "contact"};
    private static final String   TAG_ACTIVITY   = "agalove://";
    private static final String   TAG_BROWSER    = "browser://";
    /**
     * Both scheme tags are exactly 10 characters long, which is why the tag is cut at 10 and the
     * rest read from index 10.
     */
    private static final int      MIN_LENGTH     = 10;
    private static final String   TAB_NO         = "tabNo";

    public static void setOriginalTag(final Activity activity, WebView webView, final String id) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d("setOriginalTag", "url:\"" + url + "\"");

                if (url.startsWith("https://play.google.com/store/apps/details?id=jp.peeeps")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.peeeps")));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.peeeps")));
                    }
                    return true;
                }

                // URLs of 10 characters or fewer go to the default handling, because they cannot
                // hold a 10-character tag plus any target name.
                if (MIN_LENGTH + 1 > url.length()) {

                    return super.shouldOverrideUrlLoading(view, url);
                }

                // 10文字目まで切り出してタグをチェック
                String checkTag = url.substring(0, TAG_ACTIVITY.length());
                Log.d("setOriginalTag", "checkTag:\"" + checkTag + "\"");
                if (checkTag.equals(TAG_ACTIVITY)) {

                    // タグ以外の移動先文字列を取得
                    String toMove = url.substring(10, url.length() - 1);
                    Log.d("setOriginalTag", "toMove:\"" + toMove + "\"");

                    // i is declared outside the loop so it survives it: a match leaves i at that
                    // entry's index, and no match leaves it at 7, which no case handles.
                    int i = 0;
                    for (; i < TAG_TO_MOVE.length; i++) {

                        if (toMove.equals(TAG_TO_MOVE[i])) {

                            break;
                        }
                    }

                    switch (i) {

                        case 0: toProfile(activity);
                            break;
                        case 1: toReUse(activity);
                            break;
                        case 2: {

                                // An empty stored age-auth error message means identification
                                // starts fresh; a non-empty one means it is restarted.
                                String ageAuthErrorMessage = activity.getSharedPreferences(
                                                                     activity.getString(R.string.pref_key),
                                                                     Context.MODE_PRIVATE)
                                                                     .getString(activity.getString(R.string.age_auth_error_key), "");

                                if (TextUtils.isEmpty(ageAuthErrorMessage)) {
                                    CommonUtility.startIdentification(activity);
                                } else {
                                    CommonUtility.restartIdentification(activity);
                                }
                            }
                            break;
                        case 3: toLimiterPoint(activity, id);
                            break;
                        case 4: toBuyPoint(activity);
                            break;
                        case 5: toBord(activity);
                            break;
                        case 6: toContact(activity);
                            break;
                    }

                    return true;

                } else if (checkTag.equals(TAG_BROWSER)) {

                    // タグ以外の移動先文字列を取得
                    String toMove = url.substring(10);
                    Log.d("setOriginalTag", "toMove:\"" + toMove + "\"");

                    toBrowser(activity, toMove);
                    return true;

                } else {

                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog is not cancelable, and it confirms the result on OK, cancel or
                // dismiss, so the page's alert() call is released however the dialog closes.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.confirm();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        result.confirm();
                    }
                });
                dialog.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message,
                                       final JsResult result) {

                // OK confirms and No cancels, which the page sees as confirm() returning true or
                // false; setCancelable(false) forces one of the two buttons.
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.cancel();
                                    }
                                }).setCancelable(false).show();
                return true;
            }
        });
    }

    private static void toProfile(Activity activity) {

        Log.d("setOriginalTag", "toProfile");
    }

    private static void toReUse(Activity activity) {

        Log.d("setOriginalTag", "toReUse");

        String prefKey = activity.getString(R.string.pref_key);
        String statusKey   = activity.getString(R.string.user_status_key);

        SharedPreferences prefs = activity.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        String statusCode   = prefs.getString(statusKey, "");
    }

    /**
     * Sends the timed-point request only when a message id was passed in; an empty id does
     * nothing.
     */
    private static void toLimiterPoint(Activity activity, String msgId) {

        Log.d("setOriginalTag", "toLimiterPoint");

        if (!msgId.equals("")) {
            ApiTimedPointEdit apiTimedPointEdit = new ApiTimedPointEdit();
            apiTimedPointEdit.setApiSendListener(
                    new ApiSendListener() {
                        // The anonymous listener cannot take constructor arguments, so setValue
                        // stores the activity in this field and returns the listener for chaining;
                        // success() reads it to build its dialog.
                        Activity activity;
                        @Override
                        public void success(JSONObject response, JSONObject details) {
                            new AlertDialog.Builder(activity)
                                    .setMessage(activity.getString(R.string.limited_point_msg))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }

                        @Override
                        public void error(int code, String message) {}

                        public ApiSendListener setValue(Activity activity){
                            this.activity = activity;
                            return this;
                        }

                    }.setValue(activity));

            apiTimedPointEdit.send(activity, msgId);
        }
    }

    private static void toBuyPoint(Activity activity) {

        Log.d("setOriginalTag", "toBuyPoint");

        Intent intent = new Intent(activity, BuyPoint.class);
        // The tab number is passed as the String "5", not an int, so the receiving screen must
        // read it with getStringExtra.
        intent.putExtra(TAB_NO, "5");
        activity.startActivity(intent);
    }

    private static void toBord(Activity activity) {

        Log.d("setOriginalTag", "toBord");

        Intent intent = new Intent(activity, DiaryTab.class);
        // CLEAR_TOP brings an existing DiaryTab to the front and finishes the activities above it
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(TAB_NO, "5");
        activity.startActivity(intent);
        // Must follow startActivity so the fade animation replaces the default transition for that
        // start.
        activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
    }

    private static void toContact(Activity activity) {

        Log.d("setOriginalTag", "toContact");
    }

    private static void toBrowser(Activity activity, String url) {

        url = "https://" + url;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivityForResult(intent, 999);
    }

    /**
     * Replaces any WebViewClient set earlier, including the one from setOriginalTag.
     */
    public static void gotoLink(Activity activity, WebView webView, final String url) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {

                Log.d("vudv", url + "...");

                // The final url parameter is used as a prefix: a matching link opens the store
                // app, and if none is installed, the prefix URL itself opens in a viewer.
                if (url2.startsWith(url)) {

                    Log.d("vudv", url);

                    try {
                        Log.d("vudv", "try");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.peeeps")));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        Log.d("vudv", "catch");
                    }
                    return true;

                } else {

                    // Returning false lets the WebView load every non-matching URL itself.
                    return false;
                }
            }
        });
    }
}
