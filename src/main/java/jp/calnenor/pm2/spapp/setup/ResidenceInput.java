/*
 * Edits the activity-area text, which starts from the EXTRA_RESIDENCE value. The on-screen back
 * button returns the text under RESULT_RESIDENCE with RESULT_OK, unless it is over the length
 * limit; then an alert is shown and the screen stays open. The system back cancels without a
 * result. Resume and pause bracket an analytics view whose label depends on whether the screen was
 * opened from new registration.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.MenuBtn;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

/**
 * 活動エリアを入力する画面。
 */
public class ResidenceInput extends Pm2BaseAppCompatActivity implements OnResumeDialogCheckSkipMarker {

    public static final String EXTRA_RESIDENCE = "param_residence";
    public static final String RESULT_RESIDENCE = "residence";

    /**
     * Inclusive limit compared against String.length, which counts UTF-16 units.
     */
    private static final int MAX_TEXT_COUNT = 25;

    private boolean isEntryProfileVia = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.residence_input);

        String residence = getIntent().getStringExtra(EXTRA_RESIDENCE);
        EditText edit = findViewById(R.id.residenceInputEdit);
        // A missing extra gives null, and setText treats null as empty text, so the field starts
        // blank.
        edit.setText(residence);

        Intent intent = getIntent();
        isEntryProfileVia = intent.getBooleanExtra("entryProfileSettingVia", false);

        findViewById(R.id.rtnBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickBackButton(v);
                    }
                });
        if (intent.getBooleanExtra("hide_menu_tab", false)) {
            findViewById(R.id.menuBtn).setVisibility(View.GONE);
        } else {
            String tab = intent.getStringExtra("tabNo");
            MenuBtn menuBtn = new MenuBtn(this);
            menuBtn.menuBtn(tab);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        if(isEntryProfileVia){
            G2MHelper.beginView("活動エリア 新規登録");
            G2MHelper.trackRegisterFunnel(this, "【新規登録】活動エリア");
        }
        else{
            G2MHelper.beginView("活動エリア");
        }
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must use the same label as onResume for the view to close; both read isEntryProfileVia,
        // which is fixed in onCreate.
        if(isEntryProfileVia){
            G2MHelper.endView("活動エリア 新規登録");
        }else{
            G2MHelper.endView("活動エリア");
        }

    }

    @Override
    protected void onPauseInnerProcess() {
    }

    @Override
    protected boolean handleBackPressed() {
        // Passing 0 for both animations drops the exit transition, as the on-screen back path does
        // too.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
        return true;
    }

    /**
     * 戻るボタンタップ時の処理。
     *
     * @param v 戻るボタン
     */
    public void onClickBackButton(View v) {
        String text = ((EditText) findViewById(R.id.residenceInputEdit)).getText().toString();
        // Example: 26 units shows the alert and keeps the screen open; 25 units or an empty field
        // finishes with RESULT_OK.
        if (text.length() > MAX_TEXT_COUNT) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.profile_activity_area_input_alert))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            Intent it = new Intent();
            it.putExtra(RESULT_RESIDENCE, text);
            setResult(RESULT_OK, it);

            finish();
            overridePendingTransition(0, 0);
        }
    }

}
