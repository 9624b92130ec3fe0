/*
 * Startup gate that runs either the pass-code screen or a permission check followed by the init
 * API, then finishes itself. processRequest holds the pending step and onResume carries it out.
 * Results that arrive while isPause is set are stored and run on the next resume. Each handler
 * that onResume calls resets processRequest to None first, so a request runs only once.
 */
package jp.calnenor.pm2.spapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jp.calnenor.pm2.spapp.apis.ApiInitializesInit;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;
import jp.calnenor.pm2.spapp.util.PermissionSupport;

import org.json.JSONException;

public class Splash extends AppCompatActivity implements OnResumeDialogCheckSkipMarker {

    /**
     * Set in onPause and cleared in onResume; the callbacks test it to choose between acting now
     * and deferring to onResume.
     */
    private boolean isPause = false;

    private ProcessRequest processRequest = ProcessRequest.None;

    /**
     * Request codes for the settings screen and PassCodeLockTask; onActivityResult tells the two
     * returns apart.
     */
    private static final int REQUEST_CODE_PERMISSION_SETTINGS = 2000;
    private static final int CODE = 1001;

    private enum ProcessRequest {
        Initializes,
        PassCode,
        Finish,
        FinishWithError,
        None,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonProcessUtility.setupScreenshotProhibited(getWindow());

        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
        // With the pass lock on, initialization waits until PassCodeLockTask returns RESULT_OK.
        boolean codeHandwritingFlag = pref.getBoolean(getString(R.string.pass_onoff_key), false);

        if (codeHandwritingFlag) {
            // Pass code lock is on: ask for the pass code first
            processRequest = ProcessRequest.PassCode;
        } else {
            processRequest = ProcessRequest.Initializes;
        }
        isPause = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (CommonProcessUtility.checkStartupFlow(this)) {
            CommonProcessUtility.clearAppResumeFromBackground(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPause = false;

        // Run the work that was deferred while paused
        switch (processRequest) {
            case PassCode:
                goPassCode();
                break;

            case Initializes:
                initializes();
                break;

            case Finish:
                execFinish();
                break;

            case FinishWithError:
                execFinishWithError();
                break;
            // None lands here and does nothing, so repeated resumes repeat no work.
            default:
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onActivityResult runs before onResume, so a request set here runs at once. A
        // PassCodeLockTask result other than RESULT_OK leaves None, so nothing is initialized. A
        // return from settings always retries, whatever its result code.
        if (requestCode == CODE && resultCode == RESULT_OK) {
            processRequest = ProcessRequest.Initializes;
        } else if (requestCode == REQUEST_CODE_PERMISSION_SETTINGS) {
            processRequest = ProcessRequest.Initializes;
        }
    }

    private void initializes() {
        // Reset first, so a resume during the permission or API flow does not start it again.
        processRequest = ProcessRequest.None;

        // 1999 is the request code that onRequestPermissionsResult routes back to
        // PermissionSupport.
        PermissionSupport.checkPermissionsAndRequestPermissionsIfNotPermitted(
                Splash.this,
                1999,
                () -> {
                    ApiCallSupporter supporter = new ApiCallSupporter();
                    supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
                        @Override
                        public void onFinish() {
                            // Finishing while paused is deferred to onResume as Finish; onCancel
                            // below does the same with FinishWithError.
                            if (Splash.this.isPause) {
                                Splash.this.processRequest = ProcessRequest.Finish;
                            } else {
                                Splash.this.execFinish();
                            }
                        }

                        @Override
                        public void onCancel(String message) {
                            if (Splash.this.isPause) {
                                Splash.this.processRequest = ProcessRequest.FinishWithError;
                            } else {
                                Splash.this.execFinishWithError();
                            }
                        }
                    });
                    // Only one step is queued; start runs it, and the outcome arrives through
                    // onFinish or onCancel.
                    supporter.add(this::callApiInitializesInit, "callApiInitializesInit");
                    supporter.start();
                });
    }

    /**
     * Re-enters initializes, which checks permissions again before the API call.
     */
    private void onResultPermitted() {
        if (isPause) {
            processRequest = ProcessRequest.Initializes;
        } else {
            initializes();
        }
    }

    private void goPassCode() {
        processRequest = ProcessRequest.None;

        Intent passCode = new Intent(this, PassCodeLockTask.class);
        passCode.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The result returns to onActivityResult under CODE.
        startActivityForResult(passCode, CODE);
        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
    }


    private void execFinish() {
        processRequest = ProcessRequest.None;

        finish();
        overridePendingTransition(0, 0);
    }

    private void execFinishWithError() {
        processRequest = ProcessRequest.None;

        // moveTaskToBack before finish sends the whole task to the background rather than
        // revealing the screen beneath.
        moveTaskToBack(true);
        finish();
    }

    /**
     * Shows the guide dialog that leads to the permission settings screen.
     */
    private void onPermissionError() {
        // The dialog's action opens settings for REQUEST_CODE_PERMISSION_SETTINGS, and returning
        // from there triggers another initialize.
        PermissionSupport.showSettingPermissionPhoneGuideDialog(
                this, () -> PermissionSupport.openSettingsForResult(Splash.this, REQUEST_CODE_PERMISSION_SETTINGS));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1999:
                PermissionSupport.onRequestPermissionsResult(
                        Splash.this,
                        permissions,
                        grantResults,
                        this::onResultPermitted,
                        this::onPermissionError);

                break;
            default:
                break;
        }
    }

    private void callApiInitializesInit(ApiCallSupporter supporter) {
        ApiInitializesInit init = new ApiInitializesInit();
        ApiCallSupporter.setupApisJsonCancelOnError(
                supporter, init, (response, header, result, user) -> {
                    try {
                        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        // getString throws if gender or name is missing. In that case apply is
                        // never reached, so nothing is written and trackUserLoginCommon is
                        // skipped. A missing store URL is stored as an empty string.
                        editor.putString(getString(R.string.gender_key), user.getString("gender"));
                        editor.putString(getString(R.string.my_name_key), user.getString("name"));
                        editor.putString(getString(R.string.store_url_key), result.optString("android_store_url", ""));
                        editor.apply();

                        G2MHelper.trackUserLoginCommon(this);
                    } catch (JSONException e) {
                    }
                    // Next is returned even when parsing failed, so a missing field does not stop
                    // startup.
                    return ApiCallSupporter.ApiCallState.Next;
                });
        init.send(this);
    }

}
