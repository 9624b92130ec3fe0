/*
 * Base for app dialogs shown as fragments that are not kept across recreation: an instance
 * restored from saved state dismisses itself at once. show() builds a per-instance request key,
 * registers a one-shot fragment-result listener on the given FragmentManager, and then shows the
 * dialog. setResult posts the result code and data under that same key, and the listener unpacks
 * them through AppDialogFragmentUtils. Subclasses set layoutId before the view is inflated and may
 * override onBackPressed.
 */
package jp.calnenor.pm2.spapp.customview.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public abstract class AppNotRestoreDialogFragment extends DialogFragment {

    /**
     * Must be set by the subclass, usually in its constructor, before onCreateView inflates it.
     */
    protected int layoutId = 0;
    /**
     * Empty until show() assigns it; setResult posts under whatever value this holds.
     */
    protected String requestKey = "";

    /**
     * When true, back presses go to the onBackPressed hook, which does nothing by default; when
     * false, the Dialog's own handling runs.
     */
    protected boolean handleBackPressed = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ダイアログが復元された場合は閉じる
        if (savedInstanceState != null) {
            AppDialogFragmentUtils.clearFragmentResultResources(getParentFragmentManager(), requestKey);
            dismissAllowingStateLoss();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // backPressedをハンドリングできるようにするために毎回Dialogを生成する.
        Dialog dialog = new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // The anonymous Dialog subclass is what lets back presses reach this fragment's
                // hook.
                if (handleBackPressed) {
                    AppNotRestoreDialogFragment.this.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            }
        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel and outside-touch both disabled, the dialog closes only through code such as
        // dismiss() or the back hook.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * デフォルトは何もしない。必要なら継承先で定義すること。
     */
    protected void onBackPressed() {
    }

    /**
     * Uses the "result_code" and "data" keys that AppDialogFragmentUtils.callbackResult reads.
     */
    public void setResult(int resultCode, Bundle bundle) {
        Bundle result = new Bundle();
        result.putInt("result_code", resultCode);
        result.putBundle("data", bundle);

        getParentFragmentManager().setFragmentResult(requestKey, result);
    }

    public void show(
            LifecycleOwner owner,
            FragmentManager fm,
            AppDialogFragmentResultListener resultListener
    ) {
        // Class name plus hash code gives each shown instance its own key, for example
        // "…SettingPhonePermissionGuideDialog_" followed by a number. It is set before the
        // listener is registered so that setResult posts under the same key.
        requestKey = getClass().getName() + "_" + hashCode();
        NullCheckUtils.runIfNotNull(resultListener, l -> {
            // After the first result, the listener removes itself and the stored result, so each
            // show delivers at most one result.
            fm.setFragmentResultListener(requestKey, owner, (k, b) -> {
                AppDialogFragmentUtils.callbackResult(b, l);
                AppDialogFragmentUtils.clearFragmentResultResources(fm, requestKey);
            });
        });

        show(fm, getClass().getName());
    }

    /**
     * With no listener, no result listener is registered, so setResult still posts a result but
     * nothing reads it.
     */
    public void show(LifecycleOwner owner, FragmentManager fm) {
        this.show(owner, fm, null);
    }

    public void show(
            AppCompatActivity owner,
            AppDialogFragmentResultListener resultListener
    ) {
        FragmentManager fm = owner.getSupportFragmentManager();
        show(owner, fm, resultListener);
    }

    public void show(AppCompatActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        show(activity, fm);
    }

    @Override
    public int getTheme() {
        // onCreateDialog passes this theme to the Dialog it builds.
        return R.style.free_size_dialog_theme_backgroundDimEnabledTrue;
    }
}
