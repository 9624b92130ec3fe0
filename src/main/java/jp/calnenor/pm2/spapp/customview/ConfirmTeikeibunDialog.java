/*
 * Preview dialog that shows a title and a mail comment, with send and cancel buttons that call
 * ConfirmTeikeibunDialogListener before dismissing. Both strings come from the constructor and are
 * written into their TextViews in onCreate, so they cannot change after the first show. A back
 * press counts as cancel.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class ConfirmTeikeibunDialog extends Dialog {
  private String title;
  private String mailComment;

  private ConfirmTeikeibunDialogListener confirmTeikeibunDialogListener;

  public interface ConfirmTeikeibunDialogListener {
    void onClickSend();

    void onClickCancel();
  }

  public ConfirmTeikeibunDialog(Context context, String title, String mailComment) {
    super(context);

    this.title = title;
    this.mailComment = mailComment;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    setContentView(R.layout.dialog_confirm_teikeibun);

    TextView teikeibunTitle = findViewById(R.id.teikeibun_title);
    teikeibunTitle.setText(title);

    TextView teikeibunMailComment = findViewById(R.id.teikeibun_mail_comment);
    teikeibunMailComment.setText(mailComment);

    findViewById(R.id.send_teikeibun_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Listener first, then dismiss, so the callback runs with the dialog still on screen.
        if (confirmTeikeibunDialogListener != null) confirmTeikeibunDialogListener.onClickSend();
        dismiss();
      }
    });

    findViewById(R.id.teikeibun_cancel_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same order as send: onClickCancel runs before the dialog closes.
        if (confirmTeikeibunDialogListener != null) confirmTeikeibunDialogListener.onClickCancel();
        dismiss();
      }
    });
  }

  /**
   * Treated like the cancel button. The override is needed because setCancelable(false) would
   * otherwise ignore the back key.
   */
  @Override
  public void onBackPressed() {
    if (confirmTeikeibunDialogListener != null) confirmTeikeibunDialogListener.onClickCancel();
    dismiss();
  }

  /**
   * A null listener makes every button and the back key just close the dialog.
   */
  public void setConfirmTeikeibunDialogListener(ConfirmTeikeibunDialogListener confirmTeikeibunDialogListener) {
    this.confirmTeikeibunDialogListener = confirmTeikeibunDialogListener;
  }
}
