/*
 * Shows a dialog for editing one stored free-form template. The caller passes a slot index, a
 * heading and a starting body, which onCreate reads into fields and onViewCreated puts on screen.
 * Save and save-and-use both dismiss the dialog, write the edited text to FreeTeikeibunAccessor at
 * that index, and report a result code to onAppDialogFragmentResult. The close button cancels
 * instead, which makes onDismiss report -1. Delete asks for confirmation first, then blanks the
 * field and the stored slot while the dialog stays open.
 */
package jp.calnenor.pm2.spapp.teikeibun.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.calnenor.pm2.spapp.Pm2BaseDialogFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.teikeibun.ConfirmFreeTeikeibunDeleteDialog;
import jp.calnenor.pm2.spapp.teikeibun.FreeTeikeibunAccessor;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class FreeTeikeibunWriteDialogFragment extends Pm2BaseDialogFragment {

    /**
     * These keys are shared by createArgs, which writes them, and onCreate, which reads them back.
     */
    public static final String ARGS_INDEX = "args_index";
    public static final String ARGS_TITLE = "args_title";
    public static final String ARGS_BODY = "args_body";

    public static final int RESULT_SAVE = 100;
    public static final int RESULT_SAVE_AND_USE = 200;

    private String title;
    private String body;
    private int index;
    /**
     * The flag separates the close button from the save paths: those call dismiss() directly, so
     * it stays false and onDismiss sends no -1 after a save.
     */
    private boolean isCanceled = false;

    public FreeTeikeibunWriteDialogFragment() {
        super();
        layoutId = R.layout.fragment_free_teikeibun_write_dialog;
    }

    /**
     * A null Bundle is replaced by an empty one, so getArguments() is non-null for instances built
     * here.
     */
    public static FreeTeikeibunWriteDialogFragment newInstance(Bundle args) {
        FreeTeikeibunWriteDialogFragment fragment = new FreeTeikeibunWriteDialogFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    /**
     * This overload writes the request code into the caller's Bundle, or a new one if null, before
     * delegating, so a passed-in Bundle is modified.
     */
    public static FreeTeikeibunWriteDialogFragment newInstance(Bundle args, int requestCode) {
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("args_request_code", requestCode);
        return newInstance(args);
    }

    @Override
    public int getTheme() {
        return R.style.free_size_dialog_theme;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NullCheckUtils.runIfNotNull(getArguments(), args -> {
            // Missing keys fall back to slot 0 and empty strings, so the dialog never shows null
            // text.
            index = args.getInt(ARGS_INDEX, 0);
            title = args.getString(ARGS_TITLE, "");
            body = args.getString(ARGS_BODY, "");
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.btn_close).setOnClickListener(v -> getDialog().cancel());
        view.findViewById(R.id.btn_template_save).setOnClickListener(v -> onSave(view));
        view.findViewById(R.id.btn_template_save_and_use).setOnClickListener(v -> onSaveAndUse(view));
        view.findViewById(R.id.btn_template_delete).setOnClickListener(v -> onDelete(view));

        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((EditText) view.findViewById(R.id.editText)).setText(body);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With these settings the back key and outside touches do not cancel the dialog, so
        // btn_close's explicit cancel() is what sets isCanceled.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        isCanceled = true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (isCanceled) {
            // A cancel is reported as resultCode -1 with null data, and only when a result
            // listener is set.
            NullCheckUtils.runIfNotNull(onAppDialogFragmentResult,
                    r -> r.onAppDialogFragmentResult(this, requestCode, -1, null));
        }
    }

    private void onSave(View view) {
        // The text is read from the view captured by the click lambda, so it is still taken from
        // the EditText after dismiss() is called.
        dismiss();
        NullCheckUtils.runIfNotNull(getContext(),
                context -> FreeTeikeibunAccessor.write(
                        context, index, ((EditText) view.findViewById(R.id.editText)).getText().toString())
        );
        NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, r -> r.onAppDialogFragmentResult(this, requestCode, RESULT_SAVE, null));
    }

    private void onSaveAndUse(View view) {
        dismiss();
        // The text is read once, so the string written to storage is the same one returned under
        // ARGS_BODY.
        final String text = ((EditText) view.findViewById(R.id.editText)).getText().toString();
        NullCheckUtils.runIfNotNull(getContext(),
                context -> FreeTeikeibunAccessor.write(context, index, text)
        );
        // The result Bundle reuses the argument keys, and it carries the original title along with
        // the edited text.
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TITLE, title);
        bundle.putString(ARGS_BODY, text);
        NullCheckUtils.runIfNotNull(onAppDialogFragmentResult, r -> r.onAppDialogFragmentResult(this, requestCode, RESULT_SAVE_AND_USE, bundle));
    }

    private void onDelete(View view) {
        ConfirmFreeTeikeibunDeleteDialog confirmFreeTeikeibunDeleteDialog =
                new ConfirmFreeTeikeibunDeleteDialog(getActivity());
        confirmFreeTeikeibunDeleteDialog.setTitle(title);
        confirmFreeTeikeibunDeleteDialog.setDialogListener((dialog, which) -> {
            // Only the OK choice acts; it blanks both the field and the stored slot at the same
            // index, and the dialog stays open for further editing.
            if (which == ConfirmFreeTeikeibunDeleteDialog.CLICK_ID_OK) {
                ((EditText) view.findViewById(R.id.editText)).setText("");
                NullCheckUtils.runIfNotNull(getContext(),
                        cxt -> FreeTeikeibunAccessor.write(cxt, index, "")
                );
            }
        });
        confirmFreeTeikeibunDeleteDialog.show();
    }

    /**
     * Pass the returned Bundle to newInstance; the keys match what onCreate reads.
     */
    public static Bundle createArgs(int index, String title, String body) {
        final Bundle args = new Bundle();
        args.putInt(ARGS_INDEX, index);
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_BODY, body);
        return args;
    }
}
