/*
 * Shows the outcome of a bulk send that did not reach every target, with the successful and failed
 * thumbnails in two five-column grids framed by different drawables. Callers build its arguments
 * with createArgs, and onCreate reads them back, turning absent arrays into empty ones. Each of
 * the two buttons dismisses the dialog and then reports its own result code to the inherited
 * listener. Back and outside touches do not close it.
 */
package jp.calnenor.pm2.spapp.search_flat.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.calnenor.pm2.spapp.Pm2BaseDialogFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.search_flat.SearchConst;
import jp.calnenor.pm2.spapp.search_flat.widget.BulkMailSendThumbnailViewAdapter;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.UiUtils;

/**
 * 一括メール送信の結果表示ダイアログ
 */
public class BulkMailSendResultWarningDialogFragment extends Pm2BaseDialogFragment {

    /**
     * Keys shared by createArgs and onCreate; changing one side alone makes onCreate fall back to
     * empty arrays.
     */
    private static final String ARGS_THUMBNAILS_OK = "args_thumbnails_ok";
    private static final String ARGS_THUMBNAILS_NG = "args_thumbnails_ng";

    public BulkMailSendResultWarningDialogFragment() {
        layoutId = R.layout.fragment_bulk_mail_send_result_warning_dialog;
    }

    private String[] thumbnailsOk;
    private String[] thumbnailsNg;

    public static BulkMailSendResultWarningDialogFragment newInstance(Bundle args) {
        BulkMailSendResultWarningDialogFragment dialog = new BulkMailSendResultWarningDialogFragment();
        args = args == null ? new Bundle() : args;
        dialog.setArguments(args);
        return dialog;
    }

    public static BulkMailSendResultWarningDialogFragment newInstance(Bundle args, int requestCode) {
        args = args == null ? new Bundle() : args;
        // Stores the request code in the arguments under args_request_code, modifying the caller's
        // Bundle when one is given.
        args.putInt("args_request_code", requestCode);
        return newInstance(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or keys give empty arrays, so both adapters always get a non-null
        // array.
        thumbnailsOk = NullCheckUtils.runIfNotNull(getArguments(), new String[0], o ->
                NullCheckUtils.defaultIfNull(o.getStringArray(ARGS_THUMBNAILS_OK), new String[0])
        );
        thumbnailsNg = NullCheckUtils.runIfNotNull(getArguments(), new String[0], o ->
                NullCheckUtils.defaultIfNull(o.getStringArray(ARGS_THUMBNAILS_NG), new String[0])
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_close).setOnClickListener(v ->
                onClose()
        );

        view.findViewById(R.id.btn_point).setOnClickListener(v ->
                onPoint()
        );

        {   // Ok
            RecyclerView thumbnailOkList = view.findViewById(R.id.list_ok);
            BulkMailSendThumbnailViewAdapter adapter = new BulkMailSendThumbnailViewAdapter(
                    thumbnailsOk, R.drawable.bulk_mail_send_thumbnail_waku);
            thumbnailOkList.setAdapter(adapter);
            // Five thumbnails per row, and grid scrolling is disabled through UiUtils.
            thumbnailOkList.setLayoutManager(new GridLayoutManager(view.getContext(), 5));
            UiUtils.setRecyclerViewScrollDisabled(thumbnailOkList);
        }
        {   // Ng
            RecyclerView thumbnailNgList = view.findViewById(R.id.list_ng);
            // Failed entries use the error frame drawable; apart from that, this grid is set up
            // the same way as the ok grid.
            BulkMailSendThumbnailViewAdapter adapter = new BulkMailSendThumbnailViewAdapter(
                    thumbnailsNg, R.drawable.bulk_mail_send_thumbnail_waku_error);
            thumbnailNgList.setAdapter(adapter);
            thumbnailNgList.setLayoutManager(new GridLayoutManager(view.getContext(), 5));
            UiUtils.setRecyclerViewScrollDisabled(thumbnailNgList);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both the Dialog and the DialogFragment are marked non-cancelable, so this code closes
        // the dialog only through the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }


    private void onClose() {
        // Dismisses before reporting CLOSE, so the listener runs after this dialog has been asked
        // to close.
        dismiss();
        NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, o ->
                o.onAppDialogFragmentResult(this, requestCode, SearchConst.DIALOG_RESULT_BULK_SEND_RESULT_WARNING_CLOSE, null)
        );
    }

    private void onPoint() {
        // Same order as onClose, but reports the POINT result code.
        dismiss();
        NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, o ->
                o.onAppDialogFragmentResult(this, requestCode, SearchConst.DIALOG_RESULT_BULK_SEND_RESULT_WARNING_POINT, null)
        );
    }

    /**
     * Okの場合とNgの場合で表示を変えるので、ユーザのThumbnailを引数で設定
     *
     * @param okThumbnails Ok配列
     * @param ngThumbnails Ng配列
     * @return Bundle
     */
    public static Bundle createArgs(String[] okThumbnails, String[] ngThumbnails) {
        // Null arrays may be stored here; onCreate then substitutes empty arrays.
        Bundle bundle = new Bundle();
        bundle.putStringArray(ARGS_THUMBNAILS_OK, okThumbnails);
        bundle.putStringArray(ARGS_THUMBNAILS_NG, ngThumbnails);
        return bundle;
    }

    @Override
    public int getTheme() {
        return R.style.free_size_dialog_theme;
    }

}
