/*
 * Holds the views of one diary list row for the user's own diary, with a review label and
 * correction and delete buttons. Like the other-user row, it collapses the body to two lines and
 * animates it open and closed. init resets the row for reuse. calcBodyTextHeight measures the body
 * through a listener on the parent's ViewTreeObserver and stores the heights in DiaryData. The
 * listener from makeOpenOrCloseViewBtnAction animates between those heights after measuring
 * completes. Unlike the other-user row, toggling sends no row-action notification.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.diary.DiaryConst;
import jp.calnenor.pm2.spapp.diary.DiaryData;
import jp.calnenor.pm2.spapp.widget.ListRowActionListener;

/**
 * 日記一覧に表示する自分の日記用のviewHolder。
 */
public class SelfViewHolder implements ViewHolderInterface {

    @BindView(R.id.nick_name)
    public TextView nickName;

    @BindView(R.id.region)
    public TextView region;

    @BindView(R.id.city)
    public TextView city;

    @BindView(R.id.diary_send_time)
    public TextView time;

    @BindView(R.id.profile_image)
    public ImageView profImage;

    @BindView(R.id.diary_row_title)
    public TextView title;

    @BindView(R.id.view_count_text)
    public TextView viewCountText;

    @BindView(R.id.label_in_review)
    public ImageView labelInReview;

    @BindView(R.id.correction_btn)
    public ImageButton correctBtn;

    @BindView(R.id.delete_btn)
    public ImageButton deleteBtn;

    @BindView(R.id.diary_row_body_text)
    public TextView body;

    @BindView(R.id.diary_row_view_all_btn)
    public ImageButton openAllViewBtn;

    @BindView(R.id.diary_row_close_view_btn)
    public ImageButton closeAllViewBtn;

    @BindView(R.id.diary_row_image_area)
    public View imageArea;

    /**
     * Measuring listener from calcBodyTextHeight, kept so init can remove it if the row is reused
     * before trimming finishes; null afterwards.
     */
    public ViewTreeObserver.OnGlobalLayoutListener bodyTextOnGlobalLayoutListener;
    /**
     * Expand animation while running, otherwise null; used to ignore taps during it.
     */
    public AnimatorSet openBodyTextAnimation;
    /**
     * Collapse animation while running, otherwise null.
     */
    public AnimatorSet closeBodyTextAnimation;
    /**
     * Weakly held parent whose observer carries the measuring listener. It must be set before
     * init, which calls get() on it unchecked.
     */
    public WeakReference<ViewGroup> refParent;

    public SelfViewHolder(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public DiaryConst.DataType getType() {
        return  DiaryConst.DataType.Self;
    }

    /**
     * Clears texts and listeners, hides the review label, image area and toggle containers, then
     * drops any pending measuring and animation state.
     */
    @Override
    public void init() {
        this.nickName.setText("");
        this.region.setText("");
        this.city.setText("");
        this.time.setText("");
        this.title.setText("");
        this.viewCountText.setText("");
        this.labelInReview.setVisibility(View.INVISIBLE);
        this.correctBtn.setOnClickListener(null);
        this.deleteBtn.setOnClickListener(null);
        // Removal has to happen before the field is nulled below, or the old listener would stay
        // registered and keep trimming this body on later layouts.
        ViewGroup refView = this.refParent.get();

        if (refView != null) {
            ViewTreeObserver observer = refView.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this.bodyTextOnGlobalLayoutListener);
        }

        this.body.setText("");
        this.imageArea.setVisibility(View.GONE);
        this.openAllViewBtn.setOnClickListener(null);
        ((View) this.openAllViewBtn.getParent()).setVisibility(View.GONE);
        this.closeAllViewBtn.setOnClickListener(null);
        ((View) this.closeAllViewBtn.getParent()).setVisibility(View.GONE);

        this.bodyTextOnGlobalLayoutListener = null;
        // Cancelling stops an old height animation from writing the reused body's height.
        if (this.openBodyTextAnimation != null) {
            this.openBodyTextAnimation.cancel();
            this.openBodyTextAnimation = null;
        }

        if (this.closeBodyTextAnimation != null) {
            this.closeBodyTextAnimation.cancel();
            this.closeBodyTextAnimation = null;
        }
    }

