/*
 * Runs the bulk-mail send flow as a chain of dialog fragments shown over an otherwise empty
 * activity. createIntent reads the stored age-auth preference and packs it into the extras along
 * with the user id and thumbnail arrays. Each time the activity resumes and nothing tagged
 * "dialog_root" is showing, it shows either the send dialog or the not-age-authenticated dialog
 * and passes all the extras on. Dialog outcomes come back through onAppDialogFragmentResult,
 * routed by request code. They end in finishing, a result for the caller, a switch to the warning
 * dialog, or a jump to the age-auth or point-purchase screen.
 */
package jp.calnenor.pm2.spapp.search_flat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import jp.calnenor.pm2.spapp.OnAppDialogFragmentResult;
import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.search_flat.fragment.BulkMailSendDialogFragment;
import jp.calnenor.pm2.spapp.search_flat.fragment.BulkMailSendNotAgeAuthDialogFragment;
import jp.calnenor.pm2.spapp.search_flat.fragment.BulkMailSendResultWarningDialogFragment;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;

public class BulkMailSendActivity extends Pm2BaseAppCompatActivity implements OnAppDialogFragmentResult {

  /**
   * Request codes given to each dialog so its result can be routed back to the matching handler;
   * the three values must stay distinct.
   */
  private static final int REQUEST_DIALOG_SEND = 100;
  private static final int REQUEST_DIALOG_SEND_NOT_AGE_AUTH = 200;
  private static final int REQUEST_DIALOG_SEND_RESULT_WARNING = 300;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_base_app_compat);
  }

  @Override
  protected void onResumeInnerProcess() {
    // The tag check keeps a later resume, or a fragment the FragmentManager restored, from
    // stacking a second root dialog; the warning dialog reuses the same tag, so it counts too.
    if (getSupportFragmentManager().findFragmentByTag("dialog_root") == null) {
      DialogFragment fragment = newDialogFragment();
      fragment.show(getSupportFragmentManager(), "dialog_root");
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Zero for both animations removes the exit transition, so closing the dialog-only activity
    // shows no slide.
    overridePendingTransition(0,0);
  }

  private DialogFragment newDialogFragment() {
    // The extra defaults to false, so an intent not built by createIntent gets the
    // not-age-authenticated dialog.
    final boolean isAgeAuth = getIntent().getBooleanExtra("isAgeAuth", false);
    final DialogFragment fragment;
    if (isAgeAuth) {
      fragment = BulkMailSendDialogFragment.newInstance(getIntent().getExtras(), REQUEST_DIALOG_SEND);
    } else {
      fragment = BulkMailSendNotAgeAuthDialogFragment.newInstance(getIntent().getExtras(), REQUEST_DIALOG_SEND_NOT_AGE_AUTH);
    }
    return fragment;
  }

  public static Intent createIntent(Context context, @NonNull String[] userIdArray, @NonNull String[] thumbnailArray) {
    final Intent intent = new Intent(context, BulkMailSendActivity.class);
    final SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
    // Only the stored string "1" counts as authenticated; a missing key reads as "0", and every
    // value other than "1" gives false.
    final String value = prefs.getString(context.getString(R.string.age_auth_key), "0");
    intent.putExtra("isAgeAuth", TextUtils.equals(value, "1"));
    intent.putExtra("userIdArray", userIdArray);
    intent.putExtra("thumbnailArray", thumbnailArray);
    return intent;
  }

  @Override
  public void onAppDialogFragmentResult(DialogFragment dialogFragment, int requestCode, int resultCode, @Nullable Bundle data) {
    // Request codes other than the three constants are ignored.
    switch (requestCode) {
      case REQUEST_DIALOG_SEND:
        handleCallbackDialogSend(dialogFragment, resultCode, data);
        break;
      case REQUEST_DIALOG_SEND_NOT_AGE_AUTH:
        handleCallbackDialogSendNotAgeAuth(dialogFragment, resultCode, data);
        break;
      case REQUEST_DIALOG_SEND_RESULT_WARNING:
        handleCallbackDialogResultWarning(dialogFragment, resultCode, data);
        break;
    }
  }

  private void handleCallbackDialogSend(DialogFragment dialogFragment, int resultCode, @Nullable Bundle data) {
    handleCommonCallback(resultCode, data);
  }

  private void handleCallbackDialogSendNotAgeAuth(DialogFragment dialogFragment, int resultCode, @Nullable Bundle data) {
    switch (resultCode) {
      // Choosing age authentication opens that flow and closes this activity without setting any
      // result.
      case BulkMailSendNotAgeAuthDialogFragment.DIALOG_RESULT_NENKAKU: {
        CommonProcessUtility.goAgeAuth(BulkMailSendActivity.this, "1");
        finish();
        break;
      }
      default:
        handleCommonCallback(resultCode, data);
        break;
    }
  }

  private void handleCallbackDialogResultWarning(DialogFragment dialogFragment, int resultCode, @Nullable Bundle data) {
    switch (resultCode) {
      // Both warning choices report RESULT_CODE_BULK_SEND_WARNING to the caller; the point choice
      // starts the purchase screen first; other result codes do nothing here.
      case SearchConst.DIALOG_RESULT_BULK_SEND_RESULT_WARNING_CLOSE: {
        setResult(SearchConst.RESULT_CODE_BULK_SEND_WARNING);
        finish();
        break;
      }
      case SearchConst.DIALOG_RESULT_BULK_SEND_RESULT_WARNING_POINT: {
        jumpToBuyPoint();
        setResult(SearchConst.RESULT_CODE_BULK_SEND_WARNING);
        finish();
        break;
      }
    }
  }

  /**
   * A cancel closes without setting a result, while code 1 reports RESULT_OK to the caller. Code
   * 2 replaces the root dialog with the warning dialog under the same tag, so onResumeInnerProcess
   * will not show the send dialog again on top of it.
   */
  private void handleCommonCallback(int resultCode, @Nullable Bundle data) {
    switch (resultCode) {
      case DIALOG_RESULT_CANCEL: {
        finish();
        break;
      }
      case SearchConst.DIALOG_RESULT_BULK_SEND_COMPLETE: {
        setResult(RESULT_OK);
        finish();
        break;
      }
      case SearchConst.DIALOG_RESULT_BULK_SEND_WARNING: {
        BulkMailSendResultWarningDialogFragment.newInstance(data, REQUEST_DIALOG_SEND_RESULT_WARNING)
            .show(getSupportFragmentManager(), "dialog_root");
        break;
      }
      // Unlike the other cases, this one leaves the activity open behind the buy-point guide.
      case SearchConst.DIALOG_RESULT_BULK_SEND_NO_POINT: {
        CommonUtility.showGuideBuyPointDialog(BulkMailSendActivity.this, true);
        break;
      }
    }
  }

  private void jumpToBuyPoint() {
    final Intent intent = new Intent(BulkMailSendActivity.this, BuyPoint.class);
    // The tab number is passed as a string, and the screen opens without an animation just before
    // this activity finishes.
    intent.putExtra("tabNo", "5");
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
  }

}
