/*
 * Shows a fixed notice from a data-bound layout with no variables set. The window gets a
 * transparent background, and a tap outside cancels the dialog.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.databinding.DataBindingUtil;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.databinding.DialogFacebookAbolitionNoticeBinding;

/**
 * Facebookログイン廃止のお知らせダイアログ<br>
 * 閉じるボタンはなく、戻るキーか枠外タップで閉じる
 */
public class FacebookAbolitionNoticeDialog extends Dialog {

    public FacebookAbolitionNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView. Android rejects window feature requests after the
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape and background show without
        // the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);

        // Inflated with no parent and not attached, then set as the whole content.
        DialogFacebookAbolitionNoticeBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()), R.layout.dialog_facebook_abolition_notice, null, false);
        setContentView(binding.getRoot());
    }
}
