/*
 * Runs a queue of ApiCallable steps one at a time, posting every step to a Handler so that queue
 * changes and listener calls happen in the order they were posted. start runs the first task, and
 * a task moves the queue along only when something calls next, finish or cancel; the listeners
 * built by setupApisJson and setupApisJsonArray do this through checkApiCallState. A parallel tag
 * queue gives each task a tag, which getCurrentTag, addData and the cancel and interrupt callbacks
 * use. When the queue empties, the listener gets onFinish and cancel reports onCancel.
 * interrupted, called by LifecycleSupport when the owner is destroyed, stops all further work.
 */
package jp.calnenor.pm2.spapp.apis.support;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.apis.ApiArrayJSONListener;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApisAssistant;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Api呼出の管理マネージャークラス。
 */
public class ApiCallSupporter {

    /** キャンセル状態 */
    private boolean cancel = false;
    /** キューのタグ */
    private String tag = "";
    /** API呼出キュー */
    private Deque<ApiCallable> taskQueue = new LinkedList<>();
    /** タグキュー */
    private Deque<String> tagQueue = new LinkedList<>();
    /** データ格納Map */
    private Map<String, Bundle> dataMap = new HashMap<>();
    /** リスナ */
    private ApiCallSupporterListener apiCallSupporterListener;
    /** 中断フラグ */
    private boolean interrupted = false;
    /** 同期管理用のハンドラ */
    private Handler handler = new Handler();
    /** LifecycleSupport */
    @Nullable
    private LifecycleSupport lifecycleSupport;
    /** 中断専用のリスナ */
    private InterruptedOnDestroyListener interruptedListener;

    /**
     * コンストラクタ
     */
    public ApiCallSupporter() {
    }

    /**
     * Registers a LifecycleSupport so the owner's destroy event calls interrupted();
     * interruptedListener may be null.
     */
    public ApiCallSupporter(LifecycleOwner lifeCycleOwner, InterruptedOnDestroyListener interruptedListener) {
        registerLifecycle(lifeCycleOwner, interruptedListener);
    }

    /**
     * Same as the two-argument constructor with no interrupt listener.
     */
    public ApiCallSupporter(LifecycleOwner lifeCycleOwner) {
        this(lifeCycleOwner, null);
    }


    /**
     * キューに Callable を追加する。
     * @param callable Api呼出操作実装物
     */
    public void add(ApiCallable callable) {
        // Queues at the back with an empty tag.
        add(callable, "");
    }

    /**
     * キューに Callable とタグを追加する。
     * @param callable Api呼出操作実装物
     * @param tag タグ
     */
    public void add(ApiCallable callable, String tag) {
        // Both queues are always offered and polled together, so the n-th tag belongs to the n-th
        // task.
        taskQueue.offer(callable);
        tagQueue.offer(tag);
    }

    /**
     * キューの先頭に Callable を追加する。
     * @param callable Api呼出操作実装物
     */
    public void addFirst(ApiCallable callable) {
        addFirst(callable, "");
    }

    /**
     * キューの先頭に Callable とタグを追加する。
     * @param callable Api呼出操作実装物
     * @param tag タグ
     */
    public void addFirst(ApiCallable callable, String tag) {
        // Pushed in front of every queued task; two addFirst calls run in reverse order of adding,
        // so addFirst(A) then addFirst(B) runs B before A.
        taskQueue.offerFirst(callable);
        tagQueue.offerFirst(tag);
    }

    /**
     * 実行する
     */
    public void start() {
        // start and next do the same thing: each posts one execute step that starts one task, so
        // calling start twice starts two tasks.
        execute();
    }

    /**
     * 次へ
     */
    public void next() {
        execute();
    }

    /**
     * 完了
     */
    public void finish() {
        // 完了要求を受けたので先頭を消す
        // その後には次要求がくる
        taskQueue.poll();
        tagQueue.poll();
        // This removes one more task from the front than next() would, so it skips the task after
        // the one currently running. If the queue is already empty, nothing is removed.
        execute();
    }

