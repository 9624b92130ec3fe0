/*
 * Shows a message as a dialog whose root view fades in, stays for a set time, then fades out and
 * closes, much like a toast. A caller builds it with makeText or the setters, then calls show or
 * showInActivityResult. onCreateView picks the layout from the gravity, and onViewCreated fills in
 * the text and runs the alpha animations on a Handler. isStopped is set by onStop and cleared by
 * onStart; while it is set, dismiss does nothing, and onStart closes the dialog once it is started
 * again. After saved state is restored, onCreate closes the recreated dialog at once.
 */
package jp.calnenor.pm2.spapp.customview.dialog.toast;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import jp.calnenor.pm2.spapp.R;

/**
 * 疑似的なToastを表示するダイアログ<br>
 * （ViewのAlpha値を変更して、フェードイン/フェードアウトするように見せる）
 */
public class ToastDialogFragment extends DialogFragment {
	/**
	 * Durations are in milliseconds and give the time the view stays fully opaque. The 500 ms
	 * fade-in and fade-out come on top, so LENGTH_SHORT is on screen for about 500 + 1500 + 500 =
	 * 2500 ms and LENGTH_LONG for about 4500 ms.
	 */
	public static final int LENGTH_LONG = 3500;
	public static final int LENGTH_SHORT = 1500;
	private static final int defaultBottomLayoutRes = R.layout.dialog_pseudo_toast_default_bottom;
	private static final int defaultCenterLayoutRes = R.layout.dialog_pseudo_toast_default_center;
	private static final int defaultTopLayoutRes = R.layout.dialog_pseudo_toast_default_top;
	private static final int defaultTextViewResId = R.id.pseudo_toast_message_text;
	/**
	 * True between onStop and the next onStart; while it is true, dismiss returns without closing.
	 */
	private boolean isStopped;
	private static final int FADE_DURATION = 500;
	private String mMessageText = "";
	private int mDuration = LENGTH_SHORT;
	private GravityType mGravity = GravityType.BOTTOM;
	/**
	 * Optional view from setView. When it is set, onCreateView returns it instead of inflating a
	 * layout, and the message is filled in only if it contains the pseudo_toast_message_text view.
	 */
	private View mView;
	/**
	 * Created in onCreate and holds the delayed fade-out; onDestroyView clears its callbacks.
	 */
	private Handler showDoneToastHandler;
	private ToastDismissListener dismissListener;
	public static final String FRAGMENT_TAG = "pseudo_toast_dialog";

	public static ToastDialogFragment makeText(String message, int duration, GravityType gravity) {
		return new ToastDialogFragment(message, duration, gravity);
	}

	/**
	 * Only makeText calls this. A fragment that the framework recreates goes through the public
	 * no-argument constructor and gets the field defaults, not these values.
	 */
	private ToastDialogFragment(String message, int duration, GravityType gravity) {
		super();
		isStopped = false;
		mMessageText = message;
		mDuration = duration;
		mGravity = gravity;
	}

	/**
	 * Default Constructor
	 */
	public ToastDialogFragment() {
		super();
		isStopped = false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isStopped = false;
		// The flag is written by onSaveInstanceState, so a dialog restored from saved state is
		// closed straight away.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isDismiss", false)) {
			dismiss();
		}
		showDoneToastHandler = new Handler();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A view given to setView wins; gravity is used only to choose a built-in layout.
		View rootView = mView;
		if (rootView == null) {
			int layoutId = defaultBottomLayoutRes;
			// A null gravity and BOTTOM both keep the bottom layout.
			if (mGravity != null) {
				switch (mGravity) {
					case CENTER: layoutId = defaultCenterLayoutRes; break;
					case TOP: layoutId = defaultTopLayoutRes; break;
					default: break;
				}
			}
			rootView = View.inflate(getContext(), layoutId, null);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

		//タッチされたらフェードアウトして閉じる
		view.setOnTouchListener((v, event) -> {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A tap fades the view out over FADE_DURATION and then calls dismiss, and the view
				// is disabled at once.
				v.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(this::dismiss);
				v.setEnabled(false);
				break;
			}
			// Returning false leaves the touch event unconsumed.
			return false;
		});
		TextView textView = view.findViewById(defaultTextViewResId);
		// An empty message, or a layout without the message TextView, leaves the layout's own text
		// in place.
		if (!TextUtils.isEmpty(mMessageText) && textView != null) {
			textView.setText(mMessageText);
		}
		view.setAlpha(0f);
		// The steps are chained: fade in, then post the fade-out mDuration ms later on the
		// handler, then close the dialog when the fade-out ends.
		view.animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(() -> {
			showDoneToastHandler.postDelayed(() -> {
				view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> {
					// Below RESUMED, dismissAllowingStateLoss is used instead. Only the dismiss
					// override below notifies dismissListener.
					if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
						dismiss();
					} else {
						dismissAllowingStateLoss();
					}
				});
			}, mDuration);
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// A dismiss requested while the fragment was stopped was ignored, so the dialog is closed
		// here once it is started again.
		if (isStopped) {
			isStopped = false;
			dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		isStopped = true;
	}

	@Override
	public void onDestroyView() {
		// Removing all callbacks stops a pending fade-out from running against a view that is
		// being destroyed.
		showDoneToastHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * 閉じる処理：停止中に呼ばれた場合はフラグで弾く<br>
	 * （弾いても、再開時にonStartで閉じる）
	 *
	 */
	@Override
	public void dismiss() {
		// Returning early skips the close while the host is stopped; onStart retries it.
		if (isStopped) {
			return;
		}
		super.dismiss();
		// The listener runs only after a dismiss that passes the stopped check.
		if (dismissListener != null) {
			dismissListener.onDismissToastDialog();
		}
	}

	@Override
	public int getTheme() {
		// Every instance uses the app theme.
		return R.style.AppTheme;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate to close the dialog after it is recreated.
		outState.putBoolean("isDismiss", true);
	}

	public interface ToastDismissListener {
		void onDismissToastDialog();
	}

	/**
	 * 画面に表示する
	 *
	 * @param activity Activity
	 */
	public void show(FragmentActivity activity) {
		// Nothing is shown unless the activity is at least RESUMED, so a call from a paused or
		// stopped activity is dropped.
		if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			show(activity.getSupportFragmentManager(), FRAGMENT_TAG);
		}
	}

	/**
	 * 画面に表示する(Result用)
	 *
	 * @param activity Activity
	 */
	public void showInActivityResult(FragmentActivity activity) {
		// Unlike show, this skips the lifecycle check, so it can be called from a result callback
		// before the activity is resumed.
		if (activity != null) {
			show(activity.getSupportFragmentManager(), FRAGMENT_TAG);
		}
	}

	public void setText(String messageText) {
		this.mMessageText = messageText;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	public void setView(View view) {
		this.mView = view;
	}

	public void setGravity(GravityType gravity) {
		// Must be set before the view is created, because onCreateView reads it only then.
		this.mGravity = gravity;
	}

	public void setOnDismissListener(ToastDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	public enum GravityType {
		CENTER, TOP, BOTTOM
	}
}
