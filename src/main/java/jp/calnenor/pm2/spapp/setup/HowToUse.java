/*
 * Runs a settings and help screen: a left menu, buttons that open web pages or the withdrawal
 * flow, and two switches for leaving footprints and for profile private mode. On every resume,
 * updateApis loads the user's settings behind a progress dialog, and callMySettingApi applies them
 * to both switches. The footprint switch flips on screen right away and sends the new value,
 * rolling back on error. The private-mode switch is disabled while a request is pending, and its
 * final state comes from the value the server returns. The fields switchFootPrints and
 * isProfPrivateModeOn mirror what each switch shows, and the click handlers read them to choose
 * the next value.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiMySetting;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiSetStealthyVisit;
import jp.calnenor.pm2.spapp.apis.ApiStealthSetting;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.data.MySettingData;
import jp.calnenor.pm2.spapp.data.parser.MySettingDataParser;
import jp.calnenor.pm2.spapp.setup.dialog.ConfirmProfPrivateModeOnDialog;
import jp.calnenor.pm2.spapp.setup.dialog.DescriptionProfPrivateModeDialog;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.withdraw.WithdrawSelectActivity;

import org.json.JSONObject;

public class HowToUse extends Pm2BaseAppCompatActivity {



    /**
     * Tab number from the intent, handed to MenuBtn. It is null when the extra is absent.
     */
    private String mTabSet = null;

    private static final String TAB_NO = "tabNo";
    /**
     * Request code used when starting the withdrawal screen and matched in onActivityResult.
     */
    private static final int TAIKAI_CODE = 9999;
    public static final String EXTRA_USER_DATA = "userData";
    private static final String PREFERRENCES_BACKGROUND_FILE_NAME = "BackGroundFile";
    // 背景の設定情報
    private static final String PREFERRENCES_BACKGROUND_COL1 = "backGroundFlg";

    /**
     * Holds LEAVE_FOOTPRINTS_ON (0) or LEAVE_FOOTPRINTS_OFF (1). The same number is sent to the
     * server as a string by changeLeaveFootprintsSetting.
     */
    private int switchFootPrints;

    private static final int LEAVE_FOOTPRINTS_ON = 0;
    private static final int LEAVE_FOOTPRINTS_OFF = 1;

    private UserData userData;

    private static final String PROF_PRIVATE_MODE_ON = "1";

    /**
     * Mirrors what the private-mode switch shows. It is set only through
     * changeProfPrivateModeSwitch, and the switch click reads it to request the opposite state.
     */
    private boolean isProfPrivateModeOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.how_to_use);

        Intent intent = getIntent();
        mTabSet = intent.getStringExtra(TAB_NO);

        // The footprint state is OFF until the settings load in setUpLeaveFootprints.
        this.switchFootPrints = LEAVE_FOOTPRINTS_OFF;

        // 左メニュー初期化
        MenuBtn menuBtn = new MenuBtn(this);
        menuBtn.menuBtn(mTabSet);

        // 左メニューの戻るボタン押下時
        ImageButton btn = findViewById(R.id.rtnBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // The user data comes from the EXTRA_USER_DATA extra and is kept in the field after the
        // gender check.
        UserData userData = intent.getParcelableExtra(EXTRA_USER_DATA);
        boolean isMale = (userData.getGender().equals(UserData.Gender.Male));
        this.userData = userData;


        // プロフィールプライベートモード スイッチ表示
        changeProfPrivateModeSwitch(false);
        ImageButton profPrivateModeSwitchButton = findViewById(R.id.profPrivateModeSwitchButton);
        setProfPrivateModeSwitchButtonEnabled(false);
        profPrivateModeSwitchButton.setOnClickListener(v -> {
            requestProfPrivateModeSwitchChange(!isProfPrivateModeOn);
        });
        findViewById(R.id.profPrivateModeDescButton).setOnClickListener(this::onClickProfPrivateModeDesc);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Settings are reloaded on every resume, so the switches catch up after returning from
        // other screens.
        updateApis();

    }
    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        switch(reqCode) {
            case TAIKAI_CODE :
                // Only a FINISH_RESULT from the withdrawal screen closes this screen and leaves
                // the app. Any other result code is ignored.
                if(resCode == Withdraw.FINISH_RESULT) {
                    finish();
                    // アプリ終了
                    CommonUtility.closeAppAndGoHome(this);
                }

                break;
        }
    }

    private void setProfPrivateModeSwitchButtonEnabled(boolean enabled) {
        ImageButton profPrivateModeSwitchButton = findViewById(R.id.profPrivateModeSwitchButton);
        profPrivateModeSwitchButton.setEnabled(enabled);
    }
    /**
     * ****************************************************************************
     * タップ処理
     *
     * @param view
     * *****************************************************************************
     */
    public void onClickUsageApp(View view) {

        // Each menu tap passes tab number "5" to the next screen and starts it with no animation.
        Intent intent = new Intent(HowToUse.this, AppUsageListActivity.class);
        intent.putExtra(TAB_NO, "5");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void onClickPrice(View view) {

        Intent intent = new Intent(HowToUse.this, WebviewModalActivity.class);
        intent.putExtra(TAB_NO, "5");
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secretId = sharedPreferences.getString(getString(R.string.secret_id_key), "");

        // The stored secret id is appended to the base URL. If no id is stored, the base URL is
        // used as is, since the preference defaults to "".
        String url = Const.HOW_TO_USE_PRICE_URL + secretId;
        intent.putExtra("webviewtitle", "ご利用料金について");
        intent.putExtra("webviewurl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void onClickSafety(View view) {

        Intent intent = new Intent(HowToUse.this, WebviewModalActivity.class);
        intent.putExtra(TAB_NO, "5");

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secretId = sharedPreferences.getString(getString(R.string.secret_id_key), "");
        String url = Const.HOW_TO_USE_SAFETY_URL + secretId;

        // No "webviewtitle" extra is set here or in onClickAttention, unlike the other web pages.
        intent.putExtra("webviewurl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void onClickAttention(View view) {

        Intent intent = new Intent(HowToUse.this, WebviewModalActivity.class);
        intent.putExtra(TAB_NO, "5");
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secretId = sharedPreferences.getString(getString(R.string.secret_id_key), "");
        String url = Const.HOW_TO_USE_ATTENTION_URL + secretId;
        intent.putExtra("webviewurl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void onClickKiyaku(View view) {

        Intent intent = new Intent(HowToUse.this, WebviewModalActivity.class);
        intent.putExtra(TAB_NO, "5");
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secretId = sharedPreferences.getString(getString(R.string.secret_id_key), "");
        String url = Const.HOW_TO_USE_KIYAKU_URL + secretId;
        intent.putExtra("webviewtitle", "利用規約");
        intent.putExtra("webviewurl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void onClickPrivacyPolicy(View view) {

        Intent intent = new Intent(HowToUse.this, WebviewModalActivity.class);
        intent.putExtra(TAB_NO, "5");
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secretId = sharedPreferences.getString(getString(R.string.secret_id_key), "");
        String url = Const.HOW_TO_USE_PRIVACY_POLICY_URL + secretId;
        intent.putExtra("webviewtitle", "プライバシーポリシー");
        intent.putExtra("webviewurl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void onClickGaiyo(View view) {

        Intent intent = new Intent(HowToUse.this, WebviewModalActivity.class);
        intent.putExtra(TAB_NO, "5");
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        String secretId = sharedPreferences.getString(getString(R.string.secret_id_key), "");
        String url = Const.HOW_TO_USE_COMPANY_INFO + secretId;
        intent.putExtra("webviewtitle", "会社概要/特定商取引");
        intent.putExtra("webviewurl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    // 退会画面へ
    public void onClickTaikai(View view){
        // Started for a result so onActivityResult can react when withdrawal finishes.
        Intent intent = new Intent(this, WithdrawSelectActivity.class);
        intent.putExtra(TAB_NO, "5");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, TAIKAI_CODE);
    }

    /**************************************************************************
     * プロフィールプライベートモード 説明ダイアログ表示
     **************************************************************************/

    private void onClickProfPrivateModeDesc(View v) {
        new DescriptionProfPrivateModeDialog().show(this);
    }

    /**************************************************************************
     * プロフィールプライベートモード スイッチ 変更
     * @param on: true : オン, false : オフ
     **************************************************************************/
    private void changeProfPrivateModeSwitch(boolean on) {
        // The field is updated before the views, keeping the stored state and the drawn switch in
        // step.
        isProfPrivateModeOn = on;
        setSwitchButtonState(findViewById(R.id.profPrivateModeSwitchButton),
                findViewById(R.id.profPrivateModeSwitch_on),
                findViewById(R.id.profPrivateModeSwitch_off),
                on);
    }

    /**************************************************************************
     * スイッチボタン状態 設定
     **************************************************************************/
    private void setSwitchButtonState(ImageButton switchButton, ImageView onButton, ImageView offButton, boolean on) {
        // The unused on/off image is set to GONE, so it takes no layout space.
        switchButton.setImageResource(on ? R.drawable.bg_switch_on : R.drawable.bg_switch_off);
        onButton.setVisibility(on ? View.VISIBLE : View.GONE);
        offButton.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /**************************************************************************
     * スイッチボタン画像 設定
     **************************************************************************/
    private void setButtonImage(ImageButton leaveFootPrintsButton, ImageView leaveFootPrintsSwitch_on,
                              ImageView notificationSwitch_off, int switchFootPrints) {

        // A value of 0 (ON) shows the on state, and any other value shows off. Here the hidden
        // image is INVISIBLE, so it keeps its layout space.
        leaveFootPrintsSwitch_on.setImageResource(R.drawable.switch_on);
        notificationSwitch_off.setImageResource(R.drawable.switch_off);

        if (switchFootPrints == 0) {
            leaveFootPrintsButton.setImageResource(R.drawable.bg_switch_on);
            leaveFootPrintsSwitch_on.setVisibility(View.VISIBLE);
            notificationSwitch_off.setVisibility(View.INVISIBLE);
        } else {
            leaveFootPrintsButton.setImageResource(R.drawable.bg_switch_off);
            leaveFootPrintsSwitch_on.setVisibility(View.INVISIBLE);
            notificationSwitch_off.setVisibility(View.VISIBLE);
        }
    }

    /**************************************************************************
     * 足あとつけますボタン ON/OFF
     * @param settingData: マイ設定データ
     **************************************************************************/
    private void setLeaveFootPrints(String settingData) {

        ImageButton leaveFootPrintsButton = findViewById(R.id.leaveFootPrintsButton);
        ImageView leaveFootPrintsSwitch_on = findViewById(R.id.leaveFootPrintsSwitch_on);
        ImageView notificationSwitch_off = findViewById(R.id.notificationSwitch_off);



        // A setting of "1" means footprints are off. For example, "1" gives LEAVE_FOOTPRINTS_OFF
        // and the off image, while "0" or any other string gives ON.
        if (settingData.equals("1")) {
            switchFootPrints = LEAVE_FOOTPRINTS_OFF;
        } else {
            switchFootPrints = LEAVE_FOOTPRINTS_ON;
        }
        setButtonImage(leaveFootPrintsButton, leaveFootPrintsSwitch_on, notificationSwitch_off, switchFootPrints);

        // Each call installs a new listener, replacing the one set on the previous resume, so only
        // one toggle handler is active.
        leaveFootPrintsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The UI is flipped before the API call and is rolled back if the call fails.
                if (switchFootPrints == LEAVE_FOOTPRINTS_OFF) {
                    switchFootPrints = LEAVE_FOOTPRINTS_ON;
                } else {
                    switchFootPrints = LEAVE_FOOTPRINTS_OFF;
                }

                setButtonImage(leaveFootPrintsButton, leaveFootPrintsSwitch_on, notificationSwitch_off, switchFootPrints);
                changeLeaveFootprintsSetting(switchFootPrints);
            }
        });

    }


    private void updateApis() {
        // A progress dialog is shown until the supporter finishes or cancels. Only the my-settings
        // call is queued.
        LemonProgressDialog lemonProgressDialog = new LemonProgressDialog(this);
        lemonProgressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // The callbacks can arrive after the screen is destroyed, and then the dialog is
                // left alone.
                if (isDestroyed()) {
                    return;
                }
                lemonProgressDialog.dismiss();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyed()) {
                    return;
                }
                lemonProgressDialog.dismiss();
            }
        });
        apiCallSupporter.add(this::callMySettingApi);
        apiCallSupporter.start();
    }

    /**
     * Sends the new footprint value without a progress dialog, because the switch has already been
     * redrawn for it.
     */
    private void changeLeaveFootprintsSetting(int switchLeaves) {
        ApiSetStealthyVisit apiSetStealthyVisit = new ApiSetStealthyVisit();
        apiSetStealthyVisit.setShowProgressDialog(false);
        apiSetStealthyVisit.setApiSendListener(new ApiSendListener() {
            @Override
            public void error(int errorCode, String message) {
                // The rollback is skipped if the user has toggled again since this request. For
                // example, a tap sends OFF (1) and a second tap sets ON (0) before the failure
                // arrives; 0 != 1, so the newer state is kept.
                if (isDestroyed() || switchFootPrints != switchLeaves) {
                    return;
                }
                // This restores the value the switch had before the failed tap and redraws it.
                switchFootPrints = (switchLeaves == LEAVE_FOOTPRINTS_ON) ? LEAVE_FOOTPRINTS_OFF : LEAVE_FOOTPRINTS_ON;
                setButtonImage(findViewById(R.id.leaveFootPrintsButton), findViewById(R.id.leaveFootPrintsSwitch_on),
                        findViewById(R.id.notificationSwitch_off), switchFootPrints);
            }

            @Override
            public void success(JSONObject response, JSONObject param) {

            }
        });
        // The value goes over the wire as "0" or "1".
        apiSetStealthyVisit.send(this, String.valueOf(switchLeaves), "1");
    }



    /**
     * The callback parses the response and fills both switches unless the screen is already
     * destroyed. It returns Next so the supporter carries on after this call.
     */
    private void callMySettingApi(ApiCallSupporter supporter) {
        ApiMySetting apiMySetting = new ApiMySetting();
        ApiCallSupporter.setupApisJsonCancelOnError(supporter, apiMySetting, (result, orderly, response, dataOrderly) -> {
            if (!isDestroyed()) {
                MySettingData data = MySettingDataParser.parseJsonObject(response);
                setUpLeaveFootprints(data);
                initProfPrivateMode(data);
            }
            return ApiCallSupporter.ApiCallState.Next;
        });
        apiMySetting.send(this);
    }

    /**
     * A null parse result leaves the footprint switch untouched. A stealthyVisitProfile of "1"
     * maps to OFF, and any other value maps to ON. setLeaveFootPrints receives the matching "1" or
     * "0" and sets the same field again before drawing and wiring the button.
     */
    private void setUpLeaveFootprints(MySettingData data) {
        if (data == null) {
            return;
        }
        if (TextUtils.equals(data.getStealthyVisitProfile(), "1")) {
            switchFootPrints = LEAVE_FOOTPRINTS_OFF;
            setLeaveFootPrints(String.valueOf(LEAVE_FOOTPRINTS_OFF));
        } else {
            switchFootPrints = LEAVE_FOOTPRINTS_ON;
            setLeaveFootPrints(String.valueOf(LEAVE_FOOTPRINTS_ON));
        }
    }

    /**************************************************************************
     * プロフィールプライベートモード 初期表示
     * @param data: マイ設定データ
     **************************************************************************/
    private void initProfPrivateMode(MySettingData data) {
        // The switch is enabled only now that the real setting is known. It shows on only when the
        // stealth setting equals "1".
        setProfPrivateModeSwitchButtonEnabled(true);
        changeProfPrivateModeSwitch(TextUtils.equals(data.getStealthSetting(), PROF_PRIVATE_MODE_ON));
    }

    /**
     * Turning the mode on first needs confirmation, and only RESULT_CODE_SETTING from that dialog
     * sends the change. Turning it off is sent at once.
     */
    private void requestProfPrivateModeSwitchChange(boolean toBeOn) {
        if (toBeOn) {
            new ConfirmProfPrivateModeOnDialog().show(this, (which, extra) -> {
                if (which == ConfirmProfPrivateModeOnDialog.RESULT_CODE_SETTING) {
                    procChangeStealthSetting(true);
                }
            });
        } else {
            procChangeStealthSetting(false);
        }
    }

    private void procChangeStealthSetting(boolean toBeOn) {
        // The switch is disabled while the request runs, so it cannot be sent twice. onPreEnd
        // enables it again.
        setProfPrivateModeSwitchButtonEnabled(false);
        ApiCallSupporter apiCallSupporter = new ApiCallSupporter(this);
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.AbsApiCallSupporterListener() {
            @Override
            public void onPreEnd() {
                setProfPrivateModeSwitchButtonEnabled(true);
            }

            @Override
            public void onFinish() {
                // The switch is set from the value the server returned, stored by
                // callStealthSettingApi under the same tag passed to add. When no data was stored,
                // the switch keeps its previous state.
                NullCheckUtils.runIfNotNull(apiCallSupporter.getData("callStealthSettingApi"), bundle -> {
                    String updatedStealthSetting = bundle.getString("updated_stealth_setting", "");
                    changeProfPrivateModeSwitch(TextUtils.equals(updatedStealthSetting, PROF_PRIVATE_MODE_ON));
                });
            }
        });
        apiCallSupporter.add(supporter -> callStealthSettingApi(supporter, toBeOn), "callStealthSettingApi");
        apiCallSupporter.start();
    }

    /**
     * API error dialogs are turned off for this call. A response without "stealth_setting" stores
     * "", which procChangeStealthSetting shows as off.
     */
    private void callStealthSettingApi(ApiCallSupporter supporter, boolean toBeOn) {
        ApiStealthSetting apiStealthSetting = new ApiStealthSetting();
        apiStealthSetting.setShowErrorDialog(false);
        ApiCallSupporter.setupApisJsonCancelOnError(supporter, apiStealthSetting, (result, orderly, response, dataOrderly) -> {
            String updatedStealthSetting = response.optString("stealth_setting", "");
            Bundle bundle = new Bundle();
            bundle.putString("updated_stealth_setting", updatedStealthSetting);
            supporter.addData(bundle);
            return ApiCallSupporter.ApiCallState.Next;
        });
        apiStealthSetting.send(this, toBeOn);
    }
}
