package jp.calnenor.pm2.spapp;

import android.view.View;

/**
 * 基本画面.
 */
public class Pm2BaseActivity extends Pm2GaActivity {
    /**
     * 戻るボタンを押下.
     *
     * @param view {@linkplain View}
     */
    public void finishForNavigationBack(View view) {
        // Called from a layout click attribute, so it needs the public (View) signature.
        finish();
    }
}
