/*
 * Informational dialog fragment that uses the same notes header setup as the confirmation dialog
 * and just closes from its single button, reporting no result.
 */
package jp.calnenor.pm2.spapp.setup.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.dialog.AppNotRestoreDialogFragment;

public class DescriptionProfPrivateModeDialog extends AppNotRestoreDialogFragment {
    public DescriptionProfPrivateModeDialog() {
        layoutId = R.layout.dialog_description_prof_private_mode;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 注釈
        ProfPrivateModeDialogUtils.setupProfPrivateModeNotesParts(view);

        // 閉じるボタン
        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
        });
    }
}
