/*
 * Confirmation dialog fragment that fills in the shared notes header. Either button dismisses the
 * dialog and reports RESULT_CODE_SETTING or RESULT_CODE_CANCEL, each with an empty bundle, through
 * the inherited setResult.
 */
package jp.calnenor.pm2.spapp.setup.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.dialog.AppNotRestoreDialogFragment;

public class ConfirmProfPrivateModeOnDialog extends AppNotRestoreDialogFragment {
    public static final int RESULT_CODE_SETTING = 1;
    public static final int RESULT_CODE_CANCEL = 2;

    public ConfirmProfPrivateModeOnDialog() {
        // The layout is chosen through the inherited layoutId field, set here in the constructor.
        layoutId = R.layout.dialog_confirm_prof_private_mode_on;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 注釈
        ProfPrivateModeDialogUtils.setupProfPrivateModeNotesParts(view);

        // 設定ボタン押したらダイアログ閉じてコールバック呼ぶ
        view.findViewById(R.id.btn_setting).setOnClickListener(v -> {
            dismiss();
            // The result is sent after dismiss(), so the receiver acts with the dialog already
            // closing.
            setResult(RESULT_CODE_SETTING, new Bundle());
        });

        // キャンセルボタン押したらダイアログ閉じてコールバック呼ぶ
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            setResult(RESULT_CODE_CANCEL, new Bundle());
        });
    }
}
