/*
 * Full-screen, non-cancelable dialog explaining data migration, with HTML-formatted text taken
 * from string resources. One button dismisses the dialog and opens AboutMigrationActivity; the
 * other only dismisses it. Back presses and outside taps are ignored, so these two buttons are the
 * only ways to close it.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.setup.AboutMigrationActivity;

/**
 * マイページ画面に表示するデータ引き継ぎダイアログ
 */
public class MyPageDataMigrationDialog extends Dialog {

    public MyPageDataMigrationDialog(final Context context) {
        super(context, R.style.full_screen_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_mypage_data_migration);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 引き継ぎ説明文
        TextView textDataMigration = findViewById(R.id.text_dataMigration);
        // Html.fromHtml turns markup in the string resource into styled text instead of showing
        // the tags.
        textDataMigration.setText(Html.fromHtml(getContext().getString(R.string.my_page_dialog_data_migration_text)));
        // 引き継ぎ説明文の下にある引き継ぎボタン
        findViewById(R.id.btn_dataMigration).setOnClickListener(v -> {
            // getContext stays usable after dismiss, so the activity is started from the dialog's
            // context once the dialog is gone.
            dismiss();
            goDataMigration(getContext());
        });
        // 注意文
        TextView noteDialogDataMigration = findViewById(R.id.note_dialog_dataMigration);
        noteDialogDataMigration.setText(Html.fromHtml(getContext().getString(R.string.my_page_dialog_data_migration_note)));
        // 引き継ぎ注意文の下にある閉じるボタン
        findViewById(R.id.btn_close_dialog_dataMigration).setOnClickListener(v -> {
            dismiss();
        });
    }
    /**
     * データ引き継ぎ画面へ遷移
     * @param context
     */
    private static void goDataMigration(Context context) {
        Intent intent = new Intent(context, AboutMigrationActivity.class);
        // The tab number is put as the string "5", not an int, so it is stored as a String extra.
        intent.putExtra("tabNo", "5");
        // setFlags replaces any existing flags on the intent, leaving only the no-animation flag
        // for this transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
