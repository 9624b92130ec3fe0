/*
 * An error dialog built on DiaryBaseDialog whose body text is a message supplied by the caller.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class CommonErrorDialog extends DiaryBaseDialog {

    private String message;

    public CommonErrorDialog(Context context) {
        super(context, R.layout.dialog_common_error_flat);
    }

    /**
     * Call this before the dialog is first shown. The text is copied into body_1 only in initView,
     * which runs during onCreate.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void initView() {
        super.initView();

        final TextView messageView = findViewById(R.id.body_1);
        messageView.setText(message);
    }
}
