/*
 * Logs every lifecycle transition of the owner it observes under the class's simple name. On stop
 * it also passes its held context to CommonUtility.saveBackgroundWentTime, so the time the owner
 * went to the background is recorded each time it stops.
 */
package jp.calnenor.pm2.spapp

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import jp.calnenor.pm2.spapp.util.CommonUtility

class AppLifecycle(_context: Context) : DefaultLifecycleObserver {
    companion object {
        private val TAG = AppLifecycle::class.java.simpleName
    }

    /**
     * Mutable and nullable: onStop passes whatever this holds at that moment, including null if it
     * has been cleared.
     */
    var context: Context? = _context

    override fun onCreate(owner: LifecycleOwner) {
        Log.d(TAG, "ON_CREATE")
    }

    override fun onStart(owner: LifecycleOwner) {
        Log.d(TAG, "ON_START")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.d(TAG, "ON_RESUME")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.d(TAG, "ON_PAUSE")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.d(TAG, "ON_STOP")
        //バックグランド状態に遷移した場合、現在時刻を保存する
        CommonUtility.saveBackgroundWentTime(context)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Log.d(TAG, "ON_DESTROY")
    }
}
