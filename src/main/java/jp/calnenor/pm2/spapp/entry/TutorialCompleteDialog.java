/*
 * Shows an untitled dialog on a transparent background, which the user can close only with its own
 * button, and records the end of the new-registration funnel. Callers use the static show method:
 * it builds and shows the dialog on the given activity, then sends two G2MHelper tracking calls.
 */
package jp.calnenor.pm2.spapp.entry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class TutorialCompleteDialog extends Dialog {
    public TutorialCompleteDialog(final Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView below, because Android
        // rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NullCheckUtils.runIfNotNull(getWindow(), window ->
                window.setBackgroundDrawableResource(android.R.color.transparent));
        // With both cancel paths turned off, the back key and outside taps do nothing, so the
        // button listener is the only way to dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_tutorial_complete);
        findViewById(R.id.btn_tutorial_complete).setOnClickListener(view -> dismiss());
    }

    public static void show(final Activity activity) {
        new TutorialCompleteDialog(activity).show();

        // Tracking runs as soon as show returns, not when the user closes the dialog.
        G2MHelper.trackRegisterFunnel(activity, "【新規登録】登録完了");
        G2MHelper.endNewEntryFunnel(activity);
    }
}