    /**
     * Cuts the body to two lines across layout passes and records bodyTextHeight, singleBodyText,
     * singleBodyTextLineHeight, isSingleLine and doneCalcBodyTextHeight in diaryData. The body
     * must already hold the text to measure.
     */
    public static void calcBodyTextHeight(final SelfViewHolder vh, final DiaryData diaryData) {
        vh.bodyTextOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int maxLines = 2;

            // Characters trimmed so far; zero marks the first pass, with the untrimmed text.
            int checkCount = 0;
            int lineEndIndex = 0;
            CharSequence singleLineText;

            @Override
            public void onGlobalLayout() {
                // Each pass with more than two lines removes one character and requests layout,
                // which fires the listener again.
                if (vh.body.getLineCount() > maxLines) {
                    if (this.checkCount == 0) {
                        // End offset of the second line, and the untrimmed height, captured once
                        // before shrinking starts.
                        this.lineEndIndex = vh.body.getLayout().getLineEnd(1);
                        this.singleLineText = vh.body.getText().subSequence(0, this.lineEndIndex);
                        diaryData.bodyTextHeight = vh.body.getHeight();
                    }

                    // For example, if the second line ends at 30, the passes show 29, then 28, …
                    // characters plus "..." until two lines hold it. The last string is kept as
                    // singleBodyText.
                    String str = this.singleLineText.subSequence(0, this.lineEndIndex - (++this.checkCount))  + "...";

                    vh.body.setText(str);
                    diaryData.singleBodyText = str;
                    vh.body.requestLayout();
                } else {
                    // No trimming on the first pass means the whole text fits, so the open button
                    // is never shown.
                    if (this.checkCount == 0) {
                        // 複数行にならなかった
                        diaryData.isSingleLine = true;
                        diaryData.singleBodyText = diaryData.orgBodyText;

                        vh.body.setVisibility(View.VISIBLE);
                    }

                    // Self-removal ends the passes, and doneCalcBodyTextHeight then lets toggle
                    // clicks through.
                    ViewGroup refView = vh.refParent.get();
                    if (refView != null) {
                        ViewTreeObserver observer = refView.getViewTreeObserver();
                        observer.removeOnGlobalLayoutListener(this);
                    }

                    vh.bodyTextOnGlobalLayoutListener = null;
                    diaryData.doneCalcBodyTextHeight = true;

                    if (!diaryData.isSingleLine) {
                        // 複数行
                        vh.body.setVisibility(View.VISIBLE);
                        ((View) vh.openAllViewBtn.getParent()).setVisibility(View.VISIBLE);

                        // An unchanged full height means the view has not shrunk yet, so the
                        // collapsed height is measured with unspecified specs instead of read from
                        // the view.
                        if (vh.body.getHeight() == diaryData.bodyTextHeight) {
                            vh.body.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            diaryData.singleBodyTextLineHeight = vh.body.getMeasuredHeight();
                        } else {
                            diaryData.singleBodyTextLineHeight = vh.body.getHeight();
                        }
                    }
                }
            }
        };

        // A collected parent means no listener, so measuring never completes and toggle clicks
        // stay ignored.
        ViewGroup refView = vh.refParent.get();
        if (refView != null) {
            ViewTreeObserver observer = refView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(vh.bodyTextOnGlobalLayoutListener);
        }
    }

    /**
     * Returns one click listener for both toggle buttons. It expands or collapses by
     * diaryData.isCollapsed, with no row-action notification; position and listRowActionListener
     * are not read.
     */
    public static View.OnClickListener makeOpenOrCloseViewBtnAction(final SelfViewHolder vh,
                                                                    final DiaryData diaryData,
                                                                    final int position,
                                                                    final ListRowActionListener listRowActionListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No toggling until measuring has stored both heights.
                if (!diaryData.doneCalcBodyTextHeight) {
                    // 本文高さの計算が終わっていない
                    return;
                }

                // Ignores taps while either animation runs.
                if (vh.openBodyTextAnimation != null && vh.openBodyTextAnimation.isRunning()) {
                    return;
                }
                if (vh.closeBodyTextAnimation != null && vh.closeBodyTextAnimation.isRunning()) {
                    return;
                }

                if (diaryData.isCollapsed) {
                    // The full text goes in first so the growing height from
                    // singleBodyTextLineHeight to bodyTextHeight reveals it over 500 ms.
                    vh.body.setText(diaryData.orgBodyText);

                    final List<Animator> animatorList = new ArrayList<>();
                    ValueAnimator va = ValueAnimator.ofInt(diaryData.singleBodyTextLineHeight, diaryData.bodyTextHeight);
                    va.setDuration(500);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Writes each frame's height into the layout params and posts a
                            // requestLayout.
                            Integer value = (Integer) animation.getAnimatedValue();
                            ViewGroup.LayoutParams params = vh.body.getLayoutParams();
                            params.height = value.intValue();
                            vh.body.post(new Runnable() {
                                @Override
                                public void run() {
                                    vh.body.requestLayout();
                                }
                            });
                        }
                    });
                    animatorList.add(va);

                    vh.openBodyTextAnimation = new AnimatorSet();
                    vh.openBodyTextAnimation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only at the end is the state marked expanded and the close container
                            // shown in place of the open one.
                            diaryData.isCollapsed = false;
                            ((View) vh.openAllViewBtn.getParent()).setVisibility(View.GONE);
                            ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.VISIBLE);
                            vh.openBodyTextAnimation = null;
                        }
                    });
                    vh.openBodyTextAnimation.playSequentially(animatorList);
                    vh.openBodyTextAnimation.start();
                } else {
                    final List<Animator> animatorList = new ArrayList<>();
                    // Shrinking reuses the same heights in reverse, with the full text still
                    // shown.
                    ValueAnimator va = ValueAnimator.ofInt(diaryData.bodyTextHeight, diaryData.singleBodyTextLineHeight);
                    va.setDuration(500);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer value = (Integer) animation.getAnimatedValue();
                            ViewGroup.LayoutParams params = vh.body.getLayoutParams();
                            params.height = value.intValue();
                            vh.body.post(new Runnable() {
                                @Override
                                public void run() {
                                    vh.body.requestLayout();
                                }
                            });
                        }
                    });
                    animatorList.add(va);

                    vh.closeBodyTextAnimation = new AnimatorSet();
                    vh.closeBodyTextAnimation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After shrinking, the trimmed text is restored and the height is set
                            // back to WRAP_CONTENT so the body no longer keeps the fixed animated
                            // height.
                            vh.body.setText(diaryData.singleBodyText);
                            vh.body.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            vh.body.post(new Runnable() {
                                @Override
                                public void run() {
                                    vh.body.requestLayout();
                                }
                            });

                            diaryData.isCollapsed = true;
                            ((View) vh.openAllViewBtn.getParent()).setVisibility(View.VISIBLE);
                            ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.GONE);
                            vh.closeBodyTextAnimation = null;
                        }
                    });
                    vh.closeBodyTextAnimation.playSequentially(animatorList);
                    vh.closeBodyTextAnimation.start();
                }
            }
        };
    }
}
