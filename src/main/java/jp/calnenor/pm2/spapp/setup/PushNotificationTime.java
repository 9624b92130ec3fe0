/*
 * Lets the user view and change their push-notification settings and saves them both to the server
 * and to local preferences. onResume reads the stored booleans into int switch fields and wires
 * each toggle. The shared progress flow then fetches the master push flag from the server. Once
 * that flag is loaded, the back button is armed, and pressing it runs the seven update requests
 * one after another through an ApiCallSupporter. Each successful request writes its preference
 * before the next one starts, and the screen finishes only when the whole chain completes.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiPushEdit;
import jp.calnenor.pm2.spapp.apis.ApiPushShow;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiSetNofitication;
import jp.calnenor.pm2.spapp.apis.ApiSetNotificationLike;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.customview.PromoteSettingWhenNotificationOffDialog;
import jp.calnenor.pm2.spapp.localnotification.LocalNotificationReceiver;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose switch fields are the single source of truth between the toggle views and the
 * update requests; onResume and the server fetch fill them, click listeners flip them, and
 * savePushChange reads them when sending.
 */
public class PushNotificationTime extends Pm2BaseAppCompatActivity{
    //・Preference
    private SharedPreferences pref;
    //・定数
    private static final String TAB_NO = "tabNo";
    /**
     * Used only to turn a stored boolean into the value a switch starts with: 0 for enabled, 1 for
     * disabled, which matches setButtonImage where 0 shows the ON image.
     */
    private static final int mON = 0;
    private static final int mOFF = 1;
    /**
     * Despite the names, mMsgON (1) makes setButtonImage show the OFF image and mMsgOFF (0) the ON
     * image, so in switches ② to ⑥ a value of 0 always means notifications enabled.
     */
    private static final int mMsgON = 1;
    private static final int mMsgOFF = 0;

    //・スイッチ状態
    private int mSwitch;  //①
    /**
     * Switches ② to ⑥ hold 0 for enabled and 1 for disabled; mSwitch ① is the one with the
     * opposite encoding, 1 for enabled.
     */
    private int mSwitchNotify;  //②
    private int mSwitchFavourite;  //③
    private int mSwitchLikeDiary;  //④
    private int mSwitchDeals;      //⑤
    private int mSwitchGoodType;  //⑥

    //・受け取り
    private String mTabSet = null;

    //・表示
    private int mDisplaySwitch;

    //・破棄済み
    private boolean isDestroyed = false;

