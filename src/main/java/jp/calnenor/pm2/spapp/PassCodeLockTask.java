/*
 * Shows a four-digit passcode screen and finishes with RESULT_OK once the typed code equals the
 * one stored in preferences. Digits go into the hidden EditText hideEdit, whose TextWatcher
 * mirrors the text length as filled dots in four TextViews and calls checkPass when the fourth
 * digit arrives. A wrong code shows an error message and clears both the dots and the field. A
 * correct code resets the background flag in a separate preferences file before finishing. Cancel
 * and Back move the whole task to the background instead of finishing, while touch and window
 * focus bring up the soft keyboard on hideEdit.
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

/**
 * Pass Code Lock Task.
 */
public class PassCodeLockTask extends Pm2GaActivity implements OnResumeDialogCheckSkipMarker {
    /** preferの設定key. */
    private SharedPreferences mPre;
    /** パスコード. */
    private String mMyPass = null;
    /** onOffキー. */
    private boolean mOnOff = false;

    /** 入力レベルの箇所. **/
    private TextView mPassText1;
    private TextView mPassText2;
    private TextView mPassText3;
    private TextView mPassText4;

    /** メッセージ. **/
    private TextView mMessageText;
    private TextView mMessageText2;

    /** 入力された文字列を非表示にするためのEditText. **/
    private EditText hideEdit;


	/** Background Preferences File Name */
	private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
	/** Com1 */
	private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

    /**
     * Override.
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because the platform rejects window feature
        // requests made after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.input_passcode);

		// キャンセルボタンのリスナー
		Button cancelBtn = findViewById(R.id.canselBtn);
		// No result is set and finish is not called, so this activity stays on top of its task and
		// shows again when the task returns.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // アプリ終了ではなく、裏に送り、アプリはバックグラウンドのまま
                moveTaskToBack(true);
            }
        });

        /* preferenceマネージャを利用して、保存データを読み込む */
        mPre = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // The default keeps mMyPass non-null for the equals call in checkPass.
        mMyPass = mPre.getString(getString(R.string.pass_code_key), "");
        mOnOff = mPre.getBoolean(getString(R.string.pass_onoff_key), false);

        Log.v("mOnOff", "" + mOnOff);

        /** テキスト紐付け. **/
        hideEdit = findViewById(R.id.hide_Edit);
        mPassText1 = findViewById(R.id.passText1);
        mPassText2 = findViewById(R.id.passText2);
        mPassText3 = findViewById(R.id.passText3);
        mPassText4 = findViewById(R.id.passText4);
        mMessageText = findViewById(R.id.messageText);
        mMessageText2= findViewById(R.id.messageText2);
        // 最初のメッセージは空白のまま.
        mMessageText2.setText("");

        // メニューを非表示に.
        LinearLayout menuFooterLayout = findViewById(R.id.menu_footer_layout);
        // Hides the footer menu that the input_passcode layout contains, so its menu is not
        // offered on this screen.
        menuFooterLayout.setVisibility(View.GONE);

