/*
 * Front screen of the first-time pickup flow, which must fetch up to MAX_LENGTH user-search
 * results before the user can move on. onStart calls takePickUpData while isFirst is set. That
 * queues a recommend-mode search and then an opposite-sex search on an ApiCallSupporter, and both
 * push result JSON strings into pickupList. checkPickUpData sets isReady and isEmpty, and
 * onClickNext reads them to either go to the main tab or hand the list to IntroPickUpActivity.
 * isDestroy makes callbacks that arrive after destruction do nothing, and the back key is
 * swallowed so the screen is left only through close or next.
 */
package jp.calnenor.pm2.spapp.intropickup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.calnenor.pm2.spapp.Pm2GaActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiArrayJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiUserSearch;
import jp.calnenor.pm2.spapp.apis.UserSearchParam;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntroPickUpFrontActivity extends Pm2GaActivity implements OnResumeDialogCheckSkipMarker {

    /**
     * Extra key under which goTop passes the tab number to MenuTab.
     */
    private static final String TAB_NO = "tabNo";

    /**
     * ピックアップ表示件数の上限
     */
    private static final int MAX_LENGTH = 5;

    /**
     * Set false when a fetch starts and true only in checkPickUpData; onClickNext ignores taps
     * while it is false.
     */
    private boolean isReady = false;

    /**
     * 用途：onStartでAPIコールするかどうか
     */
    private boolean isFirst = false;

    /**
     * True only after a completed fetch left pickupList empty; it makes the next button behave
     * like close.
     */
    private boolean isEmpty = false;

    /**
     * 用途：APIコール完了後の処理をスキップするかどうか
     */
    private boolean isDestroy = false;

    /**
     * Holds each user object as a JSON string. Entries are added with offerFirst, so the newest is
     * at the head, and the fetch loops stop adding at MAX_LENGTH.
     */
    private LinkedList<String> pickupList;

    /**
     * Read from preferences in makeView and forwarded to IntroPickUpActivity as the "region"
     * extra; both exits remove the stored preference.
     */
    private String region = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_pick_up_front);

        makeView();

        isFirst = true;
        isEmpty = false;
        isDestroy = false;

        pickupList = new LinkedList<>();

        // リセット日付を更新
        CommonUtility.updateResetDateValue(this,
                R.string.login_recommend_reset_date);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // isFirst is cleared before fetching so a later onStart does not refetch. It is set back
        // to true when a fetch is cancelled without a full list, or ends with an empty one, so
        // returning to the screen retries.
        if (isFirst) {
            isFirst = false;

            takePickUpData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReproHelper.track("\u3010\u753b\u9762\u3011\u958b\u59cb\u2467_PCMAX\u3078\u3088\u3046\u3053\u305d");
        //G2Mイベント
        G2MHelper.beginView("\u65b0\u898f\u767b\u9332\u30d5\u30ed\u30fc\u958b\u59cb");

        G2MHelper.trackRegisterFunnel(this,
                "\u3010\u65b0\u898f\u767b\u9332\u3011\u30d4\u30c3\u30af\u30a2\u30c3\u30d7\u958b\u59cb");
    }

    @Override
    protected void onPause() {
        super.onPause();

        //G2Mイベント
        G2MHelper.endView("\u65b0\u898f\u767b\u9332\u30d5\u30ed\u30fc\u958b\u59cb");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    /**
     * 画面のViewを作成する
     */
    private void makeView() {
        // Gender and region both come from this preferences file. A missing gender defaults to "1"
        // and takes the first image branch below.
        final SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        // 性別の取得
        String gender = pref.getString(getString(R.string.gender_key), "1");

        findViewById(R.id.btn_introduction_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose();
            }
        });

        ImageButton buttonNext = findViewById(R.id.btn_intro_pick_up_next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });

        //性別　画像反映
        if (TextUtils.equals(gender, "1")) {//男性の場合
            buttonNext.setImageResource(R.drawable.btn_introduction_check_girl_selector);
        } else {//女性の場合
            buttonNext.setImageResource(R.drawable.btn_introduction_check_boy_selector);
        }


        // 地域の設定
        region = pref.getString("region", "");
        TextView textPickDesc = findViewById(R.id.text_intro_pick_up_desc);
        CharSequence textDesc = CommonProcessUtility.makeSpannableText(this, null,
                new String[]{
                        region + "\u5185",
                        "\u3067\u3042\u306a\u305f\u306b"
                },
                new int[]{
                        R.style.text_intro_pickup_front_highlight,
                        R.style.text_intro_pickup_normal
                });
        textPickDesc.setText(textDesc);
    }

    /**
     * ピックアップ表示用のユーザー情報を取得します。
     */
    private void takePickUpData() {
        // Resets state so a retry starts from an empty list; entries from an earlier attempt would
        // otherwise count toward MAX_LENGTH.
        isReady = false;
        isEmpty = false;
        pickupList.clear();

        // This is the only visible progress dialog, because both searches turn theirs off. Either
        // supporter callback dismisses it, unless the activity is already destroyed.
        final LemonProgressDialog dialog = new LemonProgressDialog(this);
        dialog.show();

        ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // After destruction, skip both the dismiss and the state update.
                if (isDestroy) {
                    return;
                }

                dialog.dismiss();

                checkPickUpData();
            }

            @Override
            public void onCancel(String name) {
                if (isDestroy) {
                    return;
                }

                dialog.dismiss();

                // A cancel is treated as success only when it is named for the recommend step and
                // the list is full; that step cancels on purpose to skip the second search. Any
                // other cancel leaves isReady false and sets isFirst. For example, if the
                // recommend search errors with an empty list, the user stays on the screen and the
                // next onStart fetches again.
                boolean recommendIsOK = false;
                if (TextUtils.equals(name, "callTakePickUpRecommend")) {
                    if (pickupList.size() == MAX_LENGTH) {
                        checkPickUpData();
                        recommendIsOK = true;
                    }
                }

                if (!recommendIsOK) {
                    isFirst = true;
                }
            }
        });

        // Recommend results are queued first, so they fill the list first and the opposite-sex
        // search only tops it up.
        supporter.add(this::callTakePickUpRecommend, "callTakePickUpRecommend");

        supporter.add(this::callTakePickUpNormal, "callTakePickUpNormal");

        supporter.start();
    }

    /**
     * Accepts whatever the list holds, from zero to MAX_LENGTH entries; only zero marks the screen
     * empty and arms a refetch.
     */
    private void checkPickUpData() {
        isReady = true;

        if (pickupList.isEmpty()) {
            isFirst = true;

            isEmpty = true;
        }
    }

    /**
     * お相手さがしでおすすめモード(recommend=on)の情報を取得
     */
    private void callTakePickUpRecommend(final ApiCallSupporter handler) {
        ApiUserSearch api = new ApiUserSearch();
        api.setShowProgressDialog(false);
        api.setApiArryayJSONListener(new ApiArrayJSONListener() {
            @Override
            public void success(JSONArray data, JSONObject header) {
                if (data != null) {
                    NullCheckUtils.runIfNotNull(data, jsonArray -> {
                        // optJSONObject yields null for elements that are not objects, and
                        // runIfNotNull skips those. offerFirst reverses arrival order: if
                        // recommend gives A, B, C and the second search gives D, E, the list is E,
                        // D, C, B, A.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NullCheckUtils.runIfNotNull(jsonArray.optJSONObject(i), jsonObject -> {
                                pickupList.offerFirst(jsonObject.toString());
                            });

                            if (pickupList.size() == MAX_LENGTH) {
                                break;
                            }
                        }
                    });
                }

                // A full list after the first search cancels the queue so the opposite-sex search
                // is skipped; onCancel recognises this case by name and size.
                if (pickupList.size() == MAX_LENGTH) {
                    handler.cancel();
                } else {
                    handler.next();
                }
            }

            @Override
            public void error(int statusCode, String message) {
                // An error adds nothing, so onCancel finds the list short of MAX_LENGTH and arms a
                // retry.
                handler.cancel();
            }
        });

        ArrayList<UserSearchParam> sendParams = new ArrayList<>();

        UserSearchParam param = new UserSearchParam("recommend", "on");
        sendParams.add(param);

        api.send(this, sendParams, "");
    }

    /**
     * お相手さがしの異性のみモード(opposite_sex=on)の情報を取得
     */
    private void callTakePickUpNormal(final ApiCallSupporter handler) {
        ApiUserSearch api = new ApiUserSearch();
        api.setShowProgressDialog(false);
        api.setApiArryayJSONListener(new ApiArrayJSONListener() {
            @Override
            public void success(JSONArray data, JSONObject header) {
                if (data != null) {
                    NullCheckUtils.runIfNotNull(data, jsonArray -> {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NullCheckUtils.runIfNotNull(jsonArray.optJSONObject(i), jsonObject -> {
                                pickupList.offerFirst(jsonObject.toString());
                            });

                            if (pickupList.size() == MAX_LENGTH) {
                                break;
                            }
                        }
                    });
                }

                // Success always advances, even with fewer than MAX_LENGTH entries; a short list
                // is accepted as it is.
                handler.next();
            }

            @Override
            public void error(int statusCode, String message) {
                handler.cancel();
            }
        });

        ArrayList<UserSearchParam> sendParams = new ArrayList<>();

        UserSearchParam param = new UserSearchParam("opposite_sex", "on");
        sendParams.add(param);

        api.send(this, sendParams, "");
    }

    /**
     * メインタブのトップに移動します。
     */
    private void goTop() {
        // 地域設定消す処理
        getSharedPreferences(getString(R.string.pref_key),
                Context.MODE_PRIVATE).edit().remove("region").apply();

        SpAppCommonApplication.isIntroPickUpComplete = true;
        // メインタブに戻る
        Intent tabIntent = new Intent(IntroPickUpFrontActivity.this, MenuTab.class);
        // The tab number is sent as the string "1", not as an int.
        tabIntent.putExtra(TAB_NO, "1");
        startActivity(tabIntent);
        finish();

        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
    }

    /**
     * 閉じるボタンの処理
     */
    private void onClickClose() {
        goTop();
    }

    /**
     * 次へボタンの処理
     */
    private void onClickNext() {
        // Taps before a fetch has completed, or after a cancelled fetch, are ignored.
        if (!isReady) {
            return;
        }

        if (isEmpty) {
            goTop();
            return;
        }

        // 地域設定消す処理
        getSharedPreferences(getString(R.string.pref_key),
                Context.MODE_PRIVATE).edit().remove("region").apply();

        Intent intent = new Intent(IntroPickUpFrontActivity.this, IntroPickUpActivity.class);

        // The list is copied into an ArrayList extra; IntroPickUpActivity passes all of its extras
        // to IntroPickUpMainFragment.newInstance.
        intent.putStringArrayListExtra("response", new ArrayList<String>(pickupList));
        intent.putExtra("region", region);

        // FLAG_ACTIVITY_CLEAR_TASK is set with FLAG_ACTIVITY_NEW_TASK, as Android applies it
        // only alongside NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);

        // finish is still called, although the task-clearing flags already remove this activity.
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 戻るボタンの操作を無効化
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the down event of the back key is consumed; its up event and all other keys
            // reach super.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
