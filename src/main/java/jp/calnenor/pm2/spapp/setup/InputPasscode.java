/*
 * Runs a four-digit passcode entry screen. Digits are typed into a hidden EditText and shown as ●
 * marks in four TextViews. The btn extra picks the flow in onCreate. The on and off values go
 * through checkOnOff, which either takes a new code twice or checks the stored one, then flips the
 * stored enabled flag. Any other value goes through the three steps of checkChange: old code, new
 * code, confirmation. Each completed four-digit entry triggers the matching check from
 * afterTextChanged. On success the code and flag are written to shared preferences, and an intent
 * carrying tabNo and btn is returned as RESULT_OK.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.Pm2GaActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.ActivityBackGroundFlag;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.StartUpFlow;

/**
 * <p>
 * <b>設定関連の数字4桁画面制御</b>
 * </p>
 *
 */
public class InputPasscode extends Pm2GaActivity {

    /*
     * Intentのキーと値
     */
    private static final String BTN_ON = "on";
    private static final String BTN_OFF = "off";
    private static final String BTN_CHANGE = "change";
    /**
     * Extra key whose value selects the flow in onCreate; checkOnOff and checkChange write it back
     * into the result intent as on, off or change.
     */
    private static final String BTN = "btn";
    private static final String TAB_NO = "tabNo";

    /**
     * Tab number from the launching intent, passed on to MenuBtn, StartUpFlow and the result
     * intent; null if the extra is absent.
     */
    private String mTabSet = null;

    /**
     * Stored code from preferences; in the on/off flow, when it is empty, it is replaced by the
     * first entry so that the second entry is compared against it.
     */
    private String mMyPass = null;
    /**
     * Code typed at step 2 of the change flow, compared with the step 3 entry.
     */
    private String mNewPass = null;
    /**
     * Stored enabled flag as read in onCreate; checkOnOff saves its opposite, so a successful
     * on/off entry toggles the stored state.
     */
    private boolean mOnOff = false;
    /**
     * True for the on/off flow and false for the change flow; set in onCreate before setHideEdit
     * reads it.
     */
    private boolean onoffFlg;
    private SharedPreferences mPre;
    //入力ステップのカウント
    private int mCnt;
    //4桁のpass入力フィールド
    private EditText hideEdit;
    /**
     * Four display boxes, one per typed digit, showing ● for each filled position.
     */
    private TextView mPassText1;
    private TextView mPassText2;
    private TextView mPassText3;
    private TextView mPassText4;
    /**
     * Prompt line; mMessageText2 below holds the mismatch message and is blanked on every prompt
     * that is not an error.
     */
    private TextView mMessageText;
    private TextView mMessageText2;

