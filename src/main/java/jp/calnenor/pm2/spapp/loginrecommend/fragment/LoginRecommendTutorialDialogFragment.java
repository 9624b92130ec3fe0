/*
 * Shows a three-page tutorial in a dialog that has no title and cannot be closed with the back key
 * or by touching outside, so the next button is the only way out. pageCount tracks the page: a tap
 * on page 0 swaps in the second image and texts, a tap on page 1 swaps in the third and changes
 * the button image to the start image, and a tap on page 2 dismisses the dialog. The onCancel
 * override is empty, so a cancel event does nothing beyond dismissal.
 */
package jp.calnenor.pm2.spapp.loginrecommend.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.Pm2BaseDialogFragment;
import jp.calnenor.pm2.spapp.R;

/**
 * ログインレコメンド チュートリアル画面
 */
public class LoginRecommendTutorialDialogFragment extends Pm2BaseDialogFragment {

    public static LoginRecommendTutorialDialogFragment newInstance(Bundle args) {
        LoginRecommendTutorialDialogFragment fragment = new LoginRecommendTutorialDialogFragment();
        fragment.setArguments((args == null) ? new Bundle() : args);
        return fragment;
    }

    public LoginRecommendTutorialDialogFragment() {
        this.layoutId = R.layout.fragment_login_recommend_tutorial_dialog;
    }


    /* チュートリアルで使う情報 */
    /** ページインデックス */
    private int pageCount;
    /** 次へボタン */
    private ImageButton nextButton;

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        pageCount = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedBundle) {
        nextButton = view.findViewById(R.id.login_recommend_tutorial_btn);
        // The root view is passed in so the handler can look up the image and text views on each
        // tap.
        nextButton.setOnClickListener(v -> {
            onClickNextButton(view);
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        Dialog dialog = super.onCreateDialog(savedState);
        // タイトル非表示
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 戻るキーで閉じないようにする
        dialog.setCancelable(false);
        // 外をタッチしても閉じないようにする
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 次へボタンを押したときの処理
     * @param view
     */
    private void onClickNextButton(View view) {
        ImageView image = view.findViewById(R.id.login_recommend_tutorial_image);
        TextView title = view.findViewById(R.id.login_recommend_tutorial_title);
        TextView message = view.findViewById(R.id.login_recommend_tutorial_message);

        // The case is the page being left: 0 loads page two, 1 loads page three, and 2 closes the
        // dialog.
        switch (pageCount) {
            case 0:
                // 2枚目
                image.setImageResource(R.drawable.login_recommend_card_skip);
                title.setText(R.string.login_recommend_tutorial_2nd_title);
                message.setText(R.string.login_recommend_tutorial_2nd_message);
                break;

            case 1:
                // 3枚目
                // 画像とタイトルとメッセージの変更
                image.setImageResource(R.drawable.login_recommend_card_details);
                title.setText(R.string.login_recommend_tutorial_3rd_title);
                message.setText(R.string.login_recommend_tutorial_3rd_message);
                // The button image switches here so that the last page offers a start button
                // instead of next.
                nextButton.setImageResource(R.drawable.btn_login_recommend_start_selector);
                break;

            case 2:
                dismiss();
                break;

        } // switch
        // Incremented after every tap, including the one that dismisses; values above 2 match no
        // case.
        pageCount++;
    }

    /**
     * フリーサイズのダイアログテーマ。
     */
    @Override
    public int getTheme() {
        // Returns the free-size dialog style, so the dialog's size is set by that style.
        return R.style.free_size_dialog_theme;
    }

    // キャンセル時は何もしない
    @Override
    public void onCancel(DialogInterface dialog) {}

}
