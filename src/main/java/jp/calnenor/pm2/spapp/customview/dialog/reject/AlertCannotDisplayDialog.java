/*
 * Full-screen, non-cancelable alert for content that cannot be displayed, with a layout that
 * depends on Mode. The message-view button appears only in messageList mode, and the background
 * colour also follows the mode. The setters only store the texts and onCreate applies them, so set
 * them before the dialog is first shown. Each button reports its CLICK_ID constant to the
 * listener; the dialog does not dismiss itself, so the listener must close it.
 */
package jp.calnenor.pm2.spapp.customview.dialog.reject;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.OnAppGenericDialogListener;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * 拒否、メッセージフラグ等による、【表示不可】ダイアログ
 */
public class AlertCannotDisplayDialog extends Dialog {

	public enum Mode {
		messageList,	// メッセージリスト
		profile,		// プロフィール
		bbs,            // 掲示板
		messageSend		// メッセージ送信
	}

	/**
	 * Click ids passed to the listener's onClick to tell the three buttons apart.
	 */
	public static final int CLICK_ID_REJECT = 0;
	public static final int CLICK_ID_BACK = 1;
	public static final int CLICK_ID_MESSAGE = 2;

	private final Mode mode;
	private OnAppGenericDialogListener dialogListener;

	private String title = "";
	private String message = "";
	private String messageItem = "";

	public AlertCannotDisplayDialog(Context context, Mode mode) {
		super(context, R.style.full_screen_dialog_theme);
		this.mode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert_cannnot_display_profile);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		findViewById(R.id.btn_reject).setOnClickListener(v -> {
			NullCheckUtils.runIfNotNull(dialogListener, (listeren) -> listeren.onClick(this, CLICK_ID_REJECT));
		});

		findViewById(R.id.btn_back).setOnClickListener(v -> {
			NullCheckUtils.runIfNotNull(dialogListener, (listeren) -> listeren.onClick(this, CLICK_ID_BACK));
		});

		// The button's whole parent view is hidden outside messageList mode, so its surrounding
		// container disappears as well.
		ImageButton btnMessageView = findViewById(R.id.btn_message_view);
		((View) btnMessageView.getParent()).setVisibility(mode == Mode.messageList ? View.VISIBLE : View.GONE);
		btnMessageView.setOnClickListener(v -> {
			NullCheckUtils.runIfNotNull(dialogListener, (listeren) -> listeren.onClick(this, CLICK_ID_MESSAGE));
		});

		((TextView) findViewById(R.id.text_title)).setText(title);
		((TextView) findViewById(R.id.text_message)).setText(message);
		((TextView) findViewById(R.id.text_message_item)).setText(messageItem);

		// messageList and messageSend use the common dialog background; profile and bbs use the
		// screen-cover background.
		int bgColor = (mode == Mode.messageList || mode == Mode.messageSend) ? R.color.color_dialog_common_bg : R.color.color_relating_rejected_dialog_screen_cover_bg;
		findViewById(R.id.alertDialog_bg).setBackgroundColor(ContextCompat.getColor(getContext(), bgColor));
	}

	public void setOnAppGenericDialogListener(OnAppGenericDialogListener listener) {
		this.dialogListener = listener;
	}

	/**
	 * Overloads Dialog.setTitle with a String that is only stored, so calling it after onCreate
	 * leaves the shown title unchanged.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageItem(String messageItem) {
		this.messageItem = messageItem;
	}
}
