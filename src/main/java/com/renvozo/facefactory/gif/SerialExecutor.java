/*
 * Runs submitted tasks one at a time on THREAD_POOL_EXECUTOR: each is queued wrapped in a
 * SerialRunnable, which schedules the next when it ends.
 */
package com.renvozo.facefactory.gif;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * 原来AsyncTask默认是使用串行的Executor的，也就是说一个界面如果使用多个AsyncTask来加载图片，
 * 他们是一个接一个来，而不是并发加载
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SerialExecutor implements Executor {
	final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	Runnable active;

	protected synchronized void scheduleNext() {
		if ((active = tasks.poll()) != null) {
			GifAsyncTask.THREAD_POOL_EXECUTOR.execute(active);
		}
	}

	public synchronized void execute(final Runnable r) {
		tasks.offer(new SerialRunnable(this, r));
		// active is null only when nothing runs, so a submission to an idle executor starts at
		// once.
		if (active == null) {
			scheduleNext();
		}
	}
}