    /**
     * 実行
     */
    private void execute() {
        // The body runs later on the Handler's looper, not inside the caller; the Handler was made
        // with the no-argument constructor, so it uses the looper of the thread that constructed
        // this supporter.
        handler.post(() -> {
            // Checked when the posted step runs, so a cancel posted before a next wins. cancel is
            // never reset, so once it is set this instance starts no more tasks.
            if (interrupted) {
                return;
            }

            if (cancel) {
                return;
            }

            // An empty queue means the run is over: onPreEnd runs first, only for an
            // ApiCallSupporterPreEndListener, then onFinish, then the lifecycle observer is
            // removed. Starting with nothing queued finishes at once, and each later next on an
            // empty queue reports onFinish again.
            if (taskQueue.isEmpty()) {
                NullCheckUtils.runIfNotNull(apiCallSupporterListener, f -> {
                    if (f instanceof ApiCallSupporterPreEndListener) {
                        ((ApiCallSupporterPreEndListener) f).onPreEnd();
                    }
                    f.onFinish();
                });
                NullCheckUtils.runIfNotNull(lifecycleSupport, LifecycleSupport::clear);
                return;
            }

            // The tag is taken before the task runs, so getCurrentTag and addData(Bundle) inside
            // call() see this task's tag.
            tag = tagQueue.poll();
            // The task leaves the queue before call(), so a next() from inside it moves on to the
            // following task.
            NullCheckUtils.runIfNotNull(taskQueue.poll(), t -> t.call(ApiCallSupporter.this));
        });
    }

    /**
     * キャンセル
     */
    public void cancel() {
        // Posted like execute, so it runs after earlier posted steps; onCancel gets the tag of the
        // last task started, or "" if none has started. The remaining queue is left as it is.
        handler.post(() -> {
            if (interrupted) {
                return;
            }
            cancel = true;
            NullCheckUtils.runIfNotNull(apiCallSupporterListener, f -> {
                if (f instanceof ApiCallSupporterPreEndListener) {
                    ((ApiCallSupporterPreEndListener) f).onPreEnd();
                }
                f.onCancel(tag);
            });
            NullCheckUtils.runIfNotNull(lifecycleSupport, LifecycleSupport::clear);
        });

    }

    /**
     * インタラプト
     */
    public void interrupted() {
        // Runs at once on the calling thread, unlike execute and cancel. onInterrupted fires only
        // on the first call; after that the flag makes every posted step, cancel and setupApis
        // callback return without doing anything, so neither onFinish nor onCancel follows.
        if (!interrupted) {
            NullCheckUtils.runIfNotNull(interruptedListener, l -> l.onInterrupted(tag));
        }
        interrupted = true;
    }

    /**
     * リスナのセット
     *
     * @param apiCallSupporterListener 完了・キャンセル通知先
     */
    public void setApiCallSupporterListener(ApiCallSupporterListener apiCallSupporterListener) {
        this.apiCallSupporterListener = apiCallSupporterListener;
    }

    /**
     * Lifecycleの登録
     *
     * @param lifeCycleOwner 登録するActivityやFragment
     */
    public void registerLifecycle(LifecycleOwner lifeCycleOwner, InterruptedOnDestroyListener interruptedListener) {
        // The method reference makes the owner's ON_DESTROY call interrupted() on this instance.
        this.lifecycleSupport = new LifecycleSupport(lifeCycleOwner, this::interrupted);
        this.interruptedListener = interruptedListener;
    }

    /**
     * 現在のタグを取得する。<br>
     * タグは、直前にキューから取得したタグとなる
     *
     * @return タグ
     */
    public String getCurrentTag() {
        return tag;
    }

    /**
     * データ追加
     *
     * @param tag データのキー
     * @param data 格納するデータ
     */
    public void addData(String tag, Bundle data) {
        // Storing the same key twice keeps only the latest Bundle; entries are kept across tasks,
        // so a later step can read what an earlier one stored.
        dataMap.put(tag, data);
    }

    /**
     * データ追加（現在のタグをキーとする）
     *
     * @param data 格納するデータ
     */
    public void addData(Bundle data) {
        // Keys by the tag of the task started most recently.
        addData(tag, data);
    }

    /**
     * データ取得
     *
     * @param tag データのキー
     * @return データ、nullの場合は空のBundle
     */
    public Bundle getData(String tag) {
        // The fallback Bundle is not put into the map, so changes made to it are not kept.
        return NullCheckUtils.defaultIfNull(dataMap.get(tag), new Bundle());
    }

    /**
     * 強化Apis呼出（JSON版）
     * @param apiCallSupporter 非同期呼出補助クラス
     * @param apis 強化Apis
     * @param listener 結果処理
     */
    public static void setupApisJson(ApiCallSupporter apiCallSupporter, ApisAssistant apis, ApiJsonResultListener listener) {
        // Errors reach the listener, which then chooses the next action.
        setupApisJson(apiCallSupporter, apis, true, listener);
    }

