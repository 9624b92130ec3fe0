/*
 * Shows a non-cancelable, untitled agreement dialog on a transparent window, with agree and
 * disagree buttons and a terms link. When no listener is set, each button just dismisses the
 * dialog. Otherwise it hands the dialog to the listener, which then decides whether to dismiss it.
 * The terms link opens WebviewModalActivity with the terms URL and display options as extras.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;

public class AgreementDialog extends Dialog {

    private AgreementDialogListener listener;

    public AgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features can't be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        );
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_agreement);

        TextView kiyakuLinkView = findViewById(R.id.kiyaku_link_view);

        // Back presses and outside touches are both ignored, so the two buttons are the only way
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.dialog_agree_btn).setOnClickListener(v -> {
            // With a listener set, the dialog is not dismissed here; onClickPositive receives it
            // and must close it.
            if (listener == null) {
                dismiss();
                return;
            }
            listener.onClickPositive(this);
        });

        findViewById(R.id.dialog_no_agree_btn).setOnClickListener(v -> {
            if (listener == null) {
                dismiss();
                return;
            }
            listener.onClickCancel(this);
        });

        // The link text is a string resource parsed as HTML, so any markup in it is rendered.
        kiyakuLinkView.setText(Html.fromHtml(getContext().getString(R.string.terms_of_service_link_text)));
        kiyakuLinkView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WebviewModalActivity.class);
            // WebviewModalActivity reads these extras, so the keys and the "tabNo" value must
            // match what it expects.
            intent.putExtra("tabNo", "5");
            intent.putExtra("fromEntry", true);
            String mURL = Const.TOP_RULE_URL;
            String mTitle = "利用規約";

            intent.putExtra("webviewtitle", mTitle);
            intent.putExtra("webviewurl", mURL);
            intent.putExtra("webviewSkipUserStatusCheck", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            getContext().startActivity(intent);
        });
    }

    public void setAgreementDialogListener(AgreementDialogListener listener) {
        this.listener = listener;
    }

    public interface AgreementDialogListener {
        void onClickPositive(DialogInterface dialog);
        void onClickCancel(DialogInterface dialog);
    }

}
