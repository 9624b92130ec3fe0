/*
 * Shows a compose dialog that sends one message to several users at once, with their thumbnails in
 * a five-column grid. onCreate copies the user IDs and thumbnails from the arguments. The send
 * button validates the typed text and calls execSend. The API result comes back through
 * onSendResult, which dismisses this dialog and reports either a complete result or a warning
 * Bundle to the inherited onAppDialogFragmentResult listener. The close button cancels the dialog,
 * so onDismiss reports a cancel result. Callbacks that arrive while isPause is true wait in
 * runOnResume until onResumeInnerProcess drains it.
 */
package jp.calnenor.pm2.spapp.search_flat.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper;
import jp.calnenor.pm2.spapp.search_flat.BulkMailSendUtils;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.search_flat.widget.BulkMailSendThumbnailViewAdapter;
import jp.calnenor.pm2.spapp.util.CheckUtils;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.UiUtils;

public class BulkMailSendDialogFragment extends Pm2BaseDialogFragment {

    /**
     * Only compared in onActivityResult; a result under any other request code is ignored there.
     */
    private static final int REQUEST_CODE_SELECT_TEIKEIBUN = 100;

    /**
     * Target user IDs sent to the API; their count is what onSendResult compares against the
     * success count.
     */
    private String[] userIds;
    /**
     * Thumbnails shown in the grid, and handed with userIds to takeThumbnails when a send result
     * is split.
     */
    private String[] thumbnails;
    /**
     * Set only by onCancel, so onDismiss can tell a user cancel from the dismiss() call in
     * onSendResult.
     */
    private boolean isCanceled = false;
    /**
     * FIFO queue of UI work deferred while the fragment is paused; it is created in onCreate and
     * emptied in onResumeInnerProcess.
     */
    private Queue<Runnable> runOnResume;

    public BulkMailSendDialogFragment() {
        // Sets the inherited layout resource for this dialog.
        layoutId = R.layout.fragment_bulk_mail_send_dialog;
    }

    public static BulkMailSendDialogFragment newInstance(Bundle args) {
        BulkMailSendDialogFragment dialog = new BulkMailSendDialogFragment();
        // A null Bundle is replaced, so setArguments gets a Bundle and the reads in onCreate find
        // missing keys rather than missing arguments.
        args = args == null ? new Bundle() : args;
        dialog.setArguments(args);
        return dialog;
    }

