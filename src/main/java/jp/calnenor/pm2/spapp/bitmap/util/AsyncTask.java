/*
 * Subclasses supply doInBackground and may override onPostExecute. execute hands the params to a
 * shared cached pool of daemon threads and posts the result back through a main-looper Handler.
 */
package jp.calnenor.pm2.spapp.bitmap.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * アプリ独自の AsyncTask。
 * doInBackground はスレッドプールで実行し、onPostExecute はメインスレッド(メインLooper)で呼ぶ。
 * 1つのインスタンスは1回だけ実行できる。
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTask #" + count.getAndIncrement());
			// Daemon threads do not keep the JVM alive; names count up as "AsyncTask #1", "#2" and
			// so on across all instances.
			thread.setDaemon(true);
			return thread;
		}
	};

	// バックグラウンド処理用のスレッドプール
	private static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);

	private final AtomicBoolean executed = new AtomicBoolean(false);

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/**
	 * バックグラウンドで doInBackground を実行し、結果をメインスレッドの onPostExecute に渡す。
	 */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		// compareAndSet tests and sets in one atomic step, so when two threads race into execute
		// exactly one proceeds and the other gets IllegalStateException.
		if (!executed.compareAndSet(false, true)) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed.");
		}
		// The Handler is bound to the main looper, not the caller's, so execute can be called from
		// any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// If this throws, the exception ends the pool task and onPostExecute is never
				// posted.
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
