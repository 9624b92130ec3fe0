/*
 * Shows a four-digit passcode entry and reports to its caller. It returns RESULT_OK when the typed
 * digits equal the stored pass code, and RESULT_CANCELED from the cancel button or back key.
 * Typing goes into a hidden EditText whose length drives four masked dots. The fourth digit
 * triggers the comparison, and a mismatch shows an error message and clears the input. Touches and
 * window focus bring up the soft keyboard for the hidden field.
 */
package jp.calnenor.pm2.spapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

public class SpAppPassCodeLock extends Pm2GaActivity implements OnResumeDialogCheckSkipMarker {
	private TextView mMessageText;
	private TextView mMessageText2;
	private TextView mPassText1;
	private TextView mPassText2;
	private TextView mPassText3;
	private TextView mPassText4;
	private EditText hideEdit;
	/**
	 * Stored pass code, loaded in onCreate; it defaults to an empty string, which no
	 * four-character entry can equal.
	 */
	private String mMyPass = null;
	private SharedPreferences mPre;
	private boolean mOnOff = false;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_passcode);


		// キャンセルボタンを押した時の処理
		Button m_canselBtn = findViewById(R.id.canselBtn);
		m_canselBtn.setOnClickListener(v -> cancel());

		mPre = getSharedPreferences(getString(R.string.pref_key),
				Context.MODE_PRIVATE);
		mMyPass = mPre.getString(getString(R.string.pass_code_key), "");
		mOnOff = mPre.getBoolean(getString(R.string.pass_onoff_key), false);
		Log.v("mOnOff", mOnOff + "");

		// 非表示のEditText
		hideEdit = findViewById(R.id.hide_Edit);
		mPassText1 = findViewById(R.id.passText1);
		mPassText2 = findViewById(R.id.passText2);
		mPassText3 = findViewById(R.id.passText3);
		mPassText4 = findViewById(R.id.passText4);
		mMessageText = findViewById(R.id.messageText);
		mMessageText2 = findViewById(R.id.messageText2);
		mMessageText2.setText("");


		// キーボードからの入力を監視
		editCheck();
		LinearLayout layout = findViewById(R.id.menu_footer_layout);
	     //フッタの非表示
	     layout.setVisibility(View.GONE);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			EditText edit = findViewById(R.id.hide_Edit);
			edit.requestFocus();
			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit,0);
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){

		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && hideEdit != null) {

		    Handler handler = new Handler();
		    Runnable r =  new Runnable() {
		            public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(hideEdit,0);
		            }
		    };
		    // Showing the keyboard is sent as a message to the main thread rather than done
		    // inline, so it runs after the focus change has been handled.
		    handler.sendMessage(Message.obtain(handler, r));
		}
	}

	private void editCheck() {
		hideEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
					int before, int after) {
			}

			public void afterTextChanged(Editable edt) {
				// Each length sets the dot for the newest digit and blanks the next one, so
				// deleting from 3 digits to 2 clears the third dot; length 4 also runs checkPass,
				// and longer lengths do nothing.
				switch (hideEdit.getText().length()) {
				case 0:
					mPassText1.setText("");
					break;
				case 1:
					mPassText1.setText("●");
					mPassText2.setText("");
					break;
				case 2:
					mPassText2.setText("●");
					mPassText3.setText("");
					break;
				case 3:
					mPassText3.setText("●");
					mPassText4.setText("");
					break;
				case 4:
					mPassText4.setText("●");
					checkPass();
					break;
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// 他の文字は弾く
		hideEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true swallows the key, so only digit, delete and back keys reach the
				// field through this listener.
				return (keyCode < KeyEvent.KEYCODE_0
						|| keyCode > KeyEvent.KEYCODE_9)
						&& keyCode != KeyEvent.KEYCODE_DEL
						&& keyCode != KeyEvent.KEYCODE_BACK;
			}
		});
	}

	private void clearText() {
		mPassText1.setText("");
		mPassText2.setText("");
		mPassText3.setText("");
		mPassText4.setText("");
		hideEdit.setText("");
	}

	private void checkPass() {
		String getText = hideEdit.getText().toString();
		// Compares the full four-digit text; a match returns RESULT_OK, which lets SpAppFirstCheck
		// continue to registration.
		if (mMyPass.equals(getText)) {
			setResult(RESULT_OK, null);
			// 閉じる
			finish();
		} else {
			mMessageText.setText(R.string.input_pass_msg);
			mMessageText2.setText(R.string.input_pass_ng_msg);
			// Clearing hideEdit fires afterTextChanged with length 0, so the entry restarts from
			// the first dot.
			clearText();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		G2MHelper.beginView("パスコード入力");
	}

	@Override
	protected void onPause() {
		super.onPause();

		G2MHelper.endView("パスコード入力");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back press is consumed and handled as cancel, so the caller gets RESULT_CANCELED,
		// which SpAppFirstCheck answers by moving the task back and finishing.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
