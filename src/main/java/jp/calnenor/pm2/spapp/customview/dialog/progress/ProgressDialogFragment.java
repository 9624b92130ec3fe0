/*
 * Shows a non-cancelable progress spinner on a transparent background. While the fragment is
 * paused or stopped, dismiss() is deferred and carried out on the next resume. Because every saved
 * state is marked for dismissal, a fragment recreated from saved state closes itself in onCreate
 * instead of showing a leftover spinner.
 */
package jp.calnenor.pm2.spapp.customview.dialog.progress;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import jp.calnenor.pm2.spapp.R;

public class ProgressDialogFragment extends DialogFragment {

	public static final String FRAGMENT_TAG = "progress_dialog";

	/**
	 * Track where the fragment is in its lifecycle, so dismiss() knows whether it can close now.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	private boolean isDismissOrder = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isPaused = false;
		this.isStopped = false;
		this.isDismissOrder = false;
		// A restored instance always closes, because onSaveInstanceState sets this flag on every
		// save.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isDismiss", false)) dismiss();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_progress_dialog, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		ProgressBar progressBar = view.findViewById(R.id.progressBar);
		Drawable drawable = view.getResources().getDrawable(R.drawable.progress_anime);
		progressBar.setIndeterminateDrawable(drawable);
	}

	@Override
	public void onStart() {
		super.onStart();
		this.isStopped = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.isPaused = false;

		// 予約済みのdismissがあればここで閉じる
		if (this.isDismissOrder) dismiss();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

		// The style is set before calling super, so the created dialog uses the no-title app
		// theme.
		setStyle(STYLE_NO_TITLE, R.style.AppTheme);

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.isPaused = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		this.isStopped = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 一時停止中・停止中はdismissを予約のみとし、onResume()で閉じる
	 */
	@Override
	public void dismiss() {
		// The request is recorded even when dismissal happens at once, so a call made during pause
		// or stop is still carried out by onResume().
		this.isDismissOrder = true;

		if (this.isPaused || this.isStopped) return;
		super.dismiss();
	}

	/**
	 * 復元時に閉じるためのフラグを保存
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDismiss", true);
	}
}
