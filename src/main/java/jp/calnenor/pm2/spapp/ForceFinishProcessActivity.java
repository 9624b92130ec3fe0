/*
 * Ends the whole app. The static launcher starts this activity as the only one in a fresh task
 * with no transition. onCreate then removes that task without drawing anything, and onDestroy
 * kills the app's own process.
 */
package jp.calnenor.pm2.spapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

/**
 * アプリを強制終了してホーム画面へ戻す用
 * （タスクを自分だけにしてから閉じ、プロセスを終了する）
 */
public class ForceFinishProcessActivity extends AppCompatActivity {

    /**
     * アプリのタスクを破棄してこの画面だけを起動する
     *
     * @param activity 呼び出し元
     */
    public static void startForceFinishProcessActivity(Activity activity) {
        Intent intent = new Intent(activity, ForceFinishProcessActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; combined, they drop every activity
        // already in the task before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 何も表示せずタスクごと閉じる
        finishAndRemoveTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // プロセスを終了する
        Process.killProcess(Process.myPid());
    }
}
