/*
 * Login screen for a user who has just restored a withdrawn account. The first resume after
 * creation shows a login notice once, and the isFirst flag is saved with the instance state so a
 * recreated screen does not show it again. The start button checks the ID, the password and the
 * terms checkbox, and gathers every problem into a single alert. When nothing is missing, a
 * privacy-policy confirmation dialog appears, and only its agree button sends the ApiReUseLogin
 * request. The ask button opens the login help page in a logged-out web view.
 */
package jp.calnenor.pm2.spapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.apis.ApiReUseLogin;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.WebViewForLoggedOutActivity;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyOnRegisterDialog;
import jp.calnenor.pm2.spapp.customview.KiyakuCheckBoxViewHelper;
import jp.calnenor.pm2.spapp.customview.LoginAlertDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

import org.json.JSONObject;

/**
 * 復活直後のユーザーがログインするための画面です。
 */
public class SpAppReUseLoginActivity extends Pm2BaseAppCompatActivity implements OnResumeDialogCheckSkipMarker {
	/**
	 * Built in onCreate after setEvent has attached the listeners; the start button's listener
	 * reads this field only when clicked, so it is already set by then.
	 */
	private KiyakuCheckBoxViewHelper kiyakuCheckBoxViewHelper;
	private boolean isPause = false;
	/**
	 * True on a fresh creation and restored from the saved state on recreation, so the notice
	 * dialog appears once per visit to this screen.
	 */
	private boolean isFirst = false;
	private boolean isDestroyed = false;

	@Override
	public void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	protected void onResumeInnerProcess() {
		// The flag is cleared before the dialog is shown, so a later pause and resume never
		// repeats the notice.
		if (isFirst) {
			isFirst = false;
			LoginAlertDialog dialog = new LoginAlertDialog(SpAppReUseLoginActivity.this);
			dialog.show();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d("PrgReUseLoginActivity", "ReuseLogin");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reuse_login);
		setEvent();
		kiyakuCheckBoxViewHelper = new KiyakuCheckBoxViewHelper(findViewById(R.id.kiyaku_checkbox_area), false);
		isFirst = true;
		isDestroyed = false;
		// On recreation the saved value overrides the default; if the notice was already shown,
		// the restored value is false and onResumeInnerProcess shows nothing.
		if (savedInstanceState != null) {
			isFirst = savedInstanceState.getBoolean("isFirst", true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle data) {
		// Written before the superclass call so that the flag travels with the rest of the saved
		// state across, for example, a rotation.
		data.putBoolean("isFirst", isFirst);
		super.onSaveInstanceState(data);
	}

	/**
	 * ViewにEventを設定します。
	 */
	private void setEvent() {
		ImageButton closeBtn = this.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		TextView loginText1 = this.findViewById(R.id.login_text_1);
		loginText1.setText(Html.fromHtml(getString(R.string.login_text_1)));

		TextView loginText2 = this.findViewById(R.id.login_text_2);
		loginText2.setText(Html.fromHtml(getString(R.string.login_text_2)));

		final EditText editID = this.findViewById(R.id.reuseTxtIDEdit);
		final EditText editPASS = this.findViewById(R.id.reuseTxtPassEdit);
		ImageButton btn = this.findViewById(R.id.reuseBtnStart);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each failed check adds one line, with a newline only between entries; for an
				// empty ID with the terms unchecked, the message is the ID error, a newline, then
				// the terms error.
				String message = "";
				if (editID.getText().toString().equals("")) {
					message += getString(R.string.dialog_ng_input_id);
				}
				if (editPASS.getText().toString().equals("")) {
					if (!message.equals("")) {
						message += "\n";
					}
					message += getString(R.string.dialog_ng_input_pass);
				}
				if (!kiyakuCheckBoxViewHelper.isAgree()) {
					if (!message.equals("")) {
						message += "\n";
					}
					message += getString(R.string.dialog_ng_kiyaku);
				}
				// An empty message means every check passed; otherwise one alert lists all
				// problems at once instead of stopping at the first.
				if (message.equals("")) {
					CheckPrivacyPolicyOnRegisterDialog dialog = new CheckPrivacyPolicyOnRegisterDialog(SpAppReUseLoginActivity.this);
					dialog.setOnCheckPrivacyPolicyOnRegisterDialogListener(new CheckPrivacyPolicyOnRegisterDialog.OnCheckPrivacyPolicyOnRegisterDialogListener() {
						@Override
						public void onClickAgree(DialogInterface dialog) {
							// The fields are read again when agree is pressed, and disagree does
							// nothing, leaving the form as it was.
							reUseLogin(editID.getText().toString(), editPASS.getText().toString());
						}
						@Override
						public void onClickDisagree(DialogInterface dialog) {

						}
					});
					dialog.show();
				} else {
					SpAppReUseLoginActivity.this.alertDialogInput(message);
				}
			}
		});

		ImageButton btnAsk = this.findViewById(R.id.reuseBtnAsk);
		btnAsk.setOnClickListener(v -> {
			goLoginHelpPage();
		});
	}

	private void sendMail() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		String[] to = new String[1];
		to[0] = SpAppCommonApplication.sharedSupportMail;
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "アプリ登録前問合せ（Android）");
		intent.putExtra(android.content.Intent.EXTRA_TEXT,
				"以前、ご登録されていた時の情報を分かる範囲で記載してください。\n\n" +
						"・メールアドレス→\n" +
						"・ニックネーム→\n" +
						"・性別→\n" +
						"・登録居住地→\n" +
						"・登録生年月日→\n" +
						"・電話番号→\n" +
						"・最後に使った日→"
		);
		try {
			this.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app can handle the mail intent.
		}
	}

	/**
	 * Sends the entered ID and password. On success it only sets a profile attribute, and on any
	 * error it closes this screen.
	 */
	private void reUseLogin(String id, String password) {
		LogUtil.d("reUseLogin");

		ApiReUseLogin request = new ApiReUseLogin();

		request.setWithdrawalFinishFlg(true);
		request.setShowProgressDialog(false);
		request.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject body, JSONObject headers) {
				// Marks the user's membership status as registered in the profile attribute.
				ReproHelper.setStringUserProfile("会員登録状況", "登録済");
			}

			@Override
			public void error(int statusCode, String errorMsg) {
				// Any failure status finishes the activity, returning to whatever screen launched
				// it.
				SpAppReUseLoginActivity.this.finish();
			}
		});

		request.send(this, id, password);
	}

	/**
	 * A cancelable alert with a single OK button that dismisses it; used for the combined
	 * validation message.
	 */
	private void alertDialogInput(String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SpAppReUseLoginActivity.this);

		dialogBuilder.setTitle(R.string.dialog_ng_input);
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ボタン押下時の処理
				dialog.dismiss();
			}
		});
		dialogBuilder.setCancelable(true);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Opens the pre-login trouble support URL in the logged-out web view, with the menu tab
	 * hidden, the user status check skipped and the transition animation off.
	 */
	private void goLoginHelpPage() {
		Intent intent = new Intent(this,
				WebViewForLoggedOutActivity.class);
		intent.putExtra("tabNo", "4");
		this.getSharedPreferences(this.getString(R.string.pref_key),0);

		// ログイン前トラブルサポートを開く
		intent.putExtra("webviewurl", Const.LOGIN_HELP_URL);
		intent.putExtra("hide_menu_tab", true);
		intent.putExtra("webviewSkipUserStatusCheck", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(intent);
	}
}