    /**
     * 強化Apis呼出（JSON版）<br>
     * エラーの場合、即時中断する
     * @param apiCallSupporter 非同期呼出補助クラス
     * @param apis 強化Apis
     * @param listener 結果処理
     */
    public static void setupApisJsonCancelOnError(ApiCallSupporter apiCallSupporter, ApisAssistant apis, ApiJsonResultListener listener) {
        // Errors skip the listener and cancel the whole queue.
        setupApisJson(apiCallSupporter, apis, false, listener);
    }

    /**
     * 強化Apis呼出（JSON版）
     * @param apiCallSupporter 非同期呼出補助クラス
     * @param apis 強化Apis
     * @param executeNext エラーの場合の次処理呼出要否
     * @param listener 結果処理
     */
    private static void setupApisJson(ApiCallSupporter apiCallSupporter, ApisAssistant apis, boolean executeNext, ApiJsonResultListener listener) {

        // プログレスダイアログは表示しない
        apis.setShowProgressDialog(false);

        apis.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(JSONObject dataJsonObject, JSONObject dataOrderly) {

                // Once interrupted, results are dropped and the queue does not advance.
                if (apiCallSupporter.interrupted) {
                    return;
                }

                JSONObject dataJson;
                // Null payloads are replaced with empty objects so the listener never receives
                // null.
                if (dataJsonObject == null) {
                    dataJson = new JSONObject();
                } else {
                    dataJson = dataJsonObject;
                }

                JSONObject orderly;
                if (dataOrderly == null) {
                    orderly = new JSONObject();
                } else {
                    orderly = dataOrderly;
                }

                // The key list is read from apis at success time and passed to the listener along
                // with the data; the listener's answer drives the supporter.
                ApiCallState acs = listener.result(ApiResult.createSuccessResult(), apis.getOrderlyResponseDataKeys(), dataJson, orderly);
                checkApiCallState(apiCallSupporter, acs);
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                if (apiCallSupporter.interrupted) {
                    return;
                }

                ApiCallState acs;
                if (executeNext) {
                    // On error the listener gets the code and message with a new empty key list
                    // and empty JSON objects.
                    acs = listener.result(ApiResult.createErrorResult(errorCode, errorMessage), new ArrayList<>(), new JSONObject(), new JSONObject());
                } else {
                    // With executeNext false the listener never hears of the error; the queue is
                    // cancelled and onCancel gets the current tag.
                    acs = ApiCallState.Cancel;
                }

                checkApiCallState(apiCallSupporter, acs);
            }
        });
    }

    /**
     * JSONArray版の強化Apis呼出
     * @param apiCallSupporter 非同期呼出補助クラス
     * @param apis 強化Apis
     * @param listener 結果処理
     */
    public static void setupApisJsonArray(ApiCallSupporter apiCallSupporter, ApisAssistant apis, ApiJsonArrayResultListener listener) {
        setupApisJsonArray(apiCallSupporter, apis, true, listener);
    }

    /**
     * JSONArray版の強化Apis呼出
     * エラー発生時は、即時キャンセルする。
     * @param apiCallSupporter 非同期呼出補助クラス
     * @param apis 強化Apis
     * @param listener 結果処理
     */
    public static void setupApisJsonArrayCancelOnError(ApiCallSupporter apiCallSupporter, ApisAssistant apis, ApiJsonArrayResultListener listener){
        setupApisJsonArray(apiCallSupporter, apis, false, listener);
    }

    /**
     * JSONArray版の強化Apis呼出
     * @param apiCallSupporter 非同期呼出補助クラス
     * @param apis 強化Apis
     * @param executeNext エラー時の次処理呼出要否
     * @param listener 結果処理
     */
    private static void setupApisJsonArray(ApiCallSupporter apiCallSupporter, ApisAssistant apis, boolean executeNext, ApiJsonArrayResultListener listener) {
        // プログレスダイアログは表示しない
        apis.setShowProgressDialog(false);

        apis.setApiArrayJSONListener(new ApiArrayJSONListener() {
            @Override
            public void success(JSONArray dataJsonArray, JSONObject dataJsonObject) {

                // Once interrupted, results are dropped and the queue does not advance.
                if (apiCallSupporter.interrupted) {
                    return;
                }

                JSONArray dataJsonA;
                // Null payloads are replaced with empty containers so the listener never receives
                // null.
                if (dataJsonArray == null) {
                    dataJsonA = new JSONArray();
                } else {
                    dataJsonA = dataJsonArray;
                }

                JSONObject dataJsonO;
                if (dataJsonObject == null) {
                    dataJsonO = new JSONObject();
                } else {
                    dataJsonO = dataJsonObject;
                }

                ApiCallState acs = listener.result(ApiResult.createSuccessResult(), dataJsonA, dataJsonO);
                checkApiCallState(apiCallSupporter, acs);

            }

            @Override
            public void error(int errorCode, String errorMessage) {

                if (apiCallSupporter.interrupted) {
                    return;
                }

                ApiCallState acs;
                if (executeNext) {
                    // On error the listener gets the code and message with a new empty array and
                    // object.
                    acs = listener.result(ApiResult.createErrorResult(errorCode, errorMessage), new JSONArray(), new JSONObject());
                } else {
                    // With executeNext false the listener is skipped and the queue is cancelled.
                    acs = ApiCallState.Cancel;
                }

                checkApiCallState(apiCallSupporter, acs);
            }
        });
    }

    /**
     * 呼出結果に応じて制御する。
     * @param apiCallSupporter 制御するインスタンス
     * @param acs 呼出結果アクション
     */
    private static void checkApiCallState(ApiCallSupporter apiCallSupporter, ApiCallState acs) {
        // Next runs the following task, Finish first drops the head of the queue and so skips one
        // task, and Cancel stops the run; a null acs makes the switch throw NullPointerException.
        switch (acs) {
            case Next:
                apiCallSupporter.next();
                break;
            case Cancel:
                apiCallSupporter.cancel();
                break;
            case Finish:
                apiCallSupporter.finish();
                break;
            default:
                break;
        }
    }

    /***
     * Apis結果
     */
    public static class ApiResult {
        /** 成功か否か */
        private boolean success;
        /** 失敗か否か*/
        private boolean error;
        /** 結果コード */
        private int code;
        /** エラーメッセージ*/
        private String message;

        /**
         * error is always the opposite of success, and a null message becomes "", so getMessage
         * never returns null.
         */
        ApiResult(boolean success, int resultCode, String resultMessage) {
            this.success = success;
            this.error = !success;
            this.code = resultCode;
            this.message = resultMessage == null ? "" : resultMessage;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isError() {
            return error;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        static ApiResult createSuccessResult() {
            // A success result always has code 0 and an empty message.
            return new ApiResult(true, 0, "");
        }

        static ApiResult createErrorResult(int code, String message) {
            return new ApiResult(false, code, message);
        }
    }

    /**
     * JSON用のResultListener
     */
    public interface ApiJsonResultListener {
        /**
         * The returned state tells the supporter whether to go on, finish or cancel.
         */
        ApiCallState result(ApiResult result, List<String> orderly, JSONObject dataJsonObject, JSONObject dataOrderly);
    }

    /**
     * JSONArr用のResultListener
     */
    public interface ApiJsonArrayResultListener {
        /**
         * The returned state tells the supporter whether to go on, finish or cancel.
         */
        ApiCallState result(ApiResult result, JSONArray dataJsonArray, JSONObject dataJsonObject);
    }


    /**
     * 処理結果アクション
     */
    public enum ApiCallState {
        /** 次へ */
        Next,
        /** キャンセル */
        Cancel,
        /** 完了 */
        Finish
    }

    /**
     * 強化Apis用リスナ
     */
    public interface ApiCallSupporterListener {
        /**
         * キャンセル通知
         *
         * @param tag 通知に使ったタグ
         */
        void onCancel(String tag);

        /**
         * 完了通知
         */
        void onFinish();
    }

    /**
     * 終了直前のリスナ
     */
    public interface ApiCallSupporterPreEndListener extends ApiCallSupporterListener {
        /**
         * 完了・キャンセル通知の直前に呼ばれる
         */
        void onPreEnd();
    }

    /**
     * 簡易リスナ
     */
    public abstract static class AbsApiCallSupporterListener implements ApiCallSupporterPreEndListener {

        /**
         * All three callbacks do nothing, so a subclass overrides only the ones it needs.
         */
        @Override
        public void onPreEnd() {
        }

        @Override
        public void onCancel(String tag) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * 中断専用のリスナ
     */
    public interface InterruptedOnDestroyListener {
        /**
         * 中断が実行された際に呼ばれる
         *
         * @param tag 中断された時点のタグ。予期せぬタイミング・おまかせタイミングに呼ばれるので意味なしのときもある
         */
        void onInterrupted(String tag);
    }
}
