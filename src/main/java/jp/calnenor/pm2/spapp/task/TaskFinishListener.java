package jp.calnenor.pm2.spapp.task;

import android.os.Bundle;

/**
 * Callback for a finished task, giving success and a result Bundle.
 */
public interface TaskFinishListener {
    void onFinish(boolean isSuccess, Bundle result);
}
