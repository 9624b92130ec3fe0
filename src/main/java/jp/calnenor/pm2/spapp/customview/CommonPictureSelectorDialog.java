/*
 * Shows a full-screen menu for picking a picture source. The button rows start hidden, and the
 * Mode given to the constructor decides which rows reappear. show() slides the menu up, and any
 * choice slides it back down before reporting a SelectStatus to the listener. A private Status
 * moves from NONE to OPENED in show() and from OPENED to CLOSED in onDismiss(), and every select
 * path checks it, so at most one choice is reported per instance. show() must run before any
 * button can act, because onDismiss() ignores taps while the status is still NONE.
 */
package jp.calnenor.pm2.spapp.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;

public class CommonPictureSelectorDialog extends Dialog {
  /**
   * NONE until the first show(), OPENED while choices are accepted, and CLOSED from the first
   * choice on. Once CLOSED, taps and back presses do nothing and later show() calls skip the
   * slide-in.
   */
  private Status status = Status.NONE;
  private Mode mode = Mode.NORMAL;

  /**
   * Camera, library and delete visibility is switched on each button's parent row, not on the
   * button itself.
   */
  ImageButton btnCamera;

  ImageButton btnLibrary;

  ImageButton btnDelete;

  ImageButton btnCancel;

  private CommonPictureSelectorListener commonPictureSelectorListener;

  /**
   * Drawable ids picked by the mode setup; the library id is the one applied to btnLibrary.
   */
  private int resIdCamera;
  private int resIdLibrary;

  /**
   * NORMAL shows camera and library, CHANG adds delete and uses the change icons, CHANGE_NO_DELETE
   * uses the change icons without delete, and CAMERA_ONLY shows camera alone. Cancel is visible in
   * every mode.
   */
  public enum Mode {
    NORMAL,
    CHANG,
    CHANGE_NO_DELETE,
    CAMERA_ONLY //カメラ起動のみ
  }

  public enum SelectStatus {
    CAMERA,
    LIBRARY,
    DELETE,
    CANCEL
  }

  private enum Status {
    OPENED,
    CLOSED,
    NONE
  }

  /**
   * The mode is only read in onCreate, so it must be fixed here, before the first show().
   */
  public CommonPictureSelectorDialog(Activity context, Mode mode) {
    super(context, R.style.full_screen_dialog_theme);
    this.mode = mode;
  }

  public interface CommonPictureSelectorListener {
    void onSelect(SelectStatus s);
  }

  public void setCommonPictureSelectorListener(CommonPictureSelectorListener commonPictureSelectorListener) {
    this.commonPictureSelectorListener = commonPictureSelectorListener;
  }

  /**
   * Content and buttons exist only after this runs during the first show(). Cancelling is turned
   * off so that every close goes through the slide-down in onDismiss().
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    this.setContentView(R.layout.diary_write_select_picture_menu_view);
    setContentsButton();
    setVisibleButton();
  }

  /**
   * Overridden because setCancelable(false) would otherwise make the back key do nothing; here
   * back counts as Cancel and still plays the animation.
   */
  @Override
  public void onBackPressed() {
    selectCancel();
  }

  /**
   * Hides the camera, library and delete rows so that setVisibleButton() only has to reveal rows.
   * The cancel button and the dialog_top area both map to Cancel.
   */
  private void setContentsButton() {
    btnCamera = findViewById(R.id.diary_write_take_picture_button);
    btnCamera.setOnClickListener(v -> CommonPictureSelectorDialog.this.selectCamera());
    ((View) btnCamera.getParent()).setVisibility(View.GONE);

    btnLibrary = findViewById(R.id.diary_write_take_picture_library_button);
    btnLibrary.setOnClickListener(v -> CommonPictureSelectorDialog.this.selectLibrary());
    ((View) btnLibrary.getParent()).setVisibility(View.GONE);

    btnDelete = findViewById(R.id.diary_write_take_picture_delete_button);
    btnDelete.setOnClickListener(v -> CommonPictureSelectorDialog.this.selectDelete());
    ((View) btnDelete.getParent()).setVisibility(View.GONE);

    btnCancel = findViewById(R.id.diary_write_take_picture_cancel_button);
    btnCancel.setOnClickListener(v -> CommonPictureSelectorDialog.this.selectCancel());

    findViewById(R.id.dialog_top).setOnClickListener(v -> CommonPictureSelectorDialog.this.selectCancel());
  }

  /**
   * There is no default branch, and a null mode throws at the switch.
   */
  private void setVisibleButton() {
    switch (mode) {
      case NORMAL:
        normalModeSetting();
        break;
      case CHANG:
        changeModeSetting();
        break;
      case CHANGE_NO_DELETE:
        changeNoDeleteModeSetting();
        break;
      case CAMERA_ONLY:
        cameraOnlyModeSetting();
        break;
    }
  }

