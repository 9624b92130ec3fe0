/*
 * Yes/cancel confirmation whose message is the confirm_send_teimeibun_text string formatted with
 * the title passed to the constructor. Each outcome calls the matching
 * ConfirmSendTeikeibunDialogListener method and then dismisses. The callback therefore runs while
 * the dialog is still showing.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class ConfirmSendTeikeibunDialog extends Dialog {
  /**
   * Only read in onCreate, so it is fixed once the dialog is first shown.
   */
  private String title;

  private ConfirmSendTeikeibunDialogListener confirmSendTeikeibunDialogListener;

  public interface ConfirmSendTeikeibunDialogListener {
    void onClickYes();

    void onClickCancel();
  }

  public ConfirmSendTeikeibunDialog(Context context, String title) {
    super(context);

    this.title = title;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    setContentView(R.layout.dialog_confirm_send_teikeibun);

    TextView confirmText = findViewById(R.id.confirm_text);
    // The title fills the format argument of the string resource.
    confirmText.setText(getContext().getString(R.string.confirm_send_teimeibun_text, title));

    findViewById(R.id.confirm_yes).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (confirmSendTeikeibunDialogListener != null) confirmSendTeikeibunDialogListener.onClickYes();
        dismiss();
      }
    });

    findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (confirmSendTeikeibunDialogListener != null) confirmSendTeikeibunDialogListener.onClickCancel();
        dismiss();
      }
    });
  }

  /**
   * setCancelable(false) would otherwise swallow the back key; here back is reported as
   * onClickCancel and the dialog closes.
   */
  @Override
  public void onBackPressed() {
    if (confirmSendTeikeibunDialogListener != null) confirmSendTeikeibunDialogListener.onClickCancel();
    dismiss();
  }

  /**
   * May be set any time before a tap. With a null listener the buttons and back key just close the
   * dialog.
   */
  public void setConfirmSendTeikeibunDialogListener(ConfirmSendTeikeibunDialogListener confirmSendTeikeibunDialogListener) {
    this.confirmSendTeikeibunDialogListener = confirmSendTeikeibunDialogListener;
  }
}
