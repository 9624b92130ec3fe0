/*
 * Shows a bundled HTML page about data migration in a WebView, with the signed-in user's ID filled
 * into it, and turns two custom link URLs in that page into native actions. onCreate reads the
 * user ID from shared preferences before onViewCreated builds the page, so the ID is ready when
 * loadLocalHtml replaces the placeholder. Every navigation the page attempts is intercepted and
 * sent to checkLinkAndJump. That method either opens the password reset page in
 * WebviewModalActivity or copies the user ID to the clipboard, and ignores any other URL. The back
 * button and the back key both finish the hosting activity.
 */
package jp.calnenor.pm2.spapp.setup.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;

public class AboutMigrationFragment extends Pm2BaseFragment {

    // ---------------------------------------------- //
    // CONST
    // ---------------------------------------------- //
    private static final String ASSETS_ROOT = "file:///android_asset/html/migration/";
    /**
     * Custom scheme URLs that the bundled page uses as buttons. checkLinkAndJump matches them by
     * exact string equality, so the HTML must use exactly these values.
     */
    private static final String PASSWORD_RESET_LINK = "jump://password_reset";
    private static final String USER_ID_COPY_LINK = "click://copy_user_id_btn";

    // ---------------------------------------------- //
    // FIELD
    // ---------------------------------------------- //
    private SharedPreferences pref;
    /**
     * Read once in onCreate. It is an empty string when no ID is stored; the page then shows no
     * ID, and copying puts an empty string on the clipboard.
     */
    private String userId;

    // ---------------------------------------------- //
    // INSTANCE
    // ---------------------------------------------- //
    public static AboutMigrationFragment newInstance(Bundle args) {
        AboutMigrationFragment fragment = new AboutMigrationFragment();
        // Always gives the fragment a non-null argument bundle, so the later
        // getArguments().getString calls for tabNo need no null check.
        if (args == null)
            args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AboutMigrationFragment() {
        super();
        // Layout resource handed to the base class through its layoutId field.
        layoutId = R.layout.fragment_about_migration;
    }

    // ---------------------------------------------- //
    // LIFE CYCLE
    // ---------------------------------------------- //
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        userId = pref.getString(getString(R.string.user_id_key), "");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // メニューの表示
        MenuBtn menu = new MenuBtn(getActivity());
        // Tab number given by the caller and passed on to MenuBtn with the view. It defaults to
        // "5" when the caller did not set one; checkLinkAndJump uses the same default.
        String tabNo = getArguments().getString("tabNo", "5");
        menu.menuBtn(tabNo, getView());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 戻るボタン
        View rtnBtn = view.findViewById(R.id.rtnBtn);
        rtnBtn.setOnClickListener(v -> handleBackKey());
        // WebViewの生成
        final WebView webView = view.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Both overloads are overridden: newer Android versions call the WebResourceRequest one
        // and older versions call the String one, so links are caught on every API level.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                checkLinkAndJump(url);
                // Returning true stops the WebView from loading any URL itself, including custom
                // schemes it could not resolve. Only checkLinkAndJump acts on a clicked link.
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                checkLinkAndJump(url);
                return true;
            }
        });
        // HTML準備
        loadLocalHtml(webView);
    }

    @Override
    protected void onResumeInnerProcess() {
        CommonProcessUtility.updateMenuBtnBadge(getActivity());
    }

    @Override
    public boolean handleBackKey() {
        // Back closes the whole activity rather than popping a fragment, and returning true marks
        // the key as handled.
        getActivity().finish();
        return true;
    }

    // ---------------------------------------------- //
    // PROCESS
    // ---------------------------------------------- //
    private void checkLinkAndJump(String url) {
        if(TextUtils.equals(url, PASSWORD_RESET_LINK)) {
            // パスワードリセットページに進む
            Intent intent = new Intent(getActivity(), WebviewModalActivity.class);
            intent.putExtra("tabNo", getArguments().getString("tabNo", "5"));
            intent.putExtra("webviewtitle", getString(R.string.my_page_title_text_password_reset));
            // The secret ID is read fresh from preferences at click time and appended directly to
            // Const.PASSWORD_RESET_URL. It is an empty string when none is stored.
            String secretId = getActivity().getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE).getString(getString(R.string.secret_id_key), "");
            intent.putExtra("webviewurl", Const.PASSWORD_RESET_URL + secretId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else if(TextUtils.equals(url, USER_ID_COPY_LINK)) {
            // ユーザーID をコピーする（クリップボードへのセット）
            ClipboardManager cmb = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if(cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText("user_id", userId));
                // Android 13以上では、クリップボードにコピーしたというシステム側のメッセージが表示されるので、アプリ独自のトーストは表示しない
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    ToastDialogFragment.makeText(getString(R.string.user_id_copy_msg), 1500, ToastDialogFragment.GravityType.CENTER)
                            .show(getActivity());
                }
            }
        }
    }

    private void loadLocalHtml(WebView webView) {
        // assetからhtmlをオープンする
        StringBuilder sb = new StringBuilder();
        // Reads the asset line by line. readLine drops line endings, so the platform separator is
        // added back to keep the text's line structure.
        try(BufferedReader br = new BufferedReader(new InputStreamReader(getContext().getAssets().open("html/migration/date-page.html")))) {
            String line;
            while((line = br.readLine()) != null) {
                sb.append(line).append(System.getProperty("line.separator"));
            }
        } catch(IOException e) {
            // 未対処
        }
        // userIdを編集する
        String html = sb.toString().replaceAll("<!--user_id-->", userId);
        // The base URL is the migration asset folder, so relative references in the page resolve
        // against the bundled files next to it.
        webView.loadDataWithBaseURL(ASSETS_ROOT, html, "text/html", "utf-8", null);
    }

}
