/*
 * A dialog button listener that opens a mail composer addressed to the support mail, with a
 * subject made of a resource string, ":" and the user id, and a body from another resource. The
 * context is held weakly, so a click after it is gone does nothing.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;

/**
 * メール送信処理誘導クラス
 */
public class SendMailIntentListener
        implements DialogInterface.OnClickListener {

    private static final String SUPPORT_ADDRESS = "mailto:" + SpAppCommonApplication.sharedSupportMail;
    private WeakReference<Context> context;

    private String userId;

    public SendMailIntentListener(Context context
            , String userId){
        this.context = new WeakReference<Context>(context);
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = this.context.get();
        if(context == null) {
            return;
        }
        Uri uri = Uri.parse(SUPPORT_ADDRESS);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        String subject = context.getResources().getString(R.string.penalty_mail_subject)       + ":" + userId;

        // The context may not be an activity, and starting an activity from a non-activity context
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT   , context.getResources().getString(R.string.penalty_mail_body));
        try {
            // When no app handles the mailto intent, the exception is caught and the click simply
            // does nothing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can handle the mail intent.
        }
    }

}
