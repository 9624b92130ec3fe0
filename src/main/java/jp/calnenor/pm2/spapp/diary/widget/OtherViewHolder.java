/*
 * Holds the views of one diary list row for another user's diary and runs the two-line collapse
 * and animated expand of its body text. ButterKnife fills the view fields in the constructor, and
 * init clears texts, listeners, visibility and any pending measurement or animation before the row
 * is reused. calcBodyTextHeight adds a layout listener to the parent's ViewTreeObserver. That
 * listener trims the body until it fits two lines and stores the full and collapsed heights in
 * DiaryData. The click listener from makeOpenOrCloseViewBtnAction animates between those heights,
 * but only after the measurement has set doneCalcBodyTextHeight.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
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
 * 日記一覧に表示する相手の日記用のviewHolder。
 */
public class OtherViewHolder implements ViewHolderInterface {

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

    @BindView(R.id.diary_row_like_btn)
    public ImageButton likeBtn;

    @BindView(R.id.diary_row_prof_btn)
    public ImageButton profBtn;

    @BindView(R.id.diary_row_menu_btn)
    public ImageButton menuBtn;

    @BindView(R.id.diary_messageButton)
    public ImageButton messageBtn;

    @BindView(R.id.diary_row_body_text)
    public TextView body;

    @BindView(R.id.diary_row_view_all_btn)
    public ImageButton openAllViewBtn;

    @BindView(R.id.diary_row_close_view_btn)
    public ImageButton closeAllViewBtn;

    @BindView(R.id.diary_row_image_area)
    public View imageArea;

    /**
     * Layout listener installed by calcBodyTextHeight. It is kept here so init can unregister it
     * from the parent's observer if the row is reused before measuring ends. It is null once
     * measuring completes or after init.
     */
    public ViewTreeObserver.OnGlobalLayoutListener bodyTextOnGlobalLayoutListener;
    /**
     * Running expand animation, or null when idle. The click listener checks it to drop taps
     * mid-animation, and its end listener sets it back to null.
     */
    public AnimatorSet openBodyTextAnimation;
    /**
     * Running collapse animation, or null when idle; checked and reset the same way as the expand
     * animation.
     */
    public AnimatorSet closeBodyTextAnimation;
    /**
     * Parent whose ViewTreeObserver carries the measuring listener. It is held weakly, so if it
     * has been collected the listener is neither added nor removed. It must be assigned before
     * init, which calls get() on it without a null check.
     */
    public WeakReference<ViewGroup> refParent;

