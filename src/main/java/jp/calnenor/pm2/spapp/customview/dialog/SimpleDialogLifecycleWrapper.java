/*
 * Shows a plain Dialog. If the host is an AppCompatActivity, the dialog is also dismissed when
 * that activity is destroyed; any other Activity just gets dialog.show(). A DialogLifecycle
 * observer holds a dismiss task that runs on onDestroy, and the dialog's dismiss listener detaches
 * the observer when the dialog closes first.
 */
package jp.calnenor.pm2.spapp.customview.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import jp.calnenor.pm2.spapp.util.AppLifecycleObserver;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class SimpleDialogLifecycleWrapper {

    /**
     * Activityが破棄されたときにDialogも閉じるようにして表示する。
     *
     * @param activity 表示するActivity
     * @param dialog   showしたいDialog
     */
    public static void show(Activity activity, Dialog dialog) {
        if (activity instanceof AppCompatActivity) {
            DialogLifecycle dialogLifecycle = new DialogLifecycle();
            dialogLifecycle.setup((AppCompatActivity) activity, dialog);
        }
        dialog.show();
    }


    private static class DialogLifecycle extends AppLifecycleObserver {
        private Runnable runOnDestroy;

        /**
         * Set just before the destroy-driven dismiss, so the dismiss listener can tell that case
         * apart and skip detaching the observer while onDestroy is still running.
         */
        private boolean calledRunOnDestroy = false;

        public void setup(AppCompatActivity target, Dialog dialog) {
            super.setup(target);
            runOnDestroy = () -> {
                calledRunOnDestroy = true;
                dialog.dismiss();
            };
            // The dialog's dismiss listener is set here, which replaces any dismiss listener the
            // caller set before calling show.
            dialog.setOnDismissListener(d -> {
                if (!calledRunOnDestroy) {
                    removeFromActivity();
                    runOnDestroy = null;
                }
            });
        }


        @Override
        protected void onDestroy() {
            super.onDestroy();
            NullCheckUtils.runIfNotNull(runOnDestroy, Runnable::run);
            runOnDestroy = null;
        }
    }
}
