/*
 * Sits between a tapped image and ImageViewerActivity and charges points before the image opens.
 * onCreate marks the work as pending. onResume then starts it once: it shows a progress dialog and
 * runs an ApiCallSupporter whose only task calls the photo point-consumption API, and that task is
 * added only when the stored gender value is "1". The task's success reports next to the supporter
 * and its error reports cancel. The supporter's finish callback opens the viewer and its cancel
 * callback just closes this screen; both end by finishing this activity.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiConsumePointPhoto;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;

import org.json.JSONObject;

/**
 * 画像閲覧時ポイント消費サポートActivity
 */
public class ConsumePointAndShowImageSupportActivity extends AppCompatActivity {

    // Intent Key
    private static final String INTENT_KEY_CONTENTS_ID = "contentsId";
    private static final String INTENT_KEY_PHOTO_URL = "photoUrl";
    private static final String INTENT_KEY_IMG_TYPE = "imgType";
    private static final String RESTORE_KEY_NEED_RESTORATION = "needRestoration";

    // 遷移先画面への処理ステータス
    private enum ProcessStatus {
        /**
         * None means nothing to do. Exec means the API run is still to be started on the next
         * onResume. ExecRunning means it has started, so later resumes do nothing. ForceFinish
         * means the screen was re-created from saved state and must close instead of charging
         * again.
         */
        None, Exec, ExecRunning, ForceFinish
    }

    private String userId = "";
    private ProcessStatus procStatus = ProcessStatus.None;
    private LemonProgressDialog progressDialog = null;
    /**
     * Set by onDestroy so that API callbacks arriving after the activity is gone return without
     * touching the dialog or starting another screen.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // スクリーンショット無効化
        CommonProcessUtility.setupScreenshotProhibited(getWindow());

        isDestroyed = false;

        // 写真の持ち主のユーザーID（ポイント消費APIに渡す）
        final Bundle sharedPrefBundle = getIntent().getExtras();
        // Every fresh creation queues the API run, but onResume, not onCreate, starts it.
        procStatus = ProcessStatus.Exec;
        userId = sharedPrefBundle.getString("user_id", "");

        // 復帰
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes true, so any re-creation from saved state lands
            // here and the screen closes on resume rather than consuming points a second time.
            final boolean isNeedRestoration = savedInstanceState.getBoolean(RESTORE_KEY_NEED_RESTORATION, false);
            if (isNeedRestoration) {
                procStatus = ProcessStatus.ForceFinish;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (procStatus) {
            case Exec:
                // The state moves to ExecRunning before the call, so a resume that comes back
                // while the request is still in progress does not start a second one.
                procStatus = ProcessStatus.ExecRunning;
                goProfImageViewer();
                break;
            case ForceFinish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog is dismissed only when the screen is really closing, so it is not
        // left attached to a finished window.
        if(isFinishing()) {
            if(progressDialog != null) progressDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // 強制終了時の復帰用
        outState.putBoolean(RESTORE_KEY_NEED_RESTORATION, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void finish() {
        super.finish();
        // 画面遷移アニメーション無効化
        overridePendingTransition(0, 0);
    }

    /**
     * 生成用Intent生成処理
     * @param context コンテキスト
     * @param contentsId コンテンツID
     * @param photoUrl 画像URL
     * @param imgType 画像タイプ（IMG_TYPE_BBS_PROF_IMAGE or IMG_TYPE_BBS_OTHERS_ATTACHED_IMAGE or IMG_TYPE_BBS_MY_ATTACHED_IMAGE）
     * @return 生成したIntent
     */
    public static Intent createIntent(Context context, String contentsId, String photoUrl, int imgType) {
        // Only contentsId, photoUrl and imgType are put here, while onCreate also reads "user_id"
        // from the same extras with "" as its default.
        final Intent intent = new Intent(context, ConsumePointAndShowImageSupportActivity.class);
        intent.putExtra(INTENT_KEY_CONTENTS_ID, contentsId);
        intent.putExtra(INTENT_KEY_IMG_TYPE, imgType);
        intent.putExtra(INTENT_KEY_PHOTO_URL, photoUrl);
        return intent;
    }

