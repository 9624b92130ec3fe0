/*
 * Untitled dialog with a transparent window background that shows one of two layouts, picked by
 * isMaleDialog. It can be closed only by its button.
 */
package jp.calnenor.pm2.spapp.diary;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;

public class DiaryFirstDialog extends Dialog {

    private int layoutResId;

    public DiaryFirstDialog(final Context context, boolean isMaleDialog) {
        super(context);
        this.layoutResId = isMaleDialog ? R.layout.dialog_diary_first_male : R.layout.dialog_diary_first_female;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, since window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(false); //外部タッチでは閉じない
        setCancelable(false); //戻るキーでは閉じない

        setContentView(layoutResId);

        findViewById(R.id.btn_hitorigoto_dialog).setOnClickListener(v -> dismiss());
    }
}
