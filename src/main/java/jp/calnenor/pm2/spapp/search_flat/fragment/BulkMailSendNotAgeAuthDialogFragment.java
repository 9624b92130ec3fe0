/*
 * Shows a bulk-send dialog whose extra button depends on the age check status read when the view
 * is created, with the target thumbnails in a five-column grid. Tapping the nenkaku button
 * dismisses the dialog and reports DIALOG_RESULT_NENKAKU. A mailComment returned to
 * onActivityResult under REQUEST_CODE_SELECT_TEIKEIBUN is sent at once through execSendTemplate
 * and execSend. The API result flows through onSendResult to the inherited listener as a complete
 * or warning result. The close button's cancel makes onDismiss report a cancel, and callbacks
 * arriving while isPause is true wait in runOnResume until onResumeInnerProcess runs them.
 */
package jp.calnenor.pm2.spapp.search_flat.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.Queue;

import jp.calnenor.pm2.spapp.OnAppDialogFragmentResult;
import jp.calnenor.pm2.spapp.Pm2BaseDialogFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendUtils;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.search_flat.widget.BulkMailSendThumbnailViewAdapter;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.UiUtils;

/**
 * 年齢認証してないときのお願いダイアログ.
 */
public class BulkMailSendNotAgeAuthDialogFragment extends Pm2BaseDialogFragment {
    /**
     * Compared in onActivityResult; results under other request codes are ignored.
     */
    private static final int REQUEST_CODE_SELECT_TEIKEIBUN = 1000;
    /**
     * Public result code reported to the listener when the nenkaku button is tapped.
     */
    public static final int DIALOG_RESULT_NENKAKU = 100;
    private String[] userIds;
    private String[] thumbnails;
    /**
     * Set only by onCancel, so onDismiss reports a cancel only after the close button and not
     * after the dismiss() calls elsewhere.
     */
    private boolean isCanceled = false;
    /**
     * Deferred UI work from API callbacks, drained in order by onResumeInnerProcess.
     */
    private Queue<Runnable> runOnResume;

    public BulkMailSendNotAgeAuthDialogFragment() {
        layoutId = R.layout.fragment_bulk_mail_send_not_age_auth_dialog;
    }

    public static BulkMailSendNotAgeAuthDialogFragment newInstance(Bundle args) {
        BulkMailSendNotAgeAuthDialogFragment dialog = new BulkMailSendNotAgeAuthDialogFragment();
        args = args == null ? new Bundle() : args;
        dialog.setArguments(args);
        return dialog;
    }