    /**
     * プロフィール画像表示処理
     */
    private void goProfImageViewer() {
        final Intent intent = getIntent();
        // The contents ID decides what is charged. The photo URL and image type are read only once
        // charging is done and go straight into ImageViewerActivity's intent, with imgType falling
        // back to 0 (IMG_TYPE_BBS_PROF_IMAGE) when absent.
        goImageViewerWithConsumePoint(intent.getStringExtra(INTENT_KEY_CONTENTS_ID), () -> {
            // 遷移先画面表示
            startActivity(ImageViewerActivity.createIntent(ConsumePointAndShowImageSupportActivity.this, intent.getStringExtra(INTENT_KEY_PHOTO_URL), intent.getIntExtra(INTENT_KEY_IMG_TYPE, 0)));
            // 自身を終了する
            finish();
        });
    }

    /**
     * ポイント消費と画像の遷移処理
     * @param contentsId コンテンツID
     * @param goImageViewer 遷移処理
     */
    private void goImageViewerWithConsumePoint(final String contentsId, Runnable goImageViewer) {
        // The dialog is kept in a field so the supporter callbacks and onStop can dismiss it.
        progressDialog = new LemonProgressDialog(this);
        progressDialog.show();

        final ApiCallSupporter acs = new ApiCallSupporter();
        acs.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // Both callbacks reset procStatus to None so a later onResume does nothing, and
                // they dismiss the dialog before leaving.
                if(isDestroyed) return;
                procStatus = ProcessStatus.None;
                progressDialog.dismiss();
                goImageViewer.run();
            }

            @Override
            public void onCancel(String message) {
                if(isDestroyed) return;
                procStatus = ProcessStatus.None;
                progressDialog.dismiss();
                finish();
            }
        });

        // 自分が男の場合、ポイント消費
        if(TextUtils.equals(getSharedPreferences(this.getString(R.string.pref_key), Context.MODE_PRIVATE).getString(this.getString(R.string.gender_key), "1"), "1")) {
            acs.add(s -> callConsumePointForImage(s, contentsId));
        }

        acs.start();
    }

    /**
     * ポイント消費（写真閲覧）
     * @param acs 同階層のAPI呼び出しをサポート
     * @param contentsId コンテンツID
     */
    private void callConsumePointForImage(final ApiCallSupporter acs, final String contentsId) {
        ApiConsumePointPhoto consumePointContents = new ApiConsumePointPhoto();
        // The activity's own progress dialog is already showing, so the API's dialog is turned
        // off.
        consumePointContents.setShowProgressDialog(false);
        consumePointContents.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject data, JSONObject errData) {
                //G2M計測_プロフ写真開封
                if(TextUtils.equals(contentsId, "2")){
                    G2MHelper.trackUseItem(ConsumePointAndShowImageSupportActivity.this, "プロフ写真閲覧");
                //G2M計測 アポ待ち添付画像開封
                }else if(TextUtils.equals(contentsId, "3")){
                    G2MHelper.trackUseItem(ConsumePointAndShowImageSupportActivity.this, "アポ待ち添付画像閲覧");
                }
                // next and cancel are how this task reports back to the supporter, whose onFinish
                // and onCancel handlers above either open the viewer or only close this screen.
                acs.next();
            }

            @Override
            public void error(int code, String msg) {
                acs.cancel();
            }
        });
        // userId is the value read from "user_id" in onCreate, and it is "" when that extra was
        // not set.
        consumePointContents.send(this, contentsId, userId);
    }

    /**
     * super is not called, so the back key does nothing, both while the charge is in progress and
     * at any other time.
     */
    @Override
    public void onBackPressed() {
        // 未処理
    }
}