    public OtherViewHolder(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public DiaryConst.DataType getType() {
        return  DiaryConst.DataType.Other;
    }

    /**
     * Resets the row for new data: clears texts and click listeners, hides the image area and both
     * toggle containers, and leaves the like button unselected and disabled.
     */
    @Override
    public void init() {
        this.nickName.setText("");
        this.region.setText("");
        this.city.setText("");
        this.time.setText("");
        this.profImage.setOnClickListener(null);
        this.title.setText("");
        this.messageBtn.setOnClickListener(null);
        this.viewCountText.setText("");
        this.profBtn.setOnClickListener(null);
        this.menuBtn.setOnClickListener(null);

        // The pending measuring listener must be removed before the field is nulled further down,
        // since once nulled it can no longer be found. A leftover listener would keep rewriting
        // this row's body on later layout passes.
        ViewGroup refView = this.refParent.get();

        if (refView != null) {
            ViewTreeObserver observer = refView.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this.bodyTextOnGlobalLayoutListener);
        }

        this.body.setText("");
        this.imageArea.setVisibility(View.GONE);
        this.likeBtn.setSelected(false);
        this.likeBtn.setEnabled(false);
        this.likeBtn.setOnClickListener(null);
        this.openAllViewBtn.setOnClickListener(null);
        ((View) this.openAllViewBtn.getParent()).setVisibility(View.GONE);
        this.closeAllViewBtn.setOnClickListener(null);
        ((View) this.closeAllViewBtn.getParent()).setVisibility(View.GONE);

        this.bodyTextOnGlobalLayoutListener = null;
        // Cancelling keeps a height animation started for the previous data from writing the
        // body's layout height after reuse.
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
     * Works out, over several layout passes, how the body text is cut to two lines. The body must
     * already hold the text to measure when the listener first fires. Results go into diaryData:
     * bodyTextHeight, singleBodyText, singleBodyTextLineHeight, isSingleLine and
     * doneCalcBodyTextHeight.
     */
    public static void calcBodyTextHeight(final OtherViewHolder vh, final DiaryData diaryData) {
        vh.bodyTextOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int maxLines = 2;

            // Characters trimmed so far; zero also marks the first pass, when the full text is
            // still laid out.
            int checkCount = 0;
            // Offset where the second line of the full text ends.
            int lineEndIndex = 0;
            CharSequence singleLineText;

            @Override
            public void onGlobalLayout() {
                // Each pass that still finds more than two lines trims one more character and
                // requests layout again, so the listener keeps firing until the text plus "..."
                // fits.
                if (vh.body.getLineCount() > maxLines) {
                    if (this.checkCount == 0) {
                        // getLineEnd(1) is the end offset of the second line, for example 40 when
                        // the first two lines hold 40 characters. The full height is taken here,
                        // before any trimming shrinks the view.
                        this.lineEndIndex = vh.body.getLayout().getLineEnd(1);
                        this.singleLineText = vh.body.getText().subSequence(0, this.lineEndIndex);
                        diaryData.bodyTextHeight = vh.body.getHeight();
                    }

                    // The pre-increment trims one character per pass. With lineEndIndex 40, the
                    // first pass shows 39 characters plus "...", the next 38 plus "...", and so
                    // on. The last string set is also kept as singleBodyText for collapsing later.
                    String str = this.singleLineText.subSequence(0, this.lineEndIndex - (++this.checkCount))  + "...";

                    vh.body.setText(str);
                    diaryData.singleBodyText = str;
                    vh.body.requestLayout();
                } else {
                    // checkCount still 0 means the full text fit two lines on the first pass, so
                    // no trimming happened and the open button stays hidden.
                    if (this.checkCount == 0) {
                        // 複数行にならなかった
                        diaryData.isSingleLine = true;
                        diaryData.singleBodyText = diaryData.orgBodyText;

                        vh.body.setVisibility(View.VISIBLE);
                    }

                    // The listener unregisters itself so trimming stops, and clears the field so
                    // init has nothing to remove. Setting doneCalcBodyTextHeight unlocks the
                    // toggle click listener.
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

                        // If the body still reports the full-text height, the view has not shrunk
                        // yet. In that case the collapsed height comes from a measure with
                        // unspecified width and height; otherwise the current height is used.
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

        // When the parent is gone nothing is registered, so doneCalcBodyTextHeight stays false and
        // toggle clicks are ignored.
        ViewGroup refView = vh.refParent.get();
        if (refView != null) {
            ViewTreeObserver observer = refView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(vh.bodyTextOnGlobalLayoutListener);
        }
    }

    /**
     * Builds one click listener for both toggle buttons. It chooses expand or collapse from
     * diaryData.isCollapsed, animates the body between singleBodyTextLineHeight and
     * bodyTextHeight, and reports each toggle with position and the diary id.
     */
    public static View.OnClickListener makeOpenOrCloseViewBtnAction(final OtherViewHolder vh,
                                                                    final DiaryData diaryData,
                                                                    final int position,
                                                                    final ListRowActionListener listRowActionListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both heights are unknown until the layout listener has finished.
                if (!diaryData.doneCalcBodyTextHeight) {
                    // 本文高さの計算が終わっていない
                    return;
                }

                // Taps during either animation are dropped, so two animations never write the
                // height at once.
                if (vh.openBodyTextAnimation != null && vh.openBodyTextAnimation.isRunning()) {
                    return;
                }
                if (vh.closeBodyTextAnimation != null && vh.closeBodyTextAnimation.isRunning()) {
                    return;
                }

                if (diaryData.isCollapsed) {
                    // The full text is set before growing, so it is revealed as the height rises
                    // from the collapsed to the full height over 500 ms.
                    vh.body.setText(diaryData.orgBodyText);

                    final List<Animator> animatorList = new ArrayList<>();
                    ValueAnimator va = ValueAnimator.ofInt(diaryData.singleBodyTextLineHeight, diaryData.bodyTextHeight);
                    va.setDuration(500);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame writes the animated value as a fixed layout height, and a
                            // requestLayout is posted to the body's queue rather than called
                            // inside the update callback.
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
                            // The state flips only when the animation ends, then the open
                            // container is hidden and the close container shown.
                            diaryData.isCollapsed = false;
                            ((View) vh.openAllViewBtn.getParent()).setVisibility(View.GONE);
                            ((View) vh.closeAllViewBtn.getParent()).setVisibility(View.VISIBLE);
                            vh.openBodyTextAnimation = null;
                        }
                    });
                    vh.openBodyTextAnimation.playSequentially(animatorList);
                    vh.openBodyTextAnimation.start();

                    // 全文を開いたことを通知
                    if (listRowActionListener != null) {
                        // The notification is sent as soon as the animation starts, not when it
                        // ends, with the diary id under "diary_id".
                        String id = diaryData.getDiaryId();
                        Bundle bundle = new Bundle();
                        bundle.putString("diary_id", id);

                        listRowActionListener.action(DiaryConst.ROW_ACTION_ID_OPEN_BODY_ALL, position, bundle);
                    }
                } else {
                    final List<Animator> animatorList = new ArrayList<>();
                    // Collapse runs the heights in reverse, keeping the full text visible while
                    // the body shrinks.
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
                            // The trimmed text is swapped in only after shrinking, and the height
                            // returns to WRAP_CONTENT. Without that reset the body would keep the
                            // last fixed animated height.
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

                    // 全文を閉じたことを通知
                    if (listRowActionListener != null) {
                        // Same notification as expand, but with the close action id.
                        String id = diaryData.getDiaryId();
                        Bundle bundle = new Bundle();
                        bundle.putString("diary_id", id);

                        listRowActionListener.action(DiaryConst.ROW_ACTION_ID_CLOSE_BODY_SHORT, position, bundle);
                    }
                }
            }
        };
    }
}
