/*
 * Guide dialog that fills three text views from HTML-formatted string resources. When its button
 * is tapped, it closes and reports RESULT_CODE_SETTING with an empty data bundle through the
 * AppNotRestoreDialogFragment result mechanism.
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

public class SettingPhonePermissionGuideDialog extends AppNotRestoreDialogFragment {
    public static final int RESULT_CODE_SETTING = 1;

    public SettingPhonePermissionGuideDialog() {
        // Set in the constructor so the base onCreateView has a layout to inflate. The no-argument
        // constructor also lets the fragment be re-created, though a restored instance dismisses
        // itself.
        this.layoutId = R.layout.dialog_guide_setting_phone_permission;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 設定方法記載
        TextView text1 = view.findViewById(R.id.howToSetting_text1);
        UiUtils.setHtmlText(text1, R.string.dialog_how_to_setting_permission_text1);
        TextView text2 = view.findViewById(R.id.howToSetting_text2);
        UiUtils.setHtmlText(text2, R.string.dialog_how_to_setting_permission_text2);
        TextView text3 = view.findViewById(R.id.howToSetting_text3);
        UiUtils.setHtmlText(text3, R.string.dialog_how_to_setting_permission_text3);

        view.findViewById(R.id.btn_showPermission)
                .setOnClickListener((v) -> {
                    // The result is posted under the requestKey that show() assigned, so the
                    // caller's listener receives code 1 and an empty bundle.
                    this.dismiss();
                    setResult(RESULT_CODE_SETTING, new Bundle());
                });
    }
}
