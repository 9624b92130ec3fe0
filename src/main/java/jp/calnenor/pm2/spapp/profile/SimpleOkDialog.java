/*
 * Shows a dialog with a single OK button, an optional title and a message. The message comes from
 * either a plain string or a resource id and can be rendered as HTML. onCreate reads the fields
 * once when the dialog is first created, so the setters take effect only if called before that.
 * Back presses and outside touches are ignored, so the OK button is the only way to close it from
 * the dialog itself. When a listener is set, it handles OK in place of the default dismiss.
 */
package jp.calnenor.pm2.spapp.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class SimpleOkDialog extends Dialog {

    /**
     * Receives this dialog when OK is pressed. The dialog stays open unless the listener dismisses
     * it.
     */
    public interface SimpleOkDialogListener {
        void onClick(DialogInterface dialog);
    }

    private String title = "";
    private String message = "";
    private boolean isHtmlFormat = false;
    private int resId;
    /**
     * Picks resId over message in onCreate. Whichever message setter was called last decides.
     */
    private boolean useResId = false;
    private SimpleOkDialogListener listener;

    public SimpleOkDialog(final Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window view = getWindow();
        view.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // A color value of 0 is fully transparent ARGB, so only the layout's own drawing shows.
        view.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_profile_simple_ok);

        // With both set off, the back key and touches outside the dialog cannot close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        final TextView titleView = findViewById(R.id.dialog_title);
        // A null or empty title leaves the title view with the visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        String showText = message;
        final TextView messageView = findViewById(R.id.dialog_message);
        // Resource text replaces the plain message entirely when setMessageResId was the last
        // message setter called.
        if (useResId) {
            showText = getContext().getString(resId);
        }
        if (isHtmlFormat) {
            messageView.setText(Html.fromHtml(showText));
        } else {
            messageView.setText(showText);
        }

        final View negative = findViewById(R.id.btn_ok);
        // OKボタン
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, OK simply closes the dialog.
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(SimpleOkDialog.this);
                }
            }
        });

    }

    /**
     * Takes a String, so it overloads Dialog's CharSequence setTitle and only stores the value for
     * onCreate.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Clears the resource flag so that this string is the one shown.
     */
    public void setMessage(final String message, final boolean isHtmlFormat) {
        this.message = message;
        this.isHtmlFormat = isHtmlFormat;
        useResId = false;
    }

    public void setMessageResId(final int resId, final boolean isHtmlFormat) {
        this.resId = resId;
        this.isHtmlFormat = isHtmlFormat;
        useResId = true;
    }

    public void setSimpleOkDialogListener(final SimpleOkDialogListener listener) {
        this.listener = listener;
    }

}
