/*
 * Slides a view down from its laid-out position by its own height, over duration milliseconds with
 * a default of 500. The view is held weakly, so start returns without animating once the view has
 * been collected.
 */
package jp.calnenor.pm2.spapp.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SlideOutToBottomAnimation {

    private long duration = 500L;

    private WeakReference<View> weakRefView;

    public SlideOutToBottomAnimation(View view) {
        this.weakRefView = new WeakReference<>(view);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(Animator.AnimatorListener listener) {

        List<Animator> animatorList = new ArrayList<>();

        View view = weakRefView.get();
        if(view == null) return;

        // The height is taken at start; for example, a height of 200 moves translationY from 0 to
        // 200, and the view stays shifted after the animation ends.
        ObjectAnimator slideOutToBottomAnim = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        slideOutToBottomAnim.setDuration(duration);

        animatorList.add(slideOutToBottomAnim);

        // A null listener is allowed, and the slide then runs without any callbacks.
        if (listener != null) {
            slideOutToBottomAnim.addListener(listener);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);

        animatorSet.start();
    }
}
