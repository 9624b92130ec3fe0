/*
 * Shows a spinner centred in the dialog. The content is built in code after the parent's onCreate.
 */
package jp.calnenor.pm2.spapp.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 通信中などに表示するローディングダイアログ
 * （閉じるのは呼び出し側の dismiss() のみ）
 */
public class LemonProgressDialog extends TransparentProgressDialog {

    /**
     * コンストラクタ
     */
    public LemonProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面中央にくるくるを表示
        FrameLayout root = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its natural size in the middle of
        // the full-size FrameLayout.
        root.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Set after super.onCreate, so this content replaces any view the parent set there.
        setContentView(root);
    }

}
