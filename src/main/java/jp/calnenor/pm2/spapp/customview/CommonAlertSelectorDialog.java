/*
 * Shows a full-screen dialog whose button panel slides up from the bottom with favorite, reject,
 * report and cancel choices for a user, then slides away and hands the one choice made to a
 * registered listener. show wires the click handlers and posts the slide-in animation. Every
 * button, the back key and a tap on the top area lead to onDismiss, which flips status to CLOSED
 * so only the first choice counts, unhooks the handlers and plays the slide-out. The listener runs
 * at the end of that animation, after dismiss, so callers see the result only once the panel is
 * gone.
 */
package jp.calnenor.pm2.spapp.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;

/**
 * ユーザーに対する操作を選択するダイアログ
 *
 */
public class CommonAlertSelectorDialog extends Dialog {

    /**
     * The value given to the listener; CANCEL is sent for the cancel button, the back key and a
     * tap on the top area alike.
     */
    public enum SelectStatus {
        FAVORITE,
        REJECT,
        REPORT,
        CANCEL
    }

    public interface CommonAlertSelectorListener {
        void onSelect(SelectStatus selectStatus);
    }

    /**
     * Lifecycle of one dialog instance: NONE before the first show, OPENED while buttons accept
     * input, CLOSED once a choice is made. It never returns to NONE; a show after CLOSED rebuilds
     * the buttons and replays the slide-in.
     */
    private enum Status {
        OPENED,
        CLOSED,
        NONE,
    }

    private Status status = Status.NONE;
    /**
     * isFavoriteMode decides whether the favorite button row is shown at all, and only the
     * two-argument constructor sets it; isFavorite, when true, shows that button already selected
     * and disabled.
     */
    private boolean isFavoriteMode = false;
    private boolean isFavorite = false;

    private CommonAlertSelectorDialog.CommonAlertSelectorListener commonAlertSelectorListener;

    /**
     * Held weakly so an open dialog does not keep its activity reachable; show stops before wiring
     * anything if the activity has been collected.
     */
    private WeakReference<Activity> mAct;

    /**
     * コンストラクタ
     * @param activity Activity
     */
    public CommonAlertSelectorDialog(Activity activity) {
        super(activity, R.style.full_screen_dialog_theme);
        mAct = new WeakReference<>(activity);
    }

    /**
     * コンストラクタ
     * @param activity Activity
     */
    public CommonAlertSelectorDialog(Activity activity, boolean isFavorite) {
        super(activity, R.style.full_screen_dialog_theme);
        mAct = new WeakReference<>(activity);
        // Either argument value shows the favorite row; the flag only decides its selected and
        // disabled state.
        this.isFavoriteMode = true;
        this.isFavorite = isFavorite;
    }

    /**
     * イベントリスナの登録
     *
     * @param listener 結果送信リスナ
     */
    public void setCommonAlertSelectorListener(CommonAlertSelectorDialog.CommonAlertSelectorListener listener) {
        commonAlertSelectorListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //タイトルを除く
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Outside taps and system cancel are turned off so every exit goes through onDismiss and
        // its slide-out, not a plain window close that would leave status at OPENED.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.diary_alert_user_view);
    }

    @Override
    public void onBackPressed() {
        // The back key is handled like the cancel button: the panel animates out and CANCEL is
        // reported.
        this.onDismiss(SelectStatus.CANCEL);
    }

