/*
 * Shows a full-screen, title-less dialog that cannot be cancelled and offers two buttons: one to
 * pick a genre and one to end the community. Each tap goes to a listener set through
 * setChangeGenreErrorDialogListener. Back presses and outside touches are disabled, so these
 * buttons are the only way out. With no listener either button just dismisses; with one, the
 * listener receives the dialog and has to dismiss it itself.
 */
package jp.calnenor.pm2.spapp.community;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.calnenor.pm2.spapp.R;

public class ChangeGenreErrorDialog extends Dialog {
    /**
     * Read at click time, so it can be set before or after show(). When null, both buttons simply
     * close the dialog.
     */
    private ChangeGenreErrorDialogListener listener;

    public ChangeGenreErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_change_genre_error);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_select_genre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClickGenre(ChangeGenreErrorDialog.this);
                }
            }
        });

        findViewById(R.id.btn_community_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClickEnd(ChangeGenreErrorDialog.this);
                }
            }
        });
    }

    public void setChangeGenreErrorDialogListener(ChangeGenreErrorDialogListener listener) {
        this.listener = listener;
    }

    public interface ChangeGenreErrorDialogListener {
        void onClickGenre(DialogInterface dialog);
        void onClickEnd(DialogInterface dialog);
    }
}
