/*
 * Shows a modal news dialog with a message from the server and uses static flags in Manager to
 * decide when it may appear. Manager.showIfNeeded runs a series of skip checks, then creates a
 * Manager for the activity and runs CheckNewsTask. On success, and only if the latest-info badge
 * is visible and the title is non-empty, it builds a NewsDialog, calls setup before show, and
 * keeps a reference so Manager.onDestroy can dismiss it. Either button sets isAppInfoUserClosed,
 * which blocks further dialogs until init resets the flags.
 */
package jp.calnenor.pm2.spapp.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.SimpleWebviewModalActivity;
import jp.calnenor.pm2.spapp.task.CheckNewsTask;
import jp.calnenor.pm2.spapp.util.AppLifecycleObserver;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class NewsDialog extends Dialog {

    /**
     * Compared with TextUtils.equals, so a null or empty type falls into the what's-new branch
     * rather than throwing.
     */
    private static final String NEWS_ANNOUNCEMENT = "2";           // サーバーから渡されるtypeを利用(2:お知らせ、それ以外:新着情報)

    private String type = "";
    private String message = "";

    public NewsDialog(Context context) {
        super(context, R.style.free_size_dialog_theme_backgroundDimEnabledTrue);
    }

    /**
     * Call this before the first show(), because onCreate runs initView once and reads these
     * fields only then; later calls don't change the views.
     */
    public void setup(String type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_news);

        // タッチで消えなくする
        setCanceledOnTouchOutside(false);
        // 戻るボタンで消えなくする
        setCancelable(false);

        initView();
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so showIfNeeded stops starting new requests while this dialog is
        // up.
        Manager.isDialogShowing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing this flag alone does not allow another dialog, because both buttons set
        // isAppInfoUserClosed before calling dismiss.
        Manager.isDialogShowing = false;
    }

    /**
     * 各Viewの初期化
     */
    private void initView() {
        // ボタン
        findViewById(R.id.btn_close).setOnClickListener((button) -> onClickClose());
        findViewById(R.id.btn_to_detail).setOnClickListener((button) -> onClickToDetail());

        // 各種アイコン・文言は種類（お知らせ/新着情報）によって変える。
        final ImageView iconImageView = findViewById(R.id.icon_news);
        final TextView titleTextView = findViewById(R.id.news_title);
        // For example, type "2" gets the announcement icon and title in the alert color; "1" or ""
        // gets the what's-new icon and title with the layout's default color.
        if (TextUtils.equals(type, NEWS_ANNOUNCEMENT)) {
            iconImageView.setImageResource(R.drawable.icon_news_announcement);
            titleTextView.setText(R.string.dialog_news_title_announcement);
            titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_common_alert));
        } else {
            iconImageView.setImageResource(R.drawable.icon_news_whats_new);
            titleTextView.setText(R.string.dialog_news_title_normal);
        }

        // メッセージ
        final TextView textView = findViewById(R.id.news_message);
        textView.setText(message);
    }

    private void onClickToDetail() {
        // Marks the news as closed by the user so no later showIfNeeded call shows it again in
        // this process.
        Manager.isAppInfoUserClosed = true;
        goNews();
        dismiss();
    }

    /**
     * MyPage->インフォメーションページに遷移する
     */
    private void goNews() {
        Context context = getContext();
        Intent intent = new Intent(context, SimpleWebviewModalActivity.class);
        intent.putExtra("tabNo", "5");

        // 共通プリファレンスを取得
        SharedPreferences preferences = getContext().getSharedPreferences(
                context.getString(R.string.pref_key), Context.MODE_PRIVATE
        );
        // プリファレンスからセッションIDを取得
        String sessionIdKey = context.getString(R.string.secret_id_key);
        String newInfoTitle = getContext().getString(R.string.my_page_tile_text_new_info);
        String latestInfoVipFlgParameter = CommonUtility.latestInfoVipFlgNumberParameter(context);
        String sessionId = preferences.getString(sessionIdKey, "");
        // Fills LATEST_INFO_URL with the VIP parameter first and the session id second; Locale.US
        // keeps the formatting independent of the device locale, and an empty session id is used
        // when none is stored.
        String latestInfoUrl = String.format(Locale.US, Const.LATEST_INFO_URL, latestInfoVipFlgParameter, sessionId);
        intent.putExtra("webviewtitle", newInfoTitle);
        intent.putExtra("webviewurl", latestInfoUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    private void onClickClose() {
        Manager.isAppInfoUserClosed = true;
        dismiss();
    }

    public static class Manager extends AppLifecycleObserver {

        /**
         * This is per instance, while the three flags below are static and shared by every Manager
         * across activities.
         */
        private DialogInterface dialog = null;
        private static boolean isAppInfoUserClosed = false;
        private static boolean isDialogShowing = false;
        private static boolean isAppInfoApiRunning = false;

        private Manager() {
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Reset before dismissing so the flag is cleared even when no dialog is held.
            isDialogShowing = false;
            NullCheckUtils.runIfNotNull(dialog, DialogInterface::dismiss);
            dialog = null;
        }

        /**
         * お知らせを取得しダイアログを表示する
         */
        private void checkAppInfo(Activity activity) {
            CheckNewsTask checkNewsTask = new CheckNewsTask();
            checkNewsTask.setTaskFinishListener((isSuccess, data) -> {
                // Cleared before the destroyed check, so a reply that arrives after the activity
                // is gone still allows a later request.
                isAppInfoApiRunning = false;
                if (isDestroyed) {
                    return;
                }
                if (isSuccess) {
                    // The dialog is built only on the activity that is still attached; a null
                    // activity skips it silently.
                    NullCheckUtils.runIfNotNull(getActivity(), (checkedActivity) -> {
                        if (CommonUtility.isLatestInfoBadgeVisible(checkedActivity)) {
                            final String type = data.getString("type", "");
                            final String message = data.getString("title", "");

                            // With an empty title no dialog appears and isAppInfoUserClosed stays
                            // false, so the next showIfNeeded queries again.
                            if (!TextUtils.isEmpty(message)) {
                                NewsDialog newsDialog = new NewsDialog(checkedActivity);
                                newsDialog.setup(type, message);
                                // Drops the reference when the dialog closes, so onDestroy does
                                // not dismiss it a second time.
                                newsDialog.setOnDismissListener((targetDialog) -> dialog = null);
                                newsDialog.show();
                                dialog = newsDialog;
                            }
                        }

                    });
                }
            });
            checkNewsTask.run(activity);
        }

        // ---------------------------------------------------------
        //  STATIC
        // ---------------------------------------------------------
        /**
         * 初期化
         */
        public static void init() {
            // Without this call isAppInfoUserClosed stays true for the rest of the process once
            // the user has closed the dialog.
            isAppInfoUserClosed = false;
            isDialogShowing = false;
            isAppInfoApiRunning = false;
        }

        /**
         * 必要に応じダイアログを表示しお知らせ情報を取得する
         *
         * @param activity アクティビティ
         */
        public static void showIfNeeded(AppCompatActivity activity) {
            // Each check returns without a request; the cheap flag tests come before any network
            // call.
            if (isCheckSkip(activity)) {
                return;
            }

            // イントロピックアップを表示したらお知らせを出さない
            if (SpAppCommonApplication.isIntroPickUpComplete) {
                return;
            }
            //既にお知らせが表示されている場合は表示しない
            if (isDialogShowing) {
                return;
            }
            //ユーザーがお知らせダイアログを閉じている場合は表示しない
            if (isAppInfoUserClosed) {
                return;
            }
            //多重にapi叩かれないようにしたい
            if (!isAppInfoApiRunning) {
                // Set synchronously before the task starts and cleared only in the finish
                // listener, so repeated calls such as successive resumes don't send parallel
                // requests.
                isAppInfoApiRunning = true;
                // A fresh Manager is created for each request and given the activity before the
                // task runs, because the listener relies on its isDestroyed and getActivity.
                Manager manager = new Manager();
                manager.setup(activity);
                manager.checkAppInfo(activity);
            }

        }

        private static boolean isCheckSkip(Activity activity) {
            // Skips the web view modal itself, such as the one goNews opens, so closing the detail
            // page does not trigger a check there.
            return (activity instanceof SimpleWebviewModalActivity) ||
                    CommonProcessUtility.isOnResumeDialogCheckSkipCommon(activity);
        }
    }
}
