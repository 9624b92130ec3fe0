/*
 * Shows a form for reporting another user and sends the report to the server. onCreate reads the
 * reported user, place code, name, thumbnail and gender from the launching intent, and closes at
 * once if either of the two required extras is absent. The user picks a violation item in a
 * single-choice dialog, which stores its code in contentReport and enables the send button. The
 * send button validates the free text, then passes the user, place, violation code and text to
 * ApiReport. On success the text is cleared and a dialog is shown whose left button closes the
 * screen.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiReport;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation;
import jp.calnenor.pm2.spapp.customview.dialog.SimpleSingleChoiceItemsDialogWrapper;
import jp.calnenor.pm2.spapp.diary.CommonErrorDialog;
import jp.calnenor.pm2.spapp.diary.DiaryBaseDialog;
import jp.calnenor.pm2.spapp.util.CommonUtility;

import org.json.JSONObject;

public class ContactUsActivity extends Pm2BaseAppCompatActivity {

    public static final String EXTRA_PROFILE_OTHER = "profile_other";
    public static final String PLACE_REPORT = "place_report";
    public static final String PROFILE_NAME = "profile_name";
    public static final String PROFILE_THUMBNAIL = "profile_thumbnail";
    public static final String PROFILE_GENDER = "profile_gender";


    /**
     * Code of the chosen violation item. It starts as "0", and that value is given as the
     * preselected code the first time the item dialog opens. placeReport and userReport are
     * overwritten from the intent in onCreate.
     */
    private String contentReport = "0";
    private String placeReport = "1";
    private  String userReport = "";
    private EditText edtRePost;
    private ImageButton btnReport;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_us);

        Intent intent = getIntent();
        // The reported user and the report place are both required. Without either extra the
        // screen closes before any view is wired or any field is read.
        if (!intent.hasExtra(EXTRA_PROFILE_OTHER)) {
            finish();
            return;
        }
        if (!intent.hasExtra (PLACE_REPORT)) {
            finish ();
            return;
        }
        ImageButton backBtn = findViewById(R.id.ibBack);


        backBtn.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });

        userReport = getIntent().getStringExtra(EXTRA_PROFILE_OTHER);
        placeReport = getIntent().getStringExtra(PLACE_REPORT);
        String namReport = getIntent().getStringExtra(PROFILE_NAME);
        String linkImage = getIntent().getStringExtra(PROFILE_THUMBNAIL);
        String gender = getIntent().getStringExtra(PROFILE_GENDER);
        // PROFILE_GENDER is not checked like the two required extras; if it is absent, gender is
        // null and counts as not male. Only "1" counts as male, and every other value gives the female
        // styling.
        boolean isMale = "1".equals(gender);

        ImageView imgReportUser = findViewById(R.id.report_user_image);
        // The gender placeholder is loaded first. When a thumbnail URL is present, a second load
        // into the same view replaces it, so the placeholder stays if the URL is empty or null.
        Picasso.get().load(isMale ? R.drawable.non_img_small_man : R.drawable.non_img_small_woman)
                .transform(new CircleTransformation())
                .into(imgReportUser);
        if (!TextUtils.isEmpty(linkImage)) {
            Picasso.get().load(linkImage).transform(new CircleTransformation()).into(imgReportUser);
        }
        TextView tvNamReportUser = findViewById(R.id.tvName);
        tvNamReportUser.setText(namReport);
        tvNamReportUser.setTextColor(ContextCompat.getColor(this, isMale ? R.color.color_common_male : R.color.color_common_female));


        TextView txtPlaceReport = findViewById(R.id.tvPlaceReport);
        // The place code from the intent is shown as its display name, looked up in the
        // report_place_items array.
        txtPlaceReport.setText(CommonUtility.StringArrayResUtils.getNameFromCode(this, R.array.report_place_items, placeReport));

        findViewById(R.id.violationItemArea).setOnClickListener(view -> {
            createViolationItemDialog();

        });

        edtRePost = findViewById(R.id.edtRepost);
        // Stops the parent view from intercepting touches while the text box is touched, so the
        // box can scroll its own text. Returning false leaves normal EditText handling in place.
        edtRePost.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        btnReport = findViewById(R.id.btnReport);
        btnReport.setOnClickListener(view -> {
            // The text is read twice, once to validate and once to send. A failed check shows a
            // dialog and sends nothing.
            if (validateText(edtRePost.getText().toString())) {
                regApiReport(userReport, placeReport, contentReport, edtRePost.getText().toString());
            }
        });

        // The button stays off until an item is chosen in createViolationItemDialog, so a report
        // is never sent with the initial code "0".
        btnReport.setEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * Rejects empty text and text longer than 150 characters, showing an error dialog in both
     * cases. For example, 150 characters pass and 151 are refused.
     */
    private boolean validateText(String text){
        if (TextUtils.isEmpty(text)) {
            showDialog(getString(R.string.text_report_empty));
            return false;
        }
        else if (text.length() > 150) {
            showDialog(getString(R.string.text_report_very_lenght));
            return false;
        }
        return true;
    }

    private void showDialog(String str){
        CommonErrorDialog dialog = new CommonErrorDialog(this);
        dialog.setMessage(str);
        dialog.show();
    }


    /**
     * Builds and sends one ApiReport per tap. The result arrives through the listener: error does
     * nothing here, and success clears the input and shows the confirmation.
     */
    private void regApiReport(String userReport, String placeReport, String contentReport, String edtReport) {
        ApiReport apiReport = new ApiReport();
        apiReport.setApiSendListener(new ApiSendListener() {
            @Override
            public void error(int errorCode, String message) {
            }
            @Override
            public void success(JSONObject response, JSONObject param) {
                edtRePost.setText("");
                showSuccessDialog(getString(R.string.txt_report_success));
            }
        });
        apiReport.send(this, userReport, placeReport, contentReport, edtReport);
    }
    /**
     * Only the left button has an action: it closes the report screen without a transition
     * animation.
     */
    private void showSuccessDialog(String txt) {
        CommonErrorDialog msgDialog = new CommonErrorDialog(ContactUsActivity.this);
        msgDialog.setMessage(txt);
        msgDialog.setDialogListener(new DiaryBaseDialog.BaseDialogListener() {
            @Override
            public void onClickLeft(DialogInterface dialog) {
                finish();
                overridePendingTransition(0, 0);
            }
            @Override
            public void onClickRight(DialogInterface dialog) {
            }
        });
        msgDialog.show();
    }



    /**
     * Opens the violation-item list with the current code preselected. On a pick, the chosen name
     * is shown, its code is stored for the next send, and the send button is enabled once.
     */
    private void createViolationItemDialog(){
        String preReportCode = contentReport;
        SimpleSingleChoiceItemsDialogWrapper dialog = new SimpleSingleChoiceItemsDialogWrapper(R.array.report_violation_items);
        dialog.setTitle(R.string.report_center_violation_item);
        dialog.show(this, preReportCode, (value, name) -> {
            TextView violationItem = findViewById(R.id.violationItem);
            violationItem.setText(name);
            contentReport = value;
            if (!btnReport.isEnabled()){
                btnReport.setEnabled(true);
            }
        });
    }
}
