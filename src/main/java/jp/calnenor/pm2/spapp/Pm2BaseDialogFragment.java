/*
 * Base dialog fragment that inflates a layout chosen by the subclass, reads a request code from
 * its arguments and takes the host context as the result listener when it implements the
 * interface. Resume and pause are routed into overridable hooks. onStart asks CommonProcessUtility
 * whether the startup flow is running. If it is, the next resume skips its hook and flags the
 * following pause to skip its hook too, so each onResumeInnerProcess stays paired with
 * onPauseInnerProcess.
 */
package jp.calnenor.pm2.spapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public abstract class Pm2BaseDialogFragment extends DialogFragment {

    /**
     * Argument key read in onCreate; with no arguments, or no value under this key, requestCode
     * stays -1.
     */
    static final protected String ARGS_REQUEST_CODE = "args_request_code";
    /**
     * Subclasses must set this before onCreateView, which passes it straight to the inflater.
     */
    protected int layoutId = 0;
    protected int requestCode = -1;
    protected OnAppDialogFragmentResult onAppDialogFragmentResult;
    protected boolean isPause = false;
    protected boolean isDestroyView = false;

    /* 起動フロー実行中フラグ */
    private boolean isStartupFlow = false;
    private boolean isStartupFlowPause = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements the interface becomes the listener; otherwise the
        // field stays null.
        if (context instanceof OnAppDialogFragmentResult) {
            onAppDialogFragmentResult = (OnAppDialogFragmentResult) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NullCheckUtils.runIfNotNull(
                getArguments(),
                bundle -> { requestCode = bundle.getInt(ARGS_REQUEST_CODE, -1); }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestroyView = false;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStartupFlow = CommonProcessUtility.checkStartupFlow(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A resume during the startup flow is swallowed here, and the pause that follows it is
        // flagged to be swallowed too.
        if (isStartupFlow) {
            isStartupFlow = false;
            isStartupFlowPause = true;
            return;
        }

        // While a new version is required, neither isPause nor the resume hook changes, but
        // onPause still runs its hook.
        if (!SpAppCommonApplication.needUpdateNewVersion) {
            isPause = false;
            onResumeInnerProcess();
        }
    }

    protected void onResumeInnerProcess() {}

    @Override
    public void onPause() {
        super.onPause();
        if (isStartupFlowPause) {
            isStartupFlowPause = false;
            return;
        }

        isPause = true;
        onPauseInnerProcess();
    }

    protected void onPauseInnerProcess() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
    }

}
