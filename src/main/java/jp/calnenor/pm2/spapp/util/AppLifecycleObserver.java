/*
 * Follows one AppCompatActivity's lifecycle by registering itself as an observer, keeping only a
 * weak reference so the activity can still be collected. setup must be called first. After that,
 * resume and pause toggle isPaused, and destroy unregisters the observer and sets isDestroyed,
 * which subclasses can read.
 */
package jp.calnenor.pm2.spapp.util;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

/**
 * アクティビティ ライフサイクルオブザーバー
 */
public class AppLifecycleObserver implements LifecycleObserver {
    /**
     * Stays true after destroy until setup is called again with an activity.
     */
    protected boolean isDestroyed = false;
    protected boolean isPaused = false;
    private WeakReference<AppCompatActivity> refActivity;

    /**
     * 対象のActivityを登録する
     *
     * @param activity
     */
    public void setup(@NonNull AppCompatActivity activity) {
        // Added before the flags are reset; the lifecycle delivers any events up to the activity's
        // current state, so a resumed activity triggers onResume during this call.
        activity.getLifecycle().addObserver(this);
        refActivity = new WeakReference<>(activity);
        isDestroyed = false;
        isPaused = false;
    }

    /**
     * ActivityのWeakReference化された参照を取得
     *
     * @return
     */
    public AppCompatActivity getActivity() {
        // Returns null before setup, after removeFromActivity, or once the activity has been
        // collected.
        return (refActivity == null) ? null : refActivity.get();
    }

    /**
     * リスンしているActivityを解除
     */
    public void removeFromActivity() {
        // Makes a second call do nothing, such as the one from onDestroy after a manual removal.
        if (refActivity == null) {
            return;
        }
        NullCheckUtils.runIfNotNull(refActivity.get(), (a) -> a.getLifecycle().removeObserver(this));
        refActivity.clear();
        refActivity = null;
    }


    /**
     * OnResume呼び出し時処理
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        isPaused = false;
    }

    /**
     * OnPause呼び出し時処理
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        isPaused = true;
    }

    /**
     * OnDestroy呼び出し時処理
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        removeFromActivity();
        isDestroyed = true;
    }
}
