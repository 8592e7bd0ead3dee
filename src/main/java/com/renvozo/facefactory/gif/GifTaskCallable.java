/*
 * Worker for a GifAsyncTask: flags it invoked, lowers the thread priority, runs doInBackground and
 * posts the result.
 */
package com.renvozo.facefactory.gif;

class GifTaskCallable extends WorkerCallable {
	final GifAsyncTask asyncTask;

	GifTaskCallable(GifAsyncTask asyncTask) {
		this.asyncTask = asyncTask;
	}

	@Override
	public Object call() {
		asyncTask.taskInvoked.set(true);

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		return asyncTask.postResult(asyncTask.doInBackground(params));
	}
}