    public static BulkMailSendNotAgeAuthDialogFragment newInstance(Bundle args, int requestCode) {
        args = args == null ? new Bundle() : args;
        // Stores the request code in the arguments under args_request_code, modifying the caller's
        // Bundle when one is given.
        args.putInt("args_request_code", requestCode);
        return newInstance(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent arguments or keys give empty arrays, so the length checks in onSendResult never
        // see null.
        userIds = NullCheckUtils.runIfNotNull(getArguments(), new String[0],
                o -> NullCheckUtils.defaultIfNull(o.getStringArray("userIdArray"), new String[0]));
        thumbnails = NullCheckUtils.runIfNotNull(getArguments(), new String[0], o ->
                NullCheckUtils.defaultIfNull(o.getStringArray("thumbnailArray"), new String[0])
        );
        runOnResume = new LinkedList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The second text is filled from an HTML-formatted string resource through UiUtils.
        UiUtils.setHtmlText((TextView) view.findViewById(R.id.text_2),
                R.string.dialog_bulk_mail_send_not_age_auth_text_2);

        // close.
        view.findViewById(R.id.btn_close).setOnClickListener(v ->
                getDialog().cancel()
        );

        Button nenkakuButton = view.findViewById(R.id.btn_bulk_send_nenkaku);
        Button inAgeAuthButton = view.findViewById(R.id.btn_bulk_send_in_age_auth);

        // InAuth makes only the in-auth button visible, and this code gives it no click listener.
        // NG or NONE make the nenkaku button visible and clickable. Any other status leaves both
        // buttons as the layout defines them.
        CommonProcessUtility.AgeAuthStatus status = CommonProcessUtility.checkAgeAuthStatus(getActivity());
        if (status == CommonProcessUtility.AgeAuthStatus.InAuth) {
            // 年齢認証中です。
            inAgeAuthButton.setVisibility(View.VISIBLE);
        } else if (status == CommonProcessUtility.AgeAuthStatus.NG || status == CommonProcessUtility.AgeAuthStatus.NONE) {
            // 年確です
            nenkakuButton.setVisibility(View.VISIBLE);
            nenkakuButton.setOnClickListener(v -> {
                // Tracks the tap, then calls dismiss() before reporting, so the listener runs
                // after this dialog has been asked to close.
                ReproHelper.track("【タップ】年齢確認_おまとめ送信");
                dismiss();
                NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, r ->
                        r.onAppDialogFragmentResult(this, requestCode, DIALOG_RESULT_NENKAKU, null));
            });
        }

        RecyclerView thumbnailList = view.findViewById(R.id.thumbnail_list);
        BulkMailSendThumbnailViewAdapter adapter = new BulkMailSendThumbnailViewAdapter(
                thumbnails, R.drawable.bulk_mail_send_thumbnail_waku
        );
        thumbnailList.setAdapter(adapter);
        thumbnailList.setLayoutManager(new GridLayoutManager(view.getContext(), 5));
        UiUtils.setRecyclerViewScrollDisabled(thumbnailList);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With back and outside touch disabled, the close button's cancel() is the route to
        // onCancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onResumeInnerProcess() {
        Runnable runnable;
        // Runs queued work in insertion order until poll returns null.
        while ((runnable = runOnResume.poll()) != null) {
            runnable.run();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        isCanceled = true;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The dismiss() calls in onSendResult and the nenkaku handler leave isCanceled false, so
        // they produce no cancel result.
        if (isCanceled) {
            NullCheckUtils.runIfNotNull(onAppDialogFragmentResult,
                    o -> o.onAppDialogFragmentResult(this, requestCode, OnAppDialogFragmentResult.DIALOG_RESULT_CANCEL, null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_TEIKEIBUN) {
            if (resultCode == Activity.RESULT_OK) {
                // A null Intent is skipped, so execSendTemplate can treat data as non-null.
                NullCheckUtils.runIfNotNull(data, this::execSendTemplate);
            }
        }
    }

    private void execSendTemplate(@NonNull Intent data) {
        String mailComment = data.getStringExtra("mailComment");
        // A null or empty mailComment sends nothing. Otherwise the text is logged and sent as it
        // is, with no editing step in this dialog.
        if (TextUtils.isEmpty(mailComment)) {
            return;
        }
        LogUtil.logd("selected template is " + mailComment);
        execSend(mailComment);
    }

    /**
     * 送信完了時の成功ID配列、失敗ID配列が渡されるので、結果メッセージ出し分け
     * @param okUserIds
     * @param ngUserIds
     */
    private void onSendResult(@NonNull String[] okUserIds, @NonNull String[] ngUserIds) {
        // This dialog is dismissed before either result is reported.
        dismiss();
        // Example: 4 targets with 4 okUserIds report COMPLETE; 4 targets with 1 ok and 3 ng build
        // a warning Bundle of ok and ng thumbnails.
        if (userIds.length == okUserIds.length) {
            NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, o ->
                    o.onAppDialogFragmentResult(this, requestCode, SearchConst.DIALOG_RESULT_BULK_SEND_COMPLETE, null)
            );
        } else {
            // 送信成功・失敗それぞれのユーザのThumbnailを取得
            String[] okThumbnails = BulkMailSendUtils.takeThumbnails(
                    userIds, thumbnails, okUserIds);
            String[] ngThumbnails = BulkMailSendUtils.takeThumbnails(
                    userIds, thumbnails, ngUserIds);

            Bundle args = BulkMailSendResultWarningDialogFragment.createArgs(
                    okThumbnails, ngThumbnails);
            NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, o ->
                    o.onAppDialogFragmentResult(this, requestCode, SearchConst.DIALOG_RESULT_BULK_SEND_WARNING, args)
            );
        }
    }

    /**
     * 一括送信API実行
     *
     * @param comment 送信するメッセージ
     */
    private void execSend(String comment) {
        // 進捗ダイアログ表示
        final LemonProgressDialog dialog = new LemonProgressDialog(getActivity());
        dialog.show();
        final ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // Progress dismissal, result reading and dispatch are deferred to runOnResume
                // while paused; missing ID arrays in the result become empty arrays.
                Runnable runnable = () -> {
                    dialog.dismiss();
                    Bundle result = supporter.getData("callMailMultiSendApi");
                    String[] okUserIds = NullCheckUtils.defaultIfNull(result.getStringArray("okUserIds"), new String[0]);
                    String[] ngUserIds = NullCheckUtils.defaultIfNull(result.getStringArray("ngUserIds"), new String[0]);
                    onSendResult(okUserIds, ngUserIds);
                };
                if (isPause) {
                    runOnResume.add(runnable);
                } else {
                    runnable.run();
                }
            }

            @Override
            public void onCancel(String tag) {
                // A cancelled call only closes the progress dialog; no result is reported and this
                // dialog stays.
                Runnable runnable = dialog::dismiss;
                if (isPause) {
                    runOnResume.add(runnable);
                } else {
                    runnable.run();
                }
            }
        });

        // The tag is the key that onFinish uses with getData. The last argument is true here and
        // false in BulkMailSendDialogFragment.
        supporter.add(apiCallSupporter -> BulkMailSendUtils.callMailMultiSendApi(
                getActivity(), apiCallSupporter, userIds, comment, true
        ), "callMailMultiSendApi");
        supporter.start();
    }

    @Override
    public int getTheme() {
        return R.style.free_size_dialog_theme;
    }
}