  private void normalModeSetting() {
    resIdCamera = R.drawable.diary_take_picture_selector;
    resIdLibrary = R.drawable.diary_take_picture_library_selector;
    btnCamera.setImageResource(R.drawable.diary_take_picture_selector);
    btnLibrary.setImageResource(resIdLibrary);
    ((View) btnCamera.getParent()).setVisibility(View.VISIBLE);
    ((View) btnLibrary.getParent()).setVisibility(View.VISIBLE);
  }

  /**
   * Same icons as CHANGE_NO_DELETE, plus the delete row.
   */
  private void changeModeSetting() {
    resIdCamera = R.drawable.diary_take_picture_change_selector;
    resIdLibrary = R.drawable.diary_take_picture_library_change_selector;
    btnCamera.setImageResource(R.drawable.diary_take_picture_change_selector);
    btnLibrary.setImageResource(resIdLibrary);
    ((View) btnCamera.getParent()).setVisibility(View.VISIBLE);
    ((View) btnLibrary.getParent()).setVisibility(View.VISIBLE);
    ((View) btnDelete.getParent()).setVisibility(View.VISIBLE);
  }

  private void changeNoDeleteModeSetting() {
    resIdCamera = R.drawable.diary_take_picture_change_selector;
    resIdLibrary = R.drawable.diary_take_picture_library_change_selector;
    btnCamera.setImageResource(R.drawable.diary_take_picture_change_selector);
    btnLibrary.setImageResource(resIdLibrary);
    ((View) btnCamera.getParent()).setVisibility(View.VISIBLE);
    ((View) btnLibrary.getParent()).setVisibility(View.VISIBLE);
  }

  private void cameraOnlyModeSetting() {
    resIdCamera = R.drawable.diary_take_picture_selector;
    btnCamera.setImageResource(R.drawable.diary_take_picture_selector);
    ((View) btnCamera.getParent()).setVisibility(View.VISIBLE);
  }

  /**
   * super.show() comes first because it creates the content on the first call. The status check
   * limits the slide-in to that first show.
   */
  @Override
  public void show() {
    super.show();
    if (this.status != Status.NONE) return;

    status = Status.OPENED;
    // Kept invisible until the posted run, so the menu is not seen at its resting place before the
    // animation offsets it.
    final View buttonArea = findViewById(R.id.diary_write_select_picture_button_menu);
    buttonArea.setVisibility(View.INVISIBLE);
    // Posting waits for layout, so getHeight() returns the measured height instead of 0. For
    // example, a 300px menu animates translationY from 300 to 0 over 500 ms, rising from just
    // below its resting position.
    buttonArea.post(new Runnable() {
      public void run() {
        buttonArea.setVisibility(View.VISIBLE);

        List<Animator> animatorList = new ArrayList<>();

        ObjectAnimator buttonTxAnimator = ObjectAnimator.ofFloat(buttonArea, "translationY", new float[]{buttonArea.getHeight(), 0f});
        buttonTxAnimator.setDuration(500);
        animatorList.add(buttonTxAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);
        animatorSet.start();
      }
    });
  }

  private void selectCamera() {
    if (this.status == Status.CLOSED) return;

    onDismiss(SelectStatus.CAMERA);
  }

  private void selectLibrary() {
    if (this.status == Status.CLOSED) return;

    onDismiss(SelectStatus.LIBRARY);
  }

  private void selectDelete() {
    if (this.status == Status.CLOSED) return;

    onDismiss(SelectStatus.DELETE);
  }

  private void selectCancel() {
    if (this.status == Status.CLOSED) return;

    onDismiss(SelectStatus.CANCEL);
  }

  /**
   * Runs only from OPENED, so taps before show() are ignored. CLOSED is set before animating so
   * that a second tap during the 500 ms slide-down is dropped.
   */
  private void onDismiss(final SelectStatus selectStatus) {
    if (this.status != Status.OPENED) return;

    status = Status.CLOSED;
    final View alertButtonArea = findViewById(R.id.diary_write_select_picture_button_menu);

    List<Animator> animatorList = new ArrayList<>();

    // Reverse of the show() slide: translationY goes from 0 to the menu height.
    ObjectAnimator buttonTxAnimator = ObjectAnimator.ofFloat(alertButtonArea, "translationY", new float[]{0f, alertButtonArea.getHeight()});
    buttonTxAnimator.setDuration(500);

    buttonTxAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The listener hears the choice only after the animation ends and the dialog is dismissed,
        // so the callback runs with the menu already gone.
        CommonPictureSelectorDialog.this.dismiss();
        alertButtonArea.setVisibility(View.INVISIBLE);
        if (commonPictureSelectorListener != null) commonPictureSelectorListener.onSelect(selectStatus);
      }
    });
    animatorList.add(buttonTxAnimator);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playSequentially(animatorList);
    animatorSet.start();
  }
}
