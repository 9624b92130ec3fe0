/*
 * Controls a search menu panel inside a parent view: it wires up the selection switcher, the send
 * button and the nearby-prefecture label, turns taps into integer event codes sent with an empty
 * Bundle to an OnClickEvent listener, and animates the top area, the send-button area and the
 * switcher's alpha. A tap is ignored while any of three lock flags is set, and
 * clickLockedInAnimation is raised when an animation starts and cleared by its end listener.
 * curBottomAnimationType records which switcher animation runs, so the exclusive show and hide
 * calls can skip repeats or cancel the opposite one. The padding listener receives the height the
 * panel covers after each mode change.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class SearchExMenuPanelViewHelper {
	/**
	 * Bit flags tested with a bitwise AND in isModeBulkMail, so any mode value with bit 2 set,
	 * such as 2 or 3, enables the bulk-mail controls.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_BULK_MAIL = 2;
	public static final int CLICK_EVENT_NEWS_BANNER = 100;

	/**
	 * Event codes passed to OnClickEvent.handleEvent; every shown call sends them with a new empty
	 * Bundle.
	 */
	public static final int CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_ON = 10;
	public static final int CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_OFF = 20;
	public static final int CLICK_EVENT_BULK_MAIL_SEND = 30;
	public static final int CLICK_EVENT_LOAD_NEARBY_PREF = 200;

    /**
     * State used by the exclusive show and hide calls: Init lasts from construction until
     * firstAppear's animation ends, ModeChange covers a selection-mode slide, and None means
     * nothing is tracked as running.
     */
    private enum BottomAnimationType {
        Appear,
        Disappear,
        None,
        Init,
        ModeChange,
    }

	public interface OnClickEvent {
		void handleEvent(int event, Bundle bundle);
	}

	public interface OnChangeBottomPaddingListener {
		void update(int bottomPadding);
	}

	private OnClickEvent onClickEvent;
	private OnChangeBottomPaddingListener onChangeBottomPaddingListener;
	private View view;

	/**
	 * The three flags are ORed in isClickLocked; only the first is set and cleared here, while the
	 * other two come from setClickLocked and setForceClickLocked.
	 */
	private boolean clickLockedInAnimation = false;
	private boolean clickLockedInOtherProcess = false;
	private boolean forceClickLocked = false;
	private int mode;
    private BottomAnimationType curBottomAnimationType;
    /**
     * Switcher fade currently running, kept so cancelBottomAreaAnimation can stop it; it is set
     * back to null when a fade ends without being cancelled.
     */
    private AnimatorSet curBottomAnimation;

	/**
	 * In bulk-mail mode the switcher and send area start INVISIBLE, which keeps their layout space
	 * until firstAppear and the mode change reveal them; in other modes both are GONE.
	 */
	public SearchExMenuPanelViewHelper(View parent, int mode) {
		this.view = parent;
		this.mode = mode;

		if (isModeBulkMail()) {
			view.findViewById(R.id.bulk_mail_send_btn_area).setVisibility(View.INVISIBLE);
			ImageButton btnBulkMailSwitch = view.findViewById(R.id.btn_bulk_mail_selection_switcher);
			btnBulkMailSwitch.setVisibility(View.INVISIBLE);
			btnBulkMailSwitch.setOnClickListener(v -> btnBulkMailSelectionSwitcherClicked());
			btnBulkMailSwitch.setSelected(false);

			ImageButton btnBulkMailSend = view.findViewById(R.id.btn_bulk_mail_send);
			btnBulkMailSend.setOnClickListener(v -> btnBulkMailSendClicked());
		} else {
			view.findViewById(R.id.btn_bulk_mail_selection_switcher).setVisibility(View.GONE);
			view.findViewById(R.id.bulk_mail_send_btn_area).setVisibility(View.GONE);
		}

		ImageView btnLabelLoadNearbyPref = view.findViewById(R.id.label_load_nearby_pref);
		btnLabelLoadNearbyPref.setOnClickListener(v -> btnTapLoadNearbyPref());

        curBottomAnimationType = BottomAnimationType.Init;
	}

	public void setOnClickEvent(OnClickEvent onClickEvent) {
		this.onClickEvent = onClickEvent;
	}
	public void setOnChangeBottomPaddingListener(OnChangeBottomPaddingListener listener) {
		this.onChangeBottomPaddingListener = listener;
	}

	/**
	 * Toggles selection mode. Taps are dropped while locked or while the switcher is not fully
	 * opaque, that is, during or after a fade. The lock set here is cleared by the end listener of
	 * the mode-change animation, which is posted after the listener has been told the new state.
	 */
	private void btnBulkMailSelectionSwitcherClicked() {
		if (isClickLocked()) return;

		ImageButton btn = view.findViewById(R.id.btn_bulk_mail_selection_switcher);
		if (btn.getAlpha() < 1.0f) { return; }

		this.clickLockedInAnimation = true;

		if (btn.isSelected()) {
			btn.setSelected(false);
			NullCheckUtils.runIfNotNull(onClickEvent, e -> e.handleEvent(CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_OFF, new Bundle()));
			view.post(() -> changeBulkMailSelectionModeOff());
		}
		else {
			btn.setSelected(true);
			NullCheckUtils.runIfNotNull(onClickEvent, e -> e.handleEvent(CLICK_EVENT_BULK_MAIL_SELECTION_SWITCH_ON, new Bundle()));
			view.post(() -> changeBulkMailSelectionModeOn());

			// Sends a fixed analytics event name, and only when selection mode is switched on.
			ReproHelper.track("\u3010\u30bf\u30c3\u30d7\u3011\u304a\u307e\u3068\u3081\u9001\u4fe1");
		}
	}

	private void btnTapLoadNearbyPref() {
		if (isClickLocked()) return;
		NullCheckUtils.runIfNotNull(onClickEvent, e -> e.handleEvent(CLICK_EVENT_LOAD_NEARBY_PREF, new Bundle()));
	}

	private void btnBulkMailSendClicked() {
		if (isClickLocked()) return;
		NullCheckUtils.runIfNotNull(onClickEvent, e -> e.handleEvent(CLICK_EVENT_BULK_MAIL_SEND, new Bundle()));
	}

	/**
	 * In bulk-mail mode this shows the switcher, jumps the top area down by the bottom area's
	 * height with a zero-duration animator, and then reports only the top area's height as
	 * padding. The end listener moves curBottomAnimationType from Init to None, which unblocks the
	 * exclusive show and hide calls.
	 */
	public void firstAppear() {
		this.clickLockedInAnimation = true;
		view.post(() -> {
			List<Animator> animationList = new ArrayList<>();

			View bottomMenuArea = view.findViewById(R.id.bottom_menu_area);
			View topMenuArea = view.findViewById(R.id.top_menu_area);

			if (isModeBulkMail()) {
				view.findViewById(R.id.btn_bulk_mail_selection_switcher).setVisibility(View.VISIBLE);
				ObjectAnimator a3 = ObjectAnimator.ofFloat(topMenuArea, "translationY", bottomMenuArea.getHeight());
				a3.setDuration(0);
				AnimatorSet a3_set = new AnimatorSet();
				a3_set.play(a3);
				animationList.add(a3_set);
			}

			AnimatorSet a = new AnimatorSet();
			a.playSequentially(animationList);
			a.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					clickLockedInAnimation = false;
					curBottomAnimationType = BottomAnimationType.None;
				}
			});

			a.start();

			NullCheckUtils.runIfNotNull(onChangeBottomPaddingListener, listener -> {
				if (isModeBulkMail()) {
					listener.update(topMenuArea.getHeight());
				}
			});
		});
	}
    /**
     * Stops the running fade and resets the state to None. Android also fires onAnimationEnd after
     * a cancel, so the listeners' canceled flag stops their end callbacks from clearing state or
     * chaining a new animation.
     */
    private void cancelBottomAreaAnimation() {
        if (curBottomAnimation != null) {
            curBottomAnimation.cancel();
        }
        curBottomAnimation = null;
        curBottomAnimationType = BottomAnimationType.None;
    }
	/**
	 * Fades the switcher in from its current alpha; in other modes the set is empty. The click
	 * lock and the Appear state stay until the fade ends without being cancelled.
	 */
	public void appearBottomArea() {
        curBottomAnimationType = BottomAnimationType.Appear;
        this.clickLockedInAnimation = true;
        view.post(() -> {
			AnimatorSet a3_set = appearAnimationBulkMail();

            curBottomAnimation = new AnimatorSet();
            curBottomAnimation.play(a3_set);
			curBottomAnimation.addListener(new AnimatorListenerAdapter() {
                boolean canceled = false;
                @Override
                public void onAnimationCancel(Animator animation) {
                    this.canceled = true;
                }
                @Override
				public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        clickLockedInAnimation = false;
                        curBottomAnimationType = BottomAnimationType.None;
                        curBottomAnimation = null;
                    }
				}
			});
            curBottomAnimation.start();
		});
	}

    /**
     * The duration scales with the remaining distance: from alpha 0.4 the fade takes (1 - 0.4) *
     * 500 = 300 ms, and at alpha 1 no animator is added, so the set is empty.
     */
    private AnimatorSet appearAnimationBulkMail() {
		AnimatorSet a3_set = new AnimatorSet();
		if (!isModeBulkMail()) { return a3_set; }

		ImageButton btnBulkMailSelectionSwitch = view.findViewById(R.id.btn_bulk_mail_selection_switcher);

		float curAlpha = btnBulkMailSelectionSwitch.getAlpha();

		if (curAlpha < 1.0f) {
			ObjectAnimator a3 = ObjectAnimator.ofFloat(btnBulkMailSelectionSwitch, "alpha", 1.0f);
			long duration = (long) ((1.0f - curAlpha) * 500.0f);
			a3.setDuration(duration);
			a3_set.play(a3);
		}

        return a3_set;
    }

    /**
     * With clearAnimKeepingAlpha true, the switcher is first faded to zero from wherever the
     * cancelled fade left it, and the fade-in starts only when that step finishes uncancelled. For
     * example, from alpha 0.4 that is 200 ms out, then 500 ms in. Unlike the other variants, this
     * first step is not posted.
     */
    public void appearBottomArea(boolean clearAnimKeepingAlpha) {
        curBottomAnimationType = BottomAnimationType.Appear;
        this.clickLockedInAnimation = true;
        if (clearAnimKeepingAlpha) {
            AnimatorSet a = disappearAnimationBulkMail();

            curBottomAnimation = new AnimatorSet();
            curBottomAnimation.play(a);
            curBottomAnimation.addListener(new AnimatorListenerAdapter() {
                boolean canceled = false;
                @Override
                public void onAnimationCancel(Animator animation) {
                    this.canceled = true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        curBottomAnimation = null;
                        appearBottomArea();
                    }
                }
            });
            curBottomAnimation.start();
        } else {
            appearBottomArea();
        }
    }

    /**
     * Returns without changing any state when the switcher is already fully transparent, so hiding
     * a hidden switcher neither locks clicks nor sets Disappear.
     */
    public void disappearBottomArea() {
		ImageButton btnBulkMailSelectionSwitch = view.findViewById(R.id.btn_bulk_mail_selection_switcher);
		float curAlpha = btnBulkMailSelectionSwitch.getAlpha();
		if (curAlpha == 0.0f) { return; }
        curBottomAnimationType = BottomAnimationType.Disappear;
		this.clickLockedInAnimation = true;
		view.post(() -> {
			AnimatorSet a3_set = disappearAnimationBulkMail();

            curBottomAnimation = new AnimatorSet();
            curBottomAnimation.play(a3_set);
			curBottomAnimation.addListener(new AnimatorListenerAdapter() {
                boolean canceled = false;
                @Override
                public void onAnimationCancel(Animator animation) {
                    this.canceled = true;
                }
                @Override
				public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        clickLockedInAnimation = false;
                        curBottomAnimationType = BottomAnimationType.None;
                        curBottomAnimation = null;
                    }
				}
			});
            curBottomAnimation.start();
		});
	}

    /**
     * Mirror of appearAnimationBulkMail: from alpha 0.4 the fade to zero takes 0.4 * 500 = 200 ms,
     * and at alpha 0 the set is empty.
     */
    private AnimatorSet disappearAnimationBulkMail() {
		AnimatorSet a3_set = new AnimatorSet();
        if (!isModeBulkMail()) { return a3_set; }

		ImageButton btnBulkMailSelectionSwitch = view.findViewById(R.id.btn_bulk_mail_selection_switcher);
		float curAlpha = btnBulkMailSelectionSwitch.getAlpha();

		if (curAlpha > 0.0f) {
			ObjectAnimator a3 = ObjectAnimator.ofFloat(btnBulkMailSelectionSwitch, "alpha", 0.0f);
			a3.setDuration((long) (curAlpha * 500.0f));
			a3_set.play(a3);
		}

        return a3_set;
    }

    /**
     * A pending fade-out is cancelled and its partial alpha is carried over through
     * appearBottomArea(true); from None the fade-in starts directly.
     */
    public void appearBottomAreaExclusively() {
        if (curBottomAnimationType == BottomAnimationType.Init || curBottomAnimationType == BottomAnimationType.ModeChange) {
            return; // 初回アニメーション・アニメーション完了近いので実行しない
        }

        if (curBottomAnimationType == BottomAnimationType.Appear) {
            return; // 重複して実行しない
        }
        boolean fromDisappearing = false;
        if (curBottomAnimationType == BottomAnimationType.Disappear) {
            fromDisappearing = true;
            cancelBottomAreaAnimation();
        }
        appearBottomArea(fromDisappearing);
    }

    /**
     * A running fade-in is cancelled, and the fade-out then starts from the switcher's current
     * alpha, so no intermediate step is needed.
     */
    public void disappearBottomAreaExclusively() {
        if (curBottomAnimationType == BottomAnimationType.Init || curBottomAnimationType == BottomAnimationType.ModeChange) {
            return; // 初回アニメーション・アニメーション完了近いので実行しない
        }
        if (curBottomAnimationType == BottomAnimationType.Disappear) {
            return; // 重複して実行しない
        }
        if (curBottomAnimationType == BottomAnimationType.Appear) {
            cancelBottomAreaAnimation();
        }
        disappearBottomArea();
    }

	/**
	 * Runs two steps in sequence. First a zero-duration jump parks the send area one bottom-menu
	 * height below its place while invisible, making it visible at its end. Then a 500 ms slide
	 * brings the send area, and the top area if it is shifted down, back to translation 0. Padding
	 * then covers both areas: for example, heights 120 and 80 give 200.
	 */
	private void changeBulkMailSelectionModeOn() {
        curBottomAnimationType = BottomAnimationType.ModeChange;
		View topMenuArea = view.findViewById(R.id.top_menu_area);
		View bottomMenuArea = view.findViewById(R.id.bottom_menu_area);
		View bulkMailSendBtnArea = view.findViewById(R.id.bulk_mail_send_btn_area);

		// 0件を選択した状態に戻す
		((ImageButton) view.findViewById(R.id.btn_bulk_mail_send)).setSelected(false);
		// Resets the label to the off text, using the same format argument of 10 that
		// updateBulkSendTextCount passes.
		TextView bulkMailSendText = view.findViewById(R.id.text_bulk_mail_send);
		bulkMailSendText.setText(bulkMailSendText.getContext().getString(R.string.bulk_mail_send_btn_text_off, 10));

		int bottomMenuHeight = bottomMenuArea.getHeight();

		List<Animator> list = new ArrayList<>();

		// アイテムを表示する順番の設定
		bulkMailSendBtnArea.setVisibility(View.INVISIBLE);
		ObjectAnimator a2 = ObjectAnimator.ofFloat(bulkMailSendBtnArea, "translationY", bottomMenuHeight);
		a2.setDuration(0);
		a2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				bulkMailSendBtnArea.setVisibility(View.VISIBLE);
			}
		});
		list.add(a2);

		AnimatorSet a_set = new AnimatorSet();
		a_set.playTogether(list);

		// 最終出現位置に設定
		List<Animator> list2 = new ArrayList<>();
		float currentTranslatedY = topMenuArea.getTranslationY();
		// Animates the top area only when firstAppear or a previous mode-off left it shifted down.
		if (isModeBulkMail() && currentTranslatedY > 0) {
			ObjectAnimator a22 = ObjectAnimator.ofFloat(topMenuArea, "translationY", 0);
			a22.setDuration(500);
			list2.add(a22);
		}
		ObjectAnimator a5 = ObjectAnimator.ofFloat(bulkMailSendBtnArea, "translationY", 0);
		a5.setDuration(500);
		list2.add(a5);

		AnimatorSet a5_set = new AnimatorSet();
		a5_set.playTogether(list2);

		AnimatorSet a = new AnimatorSet();
		a.playSequentially(a_set, a5_set);
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				clickLockedInAnimation = false;
				curBottomAnimationType = BottomAnimationType.None;
			}
		});
		a.start();

		NullCheckUtils.runIfNotNull(onChangeBottomPaddingListener, l -> {
			l.update(topMenuArea.getHeight() + bottomMenuArea.getHeight());
		});
	}

	/**
	 * Slides the top and send areas down together by the bottom menu's height over 500 ms and
	 * reports only the top area's height as padding. The send area stays VISIBLE and is brought
	 * back by the next mode-on.
	 */
	private void changeBulkMailSelectionModeOff() {
        curBottomAnimationType = BottomAnimationType.ModeChange;
        View topMenuArea = view.findViewById(R.id.top_menu_area);
        View bottomMenuArea = view.findViewById(R.id.bottom_menu_area);
        View bulkMailSendBtnArea = view.findViewById(R.id.bulk_mail_send_btn_area);

		float bottomMenuHeight = bottomMenuArea.getHeight();
		List<Animator> list = new ArrayList<>();

        ObjectAnimator a1 = ObjectAnimator.ofFloat(topMenuArea, "translationY", bottomMenuHeight);
        a1.setDuration(500);
        list.add(a1);

		ObjectAnimator a2 = ObjectAnimator.ofFloat(bulkMailSendBtnArea, "translationY", bottomMenuHeight);
		a2.setDuration(500);
		list.add(a2);

		AnimatorSet a_set = new AnimatorSet();
		a_set.playTogether(list);

		AnimatorSet a = new AnimatorSet();
		a.playSequentially(a_set);
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				clickLockedInAnimation = false;
                curBottomAnimationType = BottomAnimationType.None;
			}
		});

		a.start();

		NullCheckUtils.runIfNotNull(onChangeBottomPaddingListener, l -> {
			l.update(topMenuArea.getHeight());
		});
	}

	/**
	 * Goes through the same path as a tap, including the lock and alpha checks, so it switches the
	 * mode off only when the switcher is currently selected.
	 */
	public void performChangeBulkMailSelectionModeOff() {
		btnBulkMailSelectionSwitcherClicked();
	}

	private boolean isModeBulkMail() {
		return (this.mode & MODE_BULK_MAIL) != 0;
	}

	private boolean isClickLocked() {
		return this.clickLockedInAnimation || this.clickLockedInOtherProcess || this.forceClickLocked;
	}

	/**
	 * Does nothing unless the switcher is selected. For a count of 3 the button becomes selected
	 * and the on text is formatted with 3 and 10; a count of 0 or below restores the off text.
	 */
	public void updateBulkSendTextCount(int count) {
		if (!(((ImageButton) view.findViewById(R.id.btn_bulk_mail_selection_switcher)).isSelected())) { return; }

		ImageButton btnBulkSend = view.findViewById(R.id.btn_bulk_mail_send);
		TextView bulkMailSendText = view.findViewById(R.id.text_bulk_mail_send);

		if (count > 0) {
			btnBulkSend.setSelected(true);
			bulkMailSendText.setText(bulkMailSendText.getContext().getString(R.string.bulk_mail_send_btn_text_on, count, 10));
		} else {
			btnBulkSend.setSelected(false);
			bulkMailSendText.setText(bulkMailSendText.getContext().getString(R.string.bulk_mail_send_btn_text_off, 10));
		}
	}

	public void setClickLocked(boolean locked) {
		this.clickLockedInOtherProcess = locked;
	}

	public void setForceClickLocked(boolean locked) {
		this.forceClickLocked = locked;
	}

	/**
	 * Any running transition on the top area is ended first, so the new delayed transition starts
	 * from settled bounds. INVISIBLE keeps the label's space, so hiding it leaves the layout size
	 * unchanged.
	 */
	public void setLabelLoadNearbyPrefVisibility(boolean labelVisible) {
		ViewGroup topMenuArea = view.findViewById(R.id.top_menu_area);
		TransitionManager.endTransitions(topMenuArea);
		TransitionManager.beginDelayedTransition(topMenuArea);

		view.findViewById(R.id.label_load_nearby_pref).setVisibility(labelVisible ? View.VISIBLE : View.INVISIBLE);
	}
}