        // EditText文字監視.
        editCheck();

    }

    /**
     * Override.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endView in onPause using the same screen label, so each visible period is
        // bracketed.
        G2MHelper.beginView("パスコード入力");
    }

    /**
     * Override.
     */
    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView("パスコード入力");
    }

    /**
     * 画面をタッチしたらキーボードが出るようにする.
     *
     * @param motionEvent motionEvent
     * @return boolean
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // タッチした時に.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // showSoftInput targets this view, so focus is moved to it first.
            EditText view = findViewById(R.id.hide_Edit);
            // フォーカスを設定
            view.requestFocus();
            // InputMethodManagerを使って、ソフトウェアキーボードを表示させる
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, 0);
        }
        // Returning true for every action, not just ACTION_DOWN, marks every touch that reaches
        // the activity as handled.
        return true;
    }

     /**
      * widnow On Focus Change.
      *
      * @param hasFocus hasFocus
      */
     public void onWindowFocusChanged(boolean hasFocus) {
         super.onWindowFocusChanged(hasFocus);
         /* 画面が表示された時に自動でキーボードを起動する */
         if (hasFocus && null != hideEdit) {
             // The Runnable travels as the Message's callback. It runs on a later pass of the main
             // looper rather than inside this focus callback. The null check covers a focus change
             // arriving before onCreate has set hideEdit.
             Handler handler = new Handler();
             handler.sendMessage(Message.obtain(handler, new Runnable() {
                 public void run() {
                     // InputMethodManagerを使って、ソフトウェアキーボードを表示させる
                     InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                     inputMethodManager.showSoftInput(hideEdit, 0);
                 }
             }));
         }
     }

    /**
     * EditView入力イベント.
     */
    private void editCheck() {
        // Only afterTextChanged does work. It reads the full length each time, so it handles
        // deletions as well as typing.
        hideEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Each length fills the slot for the newest digit and blanks the next one. For
                // example, deleting from three digits to two gives length 2: slot two keeps its
                // dot and slot three is cleared. Length 0 clears slot one.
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
                // The fourth digit triggers the check at once. On failure, clearText empties the
                // field, which re-enters this watcher with length 0.
                case 4:
                    mPassText4.setText("●");
                    // 次の画面へ
                    checkPass();
                    break;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });

        /*ソフトキーボードの0-9を入力可に(KeyCodeは0-9で値が連なっているが7-16であることに注意)*/
        hideEdit.setOnKeyListener(new View.OnKeyListener(){
            // Returning false lets the key through to the EditText and returning true consumes it.
            // Every key other than 0 to 9, delete and back is dropped.
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9){
                    return false;
                }else if(keyCode == KeyEvent.KEYCODE_DEL
                        || keyCode == KeyEvent.KEYCODE_BACK
                        ){    //バックスペースと戻るキーを入力可に
                    return false;
                }else{
                    return true;
                }
            }
        });

    }

    /**
     * EditView Clear.
     */
    private void clearText() {
        mPassText1.setText("");
        mPassText2.setText("");
        mPassText3.setText("");
        mPassText4.setText("");
        // The field is cleared last. Its watcher then fires with length 0 and blanks mPassText1
        // again, which leaves the same result.
        hideEdit.setText("");
    }

    /**
     * パスコードチェック.
     */
    private void checkPass() {
        // Runs only from the watcher, when the length reaches 4, and compares the whole typed text
        // with the stored code.
        if (mMyPass.equals(hideEdit.getText().toString())) {

            /* 認証成功 */

    		// Preferenceにbackground flgをリセット
    		SharedPreferences preferences = getSharedPreferences(
    				PREFERRENCES_BACKGROUND_FILE_NAME, MODE_PRIVATE);
    		// This writes to the BackGroundFile preferences, a separate file from the one mPre was
    		// read from.
    		SharedPreferences.Editor editor = preferences.edit();
    		//そして情報をpreferenceオブジェクトにコミット
    		editor.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
    		// commit writes synchronously, so the cleared flag is stored before setResult and
    		// finish run.
    		editor.commit();

            // This is the only place in the class that sets a result. The cancel and back paths
            // leave it unset.
            setResult(RESULT_OK);
            finish();
        } else {
            /* 認証失敗 */
            mMessageText.setText(R.string.input_pass_msg);
            // Both message lines change. clearText then empties the field so the next attempt
            // starts from the first digit.
            mMessageText2.setText(R.string.input_pass_ng_msg);
            clearText();
        }
    }

    /**
     * Override.
     * @param event KeyEvent
     * @return 判断
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 戻るキーを押下した際のハンドリング
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is caught here at the activity level on key down, so it is consumed before
            // focused views or the default back handling see it. Every other key event, including
            // Back's key up, goes to super.
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // アプリ終了ではなく、裏に送り、アプリはバックグラウンドのまま
                moveTaskToBack(true);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
