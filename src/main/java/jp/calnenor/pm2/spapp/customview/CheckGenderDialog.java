/*
 * Asks the user to confirm a chosen gender. onCreate logs a screen event, builds an untitled,
 * non-cancelable dialog, and sets a highlighted message, the gender label, its color and an image
 * from the isMale flag. Both buttons dismiss first and then report to the optional listener: ok as
 * confirmation, change as cancel. setGender must be called before the dialog is first shown, since
 * onCreate reads isMale only once.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.repro.ReproHelper;

public class CheckGenderDialog extends Dialog {

    private CommonOkCancelDialogListener dialogListener;
    /**
     * Stays male when setGender is never called.
     */
    private boolean isMale = true;

    public CheckGenderDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends a fixed screen label to ReproHelper.track each time the dialog is created.
        ReproHelper.track("【画面】開始③_性別確認");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_check_gender);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ImageButton okBtn = findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is dismissed before the listener is called, the listener sees
                // it already closed and can open another.
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onClickOk(CheckGenderDialog.this);
                }
            }
        });

        ImageButton changeBtn = findViewById(R.id.change_btn);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onClickCancel(CheckGenderDialog.this);
                }
            }
        });

        TextView contentsText1 = findViewById(R.id.contents_text_1);
        // Masking with 0x00ffffff drops the alpha byte so the hex is a plain RGB value for the
        // HTML color; for example, 0xffe91e63 becomes "#e91e63".
        String textColorHighlight = "#" + Integer.toHexString(ContextCompat.getColor(getContext(), R.color.color_dialog_check_gender_text_1_highlight) & 0x00ffffff);
        // The color string fills the format argument of the resource text, which is then parsed as
        // HTML so the highlight takes effect.
        contentsText1.setText(Html.fromHtml(getContext().getString(R.string.check_gender_dialog_text_1, textColorHighlight)));

        TextView genderText = findViewById(R.id.gender_text);
        int textColorId = isMale ? R.color.color_common_male : R.color.color_common_female;
        int textRessId = isMale ? R.string.first_gender_man : R.string.first_gender_woman;
        genderText.setText(textRessId);
        genderText.setTextColor(ContextCompat.getColor(getContext(), textColorId));

        int imageResId = isMale ? R.drawable.dialog_entry_check_gender_man : R.drawable.dialog_entry_check_gender_woman;
        ImageView genderImage = findViewById(R.id.gender_image);
        genderImage.setImageResource(imageResId);
    }

    public void setGender(String gender) {
        // Only the exact string "1" means male; null or any other value means female.
        this.isMale = TextUtils.equals(gender, "1");
    }

    public void setCommonOkCancelDialogListener(CommonOkCancelDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
