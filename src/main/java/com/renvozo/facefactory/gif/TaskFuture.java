package com.renvozo.facefactory.gif;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future a GifAsyncTask runs; when it ends without call() having posted, it posts the result.
 */
class TaskFuture extends FutureTask {
	final GifAsyncTask task;

	TaskFuture(GifAsyncTask task, WorkerCallable callable) {
		super(callable);
		this.task = task;
	}

	@Override
	protected void done() {
		try {
			task.postResultIfNotCancelled(get());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			task.postResultIfNotCancelled(null);
		}
	}
}
