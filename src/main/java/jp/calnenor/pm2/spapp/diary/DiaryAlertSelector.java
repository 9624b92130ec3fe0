/*
 * Shows an overlay over the activity's content view with a button area for reject, report and
 * cancel, and reports the choice to a listener. show inflates and attaches the overlay, then
 * slides the buttons up once they have been laid out. A button or a tap on the overlay goes
 * through onDismiss, which slides them down, removes the overlay, and only then calls the
 * listener. The status field moves only from NONE to OPENED to CLOSED, so each instance opens once
 * and counts only its first selection. The activity is held weakly.
 */
package jp.calnenor.pm2.spapp.diary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;

public class DiaryAlertSelector {

    /**
     * The value passed to the listener. CANCEL covers both the cancel button and a tap on the
     * overlay outside the buttons.
     */
    public enum SelectStatus {
        REJECT,
        REPORT,
        CANCEL,
    }

    private enum Status {
        OPENED,
        CLOSED,
        NONE,
    }

    public interface DiaryAlertSelectorListener {
        void onSelect(SelectStatus status);
    }

    /**
     * Weak, so the selector does not keep the activity alive. Both show and the end-of-animation
     * cleanup check for a cleared reference.
     */
    private WeakReference<Activity> mAct;
    private DiaryAlertSelectorListener diaryAlertSelectorListener;
    private Status status = Status.NONE;

    /**
     * Set in show and reused in onDismiss. onDismiss needs status OPENED, so it only runs after
     * this has been assigned.
     */
    private View alertUserView;

    public DiaryAlertSelector(Activity activity) {
        mAct = new WeakReference<>(activity);
    }

    public void setDiaryAlertSelectorListener(DiaryAlertSelectorListener diaryAlertSelectorListener) {
        this.diaryAlertSelectorListener = diaryAlertSelectorListener;
    }

    public void show() {
        // Ignores calls while open and after closing, because status never returns to NONE.
        if (status != Status.NONE) {
            return;
        }

        final Activity act = mAct.get();
        if (act == null) {
            return;
        }

        status = Status.OPENED;

        // Inflated without a parent, then added to android.R.id.content at MATCH_PARENT in both
        // directions so it covers the whole content area.
        alertUserView = LayoutInflater.from(act).inflate(R.layout.diary_alert_user_view, null, false);
        ViewGroup contentRoot = act.findViewById(android.R.id.content);
        contentRoot.addView(alertUserView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A tap on the overlay outside the buttons counts as cancel.
        alertUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        alertUserView.setVisibility(View.VISIBLE);

        final View buttonArea = alertUserView.findViewById(R.id.diary_alert_button_area);
        // Hidden until its height is known, so it does not appear at its final place before the
        // slide-in.
        buttonArea.setVisibility(View.INVISIBLE);
        final ImageButton rejectUserButton = buttonArea.findViewById(R.id.diary_alert_user_reject_button);
        final ImageButton reportUserButton = buttonArea.findViewById(R.id.diary_alert_user_report_button);
        final ImageButton cancelButton = buttonArea.findViewById(R.id.diary_alert_user_cancel_button);

        rejectUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRejectUser();
            }
        });
        reportUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReportUser();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Posted so it runs after layout, when getHeight gives the real height; before layout it
        // would be 0 and nothing would move. The area starts one full height below its place and
        // moves to 0 over 500 ms.
        alertUserView.post(new Runnable() {
            @Override
            public void run() {
                buttonArea.setVisibility(View.VISIBLE);
                ObjectAnimator animator;
                List<Animator> animators = new ArrayList<>();
                animator = ObjectAnimator.ofFloat(buttonArea, "translationY", buttonArea.getHeight(), 0);
                animator.setDuration(500);
                animators.add(animator);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(animators);
                animatorSet.start();
            }
        });
    }

    private void selectRejectUser() {
        onDismiss(SelectStatus.REJECT);
    }

    private void selectReportUser() {
        onDismiss(SelectStatus.REPORT);
    }

    private void dismiss() {
        onDismiss(SelectStatus.CANCEL);
    }

    /**
     * The shared exit path. All listeners are cleared at once, so taps during the 500 ms slide-out
     * reach nothing. The status check drops any second call.
     */
    private void onDismiss(final SelectStatus selectStatus) {
        if (status != Status.OPENED) {
            return;
        }
        status = Status.CLOSED;

        final View buttonArea = alertUserView.findViewById(R.id.diary_alert_button_area);

        alertUserView.setOnClickListener(null);
        final ImageButton rejectUserButton = buttonArea.findViewById(R.id.diary_alert_user_reject_button);
        final ImageButton reportUserButton = buttonArea.findViewById(R.id.diary_alert_user_report_button);
        final ImageButton cancelButton = buttonArea.findViewById(R.id.diary_alert_user_cancel_button);

        rejectUserButton.setOnClickListener(null);
        reportUserButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);

        ObjectAnimator animator;
        List<Animator> animators = new ArrayList<>();
        // Reverses the opening slide, moving from 0 down by the button area's own height.
        animator = ObjectAnimator.ofFloat(buttonArea, "translationY", 0, buttonArea.getHeight());
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                buttonArea.setVisibility(View.INVISIBLE);
                alertUserView.setVisibility(View.GONE);
                final Activity act = mAct.get();
                if (act != null) {
                    ViewGroup contentRoot = act.findViewById(android.R.id.content);
                    contentRoot.removeView(alertUserView);
                }

                if (diaryAlertSelectorListener != null) {
                    diaryAlertSelectorListener.onSelect(selectStatus);
                }
            }
        });
        animators.add(animator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animators);
        animatorSet.start();
    }
}
