/*
 * Runs doInBackground off the calling thread and delivers progress and the result through one
 * shared static handler. A task moves from PENDING to RUNNING in executeOnExecutor, which calls
 * onPreExecute, stores params on the worker and submits the future. The worker runs doInBackground
 * and posts the result, and the handler then calls finish, which picks onCancelled or
 * onPostExecute and marks the task FINISHED. Each instance can be executed once.
 */
package com.renvozo.facefactory.gif;

import com.renvozo.facefactory.bitmapfun.drawable.HoneycombCompat;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GifAsyncTask<Params, Progress, Result> {
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	private static final ThreadFactory THREAD_FACTORY = new GifThreadFactory();

	/**
	 * Bounded to 10 waiting tasks: with 5 busy core threads the next 10 submissions queue and the
	 * 16th starts a sixth thread, up to 128. Once 128 threads run and the queue is full,
	 * DiscardOldestPolicy drops the oldest queued task without notice.
	 */
	private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<Runnable>(
			10);

	/**
	 * An {@link Executor} that can be used to execute tasks in parallel.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			POOL_QUEUE, THREAD_FACTORY,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * An {@link Executor} that executes tasks one at a time in serial order.
	 * This serialization is global to a particular process.
	 */
	public static final Executor SERIAL_EXECUTOR = HoneycombCompat
			.isHoneycombOrLater() ? new SerialExecutor() : Executors
			.newSingleThreadExecutor(THREAD_FACTORY);

	/**
	 * Two fixed threads from the same factory; execute() does not use it.
	 */
	public static final Executor PARALLEL_EXECUTOR = Executors
			.newFixedThreadPool(2, THREAD_FACTORY);

	static final int MESSAGE_POST_RESULT = 0x1;
	static final int MESSAGE_POST_PROGRESS = 0x2;

	/**
	 * Handler() binds to the looper of the thread that initializes this class, so finish and
	 * onProgressUpdate run on that thread.
	 */
	private static final TaskResultHandler sHandler = new TaskResultHandler();

	/**
	 * Executor used by execute(); it starts as SERIAL_EXECUTOR.
	 */
	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

	private final WorkerCallable worker;
	private final FutureTask future;
	private volatile TaskStatus status = TaskStatus.PENDING;

	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Set by the worker when call() starts; postResultIfNotCancelled reads it so a result is not
	 * posted twice.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();

	public GifAsyncTask() {
		worker = new GifTaskCallable(this);
		future = new TaskFuture(this, worker);
	}

	public final GifAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(sDefaultExecutor, params);
	}

	public final GifAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
			Params... params) {
		// Only a PENDING task may run; any other state throws.
		if (status != TaskStatus.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task has already been executed "
								+ "(a task can be executed only once)");
			}
		}

		status = TaskStatus.RUNNING;

		// onPreExecute runs synchronously on the caller's thread, before submission.
		onPreExecute();

		// params must be set before execute, since call() reads them on the worker thread.
		worker.params = params;
		exec.execute(future);

		return this;
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	/**
	 * The flag is set before cancelling the future, so a result already posted is still routed to
	 * onCancelled when finish runs.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final void publishProgress(Progress... values) {
		// Progress published after cancel is dropped.
		if (!isCancelled()) {
			sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
					new TaskMessage(this, values)).sendToTarget();
		}
	}

	/**
	 * Runs on the handler's thread when MESSAGE_POST_RESULT arrives.
	 */
	void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		// FINISHED is set after the callback and keeps executeOnExecutor rejecting reuse.
		status = TaskStatus.FINISHED;
	}

	void postResultIfNotCancelled(Result result) {
		// call() already posts its own result after setting taskInvoked, so this posts only when
		// the worker never ran.
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	Result postResult(Result result) {
		// The result travels as params[0] of a TaskMessage and is returned unchanged so call() can
		// hand it back as the future's value.
		sHandler.obtainMessage(MESSAGE_POST_RESULT,
				new TaskMessage(this, result)).sendToTarget();
		return result;
	}
}