    @Override
    public void show() {
        // super.show runs first because on the first call it runs onCreate, and the content view
        // must exist before the findViewById calls below.
        super.show();

        // A show while already opened just shows the window again; otherwise listeners and
        // animation are set up.
        if (status == Status.OPENED) {
            return;
        }

        Activity activity = mAct.get();
        if (activity == null){
            return ;
        }

        // Set before wiring so a second show while the panel is up returns early above, and so
        // onDismiss accepts one choice per opening.
        status = Status.OPENED;

        // ボタンアニメーションエリアを取得
        final View alertButtonArea = this.findViewById(R.id.diary_alert_button_area);

        // 非表示にする
        alertButtonArea.setVisibility(View.INVISIBLE);

        // お気に入りボタン
        ImageButton favoriteButton = alertButtonArea.findViewById(R.id.alertSelectorDialog_favoriteButton);
        ((View) favoriteButton.getParent()).setVisibility(isFavoriteMode ? View.VISIBLE : View.GONE);
        if(isFavorite) {
            // 既にお気に入りなら選択状態にして押せなくする
            favoriteButton.setSelected(true);
            favoriteButton.setEnabled(false);
        }
        // 選択ボタンを取得
        ImageButton rejectButton = alertButtonArea.findViewById(R.id.diary_alert_user_reject_button);
        ImageButton reportButton = alertButtonArea.findViewById(R.id.diary_alert_user_report_button);
        ImageButton cancelButton = alertButtonArea.findViewById(R.id.diary_alert_user_cancel_button);

        // 選択ボタンのリスナを設定
        favoriteButton.setOnClickListener(view -> selectFavorite());
        // Each handler only forwards a fixed SelectStatus to onDismiss; the favorite handler is
        // set even when its row is GONE and cannot be tapped.
        rejectButton.setOnClickListener(view -> selectRejectUser());
        reportButton.setOnClickListener(view -> selectReportUser());
        cancelButton.setOnClickListener(view -> this.onDismiss(SelectStatus.CANCEL));
        this.findViewById(R.id.dialog_top).setOnClickListener(view -> this.onDismiss(SelectStatus.CANCEL));

        // アニメーションの準備
        alertButtonArea.post(() -> {
            // Runs after layout, so getHeight returns the measured panel height; the panel was
            // kept INVISIBLE until now and moves from translationY equal to its height (say 600
            // px, fully below) up to 0 over 500 ms.
            alertButtonArea.setVisibility(View.VISIBLE);

            // アニメーションの作成
            List<Animator> slideAllAnimator = new ArrayList<Animator>();
            // ボタン群の移動
            ObjectAnimator slideButton = ObjectAnimator.ofFloat(alertButtonArea, "translationY", alertButtonArea.getHeight(), 0);
            slideButton.setDuration(500);
            slideAllAnimator.add(slideButton);

            // アニメーション再生
            AnimatorSet set = new AnimatorSet();
            set.playSequentially(slideAllAnimator);
            set.start();
        });
    }

    /**
     * ユーザーをお気に入りに登録
     */
    private void selectFavorite() {
        this.onDismiss(SelectStatus.FAVORITE);
    }

    /**
     * ユーザーを拒否
     */
    private void selectRejectUser() {
        this.onDismiss(SelectStatus.REJECT);
    }

    /**
     * ユーザーを通報
     */
    private void selectReportUser() {
        this.onDismiss(SelectStatus.REPORT);
    }

    private void onDismiss(final SelectStatus selectStatus) {

        // Taps after the first choice, and calls before show, do nothing, since status is OPENED
        // only between show and the first choice.
        if (status != Status.OPENED) {
            return;
        }

        status = Status.CLOSED;

        // ボタンアニメーションエリアを取得
        final View alertButtonArea = this.findViewById(R.id.diary_alert_button_area);

        // 選択ボタンを取得
        ImageButton favoriteButton = alertButtonArea.findViewById(R.id.alertSelectorDialog_favoriteButton);
        ImageButton rejectButton = alertButtonArea.findViewById(R.id.diary_alert_user_reject_button);
        ImageButton reportButton = alertButtonArea.findViewById(R.id.diary_alert_user_report_button);
        ImageButton cancelButton = alertButtonArea.findViewById(R.id.diary_alert_user_cancel_button);

        // 選択ボタンのリスナを解除
        favoriteButton.setOnClickListener(null);
        // Clearing the handlers stops taps during the 500 ms slide-out, on top of the status guard
        // above.
        rejectButton.setOnClickListener(null);
        reportButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        this.findViewById(R.id.dialog_top).setOnClickListener(null);

        // アニメーションの作成
        List<Animator> slideAllAnimator = new ArrayList<Animator>();

        // ボタン群の移動
        ObjectAnimator slideButton = ObjectAnimator.ofFloat(alertButtonArea, "translationY", 0, alertButtonArea.getHeight());
        // Mirror of the slide-in: from 0 down to the panel height, moving it off the bottom edge.
        slideButton.setDuration(500);
        slideButton.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The window is dismissed before the listener runs, so anything the listener opens
                // does not sit under this dialog.
                dismiss();

                // Reset to INVISIBLE so a later show that rebuilds the panel starts hidden again.
                alertButtonArea.setVisibility(View.INVISIBLE);

                // 合成レイアウトを取得
                Activity activity = (Activity)mAct.get();
                if (activity != null ){
                    ViewGroup compositeLayout =  activity.findViewById(android.R.id.content);
                }

                if(commonAlertSelectorListener != null) {
                    // Runs after dismissal; whichever listener is set when the animation ends
                    // receives the choice.
                    commonAlertSelectorListener.onSelect(selectStatus);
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
}
