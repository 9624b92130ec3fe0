/*
 * Shows a full-screen dialog whose panel slides up with camera, library and cancel buttons, plus a
 * delete button when modeReselect was called, and reports the chosen SelectStatus to a listener
 * after the panel slides away. show wires the buttons and posts the slide-in only on the first
 * show. onDismiss accepts the first choice, unhooks the handlers and plays the slide-out, then
 * dismisses and notifies. modeReselect must be called before that first show to take effect.
 */
package jp.calnenor.pm2.spapp.customview;

import android.animation.Animator;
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

/**
 * 画像の取得方法を選択するダイアログ
 *
 */
public class CommonImageSelectorDialog extends Dialog {

    /**
     * DELETE can only come from reselect mode; CANCEL is sent for the cancel button, the back key
     * and the top area.
     */
    public enum SelectStatus {
        CAMERA,
        LIBRARY,
        CANCEL,
        DELETE
    }

    public interface CommonImageSelectorListener {
        void onSelect(SelectStatus selectStatus);
    }

    /**
     * NONE until the first show, OPENED while a choice is awaited, CLOSED after one; nothing sets
     * it back to NONE or OPENED.
     */
    private enum Status {
        OPENED,
        CLOSED,
        NONE,
    }

    private Status status = Status.NONE;
    /**
     * Set by modeReselect and read once, when show wires the buttons.
     */
    private boolean isReselect = false;

    private CommonImageSelectorDialog.CommonImageSelectorListener commonImageSelectorListener;

    /**
     * コンストラクタ
     * @param activity Activity
     */
    public CommonImageSelectorDialog(Activity activity) {
        super(activity, R.style.full_screen_dialog_theme);
    }

    /**
     * イベントリスナの登録
     *
     * @param listener 結果送信リスナ
     */
    public void setCommonImageSelectorListener(CommonImageSelectorDialog.CommonImageSelectorListener listener) {
        commonImageSelectorListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //タイトルを除く
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(false);
        // With cancel turned off, every close goes through onDismiss and its animation.
        setCancelable(false);
        setContentView(R.layout.diary_write_select_picture_menu_view);
    }

    @Override
    public void onBackPressed() {
        // The back key acts as the cancel button.
        this.onDismiss(SelectStatus.CANCEL);
    }

    @Override
    public void show() {
        // On the first call super.show creates the content view that the findViewById calls below
        // need.
        super.show();

        // Only the first show does setup; a later show just redisplays the window, with status and
        // handlers as the earlier opening left them.
        if (status != Status.NONE) {
            return;
        }

        status = Status.OPENED;

        // ボタンアニメーションエリアを取得
        final View pictureButtonArea = this.findViewById(R.id.diary_write_select_picture_button_menu);

        // 非表示にする
        pictureButtonArea.setVisibility(View.INVISIBLE);

        // 選択ボタンを取得
        ImageButton takePictureButton = pictureButtonArea.findViewById(R.id.diary_write_take_picture_button);
        ImageButton takePictureLibraryButton = pictureButtonArea.findViewById(R.id.diary_write_take_picture_library_button);
        ImageButton takePictureCancelButton = pictureButtonArea.findViewById(R.id.diary_write_take_picture_cancel_button);

        // 選択ボタンのリスナを設定
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCamera();
            }
        });

        takePictureLibraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLibrary();
            }
        });

        takePictureCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss(SelectStatus.CANCEL);
            }
        });

        this.findViewById(R.id.dialog_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss(SelectStatus.CANCEL);
            }
        });

        // Reselect swaps the camera and library images for their change variants and reveals the
        // delete button, which reports DELETE.
        if (isReselect) {
            takePictureButton.setImageResource(R.drawable.diary_take_picture_change_selector);
            takePictureLibraryButton.setImageResource(R.drawable.diary_take_picture_library_change_selector);

            ImageButton takePictureDeleteButton = pictureButtonArea.findViewById(R.id.diary_write_take_picture_delete_button);
            takePictureDeleteButton.setVisibility(View.VISIBLE);
            takePictureDeleteButton.setOnClickListener(view -> onDismiss(SelectStatus.DELETE));
        }

        // アニメーションの準備
        pictureButtonArea.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the panel has been laid out and getHeight gives its real height; it
                // slides from that offset (say 400 px) to 0 in 500 ms.
                pictureButtonArea.setVisibility(View.VISIBLE);

                // アニメーションの作成
                List<Animator> slideAllAnimator = new ArrayList<Animator>();
                // ボタン群の移動
                ObjectAnimator slideButton = ObjectAnimator.ofFloat(pictureButtonArea, "translationY", pictureButtonArea.getHeight(), 0);
                slideButton.setDuration(500);
                slideAllAnimator.add(slideButton);

                // アニメーション再生
                AnimatorSet set = new AnimatorSet();
                set.playSequentially(slideAllAnimator);
                set.start();
            }
        });
    }

    /**
     * カメラを選択
     */
    private void selectCamera() {
        this.onDismiss(SelectStatus.CAMERA);
    }

    /**
     * ライブラリを選択
     */
    private void selectLibrary() {
        this.onDismiss(SelectStatus.LIBRARY);
    }

    private void onDismiss(final SelectStatus selectStatus) {

        // Blocks double taps and calls before show, so only the first choice after opening gets
        // through.
        if (status != Status.OPENED) {
            return;
        }

        status = Status.CLOSED;

        // ボタンアニメーションエリアを取得
        final View pictureButtonArea = this.findViewById(R.id.diary_write_select_picture_button_menu);

        // 選択ボタンを取得
        ImageButton takePictureButton = pictureButtonArea.findViewById(R.id.diary_write_take_picture_button);
        ImageButton takePictureLibraryButton = pictureButtonArea.findViewById(R.id.diary_write_take_picture_library_button);
        ImageButton takePictureCancelButton = pictureButtonArea.findViewById(R.id.diary_write_take_picture_cancel_button);

        // 選択ボタンのリスナを解除
        takePictureButton.setOnClickListener(null);
        // Clearing these handlers stops taps during the slide-out; the delete button's handler
        // stays set and is stopped by the status check above.
        takePictureLibraryButton.setOnClickListener(null);
        takePictureCancelButton.setOnClickListener(null);

        this.findViewById(R.id.dialog_top).setOnClickListener(null);

        // アニメーションの作成
        List<Animator> slideAllAnimator = new ArrayList<Animator>();

        // ボタン群の移動
        ObjectAnimator slideButton = ObjectAnimator.ofFloat(pictureButtonArea, "translationY", 0, pictureButtonArea.getHeight());
        // Reverse of the slide-in, from 0 to the panel height, over the same 500 ms.
        slideButton.setDuration(500);
        slideButton.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismissed before notifying, so the listener runs with the dialog already gone.
                dismiss();

                pictureButtonArea.setVisibility(View.INVISIBLE);

                if(commonImageSelectorListener != null) {
                    // Sent once per opening, when the slide-out ends.
                    commonImageSelectorListener.onSelect(selectStatus);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideAllAnimator.add(slideButton);

        // アニメーション再生
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(slideAllAnimator);
        set.start();
    }

    public void modeReselect() {
        // Must be called before the first show, because later shows skip button setup.
        isReselect = true;
    }
}
