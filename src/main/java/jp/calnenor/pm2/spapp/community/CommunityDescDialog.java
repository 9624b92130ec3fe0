/*
 * Shows a full-screen, title-less dialog that cannot be cancelled. Its message is the
 * community_dialog_first_message string rendered as HTML, and it has a single genre-selection
 * button. The tap goes to the listener set by setCommunityDescDialogListener, or closes the dialog
 * when none is set. With a listener, the dialog stays open until the listener dismisses it.
 */
package jp.calnenor.pm2.spapp.community;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class CommunityDescDialog extends Dialog {
    private CommunityDescDialogListener listener;

    public CommunityDescDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before setContentView, since window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_community_desc);

        // Back and outside touches are disabled, which leaves the genre button as the only way to
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.message)).setText(
                Html.fromHtml(getContext().getString(R.string.community_dialog_first_message))
        );

        findViewById(R.id.btn_select_genre).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            dismiss();
                        } else {
                            listener.onClickGenre(CommunityDescDialog.this);
                        }
                    }
                }
        );
    }

    public void setCommunityDescDialogListener(CommunityDescDialogListener listener) {
        this.listener = listener;
    }

    public interface CommunityDescDialogListener {
        void onClickGenre(DialogInterface dialog);
    }
}