    /**
     * Sends the master push flag, with 1 meaning enabled. Only on success does it record the flag
     * locally and in the Repro profile, and only then does it let the queue continue.
     */
    private void sendApiPushChange(final int num, ApiCallSupporter apiCallSupporter){

        //リスナー
        ApiPushEdit apiPushEdit = new ApiPushEdit();
        apiPushEdit.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {

                //保存
                SharedPreferences.Editor editor = pref.edit();
                // Unlike the other senders, this one treats 1 as enabled, because mSwitch comes
                // from the server's push_notice value where "0" means off; for example, mSwitch 1
                // stores true.
                boolean on = num == 1;
                editor.putBoolean(getString(R.string.notification_message_key), on);
                ReproHelper.setStringUserProfile("受信メッセージの通知", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();
                // Advancing only from inside success keeps the requests strictly sequential, so
                // the next setting is sent only after this one has been saved.
                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                // On failure the preference is left untouched and cancel() stops the rest of the
                // chain, so savePushChange's onCancel closes the dialog while the activity stays
                // open.
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        //① 更新
        apiPushEdit.setShowProgressDialog(false);
        // The supporter's own dialog from savePushChange is already showing, so the per-request
        // dialog is turned off to avoid stacking two.
        apiPushEdit.send(this, String.valueOf(num));

    }


    /**
     * Sets the switch fields to defaults before any view exists. onResume overwrites switches ② to
     * ⑥ from preferences, while mSwitch keeps 0 until the server's push_notice arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //・親クラス
        super.onCreate(savedInstanceState);
        //① Userプッシュ通知　初期値
        mSwitch = 0;
        //② ～足あと　初期値
        mSwitchNotify = 1;
        //③ ～お気に入り　初期値
        mSwitchFavourite = 1;
        //④ ～いいね（ひとりごと）　初期値
        mSwitchLikeDiary = 1;
        //⑤　おトク情報　初期値
        mSwitchDeals = 1;
        //⑥ タイプ　初期値
        mSwitchGoodType = 1;

        //・タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //・xml登録
        setContentView(R.layout.push_notification_time);

        //・Bundle
        mTabSet = this.getIntent().getStringExtra(TAB_NO);

        // Reset here so a freshly created instance starts with its API callbacks allowed to touch
        // the dialog and finish the screen.
        isDestroyed = false;

    }

    /**
     * Reloads the stored settings each time the screen returns to the foreground, so a toggle
     * tapped but not saved is reset to the last saved value. The pref field assigned here is also
     * what every success callback later writes through.
     */
    @Override
    public void onResume() {
        //・親クラス
        super.onResume();

        //Preferenceの取得
        pref = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // The footprint setting defaults to off when never saved, while the other four default to
        // on.
        boolean notification = pref.getBoolean(getString(R.string.notification_key), false);
        boolean favourite = pref.getBoolean(getString(R.string.favourite_key), true);
        boolean likeDiary = pref.getBoolean(getString(R.string.like_diary_key), true);
        boolean deals = pref.getBoolean(getString(R.string.deals_key), true);
        boolean goodType = pref.getBoolean(getString(R.string.good_type_key), true);

        // Each stored true becomes "0" (mON), which the setters map to field value 0 and the ON
        // image. For example, favourite true gives setPushFavourite("0"), then mSwitchFavourite 0.
        if(notification){
            setPushNotification(String.valueOf(mON));
        }else{
            setPushNotification(String.valueOf(mOFF));
        }
        if(favourite)
            setPushFavourite(String.valueOf(mON));
        else
            setPushFavourite(String.valueOf(mOFF));

        if(likeDiary)
            setPushLikeDiary(String.valueOf(mON));
        else
            setPushLikeDiary(String.valueOf(mOFF));



        if(goodType)
            setPushGoodType(String.valueOf(mON));
        else
            setPushGoodType(String.valueOf(mOFF));

        // Deals passes the int directly instead of a string, and setPushDeals stores it as is; mON
        // 0 matches the 0-means-on rule of setButtonImage.
        setPushDeals(deals ? mON : mOFF);
    }

    /**
     * Hook from the base activity that starts the server fetch of the master flag; the back button
     * and the first notification-permission check both depend on that fetch completing.
     */
    @Override
    protected void onResumeInnerProcess() {
        callApis();
    }

    @Override
    protected void onPause() {
        //・親クラス
        super.onPause();
    }

    @Override
    protected void onStop() {
        //・親クラス
        super.onStop();
    }

    /**
     * Passing 0,0 right after super.finish() removes the exit animation for every way this screen
     * closes, including after a successful save.
     */
    @Override
    public void finish() {
        //・親クラス
        super.finish();
        //・画面
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        //・親クラス
        super.onDestroy();

        // Checked by every ApiCallSupporter listener in this class, so callbacks that arrive after
        // destruction return early instead of dismissing a dialog or finishing a dead activity.
        isDestroyed = true;
    }

    //全てのプッシュ通知　フラグを設定してトグルボタンを使用する
    private void setPushNotice(String pushNotice)
    {
        // Applies the server's push_notice value to switch ①. It also installs the menu buttons
        // and the back handler, so saving only becomes possible after this has run at least once.
        final ImageButton imageButton = findViewById(R.id.notificationButton);
        final ImageView imageViewOn = findViewById(R.id.notificationSwitch_on);
        final ImageView imageViewOff = findViewById(R.id.notificationSwitch_off);

        // Any value other than "0" counts as enabled; for example, "1" gives mSwitch 1 and
        // mDisplaySwitch 0, which is the ON image.
        if(pushNotice.equals("0")){
            mSwitch = 0;           //OFFにするために0をだす
            mDisplaySwitch = 1;    //OFFで表示
            setButtonImage(imageButton,imageViewOn,imageViewOff,mDisplaySwitch);
        }else{
            mSwitch = 1;
            mDisplaySwitch = 0;
            setButtonImage(imageButton,imageViewOn,imageViewOff,mDisplaySwitch);
        }

        // mDisplaySwitch is kept as the inverse of mSwitch so that setButtonImage, which shows ON
        // for 0, renders this switch correctly.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwitch == 0){
                    mSwitch = 1;
                    mDisplaySwitch = 0;
                    setButtonImage(imageButton,imageViewOn,imageViewOff,mDisplaySwitch);
                }
                else{
                    mSwitch = 0;
                    mDisplaySwitch = 1;
                    setButtonImage(imageButton,imageViewOn,imageViewOff,mDisplaySwitch);
                }

            }
        });

        // The menu bar is set up here with the tab number from the starting intent, which may be
        // null if the extra was absent.
        MenuBtn menuBtn = new MenuBtn(this);
        menuBtn.menuBtn(mTabSet);

        ImageButton btnBack = findViewById(R.id.rtnBtn);
        // Leaving via this button is the only path in this class that sends the edited settings;
        // it keeps the screen open until the save chain finishes.
        btnBack.setOnClickListener(v -> savePushChange());
    }

    /**
     * Shows one progress dialog for the whole save and queues seven requests in a fixed order.
     * Every step hands control back through next() on success or cancel() on error.
     */
    private void savePushChange() {
        LemonProgressDialog progressDialog = new LemonProgressDialog(this);
        progressDialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // Guards against the activity being gone when the last request returns, since the
                // dialog and finish() need a live window.
                if (isDestroyed) {
                    return;
                }

                progressDialog.dismiss();
                // Closing the screen only in onFinish means the user leaves only after all seven
                // requests have returned success.
                PushNotificationTime.this.finish();
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyed) {
                    return;
                }

                // On cancellation the screen stays open so the user can retry. Preferences already
                // written by earlier successful steps keep their new values.
                progressDialog.dismiss();
            }
        });

        // Each lambda reads its switch field when the queue reaches it rather than when it is
        // added, so the values sent are the ones current at that point.
        apiCallSupporter.add(apiCallback -> sendApiPushChange(mSwitch, apiCallback));          //Userプッシュ通知
        apiCallSupporter.add(apiCallback -> sendApiNotifiChange(mSwitchNotify, apiCallback));   //～足あと ②
        apiCallSupporter.add(apiCallback -> sendApiFavouriteChange(mSwitchFavourite, apiCallback));  //～お気に入り ③

        apiCallSupporter.add(apiCallback -> sendApiLikeDiaryChange(mSwitchLikeDiary, apiCallback));  //～いいね（ひとりごと） ④
        apiCallSupporter.add(apiCallback -> sendApiDealsChange(mSwitchDeals, apiCallback));          //おトク情報
        apiCallSupporter.add(apiCallback -> sendApiGoodTypeChange(mSwitchGoodType, apiCallback));          //タイプ
        // Sends the same mSwitchGoodType value a second time under a different code, so both
        // type-related server settings follow the single ⑥ toggle.
        apiCallSupporter.add(apiCallback -> sendApiSupperGoodTypeChange(mSwitchGoodType, apiCallback));          //スーパー タイプ

        // Nothing is sent until start(); the add calls above only build the queue.
        apiCallSupporter.start();
    }




    //②　足あと 表示
    private void setPushNotification(String pushValue){

        // Shows switch ② from the value built in onResume, where "1" means disabled and anything
        // else means enabled, and makes the button toggle the field between 0 and 1.
        final ImageButton imageButton = findViewById(R.id.pushNotificationButton);
        final ImageView imageViewOn = findViewById(R.id.pushNotificationSwitch_on);
        final ImageView imageViewOff = findViewById(R.id.pushNotificationSwitch_off);

        // For example, a stored false becomes "1" in onResume, which sets mSwitchNotify to 1 and
        // shows the OFF image.
        if(pushValue.equals("1")){
            //・通知　OFF
            mSwitchNotify = mMsgON;    //OFFにするために1をだす
            setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchNotify);

        }else{
            //・通知　ON
            mSwitchNotify = mMsgOFF;
            setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchNotify);
        }

        // The listener only changes the field and the image; nothing is sent until the back button
        // runs savePushChange.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //・ボタン
                if (mSwitchNotify == mMsgON) {
                    mSwitchNotify = mMsgOFF;    //②の変更
                    setButtonImage(imageButton, imageViewOn, imageViewOff, mSwitchNotify);
                } else {
                    mSwitchNotify = mMsgON;    //②の変更
                    setButtonImage(imageButton, imageViewOn, imageViewOff, mSwitchNotify);
                }
            }
        });

    }


    //②　足あと 更新
    private void sendApiNotifiChange(final int num, ApiCallSupporter apiCallSupporter){
        //リスナー
        ApiSetNofitication apiSetNofitication =  new ApiSetNofitication();
        apiSetNofitication.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {

                //保存
                SharedPreferences.Editor editor = pref.edit();
                // Converts the 0-means-on switch value back to a boolean: num 0 stores true, and
                // num 1 stores false.
                boolean on = num == 0;
                editor.putBoolean(getString(R.string.notification_key), on);
                ReproHelper.setStringUserProfile("足あとの通知", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();

                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        //②　更新
        apiSetNofitication.setShowProgressDialog(false);
        // The value travels as a string, and the constant second argument is what distinguishes
        // this request from the other ApiSetNofitication calls in this class.
        apiSetNofitication.send(this, String.valueOf(num),"79");
    }

    //③　お気に入り 表示
    private void setPushFavourite(String pushValue){

        // Same pattern as setPushNotification for switch ③: "1" gives 1 and the OFF image,
        // anything else gives 0 and the ON image, and each tap flips the field.
        final ImageButton imageButton = findViewById(R.id.pushFavouriteButton);
        final ImageView imageViewOn = findViewById(R.id.pushFavouriteSwitch_on);
        final ImageView imageViewOff = findViewById(R.id.pushFavouriteSwitch_off);

        if(pushValue.equals("1")){
            //・通知　OFF
            mSwitchFavourite = mMsgON;    //OFFにするために1をだす
            setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchFavourite);
        }else{
            //・通知　ON
            mSwitchFavourite = mMsgOFF;
            setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchFavourite);
        }

        // Tapping twice returns the field to its original value, so the later request sends the
        // same value the screen opened with.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //・ボタン
                if(mSwitchFavourite == mMsgON){
                    mSwitchFavourite = mMsgOFF;    //③の変更
                    setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchFavourite);
                }
                else{
                    mSwitchFavourite = mMsgON;    //③の変更
                    setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchFavourite);
                }
            }
        });
    }

    //③　お気に入り 更新
    private void sendApiFavouriteChange(final int num, ApiCallSupporter apiCallSupporter){
        //リスナー
        ApiSetNofitication apiSetNofitication =  new ApiSetNofitication();
        apiSetNofitication.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {

                //保存
                SharedPreferences.Editor editor = pref.edit();
                // For example, a user who turned favourites off sends num 1, so on is false and
                // false is stored under favourite_key.
                boolean on = num == 0;
                editor.putBoolean(getString(R.string.favourite_key), on);
                ReproHelper.setStringUserProfile("お気に入りの通知", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();
                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        //③　更新
        apiSetNofitication.setShowProgressDialog(false);
        apiSetNofitication.send(this, String.valueOf(num),"56");
    }

    //いいね（プロフ） 更新
    private void sendApiLikeChange(final int num, ApiCallSupporter apiCallSupporter) {
        ApiSetNotificationLike apiSetNotificationLike = new ApiSetNotificationLike();
        apiSetNotificationLike.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {
                //保存
                SharedPreferences.Editor editor = pref.edit();
                boolean on = num == 0;
                editor.putBoolean(getString(R.string.like_key), on);
                ReproHelper.setStringUserProfile("いいね（プロフ）の通知", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();
                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        apiSetNotificationLike.setShowProgressDialog(false);
        apiSetNotificationLike.send(this, String.valueOf(num), "7");
    }

    //いいね（プロフ画像） 更新
    private void sendApiLikeProfileChange(final int num, ApiCallSupporter apiCallSupporter) {
        ApiSetNotificationLike apiSetNotificationLike = new ApiSetNotificationLike();
        apiSetNotificationLike.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {
                //保存
                SharedPreferences.Editor editor = pref.edit();
                boolean on = num == 0;
                editor.putBoolean(getString(R.string.like_profile_key), on);
                ReproHelper.setStringUserProfile("いいね（プロフ画像）の通知", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();
                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        apiSetNotificationLike.setShowProgressDialog(false);
        apiSetNotificationLike.send(this, String.valueOf(num), "9");
    }

    //いいね（アルバム画像） 更新
    private void sendApiLikeAlbumChange(final int num, ApiCallSupporter apiCallSupporter) {
        ApiSetNotificationLike apiSetNotificationLike = new ApiSetNotificationLike();
        apiSetNotificationLike.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {
                //保存
                SharedPreferences.Editor editor = pref.edit();
                boolean on = num == 0;
                editor.putBoolean(getString(R.string.like_album_key), on);
                ReproHelper.setStringUserProfile("いいね（アルバム画像）の通知", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();
                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        apiSetNotificationLike.setShowProgressDialog(false);
        apiSetNotificationLike.send(this, String.valueOf(num), "3");
    }

    //⑥　タイプ 表示
    private void setPushGoodType(String pushValue){

        // Switch ⑥ follows the same string-to-field rule as switches ② and ③; its value feeds two
        // separate update requests in savePushChange.
        final ImageButton imageButton = findViewById(R.id.pushGoodTypeButton);
        final ImageView imageViewOn = findViewById(R.id.pushGoodTypeSwitch_on);
        final ImageView imageViewOff = findViewById(R.id.pushGoodTypeSwitch_off);

        if(pushValue.equals("1")){
            mSwitchGoodType = mMsgON;    //OFFにするために1をだす
            setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchGoodType);
        }else{
            mSwitchGoodType = mMsgOFF;
            setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchGoodType);
        }


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //・ボタン
                if(mSwitchGoodType == mMsgON){
                    mSwitchGoodType = mMsgOFF;    //⑥の変更
                    setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchGoodType);
                }
                else{
                    mSwitchGoodType = mMsgON;    //⑥の変更
                    setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchGoodType);
                }
            }
        });
    }

    //⑥　タイプ 更新
    private void sendApiGoodTypeChange(final int num, ApiCallSupporter apiCallSupporter){
        //リスナー
        ApiSetNotificationLike apiSetNofitication =  new ApiSetNotificationLike();
        apiSetNofitication.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {

                //保存
                SharedPreferences.Editor editor = pref.edit();
                // Only this ⑥ request writes good_type_key; the super-type request that follows
                // leaves preferences unchanged.
                boolean on = num == 0;
                editor.putBoolean(getString(R.string.good_type_key), on);
                ReproHelper.setStringUserProfile("タイプの通知", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();
                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        apiSetNofitication.setShowProgressDialog(false);
        apiSetNofitication.send(this, String.valueOf(num),"13");
    }

    //⑥　スーパー タイプ 更新
    private void sendApiSupperGoodTypeChange(final int num, ApiCallSupporter apiCallSupporter){
        //リスナー
        ApiSetNotificationLike apiSetNofitication =  new ApiSetNotificationLike();
        apiSetNofitication.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {
                // Success only advances the queue, so this step stores no local copy of the value
                // it sent.
                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        apiSetNofitication.setShowProgressDialog(false);
        apiSetNofitication.send(this, String.valueOf(num),"15");
    }


    //④　いいね（ひとりごと） 表示
    private void setPushLikeDiary(String pushValue){

        // Switch ④ uses the same rule: "1" gives 1 and the OFF image, any other string gives 0 and
        // the ON image.
        final ImageButton imageButton = findViewById(R.id.pushLikeDiaryButton);
        final ImageView imageViewOn = findViewById(R.id.pushLikeDiarySwitch_on);
        final ImageView imageViewOff = findViewById(R.id.pushLikeDiarySwitch_off);

        if(pushValue.equals("1")){
            //・通知　OFF
            mSwitchLikeDiary = mMsgON;    //OFFにするために1をだす
            setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchLikeDiary);
        }else{
            //・通知　ON
            mSwitchLikeDiary = mMsgOFF;
            setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchLikeDiary);
        }


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //・ボタン
                if(mSwitchLikeDiary == mMsgON){
                    mSwitchLikeDiary = mMsgOFF;    //④の変更
                    setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchLikeDiary);
                }
                else{
                    mSwitchLikeDiary = mMsgON;    //④の変更
                    setButtonImage(imageButton,imageViewOn,imageViewOff,mSwitchLikeDiary);
                }
            }
        });
    }
    //④　いいね（ひとりごと） 更新
    private void sendApiLikeDiaryChange(final int num, ApiCallSupporter apiCallSupporter){
        //リスナー
        ApiSetNotificationLike apiSetNofitication =  new ApiSetNotificationLike();
        apiSetNofitication.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {

                //保存
                SharedPreferences.Editor editor = pref.edit();
                // num 0 maps to true under like_diary_key, which onResume reads back with a
                // default of true.
                boolean on = num == 0;
                editor.putBoolean(getString(R.string.like_diary_key), on);
                ReproHelper.setStringUserProfile("いいね（ひとりごと）の通知", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();
                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        apiSetNofitication.setShowProgressDialog(false);
        apiSetNofitication.send(this, String.valueOf(num),"1");
    }

    //⑤　おトク情報 表示
    private void setPushDeals(int deals) {
        // The field is assigned before the image is drawn, so the value shown and the value later
        // sent by sendApiDealsChange are the same.
        mSwitchDeals = deals;
        final ImageButton imageButton = findViewById(R.id.pushDealsButton);
        final ImageView imageViewOn = findViewById(R.id.pushDealsSwitch_on);
        final ImageView imageViewOff = findViewById(R.id.pushDealsSwitch_off);

        setButtonImage(imageButton, imageViewOn, imageViewOff, mSwitchDeals);

        // The ternary flips between mOFF (1) and mON (0), the same 0-means-on encoding that
        // setButtonImage expects.
        imageButton.setOnClickListener(v -> {
            //・ボタン
            mSwitchDeals = (mSwitchDeals == mOFF) ? mON : mOFF;
            setButtonImage(imageButton, imageViewOn, imageViewOff, mSwitchDeals);
        });
    }
    //⑤　おトク情報 更新
    private void sendApiDealsChange(final int deals, ApiCallSupporter apiCallSupporter){
        //リスナー
        ApiSetNofitication apiSetNofitication =  new ApiSetNofitication();
        apiSetNofitication.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {

                //保存
                SharedPreferences.Editor editor = pref.edit();
                // Uses the same 0-means-on conversion as the other switches; for example, deals 1
                // stores false and leads to cancelling the local pushes.
                boolean on = deals == 0;
                editor.putBoolean(getString(R.string.deals_key), on);
                ReproHelper.setStringUserProfile("お得なお知らせ", ReproHelper.getUserProfileOnOffValue(on));
                editor.apply();

                // オフの場合、Local Pushをキャンセル
                if (!on) {
                    // Scheduled local notifications are removed only after the server has accepted
                    // the change, so a failed request leaves both the preference and the alarms as
                    // they were.
                    cancelLocalPush();
                }

                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                Toast.makeText(getApplicationContext(), "APIERROR", Toast.LENGTH_LONG).show();
                apiCallSupporter.cancel();
            }
        });
        apiSetNofitication.setShowProgressDialog(false);
        // Sent through the same request class as footprints and favourites, told apart from them
        // only by the constant second argument.
        apiSetNofitication.send(this, String.valueOf(deals),"1001");
    }

    //全てのプッシュ通知in設問ボタン　画像（0でON表示）
    private void setButtonImage(ImageButton imageButton,ImageView imageView_on,ImageView imageView_off,int onOff){

        // Both indicator images are reset on every call, and then exactly one is made visible: 0
        // shows the ON background and the ON indicator, and any other value shows the OFF pair.
        imageView_on.setImageResource(R.drawable.switch_on);
        imageView_off.setImageResource(R.drawable.switch_off);

        // Every caller relies on this single test, which is why switches keep 0 for enabled and
        // why switch ① passes mDisplaySwitch instead of mSwitch.
        if(onOff == 0){
            imageButton.setImageResource(R.drawable.bg_switch_on);
            imageView_on.setVisibility(View.VISIBLE);
            imageView_off.setVisibility(View.INVISIBLE);
        }
        else{
            imageButton.setImageResource(R.drawable.bg_switch_off);
            imageView_on.setVisibility(View.INVISIBLE);
            imageView_off.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the latest system-level result from NotificationManagerCompat; it is refreshed each
     * time the check runs.
     */
    boolean areNotificationsEnabled = false;
    /**
     * Becomes true after the first completed fetch, so the settings prompt appears at most once
     * per activity instance even though the fetch runs again on each resume.
     */
    boolean isFirst = false;
    private void showSettingDialogWhenNotificationOff() {
        // This checks the app-level notification permission on the device, separately from the
        // server-side flags edited on this screen; the dialog is shown only when it is disabled.
        areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!areNotificationsEnabled) {
            // show dialog
            PromoteSettingWhenNotificationOffDialog dlg = new PromoteSettingWhenNotificationOffDialog(this);
            dlg.show();
        }
    }

    /**
     * Local Push
     */
    private void cancelLocalPush() {
        // The IDs are stored as one comma-separated string, and an empty or missing value skips
        // all cancellation work.
        String pushIdSet = pref.getString("pushIds", "");
        if (!TextUtils.isEmpty(pushIdSet)) {
            // With limit 0, split drops trailing empty pieces; for example, "3,7," yields
            // ["3","7"]. An empty piece in the middle would reach parseInt and throw
            // NumberFormatException.
            String[] idArray = pushIdSet.split(",", 0);
            for (String pushId : idArray) {

                // AlarmからPending Intentの削除1
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // The component and action must match the intent used when the alarm was
                // scheduled, because the system finds the existing PendingIntent by intent match
                // and request code.
                Intent intent = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
                final String NOTIFY_ACTION = "jp.calnenor.pm2.spapp.action.LOCAL_PUSH";
                intent.setAction(NOTIFY_ACTION);
                // The parsed ID is used as the request code, so each stored ID targets one
                // scheduled broadcast.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(pushId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // Cancelling the PendingIntent itself and also removing it from AlarmManager
                // covers both the stored intent and the pending alarm.
                alarmIntent.cancel();

                // AlarmからPending Intentの削除2
                alarmManager.cancel(alarmIntent);
            }

            // PreferenceからPush ID Setの削除
            pref.edit().remove("pushIds").apply();
        }
    }

    //api群
    private void callApis() {
        // Runs on every resume through onResumeInnerProcess, so the master flag is fetched from
        // the server each time the screen comes back.
        LemonProgressDialog dialog = new LemonProgressDialog(this);
        dialog.show();

        ApiCallSupporter apiCallSupporter = new ApiCallSupporter();
        CommonUtility.getIsMale(this).booleanValue();
        // Both callbacks check isDestroyed first, because the fetch can finish after the user has
        // left the screen.
        apiCallSupporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                if (isDestroyed) {
                    return;
                }
                dialog.dismiss();
                // The notification-permission check runs only after a successful fetch; a
                // cancelled fetch dismisses the dialog and skips it.
                if (!isFirst) {
                    isFirst = true;
                    showSettingDialogWhenNotificationOff();
                }
            }

            @Override
            public void onCancel(String tag) {
                if (isDestroyed) {
                    return;
                }
                dialog.dismiss();
            }
        });

        // The queue holds only the master-flag fetch; switches ② to ⑥ come from local preferences
        // in onResume instead.
        apiCallSupporter.add(this::sendApiPushShow); //①

        // The request begins here, and setPushNotice runs inside its success callback, so switch ①
        // and the back button remain unset until the response arrives.
        apiCallSupporter.start();
    }

    //①　全てのプッシュ通知 取得
    private void sendApiPushShow(ApiCallSupporter apiCallSupporter){
        //リスナー
        ApiPushShow apiPushShow = new ApiPushShow();
        // Turned off because callApis already shows its own dialog for this request.
        apiPushShow.setShowProgressDialog(false);
        apiPushShow.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject getJson, JSONObject postJson) {
                try {
                    // A null body is treated as a communication failure: a toast is shown and the
                    // chain is cancelled without touching switch ①.
                    if(getJson != null) {

                        //① (設問)全てのプッシュ通知
                        String notice;
                        notice = getJson.getString("push_notice");
                        // A push_notice value of "0" means off, and any other string means on,
                        // following setPushNotice's rule.
                        setPushNotice(notice);

                    } else {
                        Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_LONG).show();
                        apiCallSupporter.cancel();
                        return;
                    }

                } catch (JSONException e) {
                    apiCallSupporter.cancel();
                }

                apiCallSupporter.next();
            }

            @Override
            public void error(int httpStatusCode, String error) {
                // Errors cancel the chain without a toast, unlike the update requests; onCancel
                // then only dismisses the dialog.
                apiCallSupporter.cancel();
            }
        });
        //①　取得
        apiPushShow.send(this);
    }
}
