/*
 * Shows a non-cancelable dialog telling the user that notifications are off. One button closes it
 * and opens the system notification settings for this app, and the other only closes it. The
 * settings jump is a static method, so other code can open the same screen without the dialog.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class PromoteSettingWhenNotificationOffDialog extends Dialog {

    public PromoteSettingWhenNotificationOffDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(false);
        // With outside taps and the back key disabled, the two buttons are the only way to close
        // it.
        setCancelable(false);

        setContentView(R.layout.dialog_promotion_setting_push_notice);

        TextView pushNoticeTitleTextView = findViewById(R.id.push_notice_title);
        pushNoticeTitleTextView.
                setText(Html.fromHtml(getContext().
                        getString(R.string.dialog_promotion_setting_when_push_off_title)));
        TextView pushNoteTextView = findViewById(R.id.push_note);
        pushNoteTextView.
                setText(Html.fromHtml(getContext().
                        getString(R.string.dialog_promotion_setting_when_push_off_note)));

        findViewById(R.id.btn_setting_notice).setOnClickListener(view -> {
            // Dismiss runs first, so the dialog is gone before the settings screen opens;
            // getContext() is the dialog's context.
            dismiss();
            goSystemPushNotificationSettings(getContext());
        });

        findViewById(R.id.btn_cancel_notice).setOnClickListener(view -> {
            dismiss();
        });

    }

    /**
     * Opens the per-app notification settings screen; the package is fixed in the code rather than
     * read from the context.
     */
    public static void goSystemPushNotificationSettings(Context context) {
        final String APP_PACKAGE = "android.provider.extra.APP_PACKAGE";
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Older Android versions read the app_package and app_uid extras, while newer ones read
        // the android.provider.extra.APP_PACKAGE key, so all three are set to cover both.
        intent.putExtra("app_package", "jp.calnenor.pm2.spapp");
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra(APP_PACKAGE, "jp.calnenor.pm2.spapp");
        context.startActivity(intent);
    }
}
