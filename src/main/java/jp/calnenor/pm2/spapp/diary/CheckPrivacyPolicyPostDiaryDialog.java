/*
 * A privacy-policy confirmation dialog for posting a diary. It passes the diary-posting message
 * string to CheckPrivacyPolicyDialog, then, after the parent's onCreate, swaps the agree and
 * disagree button images for diary-specific selector drawables.
 */
package jp.calnenor.pm2.spapp.diary;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog;

/**
 * 日記投稿用のダイアログクラス
 */
public class CheckPrivacyPolicyPostDiaryDialog extends CheckPrivacyPolicyDialog {

    public CheckPrivacyPolicyPostDiaryDialog(Context context) {
        super(context, R.string.check_privacy_policy_post_diary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so the buttons looked up below are read from the view the parent has already
        // set up.
        super.onCreate(savedInstanceState);
        // 日記投稿用の画像に差し替えます
        final ImageButton agree = findViewById(R.id.agree_btn);
        agree.setImageResource(R.drawable.dialog_cpp_post_diary_btn_agree_selector);
        final ImageButton disagree = findViewById(R.id.disagree_btn);
        disagree.setImageResource(R.drawable.dialog_cpp_post_diary_btn_disagree_selector);
    }
}
