/*
 * Keeps a pile of up to 20 card views that the user can drag or fling sideways to dismiss. Cards
 * are taken from a caller's list and each is added beneath the ones already shown, so the last
 * counted child is the top card and the one below it is the next card. Only the top card gets a
 * FlickListener, and its touch events come back here as down, move, up and fling calls. A move
 * fades in a side overlay and grows the next card, and a release either slides the card off or
 * animates it back. A dismissal decrements cardStack, pulls replacement cards from the same list,
 * and removes the old view when its animation ends.
 */
package jp.calnenor.pm2.spapp.loginrecommend.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Cardのフリック操作可能のLayout
 *
 */

public class FlickCardHolderLayout extends FrameLayout {

    // 表示可能カード枚数
    private static final int MAX_CARD_STACK = 20;

    /**
     * Compared against Math.signum results, so only the sign of a movement selects an overlay.
     */
    private static final float LEFT = -1.0f;
    private static final float RIGHT = 1.0f;

    /**
     * Tilt in degrees at a drag of dismissRange, and the tilt given to a card as it is dismissed.
     */
    private static final float MAX_ROTATION = 20f;

    // カードの縮小率
    private static final float REDUCTION_RATE = 0.9f;

    // スライドアニメーション時間
    private static final long SLIDE_DURATION = 100L;

    // 画面の幅に対してスライドアウトさせる割合
    private static final int DISMISS_DISPLAY_WIDTH_RATE = 3;
    // スライドアウトアニメーション時間
    private static final long DISMISS_DURATION = 500L;

    // フリックしたスライドアウトさせる割合
    private static final int FLING_DISMISS_WIDTH_RATE = 2;

    // 回転させる割合
    private static final int ROTATE_DISPLAY_HEIGHT_RATE = 2;

    // カードをリセットするときのアニメーション時間
    private static final long RESET_DURATION = 400L;

    // 左右のViewのリセットするときのアニメーション時間
    private static final long RESET_LEFT_RIGHT_VIEW_DURATION = 200L;

    // スライドアウトの切り替わるスピード
    private static final long FLING_DISMISS_VELOCITY = 500L;

    // 次のカードの大きさをもとに戻すアニメーション時間
    private static final long NEXT_CARD_SCALE_DURATION = 300L;

    private CardHolderListener cardHolderListener;

    /**
     * Child at index cardStack - 1, and the only card that addCardViews gives a FlickListener.
     */
    private View topCardView;

    /**
     * Child at index cardStack - 2. It is null when fewer than two cards are counted, and every
     * use checks for that.
     */
    private View nextCardView;
    private int leftFlickViewId;//左フリック時に出てくる用ViewのID
    private int rightFlickViewId;//右フリック時に出てくる用ViewのID
    /**
     * The caller's own list, which addCardViews shrinks by removing each card it shows, so what
     * remains are the cards still waiting.
     */
    private List<View> cards;
    private Context context;
    /**
     * A dismissed card is uncounted as soon as its animation starts but stays a child until
     * dismissEnd removes it, so this can differ from getChildCount.
     */
    private int cardStack;
    private int displayWidth;// 画面の幅

    private int dismissRange;// スライドアウトする際の幅

    private int flingDismissRange;// フリックでスライドアウトする際の幅

    private int rotatePositionY;//カードを回転させる際の基準Y軸座標値

    /**
     * Last snap-back animation, kept so that a new touch or a dismissal can cancel it while it
     * runs.
     */
    private AnimatorSet resetAnimator;


    public FlickCardHolderLayout(Context context) {
        super(context);
        initialize(context);
    }

