/*
 * Shows a dialog whose message depends on the gender flag given at construction. The close button
 * only dismisses. The details button dismisses and then opens WebviewModalActivity on a support
 * page whose URL is Const.OFFICIAL_NOTIFY_URL followed by an id read from shared preferences.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;

public class FirstMessageNgDialog extends Dialog {

    /**
     * Read in onCreate to choose between the male and female message strings.
     */
    private boolean isMale;

    public FirstMessageNgDialog(Context context, boolean isMale) {
        super(context, R.style.full_screen_dialog_theme);
        this.isMale = isMale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_first_message_ng);

        findViewById(R.id.btn_details).setOnClickListener(view -> {
            // The dialog is dismissed first, then goSupport starts the activity from the dialog's
            // context.
            dismiss();
            goSupport();
        });

        findViewById(R.id.btn_close_firstMessageCheck).setOnClickListener(view -> dismiss());

        TextView textView = findViewById(R.id.text_firstMessage);
        if (isMale) {
            textView.setText(R.string.text_dialog_first_message_ng_male);
        } else {
            textView.setText(R.string.text_dialog_first_message_ng_female);
        }
    }

    private void goSupport() {
        Context context = getContext();
        Intent intent = new Intent(context, WebviewModalActivity.class);
        intent.putExtra("tabNo", "5");
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // When no value is stored under this key, the base URL is used alone.
        String secretID = sharedPref.getString(context.getString(R.string.secret_id_key), "");
        String url = Const.OFFICIAL_NOTIFY_URL + secretID;

        intent.putExtra("webviewtitle", "サポートより");
        intent.putExtra("webviewurl", url);
        // setFlags replaces any flags on the intent, leaving only the no-animation flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getContext().startActivity(intent);
    }
}
