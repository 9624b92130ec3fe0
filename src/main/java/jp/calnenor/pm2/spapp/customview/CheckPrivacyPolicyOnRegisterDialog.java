/*
 * Shows the privacy policy page from Const.TOP_PRIVACY_POLICY_URL in a WebView inside an untitled,
 * non-cancelable dialog with agree and disagree buttons. Agree starts disabled and is enabled only
 * when a page finishes loading with no error reported to the WebViewClient. Both buttons dismiss
 * the dialog and then notify the optional listener.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.Const;

/**
 * 登録時の規約
 */

public class CheckPrivacyPolicyOnRegisterDialog extends Dialog {

    private OnCheckPrivacyPolicyOnRegisterDialogListener dialogListener;

    public CheckPrivacyPolicyOnRegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_check_privacy_policy_on_register);

        ImageButton agreeBtn = findViewById(R.id.agree_btn);
        // Keeps the user from agreeing before the policy page has actually loaded.
        agreeBtn.setEnabled(false);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onClickAgree(CheckPrivacyPolicyOnRegisterDialog.this);
                }
            }
        });

        ImageButton disagreeBtn = findViewById(R.id.disagree_btn);
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onClickDisagree(CheckPrivacyPolicyOnRegisterDialog.this);
                }
            }
        });

        //本文
        WebView policyWebView = findViewById(R.id.privacy_policy_webview);
        policyWebView.setWebViewClient(new WebViewClient() {
            // Any error callback sets this and nothing resets it, so one failure keeps agree
            // disabled for the life of this dialog, even if a later load finishes; disagree stays
            // usable.
            private boolean isError = false;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // This fires for main-page and subresource failures alike, so one failed image or
            // script also blocks agreement.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the request, so a certificate problem
                // also leaves the page unloaded.
                super.onReceivedSslError(view, handler, error);
                isError = true;
            }

            // The older callback form; older platform versions report load failures only through
            // this one.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isError) {
                    agreeBtn.setEnabled(true);
                }
            }
        });
        policyWebView.loadUrl(Const.TOP_PRIVACY_POLICY_URL);
    }

    public void setOnCheckPrivacyPolicyOnRegisterDialogListener(OnCheckPrivacyPolicyOnRegisterDialogListener listener) {
        this.dialogListener = listener;
    }

    public interface OnCheckPrivacyPolicyOnRegisterDialogListener {
        void onClickAgree(DialogInterface dialog);

        void onClickDisagree(DialogInterface dialog);
    }
}
