/*
 * Shows the passcode settings screen, reads the stored on/off flag from shared preferences into
 * mOnOff, and labels the toggle row from it. The toggle row and the change row both launch
 * InputPasscode for a result, passing the BTN and TAB_NO extras. onActivityResult reads the BTN
 * value that comes back to update mOnOff and the label, so mOnOff is the state the click handlers
 * and the result handler share. The change row launches only when mOnOff is true and otherwise
 * shows a message dialog. On every resume the screen consumes a flag from a second preferences
 * file and runs a version check.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.Pm2GaActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.ActivityBackGroundFlag;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.StartUpFlow;
import jp.calnenor.pm2.spapp.common.VersionCheck;

/**
 * パスコード設定画面
 */
public class SetOfPasscode extends Pm2GaActivity {
    private static final String PREFERRENCES_PASSCODE_FILE_NAME = "PasscodeFile";
    private static final String PREFERRENCES_COL1 = "pass";
    private static final String PREFERRENCES_COL2 = "on_off";
    /**
     * Preferences file and key for a flag that onResume reads and clears; while it is set, the
     * start-up flow is created.
     */
    private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    /**
     * Intent extra key and values used with InputPasscode in both directions: sent in the launch
     * intent and read back from the result data.
     */
    private static final String BTN = "btn";
    private static final String BTN_ON = "on";
    private static final String BTN_OFF = "off";
    private static final String BTN_CHANGE = "change";
    private static final String TAB_NO = "tabNo";
    
    /**
     * Mirrors the stored passcode flag; set from preferences in onCreate and replaced by the
     * returned BTN value in onActivityResult, which does not write it back to preferences.
     */
    private boolean mOnOff = false;
    /**
     * Tab number from the launching intent, forwarded to the menu, InputPasscode and StartUpFlow,
     * and replaced by the TAB_NO found in result data.
     */
    private String mTabSet = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.set_of_passcode);

        // 値を取得
        mTabSet = getIntent().getStringExtra(TAB_NO);
        
        //下部Menu情報設定
        final MenuBtn menuBtn = new MenuBtn(this);
        menuBtn.menuBtn(mTabSet);

        // 前画面へ戻る
        ImageButton backBtn = findViewById(R.id.rtnBtn);
        // Finishing with a zero transition returns to the previous screen with no animation.
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        
        // パスコードの設定
        SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        prefs.getString(getString(R.string.pref_key), "");
        // A missing key yields false, so the passcode counts as off until something stores true.
        mOnOff = prefs.getBoolean(getString(R.string.pass_onoff_key), false);
        
        Log.v("mOnOff", mOnOff + "");
        
        RelativeLayout onOffRel = findViewById(R.id.onOffRel);
        TextView onOfftxt = findViewById(R.id.onOfftxt);
        
        // Writes the flag back with the value it was read as; when the key was absent this stores
        // an explicit false, and commit() writes synchronously.
        Editor editor = prefs.edit();
        // The label offers the opposite action: with the flag off it shows the passcode_on text,
        // with it on the passcode_off text.
        if (mOnOff == false) {
            onOfftxt.setText(R.string.passcode_on);
            editor.putBoolean(getString(R.string.pass_onoff_key), false);
        } else {
            onOfftxt.setText(R.string.passcode_off);
            editor.putBoolean(getString(R.string.pass_onoff_key), true);
        }
        editor.commit(); // 変更を即保存

        onOffRel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SetOfPasscode.this, InputPasscode.class);
                // The BTN extra carries the current state, e.g. off when mOnOff is false; the
                // result handler expects on or off back as the new state.
                if (mOnOff == false) {
                    intent.putExtra(BTN, BTN_OFF);
                } else {
                    intent.putExtra(BTN, BTN_ON);
                }
                intent.putExtra(TAB_NO, mTabSet);
                
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Both launches use request code 0, and onActivityResult tells them apart by the
                // returned BTN value, not by the code.
                startActivityForResult(intent, 0);
            }
        });
        
        // Passcodeを再設定
        RelativeLayout changeRel = findViewById(R.id.changeRel);
        changeRel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Changing the passcode is offered only while it is on; otherwise a dialog with
                // passcode_msg is shown instead.
                if (mOnOff == true) {
                    Intent intent = new Intent(SetOfPasscode.this, InputPasscode.class);
                    intent.putExtra(BTN, BTN_CHANGE);
                    intent.putExtra(TAB_NO, mTabSet);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 0);
                } else {
                    new AlertDialog.Builder(SetOfPasscode.this)
                    .setTitle("")
                    .setMessage(R.string.passcode_msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        // Empty handler; the dialog still closes when OK is pressed.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
                }
                
            }
        });
    }
    
    @Override
    public void onResume() {

        super.onResume();
        SharedPreferences prefsDel = getSharedPreferences(PREFERRENCES_BACKGROUND_FILE_NAME, Context.MODE_PRIVATE);
        // The flag is cleared right after StartUpFlow is created, so the flow runs once each time
        // the flag is set, not on every resume.
        if (prefsDel.getBoolean(PREFERRENCES_BACKGROUND_COL1, false) == true) {
            new StartUpFlow(this, mTabSet);
           
            Editor editor = prefsDel.edit();
            editor.putBoolean(PREFERRENCES_BACKGROUND_COL1, false);
            editor.commit(); // 変更を即保存
        }
        
        // A new ActivityBackGroundFlag is set up only while the static receiver field is still
        // null, so repeated resumes do not create another.
        if (ActivityBackGroundFlag.sBackGroundReceive == null) {
            ActivityBackGroundFlag activityBackGroundFlag = new ActivityBackGroundFlag(this, false);
            activityBackGroundFlag.setBackGroundFlag();
        }
        
        // バージョンチェック
        VersionCheck.checkVersion(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When InputPasscode returns no result data, mOnOff, mTabSet and the label stay unchanged.
        if (data != null) {
            
            String btn = data.getStringExtra(BTN);
            // Replaced even when the result lacks TAB_NO, in which case it becomes null.
            mTabSet = data.getStringExtra(TAB_NO);
            Log.v("btn", btn);
            TextView txt = findViewById(R.id.onOfftxt);
            // Returned on gives label passcode_off and mOnOff true; off gives passcode_on and
            // false.
            if (btn.equals(BTN_ON)) {
                txt.setText(R.string.passcode_off);
                mOnOff = true;
            } else if (btn.equals(BTN_OFF)) {
                txt.setText(R.string.passcode_on);
                mOnOff = false;
            } else {
                // Any other value, such as change, leaves the label as it is and marks the
                // passcode on.
                mOnOff = true;
            }
            
        }
    }
    
}
