/*
 * Switches a lock state on a view held only through a weak reference, so the locker does not keep
 * the view alive. lock and release do nothing once the view has been collected. Subclasses define
 * what locking and releasing do to the view.
 */
package jp.calnenor.pm2.spapp.widget;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class ViewLocker {

    private WeakReference<View> refView;

    public ViewLocker(View view) {
        refView = new WeakReference<>(view);
    }

    public void lock() {
        // The referent may already have been collected, so it is read once and checked for null.
        View nowView = refView.get();
        if (nowView != null) {
            lockState(nowView);
        }
    }

    public void release() {
        View nowView = refView.get();
        if (nowView != null) {
            releaseState(nowView);
        }
    }

    protected abstract void lockState(View nowView);

    protected abstract void releaseState(View nowView);
}