    public static BulkMailSendDialogFragment newInstance(Bundle args, int requestCode) {
        args = args == null ? new Bundle() : args;
        // The request code travels in the arguments under args_request_code; when the caller
        // passes a Bundle, that Bundle itself is modified.
        args.putInt("args_request_code", requestCode);
        return newInstance(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments and a missing userIdArray key both yield an empty array, so later
        // length checks never see null.
        userIds = NullCheckUtils.runIfNotNull(getArguments(), new String[0], o ->
                NullCheckUtils.defaultIfNull(o.getStringArray("userIdArray"), new String[0])
        );
        thumbnails = NullCheckUtils.runIfNotNull(getArguments(), new String[0], o ->
                NullCheckUtils.defaultIfNull(o.getStringArray("thumbnailArray"), new String[0])
        );
        runOnResume = new LinkedList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // close.
        view.findViewById(R.id.btn_close).setOnClickListener(v ->
                getDialog().cancel()
        );

        // send.
        view.findViewById(R.id.btn_bulk_send_exe).setOnClickListener(v ->
                onSendExeClicked(view)
        );

        // Five thumbnails per row, and scrolling of the grid itself is turned off through UiUtils.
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

        // Back key and outside touches do not cancel, so the close button's cancel() is the route
        // that reaches onCancel and sets isCanceled.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onResumeInnerProcess() {
        Runnable runnable;
        // Runs queued work in insertion order; poll returns null once the queue is empty, which
        // ends the loop.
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
        // The dismiss() in onSendResult leaves isCanceled false, so a finished send reports only
        // its own result and not a cancel as well.
        if (isCanceled) {
            NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, o ->
                    o.onAppDialogFragmentResult(this, requestCode, OnAppDialogFragmentResult.DIALOG_RESULT_CANCEL, null)
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_TEIKEIBUN) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing or empty template text leaves the EditText unchanged, and the lookup is
                // skipped when the view no longer exists.
                String template = NullCheckUtils.defaultIfNull(data.getStringExtra("template"), "");
                if (!TextUtils.isEmpty(template)) {
                    NullCheckUtils.runIfNotNull(getView(), v -> {
                        EditText editText = v.findViewById(R.id.editText);
                        editText.setText(template);
                    });
                }
            }
        }
    }

    private void onSendExeClicked(View view) {
        AlertDialog.Builder builder;

        // Checks run in order: empty text shows the inline error, text that CheckUtils reports as
        // all spaces hides it and shows an alert, and anything else hides it and sends. Example:
        // "" gives the inline error, "   " gives the alert, "hi" calls execSend("hi").
        String message = ((EditText) view.findViewById(R.id.editText)).getText().toString();
        // 未入力チェック
        TextView textInputError = view.findViewById(R.id.text_input_error);
        if (TextUtils.isEmpty(message)) {
            textInputError.setVisibility(View.VISIBLE);
            return;
        }

        //空白のみチェック
        if (CheckUtils.isTextAllSpace(message)) {
            textInputError.setVisibility(View.GONE);
            //アラート
            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("エラー");
            builder.setMessage(R.string.error_send_message_all_space);
            builder.setPositiveButton(android.R.string.ok, null);
            SimpleDialogLifecycleWrapper.show(getActivity(), builder.create());
            return;
        }

        textInputError.setVisibility(View.GONE);

        // 送信
        execSend(message);
    }

    private void onSendResult(@NonNull String[] okUserIds, @NonNull String[] ngUserIds) {
        // This dialog is dismissed before the listener is called, on both branches.
        dismiss();
        // Success is judged by count alone. With 5 targets and 5 okUserIds the result is COMPLETE.
        // With 5 targets, 3 ok and 2 ng, the ok and ng thumbnails go into a warning Bundle.
        if (userIds.length == okUserIds.length) {
            NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, o ->
                    o.onAppDialogFragmentResult(this, requestCode, SearchConst.DIALOG_RESULT_BULK_SEND_COMPLETE, null)
            );
        } else {
            // takeThumbnails gets both argument arrays plus the ID subset for each side.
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
     * 一括送信APIコール
     *
     * @param message 送信するメッセージ
     */
    private void execSend(String message) {
        // 進捗ダイアログ表示
        final LemonProgressDialog dialog = new LemonProgressDialog(getActivity());
        // The progress dialog stays up until onFinish or onCancel runs its dismiss.
        dialog.show();
        final ApiCallSupporter supporter = new ApiCallSupporter();
        supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
            @Override
            public void onFinish() {
                // Dismissing the progress dialog, reading the result and dispatching are wrapped
                // so they can wait in runOnResume while paused. ID arrays missing from the result
                // become empty arrays.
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
                // A cancelled API call only removes the progress dialog; this dialog stays open
                // and no result is reported.
                Runnable runnable = dialog::dismiss;
                if (isPause) {
                    runOnResume.add(runnable);
                } else {
                    runnable.run();
                }
            }
        });

        // The tag given here is the key that onFinish passes to getData to fetch this call's
        // result. The last argument is false, where BulkMailSendNotAgeAuthDialogFragment passes
        // true.
        supporter.add(apiCallSupporter -> BulkMailSendUtils.callMailMultiSendApi(
                getActivity(), apiCallSupporter, userIds, message, false
        ), "callMailMultiSendApi");
        supporter.start();
    }

    @Override
    public int getTheme() {
        return R.style.free_size_dialog_theme;
    }
}
