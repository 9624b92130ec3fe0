/*
 * Guide dialog that shows one HTML-formatted text. When its button is tapped, it closes and
 * reports RESULT_CODE_SETTING (1) with an empty bundle under the request key the base class set in
 * show().
 */
package jp.calnenor.pm2.spapp.customview.dialog.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.dialog.AppNotRestoreDialogFragment;
import jp.calnenor.pm2.spapp.util.UiUtils;

public class UnregisteredPermissionGuideDialog extends AppNotRestoreDialogFragment {
    public final static int RESULT_CODE_SETTING = 1;

    public UnregisteredPermissionGuideDialog() {
        // Must be set before the base onCreateView inflates layoutId.
        this.layoutId = R.layout.dialog_permission_check_unregistered;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // 文言をHTMLとして設定
        TextView tvContent = view.findViewById(R.id.text_goriyou);
        UiUtils.setHtmlText(tvContent, R.string.unregistered_permission_guide_dialog_heading_text);


        view.findViewById(R.id.btn_showPermission)
                .setOnClickListener((v) -> {
                    // The result goes through the parent FragmentManager, and the listener
                    // registered by show() receives it once.
                    this.dismiss();
                    setResult(RESULT_CODE_SETTING, new Bundle());
                });
    }
}