    public FlickCardHolderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickCardHolderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FlickCardHolderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display  = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Sizes come from the screen, not from this view: on a 1080 x 1920 display, dismissRange
        // is 360, flingDismissRange is 180 and rotatePositionY is 960.
        displayWidth = metrics.widthPixels;
        dismissRange = (int)(displayWidth / DISMISS_DISPLAY_WIDTH_RATE);
        flingDismissRange = dismissRange / FLING_DISMISS_WIDTH_RATE;
        rotatePositionY = metrics.heightPixels / ROTATE_DISPLAY_HEIGHT_RATE;
    }

    /**
     *
     * カードデータをセットする
     *
     * @param cards 表示カード
     */
    public void setCardData(List<View> cards) {
        // Cards beyond MAX_CARD_STACK stay in the list and are added later as others are
        // dismissed. The list must therefore support removal through its iterator.
        this.cards = cards;
        addCardViews(this.cards);
    }

    /**
     * 表示しているカードをすべて削除する
     */
    public void removeAllCard() {
        // Only the children and the count are cleared; topCardView, nextCardView and the cards
        // list are left as they were.
        if(0 <= cardStack) {
            this.removeAllViews();
            cardStack = 0;
        }
    }

    /**
     * CardHolederListenerを設定
     *
     * @param cardHolderListener Listener
     */
    public void setCardHolderListener(CardHolderListener cardHolderListener) {
        this.cardHolderListener = cardHolderListener;
    }

    /**
     * 左右フリック時に表示するViewのIDを設定する
     *
     * @param leftFlickViewId   左フリック時に遊び用のView
     * @param rightFlickViewId  右フリック時に遊び用のView
     */
    public void setLeftRightFlickView(int leftFlickViewId, int rightFlickViewId) {
        this.leftFlickViewId = leftFlickViewId;
        this.rightFlickViewId = rightFlickViewId;
    }

    /**
     * Cardを積み上げる
     *
     * @param cardViews Listの順番通り右順に積み上がる
     */
    public void addCardViews(List<View> cardViews) {
        // Each card goes in at index 0, beneath those already there, so the first card of the
        // first call ends up on top. Every card after the first counted one starts shrunk to
        // REDUCTION_RATE.
        Iterator<View> iterator = cardViews.iterator();
        while(iterator.hasNext()) {
            if(!(cardStack < MAX_CARD_STACK)) break;
            View cardView = iterator.next();
            if(1 <= cardStack) {
                cardView.setScaleX(REDUCTION_RATE);
                cardView.setScaleY(REDUCTION_RATE);
            }
            this.addView(cardView, 0);
            iterator.remove();
            cardStack++;
        }
        // Indexes come from cardStack, not getChildCount, so a leaving card that is uncounted but
        // still the last child is skipped. With three cards and the top one leaving, cardStack is
        // 2, so the top becomes child 1 and the next card child 0. With one card the index is -1,
        // and getChildAt returns null.
        topCardView = this.getChildAt(cardStack - 1);
        nextCardView = this.getChildAt(cardStack - 2);
        if(topCardView != null) topCardView.setOnTouchListener(new FlickListener());
    }

    /**
     * トップのCardViewを取得する
     *
     * @return View
     */
    public View getTopCardView() {
        return topCardView;
    }

    /**
     * 二番目のCardViewを取得する
     *
     * @return View
     */
    public View getNextCardView() {
        return nextCardView;
    }

    /**
     * 積み上がっているカードの枚数を取得する
     *
     * @return int
     */
    public int getCardStack() {
        return cardStack;
    }

    /**
     * フリック処理
     *
     * @param e1        最初にタッチしたモーションデータ
     * @param e2        最後のモーションデータ
     * @param vX        X方向の速度
     * @param vY        Y方向の速度
     * @return boolean
     */
    public boolean flingCard(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        float x1 = e1.getRawX();
        float y1 = e1.getRawY();
        float x2 = e2.getRawX();
        float y2 = e2.getRawY();
        float mx = x2 - x1;
        float my = y2 - y1;
        // Both speed and horizontal travel are needed. At a 1080 px width, vX 600 with mx 200
        // dismisses the card. vX 600 with mx 150 returns false, and the release then reaches
        // upCard.
        if(!(Math.abs(vX) >= FLING_DISMISS_VELOCITY && Math.abs(mx) >= flingDismissRange)) return false;

        // The whole gesture offset becomes the slide direction and the vertical end point.
        dismissAnimation(topCardView, mx, my);
        return true;
    }

    /**
     * Downした場合のカードの処理
     *
     * @param card      Downをしたカード
     */
    public void downCard(View card) {
        // Cancelling a running snap-back lets a card be caught mid-animation, and the card stays
        // where the animation stopped.
        if(resetAnimator != null) {
            if (resetAnimator.isRunning()) {
                resetAnimator.cancel();
            }
        }
    }

    /**
     * Upした場合のカードの処理
     *
     * @param card      Upをしたカード
     */
    public void upCard(View card) {
        float moveX = card.getTranslationX();
        float moveY = card.getTranslationY();
        // The listener hears every release, including taps and drags that end in a reset, before
        // the outcome is chosen.
        if(cardHolderListener != null) {
            cardHolderListener.onTouch(card);
        }
        // Only horizontal travel decides the outcome. With dismissRange 360, a drag ending at -400
        // slides off to the left and one ending at 100 animates back. An unmoved card is left
        // alone. Passing 0 as moveY slides the card back to Y 0 as it leaves.
        if(Math.abs(moveX) >= dismissRange) {
            dismissAnimation(card, moveX, 0);
        } else if(Math.abs(moveX) + Math.abs(moveY) != 0) {
            resetAnimation(card);
        }
    }

    /**
     * 移動した場合のカードの処理
     *
     * @param card      移動したカード
     */
    public void moveCard(View card) {
        float sX = Math.signum(card.getTranslationX());
        float moveX = Math.abs(card.getTranslationX());
        float moveY = Math.abs(card.getTranslationY());
        // The overlay on the drag side fades in linearly: 180 px of a 360 px dismissRange gives
        // alpha 0.5.
        setLeftRightLayoutAlpha(card, sX, moveX / dismissRange);
        if(nextCardView == null) return;
        // The larger axis grows the next card over 1.5 times dismissRange. With dismissRange 360,
        // a 270 px drag adds 270 / 540 * 0.1 = 0.05 for a scale of 0.95, and from 540 px on the
        // scale is capped at 1.0.
        float r = Math.max(moveX, moveY) / (float)(dismissRange * 1.5) * (1.0f - REDUCTION_RATE);
        nextCardView.setScaleX(Math.min(REDUCTION_RATE + r, 1.0f));
        nextCardView.setScaleY(Math.min(REDUCTION_RATE + r, 1.0f));
    }

    /**
     *
     * カードを元に戻す処理の
     * <br>
     * カードの軌道や大きさをもとに戻す処理
     *
     * @param card      元に戻すカード
     */
    public void resetAnimation(View card) {
        // The card returns to zero offset and rotation, the next card shrinks back to 0.9, and
        // both overlays fade to 0 while staying VISIBLE, all together.
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(createResetPositionAnimator(card));
        if(nextCardView != null) {
            animatorList.add(createResetReductionAnimator(nextCardView));
        }
        View leftFlickView = card.findViewById(leftFlickViewId);
        View rightFlickView = card.findViewById(rightFlickViewId);
        if(leftFlickView != null) {
            animatorList.add(createResetLeftRightViewAnimator(leftFlickView));
        }
        if(rightFlickView != null) {
            animatorList.add(createResetLeftRightViewAnimator(rightFlickView));
        }
        resetAnimator = new AnimatorSet();
        resetAnimator.playTogether(animatorList);
        resetAnimator.start();
    }

    /**
     * カードを元の位置に戻す処理
     *
     * @param card  位置を戻すカードView
     * @return  ObjectAnimator
     */
    public ObjectAnimator createResetPositionAnimator(View card) {

        ObjectAnimator positionAnimator = ObjectAnimator.ofPropertyValuesHolder(
                card,
                PropertyValuesHolder.ofFloat("translationX", 0),
                PropertyValuesHolder.ofFloat("translationY", 0),
                PropertyValuesHolder.ofFloat("rotation", 0)
        );

        positionAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animation.setInterpolator(new OvershootInterpolator());// 通り過ぎたときにもとのところに戻る処理を入れる
            }

        });

        positionAnimator.setDuration(RESET_DURATION);

        return positionAnimator;
    }

    /**
     * 元のサイズに戻す処理
     *
     * @param card  サイズを戻すカードView
     * @return  ObjectAnimator
     */
    public ObjectAnimator createResetReductionAnimator(View card) {
        // Starting from the current scale lets a partly grown card shrink smoothly, and the 0.9
        // end matches REDUCTION_RATE.
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", card.getScaleX(), 0.9f);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", card.getScaleY(), 0.9f);
        ObjectAnimator reductionAnimator = ObjectAnimator.ofPropertyValuesHolder(
                card,
                scaleXValuesHolder,
                scaleYValuesHolder
        );
        reductionAnimator.setDuration(RESET_DURATION);
        return reductionAnimator;
    }

    /**
     * 左右に出てくるViewを見せなくする処理
     *
     * @param card  anim時に隠すレイアウトView
     * @return  ObjectAnimator
     */
    public ObjectAnimator createResetLeftRightViewAnimator(View card) {
        // Only alpha is animated; the visibility set by setLeftRightLayoutAlpha is left as it is.
        ObjectAnimator reductionAnimator = ObjectAnimator.ofFloat(
                card,
                "alpha",
                0f
        );
        reductionAnimator.setDuration(RESET_LEFT_RIGHT_VIEW_DURATION);
        return reductionAnimator;
    }

    /**
     *
     * カードをスライドアウトする処理
     *
     * @param card  スライドアウトするカードView
     * @param moveX アウトする処理のスライドさせるX距離
     * @param moveY アウトする処理でのY距離
     */
    public void dismissAnimation(final View card, final float moveX, final float moveY) {
        float sX = Math.signum(moveX);
        // A tilted card keeps its tilt sign, since FlickViewListener tilts by where the touch
        // began and that can oppose the drag. An untilted card tilts toward its travel.
        float rotate = card.getRotation() == 0f ? sX : Math.signum(card.getRotation());
        setLeftRightLayoutAlpha(card, moveX, 1f);
        // The card travels a full width plus dismissRange, which is 1080 + 360 = 1440 px at a 1080
        // px width, so it clears the screen from any start.
        card.animate()
                .rotation(rotate * MAX_ROTATION)
                .translationX(sX * (displayWidth + dismissRange))
                .translationY(moveY)
                .setDuration(DISMISS_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        dismissStart(card, moveX);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dismissEnd(card);
                    }
                }).start();
    }

    /**
     * スライドアウトの処理の最初にするの処理
     *
     * @param card  スライドアウトするカードView
     * @param moveX アウトする処理のスライドさせるX距離
     */
    public void dismissStart(View card, float moveX) {
        // cardStack must drop before addCardViews runs below, so the leaving card, still the last
        // child, is no longer indexed as the top.
        cardStack--;
        card.setEnabled(false);
        if(resetAnimator != null) {
            if (resetAnimator.isRunning()) {
                resetAnimator.cancel();
            }
        }
        if(cardHolderListener != null) {
            // moveX is the gesture offset for a fling and the card's translation for a drag.
            cardHolderListener.onFlicked(card, moveX);
        }
        if(nextCardView == null) return;
        // The next card grows to full size as it becomes the top. addCardViews then tops the pile
        // up from the remaining list and wires the new top card.
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", nextCardView.getScaleX(), 1.0f);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", nextCardView.getScaleY(), 1.0f);
        ObjectAnimator reductionAnimator = ObjectAnimator.ofPropertyValuesHolder(
                nextCardView,
                scaleXValuesHolder,
                scaleYValuesHolder
        );
        reductionAnimator.setDuration(NEXT_CARD_SCALE_DURATION);
        reductionAnimator.start();
        addCardViews(cards);
    }

    /**
     * スライドアウトの処理の最後にするの処理
     *
     * @param card  スライドアウトするカードView
     */
    public void dismissEnd(final View card) {
        // onEnd runs while the card is still a child, and removal is posted so it happens after
        // this animator callback returns.
        if(cardHolderListener != null) {
            cardHolderListener.onEnd(card);
        }
        post(new Runnable() {
            @Override
            public void run() {
                removeView(card);
            }
        });
    }

    /**
     * Only the sign of moveX is used, so callers may pass a distance or a sign. Zero shows
     * nothing, and the overlay on the other side is not hidden. An ID with no match inside the
     * card is skipped.
     */
    public void setLeftRightLayoutAlpha(View card, float moveX, float alpha) {
        float sX = Math.signum(moveX);
        View leftFlickView = card.findViewById(leftFlickViewId);
        View rightFlickView = card.findViewById(rightFlickViewId);
        if(sX == LEFT && leftFlickView != null) {
            leftFlickView.setVisibility(VISIBLE);
            leftFlickView.setAlpha(alpha);
        } else if(sX == RIGHT && rightFlickView != null) {
            rightFlickView.setVisibility(VISIBLE);
            rightFlickView.setAlpha(alpha);
        }
    }

    /**
     * ボタンでスライドさせる場合のアニメーション処理
     *
     * @param card  スライドするカードView
     * @param rate  スライドさせる割合 -1, 1
     * @return AnimatorSet
     */
    public AnimatorSet createSlideAnimation(final View card, float rate) {
        // Nudges the card one twentieth of the screen width and back, for example 54 px right for
        // rate 1 at a 1080 px width. The set's duration applies to each step. The set is returned
        // unstarted, and this local resetAnimator is not the field, so downCard cannot cancel it.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(card, "translationX", rate * (displayWidth / 20.0f));
        ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(card, "translationX", 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideAnimator, resetAnimator);
        animatorSet.setDuration(SLIDE_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                card.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                card.setEnabled(true);
            }
        });
        return animatorSet;
    }

    /**
     * スワイプ処理のためのListener
     */
    private class FlickListener extends FlickViewListener {

        public FlickListener() {
            // Tilt reaches MAX_ROTATION at a drag of dismissRange, the same distance that
            // dismisses on release.
            this(context, MAX_ROTATION, dismissRange, rotatePositionY);
        }

        public FlickListener(Context context, float maxRotation, int rotateRange, int rotatePositionY) {
            super(context, maxRotation, rotateRange, rotatePositionY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // A true result makes FlickViewListener consume the release, so upCard does not run
            // for a fling that dismissed the card.
            return flingCard(e1, e2, vX, vY);
        }

        @Override
        public void onDown(View card) {
            downCard(card);
        }

        @Override
        public void onMove(View card) {
            moveCard(card);
        }

        @Override
        public void onUp(View card) {
            upCard(card);
        }

    }

    /**
     * Callbackリスナー
     */
    public interface CardHolderListener {
        /**
         * タッチした時
         *
         * @param card  タッチCardView
         */
        void onTouch(View card);

        /**
         * フリックした時
         *
         * @param card  フリックしたCardView
         * @param weight フリックしたX方向の移動量
         */
        void onFlicked(View card, float weight);

        /**
         * スワイプが終了した時
         *
         * @param card  タッチCardView
         */
        void onEnd(View card);
    }

}
