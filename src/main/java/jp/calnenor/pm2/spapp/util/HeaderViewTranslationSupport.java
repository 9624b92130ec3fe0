/*
 * Slides a header view up out of sight while a list is settling after a fling, and back into place
 * for any other scroll state, using one translationY animator at a time. runTranslation picks the
 * direction. animation skips the work when the header already sits on the target side. invalidate
 * cancels and drops the running animator before a new one starts and when an animation ends. The
 * static helpers pass a scroll state on to a Fragment only when it implements the receiver
 * interface; a data refresh is passed on as the dragging state rather than settling.
 */
package jp.calnenor.pm2.spapp.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

// スクロール状態に合わせてヘッダーViewを表示/非表示にするアニメーション補助
public class HeaderViewTranslationSupport {
    /**
     * Implemented by Fragments that want scroll states passed on by the static notify helpers.
     */
    public interface OnScrollFlingReceiver {
        void receiveOnScrollFling(int scrollState);
    }
    private static final long SHOW_DURATION = 200;
    private static final long HIDE_DURATION = SHOW_DURATION;

    /**
     * The one animator in flight, or null; both directions share it, so starting a show or hide
     * cancels the previous one.
     */
    private ObjectAnimator anim = null;
    public void runTranslation(View header, int scrollState){
        NullCheckUtils.runIfNotNull(header, view -> {
            animation(view, scrollState == RecyclerView.SCROLL_STATE_SETTLING);
        });
    }
    private void animation(View header, boolean hide) {
        float origin = header.getTranslationY();
        // A negative translation counts as hidden and zero or above as shown, so a call that
        // matches the current side (for example hiding at -120f) returns without restarting
        // anything.
        if((hide && origin < 0) || !hide && origin >= 0) {
            // アニメーションにより目標値に達している
            return;
        }
        invalidate();
        // The hide target is the header's full height upward, e.g. -120f for a 120 px header.
        float dst = hide ? -header.getHeight() : 0f;
        Animator.AnimatorListener listener = hide ? new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // GONE is set only after the slide finishes, so the header stays visible while it
                // moves.
                header.setVisibility(View.GONE);
                invalidate();
            }
        } : new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                header.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(Animator animation) {
                invalidate();
            }
        };
        // Starts from the current offset rather than 0 or the full height, so reversing
        // mid-animation continues from where the header is.
        anim = ObjectAnimator
                .ofFloat(header, "translationY",
                         origin, dst);
        anim.setDuration(hide ? HIDE_DURATION : SHOW_DURATION);
        anim.addListener(listener);
        anim.start();
    }
    private void invalidate() {
        NullCheckUtils.runIfNotNull(anim, ObjectAnimator::cancel);
        anim = null;
    }

    public static void notifyOnScrollFling(Fragment target, int scrollState) {
        if (target instanceof OnScrollFlingReceiver) {
            ((OnScrollFlingReceiver) target).receiveOnScrollFling(scrollState);
        }
    }
    public static void notifyOnDataRefresh(Fragment target) {
        if (target instanceof OnScrollFlingReceiver) {
            ((OnScrollFlingReceiver) target).receiveOnScrollFling(RecyclerView.SCROLL_STATE_DRAGGING);
        }
    }
}
