/*
 * Watches an owner's Lifecycle to track its resumed, paused and destroyed state and to run a
 * callback when the owner is destroyed. The constructor registers this object as an observer and
 * keeps the Lifecycle only through a weak reference. On ON_DESTROY it removes itself, clears the
 * reference, runs runOnDestroy and then drops it. clear performs the same removal without running
 * the callback, for work that ends before the owner is destroyed.
 */
package jp.calnenor.pm2.spapp.apis.support;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * Lifecycle 管理補助クラス
 */
public class LifecycleSupport implements LifecycleObserver {
    /** Lifecycle の監視対象 */
    private final WeakReference<Lifecycle> refOwner;
    /** Activity / Fragment の onDestroy で実行したい処理 */
    private Runnable runOnDestroy;
    /** Activity / Fragment の状態 */
    private State state = State.None;

    /**
     * コンストラクタ
     * @param owner Lifecycle の owner
     * @param runOnDestroy onDestroy で実行する処理
     */
    public LifecycleSupport(LifecycleOwner owner, Runnable runOnDestroy) {
        owner.getLifecycle().addObserver(this);
        // Weak, so this observer alone does not keep the Lifecycle reachable.
        refOwner = new WeakReference<>(owner.getLifecycle());
        this.runOnDestroy = runOnDestroy;
    }

    /**
     * Lifecycle 監視インスタンスの破棄
     */
    public void clear() {
        NullCheckUtils.runIfNotNull(refOwner.get(), o -> o.removeObserver(this));
        refOwner.clear();
        runOnDestroy = null;
    }

    public State getState() {
        return state;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume(@NonNull LifecycleOwner owner) {
        // State stays None until the first resume, pause or destroy event; start and stop events
        // are not tracked.
        state = State.Resumed;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause(@NonNull LifecycleOwner owner) {
        state = State.Paused;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(@NonNull LifecycleOwner owner) {
        state = State.Destroyed;
        // Removed through the owner passed in, since the weak reference may already be empty.
        owner.getLifecycle().removeObserver(this);
        refOwner.clear();
        NullCheckUtils.runIfNotNull(runOnDestroy, Runnable::run);
        // Nulled after running, so a repeated destroy event or a later clear cannot run it again.
        runOnDestroy = null;
    }

    /**
     * Activity / Fragment の状態
     */
    public enum State {
        Resumed, Paused, Destroyed, None
    }
}
