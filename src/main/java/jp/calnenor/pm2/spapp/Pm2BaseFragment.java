/*
 * Base fragment that inflates the layout in layoutId, routes resume and pause into hooks for
 * subclasses, and records whether it was recreated from saved state. As in the dialog base, a
 * resume seen while the startup flow runs skips the hook and makes the next pause skip its hook.
 * Resumes are also skipped while SpAppCommonApplication reports that a new version is required.
 */
package jp.calnenor.pm2.spapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.calnenor.pm2.spapp.util.CommonProcessUtility;

public class Pm2BaseFragment extends Fragment {

    protected int layoutId = 0;

    /**
     * onCreate()にて保存情報がnullでない場合、この値をtrueとする。<br>
     * フラグメントのオブジェクトがメモリにない理由でonSaveInstanceState()を呼ばせるためonSaveInstanceState()でfalseとする。
     */
    protected boolean needRestoration = false;

    public boolean isDestroyView = false;
    /* 起動フロー実行中フラグ */
    private boolean isStartupFlow = false;
    private boolean isStartupFlowPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needRestoration = false;
        if (savedInstanceState != null) {
            // onSaveInstanceState always stores true under this key, so the flag is true only when
            // the fragment is rebuilt from a bundle this class saved; a fresh creation leaves it
            // false.
            needRestoration = savedInstanceState.getBoolean("needRestoration", false);
        }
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

        if (isStartupFlow) {
            isStartupFlow = false;
            isStartupFlowPause = true;
            return;
        }

        if (!SpAppCommonApplication.needUpdateNewVersion) {
            onResumeInnerProcess();
        }
    }

    /**
     * Called on every ordinary resume, so any subclass that can be resumed must override this or
     * the base throws.
     */
    protected void onResumeInnerProcess() {
        /* サブクラスで実装すること */
        throw new RuntimeException("need implementation sub class");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isStartupFlowPause) {
            isStartupFlowPause = false;
            return;
        }

        onPauseInnerProcess();
    }

    protected void onPauseInnerProcess() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("needRestoration", true);
        // The in-memory flag is cleared once state is saved; the saved copy carries true into the
        // next onCreate.
        needRestoration = false;
    }

    /**
     * バックキー処理。デフォルトでは処理しない。
     * @return 処理した場合true
     */
    public boolean handleBackKey() {
        // Returning false lets the caller fall back to its own back handling.
        return false;
    }
    /**
     * Does nothing here; subclasses may override it.
     */
    public void refresh() {}
}
