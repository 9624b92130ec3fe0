/*
 * A revise-confirmation dialog whose body is HTML text with a resource colour inserted into it, on
 * top of the base dialog's button handling.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.calnenor.pm2.spapp.R;

public class ConfirmReviseDialog extends DiaryBaseDialog {

    public ConfirmReviseDialog(Context context) {
        super(context, R.layout.dialog_diary_confirm_revise);
    }

    @Override
    protected void initView() {
        super.initView();
        // Masking with 0xffffff drops the alpha byte, so only RGB is written. For example,
        // 0xFFFF0000 becomes "#ff0000".
        final String frColorHex =
                "#" + Integer.toHexString(ContextCompat.getColor(getContext(), R.color.color_diary_write_error) & 0xffffff);
        // The string resource takes the hex colour as a format argument. Html.fromHtml then turns
        // the markup into styled text for body_1.
        final String text = getContext().getString(R.string.diary_dialog_confirm_revise_body, frColorHex);
        ((TextView) findViewById(R.id.body_1)).setText(Html.fromHtml(text));
    }
}