    /**
     * バックグラウンド復帰フラグのpreference名
     */
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_passcode);

        // Same preference file that checkOnOff and checkChange write the code and enabled flag to.
        mPre = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        mMyPass = mPre.getString(getString(R.string.pass_code_key), "");
        mOnOff = mPre.getBoolean(getString(R.string.pass_onoff_key), false);
        Log.v("mOnOff", mOnOff+"");
        final Intent sendData = getIntent();
        final String btn = sendData.getStringExtra(BTN);

        mTabSet = sendData.getStringExtra(TAB_NO);

        //イベント管理の為使うカウント
        mCnt = 1;
        hideEdit = findViewById(R.id.hide_Edit);
        mPassText1 = findViewById(R.id.passText1);
        mPassText2 = findViewById(R.id.passText2);
        mPassText3 = findViewById(R.id.passText3);
        mPassText4 = findViewById(R.id.passText4);
        mMessageText = findViewById(R.id.messageText);
        mMessageText2 = findViewById(R.id.messageText2);
        mMessageText2.setText("");
        if (mMyPass.equals("")) {
        }
        // Requires the btn extra; with btn = on the stored code is kept, so when a code is already
        // set one matching entry toggles the flag.
        if (btn.equals(BTN_ON)) {
            onoffFlg = true;
        } else if (btn.equals(BTN_OFF)) {
            // Clearing the code sends the off flow through the empty branch of checkOnOff, so the
            // code must be typed twice and the second entry is saved as the code.
            mMyPass = "";
            onoffFlg = true;
        } else {
            // Any other value, such as change, runs the three-step change flow starting at mCnt =
            // 1.
            onoffFlg = false;
        }

        // Called after onoffFlg is set because setHideEdit reads it to choose the first prompt.
        setHideEdit();

        final Button rtnBtn = findViewById(R.id.canselBtn);
        rtnBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                // Zero animation resources remove the closing transition.
                InputPasscode.this.overridePendingTransition(0, 0);
            }
        });

        final MenuBtn menuBtn = new MenuBtn(this);
        menuBtn.menuBtn(mTabSet);
    }

    @Override
    public void onResume() {
        super.onResume();

        // レジューム処理で画面がバックグラウンドから復帰した場合に
        // onCreateで各フラグを初期化するため
        final SharedPreferences sharedPreferences = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);
        final boolean backGroundFlg = sharedPreferences.getBoolean(PREFERRENCES_BACKGROUND_COL1, false);

        // The flag is cleared right after StartUpFlow runs, so the reset happens once per return
        // from background rather than on every resume.
        if (backGroundFlg) {
            // 各ファイルに保存されたフラグをリセット
            new StartUpFlow(this, mTabSet);

            final Editor resetFile = sharedPreferences.edit();
            resetFile.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
            resetFile.commit();
        }

        // 静的フラグが初期値の場合、画面がバックグランドから復帰しているため
        // 各フラグをtrueにして、復帰時用のメソッドを呼び出す
        if (ActivityBackGroundFlag.sBackGroundReceive == null) {
            new ActivityBackGroundFlag(this, false).setBackGroundFlag();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        // A press anywhere on the screen refocuses the hidden field and shows the keyboard, since
        // digits can only be typed into that field.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            final EditText editText = findViewById(R.id.hide_Edit);
            editText.requestFocus();
            final InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imeManager.showSoftInput(editText, 0);

        }
        // Returning true consumes every touch event, including moves and releases.
        return true;
    }

    /**
     * <p>
     * <b>キーボードを強制的に開く</b>
     * </p>
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (hideEdit != null) {
                // The Handler is created on the UI thread, so the runnable runs there on a later
                // pass of the message queue, after this focus callback has returned.
                final Handler handler = new Handler();
                final Message m = Message.obtain(handler, new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(hideEdit, 0);
                    }
                });
                handler.sendMessage(m);
            }
        }
    }

    /**
     * <p>
     * <b>画面の裏で４桁文字列を取得する</b>
     * </p>
     */
    private void setHideEdit() {

        //変更時は現在のパス入力を促すメッセージを出す
        if (!onoffFlg) {
            // Only the change flow sets a prompt here; the on/off flow keeps the text the message
            // view already has.
            mMessageText.setText(R.string.old_pass_msg);
            mMessageText2.setText("");
        }
        //テキストが変更され、入力された際のイベント処理
        hideEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                //入力された文字列の数によって処理をスイッチ
                final int cnt = hideEdit.getText().length();

                switch (cnt) {
                    // Each case also blanks the next box, which is how deletions show: going from
                    // 2 digits to 1 lands here, fills box 1 and empties box 2.
                    case 1:    //１文字進んだ時の処理
                        mPassText1.setText("●");
                        mPassText2.setText("");
                        break;
                    case 2:    //２文字進んだ時の処理
                        mPassText2.setText("●");
                        mPassText3.setText("");
                        break;
                    case 3:    //３文字進んだ時の処理
                        mPassText3.setText("●");
                        mPassText4.setText("");
                        break;
                    case 4:    //４文字進んだ時の処理
                        mPassText4.setText("●");

                        // The check runs only on the fourth digit; both check methods end by
                        // clearing the field or finishing the activity.
                        if (onoffFlg) {
                            checkOnOff();
                        } else {
                            checkChange();
                        }
                        break;
                    // Reached when clearText empties the field or when the last remaining digit is
                    // deleted.
                    case 0:    //０文字進んだ時の処理
                        mPassText1.setText("");
                        break;
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

        });

        //パスコード入力時キーイベントに対するイベント処理
        hideEdit.setOnKeyListener(new View.OnKeyListener() {

                                      @Override
                                      public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

                                          // Key codes outside 0–9 are consumed and so dropped,
                                          // except delete and back, which return false and reach
                                          // the field or the activity as usual.
                                          if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) {
                                              if (
                                                      (keyCode != KeyEvent.KEYCODE_DEL) &&
                                                              (keyCode != KeyEvent.KEYCODE_BACK)) {
                                                  return true;
                                              }
                                          }
                                          return false;
                                      }
                                  }
        );

    }

    /**
     * <p>
     * <b>表示テキストを空にする</b>
     * </p>
     */
    private void clearText() {
        mPassText1.setText("");
        mPassText2.setText("");
        mPassText3.setText("");
        mPassText4.setText("");
        // Emptying hideEdit runs afterTextChanged again with length 0 while the outer call is
        // still inside case 4; case 0 does no check, so it does not recurse further.
        hideEdit.setText("");
    }

    /**
     *<p>
     *<b>パスコード変更時の処理
     *       *イベントごとにテキストメッセージと保存されたコードの
     *       *一致チェックを行う
     *</b>
     *</p>
     */
    private void checkChange() {
        // Step 1: the entry must equal the stored code before a new one is taken; a wrong entry
        // shows the error and stays at step 1.
        if (mCnt == 1) {
            if (mMyPass.equals(hideEdit.getText().toString())) {
                mMessageText.setText(R.string.new_pass_msg);
                mMessageText2.setText("");
                clearText();
                mCnt = 2;
            } else {
                mMessageText.setText(R.string.input_pass_msg);
                mMessageText2.setText(R.string.input_pass_ng_msg);
                clearText();
            }
        } else if (mCnt == 2) {
            // Step 2 accepts any four digits without a check and moves on to confirmation.
            mNewPass = hideEdit.getText().toString();
            clearText();
            mMessageText.setText(R.string.input_pass_second_msg);
            mMessageText2.setText("");
            mCnt = 3;
        } else if (mNewPass.equals(hideEdit.getText().toString())) {
            final Intent sendData = new Intent(InputPasscode.this, SetOfPasscode.class);
            // ボタン情報(=タブ情報)の保持
            sendData.putExtra(TAB_NO, mTabSet);

            final Editor editor = mPre.edit();
            editor.putString(getString(R.string.pass_code_key), mNewPass);
            editor.putBoolean(getString(R.string.pass_onoff_key), true);
            sendData.putExtra(BTN, BTN_CHANGE);
            setResult(RESULT_OK, sendData);
            finish();
            // finish only schedules the close, so this commit still runs in this call and saves
            // the new code with enabled = true.
            editor.commit();
        } else {
            mMessageText.setText(R.string.input_pass_msg);
            mMessageText2.setText(R.string.input_pass_ng_msg);
            clearText();
        }
    }

    /**
     * パスコードのオンオフの設定
     */
    private void checkOnOff() {
        //コードがまだない場合、一回目の入力を保持し
        //確認のためもう一度入力させるメッセージを出す
        if (mMyPass == null || mMyPass.equals("")) {
            // First pass with an empty code: the entry becomes the candidate, and the next four
            // digits must match it.
            mMyPass = hideEdit.getText().toString();
            clearText();
            mMessageText.setText(R.string.input_pass_second_msg);
        }

        //コードがある場合保存されたpassと照合、その他は保存ファイルにコードを保存
        else if (mMyPass.equals(hideEdit.getText().toString())) {

            final Intent sendData = new Intent(InputPasscode.this, SetOfPasscode.class);
            // ボタン情報(=タブ情報)の保持
            sendData.putExtra(TAB_NO, mTabSet);

            final Editor editor = mPre.edit();
            editor.putString(getString(R.string.pass_code_key), mMyPass);

            // The new enabled state is the opposite of the one read in onCreate, whichever btn
            // value started the screen; the btn extra in the result reports which way it went.
            if (!mOnOff) {
                editor.putBoolean(getString(R.string.pass_onoff_key), true);
                sendData.putExtra(BTN, BTN_ON);
            } else {
                editor.putBoolean(getString(R.string.pass_onoff_key), false);
                sendData.putExtra(BTN, BTN_OFF);
            }

            editor.commit();
            setResult(RESULT_OK, sendData);
            finish();

        } else {

            // A mismatch keeps mMyPass, so in the two-entry case the user retypes only the
            // confirmation.
            mMessageText.setText(R.string.input_pass_msg);
            mMessageText2.setText(R.string.input_pass_ng_msg);
            clearText();
        }
    }

}
