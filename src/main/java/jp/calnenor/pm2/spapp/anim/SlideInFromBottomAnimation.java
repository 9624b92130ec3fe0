/*
 * Slides a view up from one view-height below its place back to its laid-out position, over
 * duration milliseconds with a default of 500. The view is held weakly, so start does nothing once
 * the view has been collected.
 */
package jp.calnenor.pm2.spapp.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SlideInFromBottomAnimation {

    private long duration = 500L;

    private WeakReference<View> weakRefView;

    public SlideInFromBottomAnimation(View view) {
        this.weakRefView = new WeakReference<>(view);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(Animator.AnimatorListener listener) {

        List<Animator> animatorList = new ArrayList<>();

        View view = weakRefView.get();
        if(view == null) return;

        // The height is read when start is called, and a view not yet laid out has height 0 and
        // does not move; for example, a height of 200 animates translationY from 200 to 0.
        ObjectAnimator slideInFromBottomAnim = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        slideInFromBottomAnim.setDuration(duration);

        // The listener is attached to the single animator, so its start and end callbacks follow
        // that slide.
        if (listener != null) {
            slideInFromBottomAnim.addListener(listener);
        }

        animatorList.add(slideInFromBottomAnim);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);

        animatorSet.start();
    }
}
